package org.syretix.pool;

import java.util.Hashtable;

/**
 * The one registry shared by all pools. It keeps at most one pool per class, keyed by the pool's
 * class name.
 */
public class ResourcePoolRegistry {

	private static ResourcePoolRegistry _registry = new ResourcePoolRegistry();
	
	private Hashtable _pools;
	
	public static ResourcePoolRegistry getResourcePoolRegistry() {
		return _registry;
	}// end of getResourcePoolRegistry()
	
	/**
	 * A second pool of a class already registered is refused; the first one stays.
	 */
	public synchronized void registerPool(ResourcePool pool) throws ResourceException {
		
		String className = pool.getClass().getName();
		
		if(_pools.containsKey(className)) {
			StringBuffer message = new StringBuffer("A pool is registered already for class ");
			message.append(className);
			throw new ResourceException(message.toString());
		}// end of if()
		
		_pools.put(className, pool);
		
	}// end of registerPool()
	
	/**
	 * Drops the entry only when it holds this very pool, so a refused duplicate that unregisters
	 * itself leaves the registered pool in place.
	 */
	public synchronized void unRegisterPool(ResourcePool pool) {
		
		String className = pool.getClass().getName();
		
		if(_pools.get(className) == pool) {
			_pools.remove(className);
		}// end of if()
		
	}// end of unRegisterPool()
	
	/**
	 * Returns null when no pool of that class is registered.
	 */
	public synchronized ResourcePool getResourcePool(String className) {
		return (ResourcePool)_pools.get(className);
	}// end of getResourcePool()
	
	private ResourcePoolRegistry() {
		_pools = new Hashtable();
	}// end of constructor
	
}// end of class
