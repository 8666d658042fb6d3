/*
 * Tests the static Logger: messages below the threshold are dropped, each written line names its
 * level, an invalid level is itself logged as an error, and output goes to the console until a
 * servlet context is set, after which messages go to that context's log. Because all this state is
 * static, reset() runs after every test and restores the file name, servlet context, console echo
 * and level so one test cannot affect the next.
 */
package org.syretix.util;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletContext;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class LoggerTest {

	@AfterEach
	void reset() throws Exception {
		// The file name and echo flag are set straight through reflection, returning them to no
		// file and console echo on.
		Field f = Logger.class.getDeclaredField("filename");
		f.setAccessible(true);
		f.set(null, null);
		Logger.setServletContext(null);
		f = Logger.class.getDeclaredField("echoToCons");
		f.setAccessible(true);
		f.set(null, Boolean.TRUE);
		Logger.setLogLevel(Logger.LOG_DEBUG);
	}

	@Test
	void fileGetsMessagesAtOrAboveTheThreshold(@TempDir File dir) throws Exception {
		File log = new File(dir, "app.log");
		Logger.setLogFileName(log.getPath());
		Logger.setLogLevel(Logger.LOG_INFO);
		Logger.log("dropped", Logger.LOG_DEBUG);
		// Logging with no level is dropped at the INFO threshold, since the file ends up with only
		// four lines and none of them is this one.
		Logger.log("dropped too");
		Logger.log("info", Logger.LOG_INFO);
		// Level 9 is written and labelled ERROR.
		Logger.log("high", 9);
		// 7 is refused: instead of changing the threshold, the logger writes an ERROR line
		// "Illegal log level: 7."; then LOG_ALL lets a null message through as " : (null)" with no
		// level name.
		Logger.setLogLevel(7);
		Logger.setLogLevel(Logger.LOG_ALL);
		Logger.log(null);
		List lines = Files.readAllLines(log.toPath());
		assertEquals(4, lines.size(), lines.toString());
		assertTrue(((String)lines.get(0)).endsWith(" (INFO): info"));
		assertTrue(((String)lines.get(1)).endsWith(" (ERROR): high"));
		assertTrue(((String)lines.get(2)).endsWith(" (ERROR): Illegal log level: 7."));
		assertTrue(((String)lines.get(3)).endsWith(" : (null)"));
	}

	@Test
	void consoleUntilAServletContextTakesOver() {
		ByteArrayOutputStream err = new ByteArrayOutputStream();
		PrintStream old = System.err;
		System.setErr(new PrintStream(err, true));
		final List logged = new ArrayList();
		try {
			Logger.log("to console", Logger.LOG_WARN);
			// A proxy ServletContext that insists every call is log and keeps each message it
			// receives.
			Logger.setServletContext((ServletContext)Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] {ServletContext.class}, (p, m, a) -> {
					assertEquals("log", m.getName());
					logged.add(a[0]);
					return null;
				}));
			// The error goes to the context as one message, with the nested IOException appended
			// after an "Underlying cause:" line.
			Logger.logException(new AssertionFailedException(new IOException("root")), Logger.LOG_ERROR);
		} finally {
			System.setErr(old);
		}
		// stderr ends with the WARN line, so once the context was set nothing more was echoed to
		// the console.
		assertTrue(err.toString().trim().endsWith(" (WARN): to console"), err.toString());
		assertEquals(1, logged.size());
		String msg = (String)logged.get(0);
		assertTrue(msg.startsWith(" (ERROR): org.syretix.util.AssertionFailedException: root"), msg);
		assertTrue(msg.contains("Underlying cause:" + Logger.LINE_SEPARATOR + "java.io.IOException: root"), msg);
	}
}
