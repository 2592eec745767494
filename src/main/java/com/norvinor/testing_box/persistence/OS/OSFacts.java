package com.norvinor.testing_box.persistence.OS;

import com.norvinor.testing_box.IPersistence;
import com.norvinor.testing_box.collector.IProbe;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;

/**
 * Persistence class for OSFacts probe.
 */
public class OSFacts implements IPersistence {

    /**
     * @param jdbcConnection The connection to the database on which the probe
     * shall persist its data.
     * @throws SQLException Any error that occurs during the initialization of
     * the persistence class.
     */
    public OSFacts(Connection jdbcConnection) throws SQLException {
        _insert = jdbcConnection.prepareStatement("INSERT INTO fact_os(fact_id, event_timestamp, value, dim_event_id) VALUES(?, FROM_UNIXTIME(?), ?, ?)");
    }

    @Override
    public int execute(int fact_id, IProbe probe) throws SQLException {
        HashMap<String, IProbe.IProbeProperty> map = new HashMap<String, IProbe.IProbeProperty>();
        for (IProbe.IProbeProperty prop : probe.getProperties()) {
            map.put(prop.getName(), prop);
        }

        _insert.clearParameters();
        _insert.setInt(1, fact_id);
        _insert.setLong(2, ((Date) map.get("timestamp").getValue()).getTime() / 1000);
        _insert.setInt(3, ((Integer) (map.get("value").getValue())));
        _insert.setInt(4, ((Integer) (map.get("dim_event_id").getValue())));

        _insert.execute();

        return 0;
    }

    @Override
    public String applicableProbe() {
        return "OSFacts";
    }

    private PreparedStatement _insert;
}
