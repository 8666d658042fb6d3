/*
 * Wraps one JNDI DirContext so it can be held in a resource pool. initialize opens the connection
 * from a Properties set, isValid probes it with a test search, terminate closes it, and recycle
 * does nothing. Every DirContext and Context method forwards unchanged to the wrapped context.
 * initialize must therefore succeed, through the Properties constructor or an explicit call,
 * before any of those methods is used. The object and its connection state, including environment
 * changes, carry over from one borrower to the next.
 */
package org.syretix.pool.ldap;

import java.util.Hashtable;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.ModificationItem;
import javax.naming.directory.SearchControls;

import org.syretix.pool.Resource;
import org.syretix.pool.ResourceException;

public class PooledDirContext
   implements Resource,
              DirContext     
{
   /**
    * Because nothing is reset here, changes a borrower made through addToEnvironment stay on the
    * connection for the next borrower.
    */
   public void recycle() throws ResourceException
   {
      // nothing to do when the resource is returned to the pool
   }
   
   /**
    * Reads its keys from props, fills defaults for the optional ones, and opens a new
    * InitialDirContext. Null props or a missing test search base fail before any connection is
    * tried.
    */
   public void initialize(Properties props) throws ResourceException
   {
      if (props == null)
      {
         throw new ResourceException("Null properties not allowed.");
      }
      
      // get properties this ResourceFactory is interested in
      String init_ctx = 
         props.getProperty(DIR_INITIAL_CONTEXT_PROPERTY);
      String dn = 
         props.getProperty(DIR_DN);
      String host = 
         props.getProperty(DIR_HOST_PROPERTY);
      String password = 
         props.getProperty(DIR_PWD_PROPERTY);
      String security = 
         props.getProperty(DIR_SECURITY_AUTHENTICATION_TYPE_PROPERTY);
      _testSearchBase =
         props.getProperty(DIR_TEST_SEARCH_BASE_PROPERTY);

      // The test search base is the one required key, because isValid has no base to search under
      // without it.
      if (_testSearchBase == null)
      {
         throw new ResourceException(
            "Null test search base not allowed.");
      }
      // The default provider factory is the JDK's built-in LDAP provider.
      if (init_ctx == null)
      {
         init_ctx = "com.sun.jndi.ldap.LdapCtxFactory";
      }
      // host may carry a port; the default points at the standard LDAP port 389 on this machine.
      if (host == null)
      {
         host = "localhost:389";
      }
      // The authentication type only takes effect when both dn and password are given.
      if (security == null)
      {
         // default to simple authentication
         security = "simple";
      }
         
      try
      {   // build the environment for this initial context
         Hashtable env = new Hashtable();
         env.put(Context.INITIAL_CONTEXT_FACTORY, 
            init_ctx);
        
         env.put(Context.PROVIDER_URL, 
            new StringBuffer("ldap://").append(host).toString());       
         // With only one of dn and password, or neither, no security entries are set, and the
         // context is opened without credentials.
         if (dn != null && password != null)
         {
            env.put(Context.SECURITY_AUTHENTICATION, security);
            env.put(Context.SECURITY_PRINCIPAL, dn);
            env.put(Context.SECURITY_CREDENTIALS, password);
         }
         // The LDAP provider connects while building the context, so an unreachable host or a
         // rejected bind fails here, inside initialize, rather than on first use.
         _internalDirContext = new InitialDirContext(env);
      }
      catch (Throwable t)
      {
         // Any Throwable, errors included, becomes a ResourceException that carries only the
         // message text.
         throw new ResourceException(t.getMessage());
      }
   }
   
   public void terminate() throws ResourceException
   {
      // If initialize never succeeded the field is null, and the resulting NullPointerException is
      // rethrown as a ResourceException.
      try
      {
         _internalDirContext.close();
      }
      catch (Throwable t)
      {
         throw new ResourceException(t.getMessage());
      }
   }
   
   /**
    * Runs one subtree search under the test search base and closes it without reading the
    * results. A null enumeration or any Throwable yields false, so this method never throws.
    */
   public boolean isValid() throws ResourceException
   {
      boolean answer = true;
      
      try
      {
         SearchControls constraints = new SearchControls();
         // The search runs on the server, so a dropped connection or a server-side error shows up
         // as an exception from this probe.
         constraints.setSearchScope(SearchControls.SUBTREE_SCOPE);
         // test search to check that the connection still works
         NamingEnumeration results =
            _internalDirContext.search(_testSearchBase,"(sn=)", constraints);
         // A null enumeration counts as a failed probe.
         if (results == null)
         {
            answer = false;
         }
         else
         {
            // an open enumeration would hold the search, and keep close from closing the context
            results.close();
         }
      }  
      catch (Throwable t)
      {
         // Failures are absorbed into a false result, so callers see validity, never the cause.
         answer = false;
      }
     
      return answer;
   }
            
   // DirContext methods

   public Attributes getAttributes(Name name)
      throws NamingException
   {
      // This and each forwarding method below passes its arguments and result straight through. It
      // throws NullPointerException if called on an object made with the no-arg constructor before
      // initialize.
      return _internalDirContext.getAttributes(name);
   }

   public Attributes getAttributes(String name)
      throws NamingException
   {
      return _internalDirContext.getAttributes(name);
   }

   public Attributes getAttributes(Name name, String[] attrIds)
      throws NamingException
   {
      return _internalDirContext.getAttributes(name, attrIds);
   }

   public Attributes getAttributes(String name, String[] attrIds)
      throws NamingException
   {
      return _internalDirContext.getAttributes(name, attrIds);
   }

   public void modifyAttributes(Name name, int mod_op, Attributes attrs)
      throws NamingException
   {
      // mod_op is passed through unchecked; it is expected to be one of DirContext ADD_ATTRIBUTE,
      // REPLACE_ATTRIBUTE or REMOVE_ATTRIBUTE.
      _internalDirContext.modifyAttributes(name, mod_op, attrs);
   }

   public void modifyAttributes(String name, int mod_op, Attributes attrs)
      throws NamingException
   {
      _internalDirContext.modifyAttributes(name, mod_op, attrs);
   }

   public void modifyAttributes(Name name, ModificationItem[] mods)
      throws NamingException
   {
      _internalDirContext.modifyAttributes(name, mods);
   }

   public void modifyAttributes(String name, ModificationItem[] mods)
      throws NamingException
   {
      _internalDirContext.modifyAttributes(name, mods);
   }

   public void bind(Name name, Object obj, Attributes attrs)
      throws NamingException
   {
      _internalDirContext.bind(name, obj, attrs);
   }

   public void bind(String name, Object obj, Attributes attrs)
      throws NamingException
   {
      _internalDirContext.bind(name, obj, attrs);
   }

   public void rebind(Name name, Object obj, Attributes attrs)
      throws NamingException
   {
      _internalDirContext.rebind(name, obj, attrs);
   }

   public void rebind(String name, Object obj, Attributes attrs)
      throws NamingException
   {
      _internalDirContext.rebind(name, obj, attrs);
   }

   public DirContext createSubcontext(Name name, Attributes attrs)
      throws NamingException
   {
      // The returned subcontext is the provider's own object, not a PooledDirContext, so it is
      // outside the pool.
      return _internalDirContext.createSubcontext(name, attrs);
   }

   public DirContext createSubcontext(String name, Attributes attrs)
      throws NamingException
   {
      return _internalDirContext.createSubcontext(name, attrs);
   }

   public DirContext getSchema(Name name)
      throws NamingException
   {
      return _internalDirContext.getSchema(name);
   }

   public DirContext getSchema(String name)
      throws NamingException
   {
      return _internalDirContext.getSchema(name);
   }

   public DirContext getSchemaClassDefinition(Name name)
      throws NamingException
   {
      return _internalDirContext.getSchemaClassDefinition(name);
   }

   public DirContext getSchemaClassDefinition(String name)
      throws NamingException
   {
      return _internalDirContext.getSchemaClassDefinition(name);
   }

   public NamingEnumeration search(Name name, Attributes matchingAttributes, String[] attributesToReturn)
      throws NamingException
   {
      return _internalDirContext.search(name, matchingAttributes, attributesToReturn);
   }

   public NamingEnumeration search(String name, Attributes matchingAttributes, String[] attributesToReturn)
      throws NamingException
   {
      return _internalDirContext.search(name, matchingAttributes, attributesToReturn);
   }

   public NamingEnumeration search(Name name, Attributes matchingAttributes)
      throws NamingException
   {
      return _internalDirContext.search(name, matchingAttributes);
   }

   public NamingEnumeration search(String name, Attributes matchingAttributes)
      throws NamingException
   {
      return _internalDirContext.search(name, matchingAttributes);
   }

   public NamingEnumeration search(Name name, String filter, SearchControls cons)
      throws NamingException
   {
      // The returned enumeration stays tied to the wrapped connection, and that connection
      // outlives this borrower once the object is recycled.
      return _internalDirContext.search(name, filter, cons);
   }

   public NamingEnumeration search(String name, String filter, SearchControls cons)
      throws NamingException
   {
      return _internalDirContext.search(name, filter, cons);
   }

   public NamingEnumeration search(Name name, String filterExpr, Object[] filterArgs, SearchControls cons)
      throws NamingException
   {
      // filterArgs fill the {0}, {1} placeholders in filterExpr with escaped values. For example,
      // "(cn={0})" with "a*b" matches the literal text a*b, not a wildcard.
      return _internalDirContext.search(name, filterExpr, filterArgs, cons);
   }

   public NamingEnumeration search(String name, String filterExpr, Object[] filterArgs, SearchControls cons)
      throws NamingException
   {
      return _internalDirContext.search(name, filterExpr, filterArgs, cons);
   }

   // Context methods

   public Object lookup(Name name)
      throws NamingException
   {
      return _internalDirContext.lookup(name);
   }

   public Object lookup(String name)
      throws NamingException
   {
      return _internalDirContext.lookup(name);
   }

   public void bind(Name name, Object obj)
      throws NamingException
   {
      _internalDirContext.bind(name, obj);
   }

   public void bind(String name, Object obj)
      throws NamingException
   {
      _internalDirContext.bind(name, obj);
   }

   public void rebind(Name name, Object obj)
      throws NamingException
   {
      _internalDirContext.rebind(name, obj);
   }

   public void rebind(String name, Object obj)
      throws NamingException
   {
      _internalDirContext.rebind(name, obj);
   }

   public void unbind(Name name)
      throws NamingException
   {
      _internalDirContext.unbind(name);
   }

   public void unbind(String name)
      throws NamingException
   {
      _internalDirContext.unbind(name);
   }

   public void rename(Name oldName, Name newName)
      throws NamingException
   {
      _internalDirContext.rename(oldName, newName);
   }

   public void rename(String oldName, String newName)
      throws NamingException
   {
      _internalDirContext.rename(oldName, newName);
   }

   public NamingEnumeration list(Name name)
      throws NamingException
   {
      return _internalDirContext.list(name);
   }

   public NamingEnumeration list(String name)
      throws NamingException
   {
      return _internalDirContext.list(name);
   }

   public NamingEnumeration listBindings(Name name)
      throws NamingException
   {
      // Unlike list, which yields names and class names, this also yields the bound objects.
      return _internalDirContext.listBindings(name);
   }

   public NamingEnumeration listBindings(String name)
      throws NamingException
   {
      return _internalDirContext.listBindings(name);
   }

   public void destroySubcontext(Name name)
      throws NamingException
   {
      _internalDirContext.destroySubcontext(name);
   }

   public void destroySubcontext(String name)
      throws NamingException
   {
      _internalDirContext.destroySubcontext(name);
   }

   public Context createSubcontext(Name name)
      throws NamingException
   {
      return _internalDirContext.createSubcontext(name);
   }

   public Context createSubcontext(String name)
      throws NamingException
   {
      return _internalDirContext.createSubcontext(name);
   }

   public Object lookupLink(Name name)
      throws NamingException
   {
      return _internalDirContext.lookupLink(name);
   }

   public Object lookupLink(String name)
      throws NamingException
   {
      return _internalDirContext.lookupLink(name);
   }

   public NameParser getNameParser(Name name)
      throws NamingException
   {
      return _internalDirContext.getNameParser(name);
   }

   public NameParser getNameParser(String name)
      throws NamingException
   {
      return _internalDirContext.getNameParser(name);
   }

   public Name composeName(Name name, Name prefix)
      throws NamingException
   {
      return _internalDirContext.composeName(name, prefix);
   }

   public String composeName(String name, String prefix)
      throws NamingException
   {
      return _internalDirContext.composeName(name, prefix);
   }

   public Object addToEnvironment(String propName, Object propVal)
      throws NamingException
   {
      // The change is made on the shared wrapped context, so it persists after recycle.
      return _internalDirContext.addToEnvironment(propName, propVal);
   }

   public Object removeFromEnvironment(String propName)
      throws NamingException
   {
      return _internalDirContext.removeFromEnvironment(propName);
   }

   public Hashtable getEnvironment()
      throws NamingException
   {
      // When initialize set them, the table includes the security principal and credentials.
      return _internalDirContext.getEnvironment();
   }

   public void close()
      throws NamingException
   {
      // Closes the wrapped connection as terminate does, but lets NamingException through
      // unwrapped and leaves the field set.
      _internalDirContext.close();
   }

   public String getNameInNamespace()
      throws NamingException
   {
      return _internalDirContext.getNameInNamespace();
   }
   
   /**
    * Both constructors call this, so a new object starts with no connection and no test base until
    * initialize fills them.
    */
   private final void resetFields()
   {
      _internalDirContext = null;
      _testSearchBase = null;
   }
   
   /**
    * No connection exists yet; initialize must be called before isValid, terminate or any
    * forwarded method.
    */
   public PooledDirContext() 
   {      
      resetFields();
   }
   
   /**
    * Opens the connection at once. A ResourceException from initialize makes construction itself
    * fail.
    */
   public PooledDirContext(Properties props)
      throws ResourceException
   {
      resetFields();
      initialize(props);
   }

   /**
    * This is the single connection owned by this resource, from initialize until terminate or
    * close.
    */
   private DirContext _internalDirContext;
   
   /**
    * This is the base DN isValid searches under; initialize rejects a null value.
    */
   private String _testSearchBase;
   
   /**
    * This key names the provider factory class; when it is absent, the JDK LDAP factory is used.
    */
   public static final String DIR_INITIAL_CONTEXT_PROPERTY =
      "init_ctx";
   
   /**
    * This key names the principal to bind as; it is used only together with the password key.
    */
   public static final String DIR_DN = 
      "dn";
   
   public static final String DIR_HOST_PROPERTY =
      "host";
   
   public static final String DIR_PWD_PROPERTY =
      "password";
   
   /**
    * This key sets the authentication type; when it is absent, "simple" is used.
    */
   public static final String DIR_SECURITY_AUTHENTICATION_TYPE_PROPERTY =
      "security";
   
   public static final String DIR_LOGFILE_PROPERTY_PROPERTY =
      "logfile";
   
   public static final String DIR_TEST_SEARCH_BASE_PROPERTY = 
      "testSearchBase"; 
}
