/*
 * Persistence for the probe named by the Catalina ThreadPool object name, holding a fact table
 * name and an ordered column list shared by all instances, and creating a DimThreadPool on the
 * same connection.
 */
package com.norvinor.testing_box.persistence.AS;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;

public class ThreadPool extends GenericPersistence {

    public ThreadPool(Connection jdbcConnection) throws SQLException {
        super(jdbcConnection);
        
        // Runs only after the superclass constructor succeeds; a SQLException from either aborts
        // construction.
        context_dim_thread_pool_id = new DimThreadPool(jdbcConnection);
    }
    
    @Override
    public String applicableProbe() {
        return "Catalina:type=ThreadPool";
    }
    
    private static String s_tableName = "fact_thread_pools";
    private DimThreadPool context_dim_thread_pool_id;
    private static ArrayList<String> s_columns = new ArrayList<String>();
    
    static {
        s_columns.add("fact_id");
        s_columns.add("paused");
        s_columns.add("running");
        s_columns.add("currentThreadsBusy");
        s_columns.add("connectionCount");
        s_columns.add("currentThreadCount");
        s_columns.add("context_dim_thread_pool_id");
    }
}
