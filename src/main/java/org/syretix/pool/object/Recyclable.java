package org.syretix.pool.object;

/**
 * Interface for implementors of wrapper instances that should be instantiated
 * by the org.syretix.pool.object.PooledObject.class, which does most of the
 * work need to maintain a pool of objects.
 */

public interface Recyclable {

  /**
   * Do whatever cleanups are needed to prepare the object
   * for re-use after being put back into the pool, for example closing
   * a database connection, testing the state of the database connection
   * and recreating in case of failure, clearing references etc.
   */
  
  void recycle();  
  
}
