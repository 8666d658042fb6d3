package org.syretix.pool.ldap;

import java.util.Properties;

import org.syretix.pool.AbstractResourcePool;
import org.syretix.pool.Resource;
import org.syretix.pool.ResourceException;

public class LdapConnectionPool
   extends AbstractResourcePool
{     
   /**
    * Every pooled resource is a new PooledDirContext built from props, so these properties must
    * include testSearchBase or creating the resource fails.
    */
   public Resource createResource(Properties props)
      throws ResourceException
   {
      return  new PooledDirContext(props); 
   }

   public static LdapConnectionPool getLdapConnectionPool() throws ResourceException
   {
      // The name is the array descriptor for LdapConnectionPool[]; classForName with exact false
      // unwraps it to the LdapConnectionPool class.
      LdapConnectionPool pool = null;
  
      // look up the pool registered for this class, caching the class object
      Class cls = ldapConnectionPoolClass != null 
                  ? ldapConnectionPoolClass 
                  : classForName("[Lorg.syretix.pool.ldap.LdapConnectionPool;", false);
      ldapConnectionPoolClass = cls;          
      pool = (LdapConnectionPool)getPool(cls); 
     
      return pool;
   }
   
   public LdapConnectionPool(Properties creationProps) throws ResourceException
   {
      super(creationProps);
   }
   
   public PooledDirContext getPooledContext() throws ResourceException
   {
      PooledDirContext conn = null;
      
      conn = (PooledDirContext)getResource();     
      
      return conn;
   }
   
   /**
    * With exact true the named class is returned as is. With false the name must denote an array
    * class, because the component type is returned, and that is null for a non-array class. A
    * missing class becomes a NoClassDefFoundError with the same message, so callers need not
    * handle a checked exception.
    */
   static Class classForName(String className, boolean exact)
   {
      try
      {
         Class c = Class.forName(className);         
       
         // get the component type if not already looking for the exact class
         c = exact ? c : c.getComponentType();
         
         return c;
      }
      catch (ClassNotFoundException e)
      {
         String message = e.getMessage();
         throw new NoClassDefFoundError(message);
      }
   }
   
   static Class ldapConnectionPoolClass;
}
