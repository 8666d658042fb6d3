/*
 * Stand-in for the directory host root.openldap.org: UnboundID's in-memory directory server with
 * base DN dc=openldap,dc=org, listening on 127.0.0.1 and loaded from stubs/ldap/openldap.ldif. It
 * runs until killed. Arguments (optional): port (default 10389) and LDIF file.
 * Run from the checkout: java -cp "$(cat target/cp.txt)" stubs/ldap/LocalDirectory.java
 */
import java.net.InetAddress;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;

public class LocalDirectory {

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 10389;
		String ldif = args.length > 1 ? args[1] : "stubs/ldap/openldap.ldif";
		InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=openldap,dc=org");
		config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("default",
			InetAddress.getByName("127.0.0.1"), port, null));
		InMemoryDirectoryServer server = new InMemoryDirectoryServer(config);
		server.importFromLDIF(true, ldif);
		server.startListening();
		System.out.println("LDAP stand-in for root.openldap.org listening on 127.0.0.1:" + port);
		Thread.currentThread().join();
	}

}
