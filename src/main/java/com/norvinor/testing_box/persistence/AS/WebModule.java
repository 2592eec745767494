/*
 * Persistence for the probe named by the Catalina WebModule object name, with a static fact table
 * name and ordered column list, and a DimWebModules built on the constructor's connection.
 */
package com.norvinor.testing_box.persistence.AS;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;

public class WebModule extends GenericPersistence {

    public WebModule(Connection jdbcConnection) throws SQLException {
        super(jdbcConnection);
        
        context_web_module_id = new DimWebModules(jdbcConnection);
    }
    
    @Override
    public String applicableProbe() {
        return "Catalina:j2eeType=WebModule";
    }
    
    private static String s_tableName = "fact_web_modules";
    /**
     * Static yet assigned in the constructor, so each new WebModule replaces the single
     * DimWebModules shared by every instance.
     */
    private static DimWebModules context_web_module_id;
    private static ArrayList<String> s_columns = new ArrayList<String>();
    
    static {
        s_columns.add("fact_id");
        s_columns.add("maxTime");
        s_columns.add("minTime");
        s_columns.add("paused");
        s_columns.add("processingTime");
        s_columns.add("requestCount");
        s_columns.add("startTime");
        s_columns.add("startupTime");
        s_columns.add("statisticsProvider");
        s_columns.add("name");
        s_columns.add("context_web_module_id");
    }
}
