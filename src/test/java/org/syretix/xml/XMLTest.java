/*
 * Tests the XML layer: XMLOutput writes records, collections and data events as indented or flat
 * XML with escaped text, and RootOreoSAXHandler reads such snapshots and transaction logs back
 * into an InMemoryDataSource. Further tests cover per-thread date formatting, the gzip and
 * classpath entity resolvers, and DefaultErrorHandler. The XmlPerson type is registered once
 * before all tests, and rec() builds its records.
 */
package org.syretix.xml;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;

import javax.xml.parsers.SAXParserFactory;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.syretix.DataEvent;
import org.syretix.DataRegistryImpl;
import org.syretix.Record;
import org.syretix.RecordTest;
import org.syretix.standalone.InMemoryDataSource;
import org.syretix.util.Util;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;

public class XMLTest {

	static final String T = "XmlPerson";
	/**
	 * Month 0 is January, so this is 2020-01-02 03:04:05 in the default time zone, the text the
	 * output tests expect.
	 */
	static final Date WHEN = new GregorianCalendar(2020, 0, 2, 3, 4, 5).getTime();

	@BeforeAll
	static void register() throws Exception {
		// ID is the primary key with at most 8 chars, NAME is required and must start with a
		// capital, NOTE is optional and ZONE holds a time zone; every record built below meets
		// these rules.
		String xml = "<RECORD NAME=\"" + T + "\" PRIMARY_KEY=\"ID\"><STRING NAME=\"ID\" MAX_LENGTH=\"8\"/>"
			+ "<STRING NAME=\"NAME\" REQUIRED=\"true\"><REGEXP EXPRESSION=\"[A-Z].*\"/></STRING>"
			+ "<STRING NAME=\"NOTE\"/><TIMEZONE NAME=\"ZONE\"/></RECORD>";
		DataRegistryImpl.getDefaultRegistry().registerRecordType(RecordTest.type(xml));
	}

	static Record rec(String id, String name, String note) throws Exception {
		Record rec = DataRegistryImpl.getDefaultRegistry().getExemplar(T);
		rec.set("ID", id);
		rec.set("NAME", name);
		rec.set("NOTE", note);
		rec.set("ZONE", TimeZone.getTimeZone("Europe/Paris"));
		return rec;
	}

	@Test
	public void snapshotAndDataLogWrittenByXMLOutputReadBackIntoSource(@TempDir File dir) throws Exception {
		// Ann's name contains all five XML special characters; anna shares key A1, so it serves as
		// the replacement in the update event.
		Record ann = rec("A1", "Ann <&> 'x' \"y\"", "&");
		Record bob = rec("B2", "Bob", null);
		Record anna = rec("A1", "Anna", "");
		Record cid = rec("C3", "Cid", null);
		XMLOutput out = new XMLOutput();
		StringWriter snapshot = new StringWriter();
		out.outputXML(snapshot, Arrays.asList(ann, bob), "SNAPSHOT",
			Collections.singletonMap("TIMESTAMP", WHEN), false);
		StringWriter log = new StringWriter();
		// The three transactions are wrapped in one DATA_LOG element so the log parses as a single
		// document.
		log.write("<DATA_LOG>");
		// DataEvent takes the new record before the old: insertion 1 has only the new, update 3
		// pairs anna with ann, deletion 2 has only the old bob.
		out.outputXML(log, new DataEvent(this, 1, cid, null));
		out.outputXML(log, new DataEvent(this, 3, anna, ann));
		out.outputXML(log, new DataEvent(this, 2, null, bob));
		log.write("</DATA_LOG>");

		Properties p = new Properties();
		p.setProperty("NAME", "xmlStore");
		p.setProperty("DATA_PATH", dir.getPath());
		p.setProperty("USE_XML", "true");
		InMemoryDataSource source = new InMemoryDataSource();
		source.init(p);
		XMLReader reader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
		reader.setFeature("http://xml.org/sax/features/namespaces", true);
		RootOreoSAXHandler handler = new RootOreoSAXHandler(reader, source);
		reader.parse(new InputSource(new StringReader(snapshot.toString())));
		// The TIMESTAMP attribute reads back equal to WHEN, to the second.
		assertEquals(WHEN, handler.getTimeStamp());
		assertEquals(ann, source.get("A1"));
		reader.parse(new InputSource(new StringReader(log.toString())));
		// After the log, B2 is gone, A1 holds Anna with an empty NOTE kept as "" rather than null,
		// and C3 is present.
		assertEquals(3, handler.getTransactionCount());
		assertNull(source.get("B2"));
		assertEquals("Anna", source.get("A1").get("NAME"));
		assertEquals("", source.get("A1").get("NOTE"));
		assertEquals(cid, source.get("C3"));

		// A record element of an unregistered type stops the read.
		assertThrows(SAXException.class,
			() -> source.reload(new InputSource(new StringReader("<SNAPSHOT><Nobody/></SNAPSHOT>"))));
	}

