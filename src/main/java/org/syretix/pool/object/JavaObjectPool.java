/*
 * Creates each pooled resource as a PooledObject built from the given properties, whose classname
 * entry names the Recyclable class to instantiate.
 */
package org.syretix.pool.object;

import java.util.Properties;

import org.syretix.pool.AbstractResourcePool;
import org.syretix.pool.Resource;
import org.syretix.pool.ResourceException;

/**
 * Pool of PooledObjects.
 */

public class JavaObjectPool extends AbstractResourcePool { 

  /**
   * {@inheritDoc}
   */
  
  public Resource createResource(Properties props) throws ResourceException {    
    return new PooledObject(props);
  }

  public JavaObjectPool(Properties creationProps) throws ResourceException {
    super(creationProps);    
  }

}
