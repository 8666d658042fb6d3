package org.syretix.pool.db;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Properties;

public class SamplePoolUsage {
	
	public static void main(String[] args) {
		new SamplePoolUsage();
	} // end of main()
	
	public SamplePoolUsage() {

		DatabaseConnectionPool pool = null;
		PooledConnection conn = null;   
		PreparedStatement pStmt = null;
		ResultSet results = null;
		
		Properties poolProps = new Properties();
		
		poolProps.put("jdbcDriver","org.gjt.mm.mysql.Driver");
		// These are handed to every PooledConnection the pool creates as its creation properties.
		poolProps.put("jdbcURL","jdbc:mysql://127.0.0.1/OREO?user=exampleuser&password=PASSWORD_PLACEHOLDER");
		poolProps.put("jdbcTest","select test_user_id from TEST_USERS where test_user_id=0");

		try {
			
			// Null on first use, so the pool is built here. That constructor fills the pool and
			// starts its sweep thread.
			pool = DatabaseConnectionPool.getDatabaseConnectionPool();
			
			if(pool == null) {				
				pool = new DatabaseConnectionPool(poolProps);	
			} // end of if()

			System.out.println("Status before resource obtained from pool.");
			pool.printStatus();
			conn = pool.getPooledConnection();   
			
			/*
			* Typically at this point you would initiate a Statement,
			* PreparedStatement or CallableStatement and executeQuery
			* or executeUpdate against it. Then handle the resulting
			* ResultSet.
			*/                        
			pStmt = conn.prepareStatement("select * from TEST_USERS");                                                
			results = pStmt.executeQuery();                   
			
			// Do something with your results
			System.out.println("\n--DATA--");                   
			while(results.next()) {
				System.out.println(new StringBuffer("LAST_NAME=")
						.append(results.getString("last_name")).toString());
			} // end of while()
			System.out.println("--DATA--\n");                   
			System.out.println("Status after resource obtained from pool.");
			pool.printStatus();
			
		} catch(Exception ex) {
		  ex.printStackTrace();
		} finally {
		  /*
		   * Clean up all allocated resources in the
		   * correct order.
		   */
		  try {
			 if(results != null) {
				results.close();
			 } // end of if()
			 if(pStmt != null) {
				pStmt.close();
			 } // end of if()
			 // The connection is handed back to the pool rather than closed, so it can be issued
			 // again.
			 if(conn != null) {
				pool.recycleResource(conn);
			 } // end of if()
		  } catch(Exception ex) {
			 ex.printStackTrace();
		  } // end-catch()
		} // end-finally

		// pool stays null when looking it up or building it failed, as printed above.
		if(pool == null) {
			System.exit(1);
		} // end of if()

		System.out.println("Status after resource recycled.");
		pool.printStatus();
		
		/* Kill the resource pool thread and close all its resources.
		 */
		pool.interrupt();
		// Give the pool thread a moment to shut down before exiting.
		try {
			// 200 ms gives the pool thread time to run closeAll before System.exit ends the JVM. A
			// slower closeAll would be cut short.
			Thread.sleep(200);
		} catch(Exception ex) {
			
		} // end-catch()
		
		// The pool runs on a non-daemon thread, so an explicit exit ensures the JVM stops.
		System.exit(0);
				
	} // end of constructor
	
} // end of class
