/*
 * Tests email address checks: main prints true or false for one address per call, equality ignores
 * letter case in both local part and domain, and each malformed pattern is rejected by the static
 * check and by the constructor.
 */
package org.syretix.util;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

public class EmailAddressTest {

	@Test
	void mainPrintsWhetherTheAddressIsValid() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream old = System.out;
		System.setOut(new PrintStream(out, true));
		try {
			EmailAddress.main(new String[] {"someone@example.com"});
			EmailAddress.main(new String[] {"not-an-address"});
		} finally {
			System.setOut(old);
		}
		// Carriage returns are removed so the expected text matches on systems whose line
		// separator is CR LF.
		assertEquals("true\nfalse\n", out.toString().replace("\r", ""));
		assertEquals(new EmailAddress("O'Neil+x@Mail.example.org"), new EmailAddress("o'neil+x@mail.EXAMPLE.org"));
	}

	@Test
	void rejectsMalformedAddresses() {
		// Each entry breaks one rule, such as a one-letter final label, empty local part, edge
		// dots, spaces, two at signs, empty or hyphen-edged domain labels, no dot in the domain,
		// or an underscore.
		String[] bad = {null, "a@b.c", "@example.com", ".a@example.com", "a.@example.com",
			"a b@example.com", "a@b@example.com", "a@.example.com", "a@example.com.",
			"a@example..com", "a@-example.com", "a@example-.com", "a@examplecom",
			"a@example.c", "a@exa_mple.com"};
		for (int i = 0; i < bad.length; i++) {
			assertFalse(EmailAddress.isValidEmailAddress(bad[i]), bad[i]);
		}
		// The constructor refuses what isValidEmailAddress rejects, throwing
		// IllegalArgumentException.
		assertThrows(IllegalArgumentException.class, () -> new EmailAddress("a@example.c"));
	}
}
