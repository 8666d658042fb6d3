/*
 * Tests the numbered-archive helpers in DataUtil on files whose content is their own name. That
 * content lets each test check which file moved to which name after rotateNumberedArchives. The
 * tests cover listing, numeric order, keeping gaps, gzipping and number parsing.
 */
package org.syretix;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.syretix.util.Util;

public class DataUtilTest {

	static void touch(File dir, String[] names) throws Exception {
		for (int i = 0; i < names.length; i++) {
			Files.write(new File(dir, names[i]).toPath(), names[i].getBytes());
		}
	}

	static String archives(File dir) {
		return Arrays.asList(DataUtil.getNumberedArchiveFiles(dir, "log")).toString();
	}

	@Test
	void rotationShiftsNumbersOverGapsAndGzipsTheCurrentFile(@TempDir File dir) throws Exception {
		// Only names of the form log.<number>, with or without .gz, count as archives, sorted by
		// number so log.2 precedes log.10.
		touch(dir, new String[] {"log", "log.10", "log.2", "log.4.gz", "log.2.bak", "log.gz.1", "logx.1"});
		assertEquals("[log.2, log.4.gz, log.10]", archives(dir));
		DataUtil.rotateNumberedArchives(new File(dir, "log"), true);
		// Each archive moves up by one and gaps stay: 2 to 3, 4 to 5, 10 to 11; the current log
		// becomes log.1.gz because gzip was requested.
		assertEquals("[log.1.gz, log.3, log.5.gz, log.11]", archives(dir));
		assertFalse(new File(dir, "log").exists());
		assertEquals("log.2", new String(Files.readAllBytes(new File(dir, "log.3").toPath())));
		Util.gunzipFile(new File(dir, "log.1.gz"));
		assertEquals("log", new String(Files.readAllBytes(new File(dir, "log.1").toPath())));
		assertEquals(12, DataUtil.getEmbeddedNumber("log.12.gz", "log"));
		// A suffix that is not a number gives 0.
		assertEquals(0, DataUtil.getEmbeddedNumber("log.x", "log"));
	}

	@Test
	void gzippedCurrentFileBecomesTheFirstArchive(@TempDir File dir) throws Exception {
		touch(dir, new String[] {"log.gz", "log.1.gz"});
		// Even without gzip, an already gzipped current file keeps .gz and becomes log.1.gz.
		DataUtil.rotateNumberedArchives(new File(dir, "log"), false);
		assertEquals("[log.1.gz, log.2.gz]", archives(dir));
		assertEquals("log.gz", new String(Files.readAllBytes(new File(dir, "log.1.gz").toPath())));
		touch(dir, new String[] {"log"});
		// A plain current log with gzip off becomes the uncompressed log.1.
		DataUtil.rotateNumberedArchives(new File(dir, "log"), false);
		assertEquals("[log.1, log.2.gz, log.3.gz]", archives(dir));
	}

	@Test
	void bareFileNameRotatesInTheWorkingDirectory() throws Exception {
		// A File with no directory part, resolved against the working directory.
		File bare = new File("DataUtilTest.tmp");
		File first = new File("DataUtilTest.tmp.1");
		try {
			touch(new File("."), new String[] {bare.getName()});
			DataUtil.rotateNumberedArchives(bare, false);
			assertTrue(first.exists());
		} finally {
			bare.delete();
			first.delete();
		}
	}
}
