/*
 * Tests the in-memory data source in both storage formats: each parameterized test runs once with
 * USE_XML set and once without, in its own temporary folder. Record types are registered once in
 * the shared default registry, and every test builds sources from properties through the helpers
 * below. Each test changes records through insert, update and delete, then starts a second source
 * on the same files, or reloads a written snapshot, and compares the full contents with the live
 * source.
 */
package org.syretix.standalone;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;
import org.syretix.DataEvent;
import org.syretix.DataListener;
import org.syretix.DataRegistry;
import org.syretix.DataRegistryImpl;
import org.syretix.DuplicateRecordException;
import org.syretix.ModifiedRecordException;
import org.syretix.Record;
import org.syretix.RecordComparator;
import org.syretix.RecordTest;
import org.syretix.SyreTixSource;
import org.syretix.metadata.DataSourceMetadata;
import org.syretix.predicates.Predicates;
import org.xml.sax.InputSource;

public class InMemoryDataSourceTest {

	/**
	 * Shared by every test, so the types registered once in register() are visible to
	 * registerDataSource and getExemplar in all of them.
	 */
	static DataRegistry registry = DataRegistryImpl.getDefaultRegistry();

	/**
	 * Orders records by their NAME strings, so "Ann" sorts before "Bob"; it is only applied here
	 * to Person records, whose NAME is always set.
	 */
	static final RecordComparator BY_NAME = new RecordComparator() {
		public int compare(Object a, Object b) {
			return ((String)((Record)a).get("NAME")).compareTo((String)((Record)b).get("NAME"));
		}
		public String sqlEquivalent() {
			return "ORDER BY NAME";
		}
	};

	@BeforeAll
	static void register() throws Exception {
		// Both types must be registered before rec() can ask the registry for exemplars: Person
		// from RecordTest, and Note with string fields ID and TEXT.
		registry.registerRecordType(RecordTest.type(RecordTest.PERSON));
		registry.registerRecordType(RecordTest.type(
			"<RECORD NAME=\"Note\"><STRING NAME=\"ID\"/><STRING NAME=\"TEXT\"/></RECORD>"));
	}

	/**
	 * USE_XML is only set when xml is true; otherwise the property is absent rather than "false".
	 */
	static Properties props(File dir, boolean xml, String name) {
		Properties p = new Properties();
		p.setProperty("NAME", name);
		p.setProperty("DATA_PATH", dir.getPath());
		if (xml) p.setProperty("USE_XML", "true");
		return p;
	}

	static SyreTixSource start(Properties p) throws IOException {
		InMemoryDataSource source = new InMemoryDataSource();
		// Each source gets its own copy, so whatever init does with it stays out of p, which the
		// rotation test passes to several sources.
		source.init((Properties)p.clone());
		return source;
	}

	static Record rec(String type, String id, String field, String value) throws IOException {
		Record rec = registry.getExemplar(type);
		rec.set("ID", id);
		rec.set(field, value);
		return rec;
	}

	static HashSet state(SyreTixSource source) throws IOException {
		// Returns a set so that comparing two sources ignores the order in which select hands back
		// records.
		return new HashSet(source.select(null));
	}

