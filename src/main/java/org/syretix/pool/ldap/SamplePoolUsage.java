package org.syretix.pool.ldap;

import java.util.Enumeration;
import java.util.Properties;

import javax.naming.NamingEnumeration;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

// this class is just an example class to show how to 
// create, recycle, and use PooledDirContexts.
public class SamplePoolUsage
{
   // test this class out
   public static void main(String[] args)
   {
      new SamplePoolUsage();
   }
   
   public SamplePoolUsage()
   {
      LdapConnectionPool pool = null;
      PooledDirContext ctx = null;
      Properties poolProps = new Properties();
      
      // only the host (system property ldap.host, may carry :port) and the test search base are set here
      poolProps.put(PooledDirContext.DIR_HOST_PROPERTY, System.getProperty("ldap.host", "root.openldap.org"));
      // Without dn and password, initialize puts no principal or credentials into the environment.
      poolProps.put(PooledDirContext.DIR_TEST_SEARCH_BASE_PROPERTY, "dc=openldap,dc=org");
      
      try
      {                  
         pool = LdapConnectionPool.getLdapConnectionPool();
         // if not already created, create a pool
         if (pool == null)
         {
            // poolProps are used only on this path, when no pool was found.
            pool = new LdapConnectionPool(poolProps);
         }
         
         System.out.println("Status before resource obtained from pool.");
         pool.printStatus();
         
         // get a PooledDirContext from the pool
         ctx = pool.getPooledContext();
         
         // search the whole subtree
         SearchControls constraints = new SearchControls();
         constraints.setSearchScope(SearchControls.SUBTREE_SCOPE);
         NamingEnumeration results =
            ctx.search("dc=openldap,dc=org","(cn=*)", constraints);
         // iterate through result set
         System.out.println("\n--DATA--");
         // The null check matches isValid, which also allows for a null enumeration.
         while (results != null && results.hasMore()) {
                 
            SearchResult sr = (SearchResult)results.next();
            String dn = sr.getName();
            System.out.println(
               new StringBuffer("Distinguished Name is ").append(dn).toString());
                 
            // get the attributes for this name
            Attributes attrs = sr.getAttributes();
                 
            // print all the attributes' ids and values
            NamingEnumeration ne = attrs.getAll();                
            while (ne.hasMore()) {
               Attribute attr = (Attribute)ne.next();
               String attrId = attr.getID();                 
               System.out.println(new StringBuffer().append(attrId).append(':').toString());                 
               for (Enumeration vals = attr.getAll();
                    vals.hasMoreElements();)
               {
                  System.out.println(new StringBuffer("\t").append(vals.nextElement()).toString());
               }                 
            }                                   
         }
         System.out.println("--DATA--\n");
         
         System.out.println("Status after resource obtained from pool.");
         pool.printStatus();
      }
      catch (Exception e)
      {
         e.printStackTrace();
      }
      finally
      {
         try
         {
            // if the call to getPooledContext was successful
            // a resource must be returned to the pool
            if (ctx != null)
            {
               // This runs in finally, so the context goes back to the pool even when the search
               // or the printing threw.
               pool.recycleResource(ctx);
            }
         }
         catch (Exception e)
         {
            e.printStackTrace();
         }
      }     
      // pool stays null when looking it up or building it failed, as printed above
      if (pool == null)
      {
         System.exit(1);
      }
      System.out.println("Status after resource recycled.");
      pool.printStatus();
      pool.interrupt();
      try
      {
         // Waits 200 ms after the interrupt, then System.exit ends the JVM whether or not other
         // threads are still running.
         Thread.sleep(200L);
      }
      catch (Exception interrupt)
      {         
      }      
      System.exit(0);
   }
}
