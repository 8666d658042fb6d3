/*
 * Binds the generic pool to database connections: each resource created is a PooledConnection
 * built from the creation properties, while the base class does issuing, recycling and the
 * validity sweep.
 */
package org.syretix.pool.db;

import java.util.Properties;

import org.syretix.pool.AbstractResourcePool;
import org.syretix.pool.Resource;
import org.syretix.pool.ResourceException;

public class DatabaseConnectionPool extends AbstractResourcePool {
	
	public Resource createResource(Properties creationProperties) throws ResourceException {
		return new PooledConnection(creationProperties);
	}// end of createResource()

	/**
	 * Looks up the registered pool by class name; null if no pool was ever constructed.
	 */
	public static DatabaseConnectionPool getDatabaseConnectionPool() throws ResourceException {
		return (DatabaseConnectionPool)getPool(DatabaseConnectionPool.class);
	} // end of getDatabaseConnectionPool()
	
	public PooledConnection getPooledConnection() throws ResourceException {
		return (PooledConnection)getResource();
	} // end of getPooledConnection()
	
	/**
	 * Fills the pool and starts its sweep thread; on failure it unregisters first.
	 */
	public DatabaseConnectionPool(Properties creationProperties) throws ResourceException {
		super(creationProperties);	
	}// end of parameterized constructor
	
}// end of class
