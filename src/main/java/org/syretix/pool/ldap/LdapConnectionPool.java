/*
 * Pools LDAP directory connections: createResource builds each pooled resource as a
 * PooledDirContext from the given properties, and getPooledContext casts what the inherited
 * getResource returns back to that type.
 */
package org.syretix.pool.ldap;

import java.util.Properties;

import org.syretix.pool.AbstractResourcePool;
import org.syretix.pool.Resource;
import org.syretix.pool.ResourceException;

public class LdapConnectionPool
   extends AbstractResourcePool
{     
   public Resource createResource(Properties props)
      throws ResourceException
   {
      // A failed connection attempt in the PooledDirContext constructor reaches the caller here as
      // a ResourceException.
      return  new PooledDirContext(props); 
   }

   public static LdapConnectionPool getLdapConnectionPool() throws ResourceException
   {
      return (LdapConnectionPool)getPool(LdapConnectionPool.class);
   }
   
   public LdapConnectionPool(Properties creationProps) throws ResourceException
   {
      super(creationProps);
   }
   
   public PooledDirContext getPooledContext() throws ResourceException
   {
      return (PooledDirContext)getResource();
   }
}