	@ParameterizedTest
	@ValueSource(booleans = {true, false})
	void storeWorksAndRestartsWithTheSameState(boolean xml, @TempDir File dir) throws Exception {
		// The flag is part of the name, giving "peopletrue" and "peoplefalse", so the two runs
		// register different names in the shared registry.
		String name = "people" + xml;
		registry.registerDataSource(new DataSourceMetadata(name,
			"org.syretix.standalone.InMemoryDataSource", props(dir, xml, name)));
		SyreTixSource people = registry.getDataSource(name);
		// Registering creates the store file at once: "<name>.xml" in XML mode, the bare name
		// otherwise.
		assertTrue(new File(dir, xml ? name + ".xml" : name).exists());
		final List events = new ArrayList();
		people.addDataListener(new DataListener() {
			public void init(Properties p) {}
			public void handleEvent(DataEvent evt) {
				events.add(new Integer(evt.type));
			}
		});

		Record ann = people.insert(rec("Person", "ann", "NAME", "Ann"));
		// An empty ID makes the source assign a key, which the next lines check is non-empty and
		// usable with get.
		Record bob = people.insert(rec("Person", "", "NAME", "Bob"));
		String bobKey = (String)bob.getPrimaryKey();
		assertTrue(bobKey.length() > 0);
		// The newline and '=' signs in TEXT test that both formats keep such text intact across
		// the restart below.
		Record note = people.insert(rec("Note", "n1", "TEXT", "a=b\nc = d"));
		// get returns the very instance that insert returned, and a lookup under the wrong type
		// finds nothing.
		assertSame(bob, people.get("Person", bobKey));
		assertNull(people.get("Note", bobKey));
		assertThrows(DuplicateRecordException.class, () -> people.insert(rec("Person", "ann", "NAME", "Ann")));

		assertEquals(Arrays.asList(new Object[] {ann}),
			people.select(Predicates.getEqualityPredicate("Person", "NAME", "Ann")));
		// "x%" excludes neither name, so both match, and BY_NAME puts Ann before Bob.
		assertEquals(Arrays.asList(new Object[] {ann, bob}),
			people.select(Predicates.getNotLikePredicate("Person", "NAME", "x%", false), BY_NAME));
		assertEquals(new HashSet(Arrays.asList(new Object[] {"ann", bobKey})),
			new HashSet(people.keys("Person")));

		// Both copies are taken before the first update, so the second update still names the old
		// ann and is refused as already modified.
		Record changed = ann.getMutableCopy();
		Record again = ann.getMutableCopy();
		changed.set("NAME", "Anne");
		people.update(ann, changed);
		assertEquals("Anne", people.get("ann").get("NAME"));
		again.set("NAME", "Anna");
		assertThrows(ModifiedRecordException.class, () -> people.update(ann, again));
		people.delete("Person", bobKey);
		assertNull(people.get(bobKey));
		// Three inserts give type 1, the update 3 and the delete 2; the refused duplicate insert
		// and refused update add no events.
		assertEquals(Arrays.asList(new Object[] {new Integer(1), new Integer(1), new Integer(1),
			new Integer(3), new Integer(2)}), events);

		// A fresh, unregistered source on the same folder must rebuild exactly the state the live
		// source holds.
		SyreTixSource restarted = start(props(dir, xml, name));
		assertEquals(state(people), state(restarted));
		assertEquals("a=b\nc = d", restarted.get("n1").get("TEXT"));
		assertEquals(note, restarted.get("n1"));
	}

	@ParameterizedTest
	@ValueSource(booleans = {true, false})
	void logAndSnapshotRotateIntoNumberedArchives(boolean xml, @TempDir File dir) throws Exception {
		Properties p = props(dir, xml, "rot");
		String snapshot = xml ? "rot.xml" : "rot";
		// With SNAPSHOT_FREQUENCY 2 and gzip on, three inserts are enough to archive the first
		// snapshot and log as gzipped files numbered 1.
		p.setProperty("FILENAME", new File(dir, snapshot).getAbsolutePath());
		p.setProperty("SNAPSHOT_FREQUENCY", "2");
		p.setProperty("GZIP_SNAPSHOTS", "true");
		SyreTixSource source = start(p);
		source.insert(rec("Person", "a", "NAME", "Al"));
		source.insert(rec("Person", "b", "NAME", "Bo"));
		source.insert(rec("Person", "c", "NAME", "Cy"));
		assertTrue(new File(dir, snapshot + ".1.gz").exists());
		assertTrue(new File(dir, "rot.log.1.gz").exists());
		SyreTixSource restarted = start(p);
		assertEquals(state(source), state(restarted));
		// The restarted source continues the numbering: one more change produces archive 2 instead
		// of reusing 1.
		restarted.delete("Person", "a");
		assertTrue(new File(dir, snapshot + ".2.gz").exists());
		assertEquals(state(restarted), state(start(p)));
	}

	@ParameterizedTest
	@ValueSource(booleans = {true, false})
	void snapshotIsReadBack(boolean xml, @TempDir File dir) throws Exception {
		SyreTixSource source = start(props(dir, xml, "snap"));
		// The ampersand and angle brackets check escaping when the snapshot is XML.
		source.insert(rec("Person", "a", "NAME", "Al & <Co>"));
		source.insert(rec("Note", "n", "TEXT", "x=y\nz"));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The snapshot goes to memory and is reloaded into a source in a separate folder, so the
		// copy cannot read the original's files.
		source.writeSnapshot(out);
		File other = new File(dir, "other");
		other.mkdir();
		SyreTixSource copy = start(props(other, xml, "copy"));
		copy.reload(new InputSource(new ByteArrayInputStream(out.toByteArray())));
		assertEquals(state(source), state(copy));
	}
}
