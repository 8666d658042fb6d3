/*
 * Tests Util helpers: gzipping and gunzipping a file in place while keeping its modification time,
 * packing strings into one char per UTF-8 byte and back, HTML entity escaping, opening a stream
 * from a file or the class path, finding classes, and unwrapping the cause held by several
 * exception wrappers.
 */
package org.syretix.util;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.rmi.RemoteException;

import javax.servlet.ServletException;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.syretix.DataException;
import org.xml.sax.SAXException;

public class UtilTest {

	@Test
	void gzipThenGunzipKeepsContentAndTime(@TempDir File dir) throws Exception {
		File f = new File(dir, "data.txt");
		byte[] content = "Grüße\nline two\n".getBytes("UTF-8");
		Files.write(f.toPath(), content);
		assertTrue(f.setLastModified(1000000000000L));
		// gzipFile replaces data.txt by data.txt.gz with the same modification time, and
		// gunzipFile reverses both steps.
		Util.gzipFile(f);
		File gz = new File(dir, "data.txt.gz");
		assertFalse(f.exists());
		assertEquals(1000000000000L, gz.lastModified());
		Util.gunzipFile(gz);
		assertFalse(gz.exists());
		assertArrayEquals(content, Files.readAllBytes(f.toPath()));
		assertEquals(1000000000000L, f.lastModified());
	}

	@Test
	void byteEncodingRoundTripsAndEntitiesAreEscaped() {
		assertFalse(Util.hasNonAscii("plain ~\u007f"));
		assertTrue(Util.hasNonAscii("caf\u00e9"));
		// Each char of the result holds one UTF-8 byte: é becomes C3 and A9.
		assertEquals("\u00c3\u00a9", Util.toByteEncodedString("\u00e9"));
		String s = "Gr\u00fc\u00dfe \u20ac";
		// "Grüße €" packs to 11 chars: G and r 2, ü 2, ß 2, e and the space 2, € 3.
		assertEquals(11, Util.toByteEncodedString(s).length());
		assertEquals(s, Util.fromByteEncodedString(Util.toByteEncodedString(s)));
		assertEquals("&lt;a href=&quot;x&quot;&gt;&apos;&amp;&apos;&lt;/a&gt;",
			Util.convertHTMLEntities("<a href=\"x\">'&'</a>"));
		String plain = "nothing";
		// When nothing needs escaping the same String instance comes back, not a copy.
		assertSame(plain, Util.convertHTMLEntities(plain));
	}

	@Test
	void getInputStreamReadsFileThenClassPath(@TempDir File dir) throws Exception {
		File f = new File(dir, "in.txt");
		Files.write(f.toPath(), "file".getBytes());
		// A path naming an existing file is read from disk; otherwise it is looked up on the class
		// path, where a class file starts with byte 0xCA, and a name found in neither gives null.
		InputStream in = Util.getInputStream(f.getPath());
		assertEquals("file", new String(in.readAllBytes()));
		in.close();
		in = Util.getInputStream("org/syretix/util/Util.class");
		assertEquals(0xCA, in.read());
		in.close();
		assertNull(Util.getInputStream("org/syretix/util/NoSuch.txt"));
	}

	@Test
	void findClassFallsBackToUtilsLoader() throws Exception {
		// A null loader falls back to the loader of Util; an unknown name raises
		// ClassNotFoundException with the message "could not find class: " plus the name.
		assertSame(Util.class, Util.findClass("org.syretix.util.Util", null));
		assertEquals("could not find class: no.Such",
			assertThrows(ClassNotFoundException.class, () -> Util.findClass("no.Such", null)).getMessage());
		assertThrows(ClassNotFoundException.class, () -> Util.findClass("no.Such", ClassLoader.getSystemClassLoader()));
	}

	@Test
	void getNestedKnowsEachWrapper() {
		Exception cause = new IOException("cause");
		assertSame(cause, Util.getNested(new RemoteException("r", cause)));
		assertSame(cause, Util.getNested(new SAXException(cause)));
		assertSame(cause, Util.getNested(new DataException(null, cause)));
		assertSame(cause, Util.getNested(new AssertionFailedException("a", cause)));
		assertSame(cause, Util.getNested(new ServletException("s", cause)));
		// A plain RuntimeException is not one of the handled wrappers, so its cause is not
		// returned.
		assertNull(Util.getNested(new RuntimeException(cause)));
	}
}
