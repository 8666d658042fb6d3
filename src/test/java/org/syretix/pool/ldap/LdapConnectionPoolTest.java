/*
 * Tests the LDAP pool and its pooled directory contexts against an in-memory directory server from
 * the UnboundID SDK, listening on a port chosen for each test. The first test builds a one-context
 * pool, checks it is the registered LDAP pool, runs a subtree search and returns the context;
 * interrupting the pool then stops it and clears its registration. The second test reads the
 * server's access log to confirm that terminate closes the connection.
 */
package org.syretix.pool.ldap;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Properties;
import java.util.Vector;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import javax.naming.NamingEnumeration;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

import org.junit.jupiter.api.Test;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;

public class LdapConnectionPoolTest {

	@Test
	public void pooledContextSearchesLocalDirectory() throws Exception {
		// A base entry plus one child, so the subtree search for cn=* has exactly one hit.
		InMemoryDirectoryServer server = new InMemoryDirectoryServer("dc=openldap,dc=org");
		server.add("dn: dc=openldap,dc=org", "objectClass: domain", "dc: openldap");
		server.add("dn: cn=Manager,dc=openldap,dc=org", "objectClass: organizationalRole", "cn: Manager");
		server.startListening();
		Properties props = new Properties();
		// The host property takes host and port; the test search base is where the context runs
		// its validity check.
		props.setProperty(PooledDirContext.DIR_HOST_PROPERTY, "127.0.0.1:" + server.getListenPort());
		props.setProperty(PooledDirContext.DIR_TEST_SEARCH_BASE_PROPERTY, "dc=openldap,dc=org");
		props.setProperty("poolSize", "1");
		LdapConnectionPool pool = new LdapConnectionPool(props);
		try {
			assertSame(pool, LdapConnectionPool.getLdapConnectionPool());
			PooledDirContext ctx = pool.getPooledContext();
			SearchControls constraints = new SearchControls();
			constraints.setSearchScope(SearchControls.SUBTREE_SCOPE);
			// JNDI reports each result's name relative to the search base, so the hit reads
			// cn=Manager without the base suffix.
			NamingEnumeration results = ctx.search("dc=openldap,dc=org", "(cn=*)", constraints);
			assertEquals("cn=Manager", ((SearchResult)results.next()).getName());
			assertFalse(results.hasMore());
			assertTrue(ctx.isValid());
			// The context goes back to the pool before the pool is stopped.
			pool.recycleResource(ctx);
		} finally {
			// Interrupting ends the pool's thread, and join waits up to five seconds for it before
			// the server shuts down.
			pool.interrupt();
			pool.join(5000);
			server.shutDown(true);
		}
		// A stopped pool no longer appears as the registered LDAP pool.
		assertNull(LdapConnectionPool.getLdapConnectionPool());
	}

	@Test
	public void terminateAfterValidityCheckDisconnects() throws Exception {
		// The server calls the log handler from its own threads, so the messages go into a
		// synchronized Vector.
		Vector log = new Vector();
		InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=openldap,dc=org");
		config.setAccessLogHandler(new Handler() {
			public void publish(LogRecord record) { log.add(record.getMessage()); }
			public void flush() {}
			public void close() {}
		});
		InMemoryDirectoryServer server = new InMemoryDirectoryServer(config);
		server.add("dn: dc=openldap,dc=org", "objectClass: domain", "dc: openldap");
		server.startListening();
		Properties props = new Properties();
		props.setProperty(PooledDirContext.DIR_HOST_PROPERTY, "127.0.0.1:" + server.getListenPort());
		props.setProperty(PooledDirContext.DIR_TEST_SEARCH_BASE_PROPERTY, "dc=openldap,dc=org");
		try {
			PooledDirContext ctx = new PooledDirContext(props);
			// isValid runs its test search before terminate, so the connection is in use when it
			// is closed.
			assertTrue(ctx.isValid());
			ctx.terminate();
			// The server logs the disconnect once it reads the end of the connection.
			for(int i = 0; i < 50 && !log.toString().contains("DISCONNECT"); i++) {
				Thread.sleep(100);
			}
			// The loop above waits up to five seconds, 50 steps of 100 ms, for the DISCONNECT
			// entry.
			assertTrue(log.toString().contains("DISCONNECT"));
		} finally {
			server.shutDown(true);
		}
	}

}
