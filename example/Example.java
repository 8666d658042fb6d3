import java.io.File;
import java.nio.file.Files;
import java.rmi.Naming;
import java.rmi.registry.LocateRegistry;
import java.util.List;
import java.util.Properties;
import java.util.TimeZone;

import javax.xml.parsers.DocumentBuilderFactory;

import org.syretix.DataRegistry;
import org.syretix.DataRegistryImpl;
import org.syretix.Record;
import org.syretix.SyreTixSource;
import org.syretix.metadata.DataSourceMetadata;
import org.syretix.metadata.Metadata;
import org.syretix.predicates.Predicates;

/**
 * Uses the library as a caller would: a record type from example/person.xml, an in-memory
 * source, and the registry served over RMI and called through its stubs.
 * Run from the checkout's top folder; the first argument is the RMI port (default 1099).
 */
public class Example {

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 1099;
		// The stubs the server hands out name this host.
		System.setProperty("java.rmi.server.hostname", "127.0.0.1");

		DataRegistryImpl registry = DataRegistryImpl.getDefaultRegistry();
		registry.registerRecordType(new Metadata(DocumentBuilderFactory.newInstance()
			.newDocumentBuilder().parse(new File("example/person.xml")).getDocumentElement()));

		Properties props = new Properties();
		props.setProperty("NAME", "people");
		props.setProperty("DATA_PATH", Files.createTempDirectory("people").toString());
		registry.registerDataSource(new DataSourceMetadata("people",
			"org.syretix.standalone.InMemoryDataSource", props));

		LocateRegistry.createRegistry(port).rebind("syretix", registry);

		// From here on, as a remote client.
		DataRegistry remote = (DataRegistry)Naming.lookup("rmi://127.0.0.1:" + port + "/syretix");
		SyreTixSource people = remote.getDataSource("people");

		Record ada = remote.getExemplar("Person");
		ada.set("NAME", "Ada Lovelace");
		ada.set("ZONE", TimeZone.getTimeZone("Europe/London"));
		ada = people.insert(ada);
		System.out.println("inserted " + ada.get("ID") + ": " + ada.get("NAME"));

		Record alan = remote.getExemplar("Person");
		alan.set("ID", "alan");
		alan.set("NAME", "Alan Turing");
		alan.set("HOMEPAGE", "http://example.org/alan");
		alan = people.insert(alan);
		System.out.println("inserted " + alan.get("ID") + ": " + alan.get("NAME"));

		List found = people.select(Predicates.getLikePredicate("Person", "NAME", "a%", true));
		System.out.println("select NAME LIKE 'a%': " + found.size() + " records");

		Record changed = alan.getMutableCopy();
		changed.set("NAME", "Alan M. Turing");
		changed = people.update(alan, changed);
		System.out.println("updated " + changed.get("ID") + ": " + people.get("alan").get("NAME"));

		people.delete(ada);
		System.out.println("deleted " + ada.get("ID") + "; keys now " + people.keys());
		System.exit(0);
	}
}
