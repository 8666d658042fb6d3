/*
 * Tests the Assert helpers: holding conditions pass silently, failing ones raise
 * AssertionFailedException with the given message, rethrow lets unchecked exceptions through
 * unchanged and wraps checked ones, and canWriteToFile accepts a missing file whose folder exists.
 */
package org.syretix.util;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class AssertTest {

	@Test
	void failedAssertionsThrowWithTheirMessage() {
		Assert.asert(true, "never");
		Assert.hasContent("x");
		assertEquals("m", assertThrows(AssertionFailedException.class, () -> Assert.asert(false, "m")).getMessage());
		// An empty string fails with the bare prefix "Assertion failed: ", and null fails as well.
		assertEquals("Assertion failed: ", assertThrows(AssertionFailedException.class, () -> Assert.hasContent("")).getMessage());
		assertThrows(AssertionFailedException.class, () -> Assert.hasContent(null));
	}

	@Test
	void rethrowPassesUncheckedAndWrapsChecked() {
		IllegalStateException ise = new IllegalStateException();
		assertSame(ise, assertThrows(IllegalStateException.class, () -> Assert.rethrow(ise)));
		IOException io = new IOException("io");
		AssertionFailedException e = assertThrows(AssertionFailedException.class, () -> Assert.rethrow(io));
		assertEquals("io", e.getMessage());
		// The wrapper copies the checked exception's message and keeps the exception itself,
		// reachable through Util.getNested.
		assertSame(io, Util.getNested(e));
	}

	@Test
	void canWriteToFileChecksTheFileOrItsFolder(@TempDir File dir) throws Exception {
		File f = new File(dir, "a.log");
		Assert.canWriteToFile(f.getPath());
		assertTrue(f.createNewFile());
		Assert.canWriteToFile(f.getPath());
		// a bare name lives in the working folder
		Assert.canWriteToFile("no-such-file.log");
		// The parent folder "x" does not exist, so the check raises FileNotFoundException rather
		// than an assertion failure.
		assertThrows(FileNotFoundException.class, () -> Assert.canWriteToFile(new File(dir, "x/a.log").getPath()));
	}
}
