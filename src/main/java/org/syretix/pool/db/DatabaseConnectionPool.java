package org.syretix.pool.db;

import java.util.Properties;

import org.syretix.pool.AbstractResourcePool;
import org.syretix.pool.Resource;
import org.syretix.pool.ResourceException;

public class DatabaseConnectionPool extends AbstractResourcePool {
	
	/**
	 * Cached on the first getDatabaseConnectionPool call.
	 */
	static Class databaseConnectionPoolClass;
	
	public Resource createResource(Properties creationProperties) throws ResourceException {
		return new PooledConnection(creationProperties);
	}// end of createResource()

	/**
	 * Returns null until a DatabaseConnectionPool has been constructed and registered.
	 */
	public static DatabaseConnectionPool getDatabaseConnectionPool() throws ResourceException {
		
		DatabaseConnectionPool pool = null;
		Class c = databaseConnectionPoolClass;
		
		if(c == null) {
			// This is the array-type name. With isArray false, its component type,
			// DatabaseConnectionPool itself, is returned and used as the registry key.
			c = classForName("[Lorg.syretix.pool.db.DatabaseConnectionPool;", false);
			databaseConnectionPoolClass = c;
		} // end of if()

		pool = (DatabaseConnectionPool)getPool(c);
		return pool;
	} // end of getDatabaseConnectionPool()
	
	public PooledConnection getPooledConnection() throws ResourceException {
		
		PooledConnection conn = null;
		
		conn = (PooledConnection)getResource();
		
		return conn;					  
	} // end of getPooledConnection()
	
	/**
	 * A missing class becomes an unchecked NoClassDefFoundError.
	 */
	static Class classForName(String className, boolean isArray) {
		try {
			Class c = Class.forName(className);
			if(!isArray) {
				c = c.getComponentType();
			} // end of if()
			return c;
		} catch(ClassNotFoundException ex) {
			String message = ex.getMessage();
			throw new NoClassDefFoundError(message);
		}// end-catch()
	} // end of classForName()

	public DatabaseConnectionPool(Properties creationProperties) throws ResourceException {
		super(creationProperties);	
	}// end of parameterized constructor
	
}// end of class
