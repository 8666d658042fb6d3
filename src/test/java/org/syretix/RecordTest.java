/*
 * Registers a Person type parsed from XML in the shared default registry once, and every test
 * builds its records from it. The tests cover fresh exemplars, validation on freeze, immutability,
 * mutable copies and equality by value. They also cover copying fields across types by name, round
 * trips through the string form of values, and data sources created from DataSourceMetadata and
 * reached through an alias. Registry state is static, so types and sources registered in one test
 * stay registered for the rest.
 */
package org.syretix;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.StringReader;
import java.util.Properties;
import java.util.TimeZone;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.syretix.metadata.DataSourceMetadata;
import org.syretix.metadata.Metadata;
import org.xml.sax.InputSource;

public class RecordTest {

	/**
	 * ID is at most 8 characters. NAME is required, at most 40 characters, and must match the
	 * REGEXP child, which asks for a capital first letter.
	 */
	public static final String PERSON = "<RECORD NAME=\"Person\" TABLE=\"PERSON\" PRIMARY_KEY=\"ID\">"
		+ "<STRING NAME=\"ID\" MAX_LENGTH=\"8\"/>"
		+ "<STRING NAME=\"NAME\" REQUIRED=\"true\" MAX_LENGTH=\"40\"><REGEXP EXPRESSION=\"[A-Z].*\"/></STRING>"
		+ "<URL NAME=\"HOMEPAGE\"/><TIMEZONE NAME=\"ZONE\"/></RECORD>";

	static DataRegistry registry = DataRegistryImpl.getDefaultRegistry();

	/**
	 * Parses the XML to a DOM and passes its root element to the Metadata constructor.
	 */
	public static Metadata type(String xml) throws Exception {
		return new Metadata(DocumentBuilderFactory.newInstance().newDocumentBuilder()
			.parse(new InputSource(new StringReader(xml))).getDocumentElement());
	}

	@BeforeAll
	static void register() throws Exception {
		registry.registerRecordType(type(PERSON));
	}

	static Record person(String id, String name) throws Exception {
		Record rec = registry.getExemplar("Person");
		rec.set("ID", id);
		rec.set("NAME", name);
		return rec;
	}

	@Test
	void typeFromXmlGivesFreshRecordsThatFreezeWhenValid() throws Exception {
		RecordDescriptor md = registry.getMetadata("Person");
		assertEquals("PERSON", md.getTableName());
		assertEquals("ID", md.getPrimaryKeyField().getName());
		// Each getExemplar call yields a new record, so tests never share a mutable instance.
		assertNotSame(registry.getExemplar("Person"), registry.getExemplar("Person"));
		assertTrue(md.newRecord() instanceof DefaultRecord);
		assertNull(registry.getExemplar("NoSuchType"));

		Record rec = person("p1", "Ann");
		rec.set("HOMEPAGE", "http://example.org/ann");
		rec.set("ZONE", TimeZone.getTimeZone("Europe/Paris"));
		// freeze validates every value before making the record immutable.
		rec.freeze();
		assertTrue(rec.isImmutable());
		assertEquals("p1", rec.getPrimaryKey());
		assertThrows(ImmutableDataException.class, () -> rec.set("NAME", "Bea"));

		Record copy = rec.getMutableCopy();
		copy.set("NAME", "Bea");
		assertEquals("Bea", copy.get("NAME"));
		assertEquals("Ann", rec.get("NAME"));
		assertNotEquals(rec, copy);
		// Equality and hash code go by field values, so a fresh record equals the frozen one only
		// once HOMEPAGE and ZONE are set as well.
		assertEquals(rec, withRest(person("p1", "Ann")));
		assertEquals(rec.hashCode(), withRest(person("p1", "Ann")).hashCode());
		assertThrows(InvalidFieldException.class, () -> rec.get("NOPE"));
	}

	static Record withRest(Record rec) {
		rec.set("HOMEPAGE", "http://example.org/ann");
		rec.set("ZONE", TimeZone.getTimeZone("Europe/Paris"));
		return rec;
	}

	@Test
	void freezeRefusesInvalidValues() throws Exception {
		// An empty NAME counts as missing. "toolongid" has 9 characters against MAX_LENGTH 8,
		// "ann" fails the capital-letter pattern, and a URL with a space is refused.
		assertThrows(MissingDataException.class, () -> person("p2", "").freeze());
		assertThrows(DataException.class, () -> person("toolongid", "Ann").freeze());
		assertThrows(DataException.class, () -> person("p2", "ann").freeze());
		Record rec = person("p2", "Ann");
		rec.set("HOMEPAGE", "http://example.org/a b");
		assertThrows(DataException.class, () -> rec.freeze());
		// A failed freeze leaves the record mutable.
		assertFalse(rec.isImmutable());
	}

	@Test
	void copyFieldsByNameCopiesSharedFields() throws Exception {
		// Contact shares NAME and ZONE with Person but not EMAIL; with no PRIMARY_KEY its first
		// field, NAME, is the key.
		registry.registerRecordType(type("<RECORD NAME=\"Contact\"><STRING NAME=\"NAME\"/>"
			+ "<TIMEZONE NAME=\"ZONE\"/><STRING NAME=\"EMAIL\"/></RECORD>"));
		Record src = withRest(person("p3", "Cid"));
		Record dest = registry.getExemplar("Contact");
		dest.set("EMAIL", "cid@example.org");
		// Only fields present in both types are copied; EMAIL keeps the value set before.
		DataUtil.copyFieldsByName(src, dest);
		assertEquals("Cid", dest.get("NAME"));
		assertEquals(TimeZone.getTimeZone("Europe/Paris"), dest.get("ZONE"));
		assertEquals("cid@example.org", dest.get("EMAIL"));
	}

	@Test
	void valuesSurviveTheirStringForm() throws Exception {
		RecordDescriptor md = registry.getMetadata("Person");
		FieldDescriptor zone = md.getField("ZONE");
		TimeZone tz = TimeZone.getTimeZone("America/New_York");
		assertEquals(tz, zone.getObjectFromString(null, zone.valueToString(tz)));
		FieldDescriptor name = md.getField("NAME");
		String s = "line one\nline=two\\three\r\nfour";
		// The string form escapes line breaks so a value fits on one line; \r\n comes back as a
		// single \n.
		String encoded = name.valueToString(s);
		assertEquals(-1, encoded.indexOf('\n'));
		assertEquals("line one\nline=two\\three\nfour", name.getObjectFromString(null, encoded));
		// A newline is encoded as the two characters backslash and n.
		assertEquals("\\n", name.valueToString("\n"));
		assertEquals("https://example.org/", md.getField("HOMEPAGE").normalize("https://example.org/"));
	}

	@Test
	void registryCreatesSourcesFromMetadataAndAliases(@TempDir File dir) throws Exception {
		Properties p = new Properties();
		p.setProperty("NAME", "registered");
		p.setProperty("DATA_PATH", dir.getPath());
		DataSourceMetadata dsm = new DataSourceMetadata("registered",
			"org.syretix.standalone.InMemoryDataSource", p);
		registry.registerDataSource(dsm);
		SyreTixSource source = registry.getDataSource("registered");
		assertEquals("registered", source.getName());
		registry.registerDataSourceAlias("alias", dsm);
		// An alias returns the very same source object.
		assertSame(source, registry.getDataSource("alias"));
		assertTrue(registry.getDataSourceNames().contains("alias"));
		// The in-memory source creates an entry named after itself under DATA_PATH.
		assertTrue(new File(dir, "registered").exists());
	}
}
