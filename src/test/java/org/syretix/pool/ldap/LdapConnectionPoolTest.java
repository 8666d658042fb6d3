package org.syretix.pool.ldap;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Properties;

import javax.naming.NamingEnumeration;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

import org.junit.jupiter.api.Test;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;

public class LdapConnectionPoolTest {

	@Test
	public void pooledContextSearchesLocalDirectory() throws Exception {
		InMemoryDirectoryServer server = new InMemoryDirectoryServer("dc=openldap,dc=org");
		server.add("dn: dc=openldap,dc=org", "objectClass: domain", "dc: openldap");
		server.add("dn: cn=Manager,dc=openldap,dc=org", "objectClass: organizationalRole", "cn: Manager");
		server.startListening();
		Properties props = new Properties();
		props.setProperty(PooledDirContext.DIR_HOST_PROPERTY, "127.0.0.1:" + server.getListenPort());
		props.setProperty(PooledDirContext.DIR_TEST_SEARCH_BASE_PROPERTY, "dc=openldap,dc=org");
		props.setProperty("poolSize", "1");
		LdapConnectionPool pool = new LdapConnectionPool(props);
		try {
			assertSame(pool, LdapConnectionPool.getLdapConnectionPool());
			PooledDirContext ctx = pool.getPooledContext();
			SearchControls constraints = new SearchControls();
			constraints.setSearchScope(SearchControls.SUBTREE_SCOPE);
			NamingEnumeration results = ctx.search("dc=openldap,dc=org", "(cn=*)", constraints);
			assertEquals("cn=Manager", ((SearchResult)results.next()).getName());
			assertFalse(results.hasMore());
			assertTrue(ctx.isValid());
			pool.recycleResource(ctx);
		} finally {
			pool.interrupt();
			pool.join(5000);
			server.shutDown(true);
		}
		assertNull(LdapConnectionPool.getLdapConnectionPool());
	}

}