	@Test
	public void recordCollectionAndEventOutput() throws Exception {
		Record ann = rec("A1", "A<b>&'\"", "");
		// The default writer puts each element on a new line indented two spaces per level and
		// leaves out the empty NOTE.
		assertEquals("\n  <XmlPerson>\n    <ID>A1</ID>\n    <NAME>A&lt;b&gt;&amp;&apos;&quot;</NAME>\n"
			+ "    <ZONE>Europe/Paris</ZONE>\n  </XmlPerson>", new XMLOutput().toXML(ann));

		// Indent 0 keeps the line breaks but drops the spaces.
		XMLOutput out = new XMLOutput(0);
		String annXml = "\n<XmlPerson>\n<ID>A1</ID>\n<NAME>A&lt;b&gt;&amp;&apos;&quot;</NAME>\n<ZONE>Europe/Paris</ZONE>\n</XmlPerson>";
		Record bob = rec("B2", "Bob", ">");
		String bobXml = "\n<XmlPerson>\n<ID>B2</ID>\n<NAME>Bob</NAME>\n<NOTE>&gt;</NOTE>\n<ZONE>Europe/Paris</ZONE>\n</XmlPerson>";
		Map atts = new LinkedHashMap();
		atts.put("TIMESTAMP", WHEN);
		atts.put("BY", "a&b");
		StringWriter w = new StringWriter();
		out.outputXML(w, Arrays.asList(ann, bob), "ROOT", atts, false);
		// Attributes keep the map's insertion order, their values are escaped, and dates print as
		// year-month-day hours:minutes:seconds.
		assertEquals("\n<ROOT TIMESTAMP=\"2020-01-02 03:04:05\" BY=\"a&amp;b\">" + annXml + bobXml + "\n</ROOT>\n", w.toString());

		String ts = "\" TIMESTAMP=\"2020-01-02 03:04:05\">";
		// An insertion prints the new record, a deletion the old one, and an update the old one, a
		// "replaced by" comment, then the new one.
		String[] expected = {"INSERTION" + ts + bobXml, "DELETION" + ts + annXml, "UPDATE" + ts + annXml + "<!-- replaced by -->" + bobXml};
		DataEvent[] events = {new DataEvent(this, 1, bob, null, WHEN), new DataEvent(this, 2, null, ann, WHEN),
			new DataEvent(this, 3, bob, ann, WHEN)};
		for (int i = 0; i < events.length; i++) {
			w = new StringWriter();
			out.outputXML(w, events[i]);
			assertEquals("\n<TRANSACTION TYPE=\"" + expected[i] + "\n</TRANSACTION>\n", w.toString());
		}
	}

	@Test
	public void threadsWriteTheirOwnTimestamps() throws Exception {
		final Date[] dates = {WHEN, new GregorianCalendar(1999, 11, 31, 23, 59, 58).getTime()};
		final String[] expected = {"2020-01-02 03:04:05", "1999-12-31 23:59:58"};
		final List wrong = Collections.synchronizedList(new ArrayList());
		Thread[] threads = new Thread[dates.length];
		for (int t = 0; t < threads.length; t++) {
			final int k = t;
			threads[t] = new Thread(() -> {
				try {
					for (int i = 0; i < 5000; i++) {
						StringWriter w = new StringWriter();
						new XMLOutput().outputXML(w, new DataEvent(this, 1, null, null, dates[k]));
						if (w.toString().indexOf(expected[k]) < 0) wrong.add(w.toString());
					}
				} catch (Exception e) {
					wrong.add(e);
				}
			});
			threads[t].start();
		}
		for (int t = 0; t < threads.length; t++) {
			threads[t].join();
		}
		assertEquals(Collections.EMPTY_LIST, wrong);
	}

	@Test
	public void entityResolversOpenGzippedFilesAndClasspathResources(@TempDir File dir) throws Exception {
		Files.write(new File(dir, "a.xml").toPath(), "<A/>".getBytes("UTF-8"));
		// After gzipping only a.xml.gz exists, yet the resolver finds it when asked for a.xml;
		// asked for b.xml.gz it falls back to the plain b.xml, and the missing c.xml gives null.
		Util.gzipFile(new File(dir, "a.xml"));
		Files.write(new File(dir, "b.xml").toPath(), "<B/>".getBytes("UTF-8"));
		GZEntityResolver gzr = new GZEntityResolver("UTF-8");
		String url = "file://" + dir.getAbsolutePath() + "/a.xml";
		InputSource in = gzr.resolveEntity("pub", url);
		// The encoding given to the constructor is set on the returned InputSource.
		assertEquals("UTF-8", in.getEncoding());
		assertEquals("<A/>", read(in));
		assertEquals("<B/>", read(gzr.resolveEntity(null, dir + "/b.xml.gz")));
		assertNull(gzr.resolveEntity(null, dir + "/c.xml"));

		ClasspathEntityResolver cpr = new ClasspathEntityResolver();
		String[] ids = {"CLASSPATH://org/syretix/xml/XMLTest.class", "file:/org/syretix/xml/XMLTest.class"};
		for (int i = 0; i < ids.length; i++) {
			in = cpr.resolveEntity("pub", ids[i]);
			assertEquals("org/syretix/xml/XMLTest.class", in.getSystemId());
			assertEquals(0xCA, in.getByteStream().read());
		}
		assertNull(cpr.resolveEntity(null, "classpath:org/syretix/xml/Missing.xml"));
	}

	/**
	 * Reads the entity's byte stream fully as UTF-8 and closes it.
	 */
	static String read(InputSource in) throws Exception {
		try (InputStream is = in.getByteStream()) {
			return new String(is.readAllBytes(), "UTF-8");
		}
	}

	@Test
	public void defaultErrorHandlerLogsWithoutThrowing() throws Exception {
		PrintStream err = System.err;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setErr(new PrintStream(buf, true));
		try {
			DefaultErrorHandler h = new DefaultErrorHandler();
			SAXParseException e = new SAXParseException("bad", "pub", "sys", 3, 7);
			h.warning(e);
			h.error(e);
			h.fatalError(e);
		} finally {
			System.setErr(err);
		}
		String msg = "XML Parsing error in sys, line 3, col 7 : bad";
		// Occurrences are counted by splitting on the message: one at WARN for warning, two at
		// ERROR for error and fatalError.
		assertEquals(1, buf.toString().split("\\(WARN\\): " + msg).length - 1, buf.toString());
		assertEquals(2, buf.toString().split("\\(ERROR\\): " + msg).length - 1);
	}

}
