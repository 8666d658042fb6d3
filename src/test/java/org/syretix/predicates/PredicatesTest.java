/*
 * Tests record predicates and the SQL helpers behind them. Two record types, FilterPerson on
 * FPERSON and FilterPet on FPET, are registered once before all tests, and rec builds records of
 * either type. The check helper asserts both accept and the WHERE text of sqlEquivalent, so each
 * case compares the Java form with the SQL form. The tests cover the comparison operators, null
 * fields, complements and double complements, unions and intersections, type and class filters,
 * selection in an in-memory store, and the parsing, escaping and LIKE matching in SQLQueryUtil.
 */
package org.syretix.predicates;

import static org.junit.jupiter.api.Assertions.*;
import static org.syretix.predicates.Predicates.*;
import static org.syretix.predicates.SQLQueryUtil.*;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.Properties;
import java.util.TimeZone;


import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.syretix.DataRegistryImpl;
import org.syretix.DefaultRecord;
import org.syretix.Record;
import org.syretix.RecordTest;
import org.syretix.RecordFilter;
import org.syretix.ref.RecordPointer;
import org.syretix.standalone.InMemoryDataSource;
import org.syretix.util.AssertionFailedException;

public class PredicatesTest {

	/**
	 * Every SQL string that check expects is built on this type's table, FPERSON.
	 */
	static final String T = "FilterPerson";

	@BeforeAll
	static void register() throws Exception {
		register(T, "FPERSON");
		register("FilterPet", "FPET");
	}

	private static void register(String type, String table) throws Exception {
		// Both types share one layout: a string key ID, a required NAME and a time-zone field
		// ZONE.
		String xml = "<RECORD NAME=\"" + type + "\" TABLE=\"" + table + "\" PRIMARY_KEY=\"ID\"><STRING NAME=\"ID\"/>"
			+ "<STRING NAME=\"NAME\" REQUIRED=\"true\"/><TIMEZONE NAME=\"ZONE\"/></RECORD>";
		DataRegistryImpl.getDefaultRegistry().registerRecordType(RecordTest.type(xml));
	}

	static Record rec(String type, String id, String name, String zone) throws Exception {
		Record rec = DataRegistryImpl.getDefaultRegistry().getExemplar(type);
		rec.set("ID", id);
		rec.set("NAME", name);
		// A null zone leaves ZONE empty, which is what the null-field cases need.
		rec.set("ZONE", zone == null ? null : TimeZone.getTimeZone(zone));
		return rec;
	}

	/** Checks accept and the WHERE part of the SQL form. */
	static void check(RecordFilter p, Record rec, boolean accepts, String where) {
		// The where text doubles as the failure message, so a failing case identifies itself.
		assertEquals(accepts, p.accept(rec), where);
		assertEquals("SELECT * FROM FPERSON WHERE " + where, p.sqlEquivalent());
	}

	@Test
	public void inMemoryStoreSelectsWithPredicates(@TempDir File dir) throws Exception {
		Properties p = new Properties();
		p.setProperty("NAME", "filterStore");
		// The store keeps its data under a JUnit temporary directory, which is removed after the
		// test.
		p.setProperty("DATA_PATH", dir.getPath());
		InMemoryDataSource store = new InMemoryDataSource();
		store.init(p);
		Record ann = store.insert(rec(T, "P1", "Ann", "Europe/Paris"));
		store.insert(rec(T, "P2", "Bob", "America/New_York"));
		store.insert(rec(T, "P3", "Cid", "Europe/Rome"));
		// Ann and Cid both match Europe/%, and the inequality on NAME removes Cid, leaving only
		// Ann.
		assertEquals(Collections.singletonList(ann), store.select(getIntersection(getLikePredicate(T, "ZONE", "Europe/%", false),
			getInequalityPredicate(T, "NAME", "Cid"))));
	}

	@Test
	public void likeOnTimeZoneFieldIsCaseSensitiveUnlessAsked() throws Exception {
		Record paris = rec(T, "P1", "Ann", "Europe/Paris");
		// A ZONE value is matched through its ID, Europe/Paris.
		assertTrue(getLikePredicate(T, "ZONE", "Europe/%", false).accept(paris));
		assertFalse(getNotLikePredicate(T, "ZONE", "Europe/%", false).accept(paris));
		// A lowercase pattern fails unless the last argument asks for case-insensitive matching,
		// as the next line does.
		assertFalse(getLikePredicate(T, "ZONE", "europe/%", false).accept(paris));
		assertTrue(getLikePredicate(T, "ZONE", "europe/%", true).accept(paris));
	}

	@Test
	public void eachOperatorAcceptsAndRendersSQL() throws Exception {
		Record bob = rec(T, "P2", "Bob", null);
		check(getEqualityPredicate(T, "NAME", "Bob"), bob, true, "NAME = 'Bob'");
		check(getInequalityPredicate(T, "NAME", "Bob"), bob, false, "NAME != 'Bob'");
		// "Bob" sorts before "Carl", so the less-than predicate accepts it.
		check(getLessThanPredicate(T, "NAME", "Carl"), bob, true, "NAME < 'Carl'");
		check(getGreaterThanPredicate(T, "NAME", "Bob"), bob, false, "NAME > 'Bob'");
		check(getLessThanEqualsPredicate(T, "NAME", "Bob"), bob, true, "NAME <= 'Bob'");
		check(getGreaterThanEqualsPredicate(T, "NAME", "Bob"), bob, true, "NAME >= 'Bob'");
		// _ stands for exactly one character, so B_b matches Bob.
		check(getLikePredicate(T, "NAME", "B_b", false), bob, true, "NAME LIKE 'B_b'");
		check(getNotLikePredicate(T, "NAME", "B%", false), bob, false, "NAME NOT LIKE 'B%'");
		// In the natural order "Bob" sorts before "alice".
		assertTrue(getGreaterThanPredicate(T, "NAME", "alice", String.CASE_INSENSITIVE_ORDER).accept(bob));
		// A record of another type is rejected.
		assertFalse(getEqualityPredicate(T, "NAME", "Bob").accept(rec("FilterPet", "P2", "Bob", null)));
		// A null value gives IS NULL and IS NOT NULL; LIKE and NOT LIKE reject a null field.
		check(getEqualityPredicate(T, "ZONE", null), bob, true, "ZONE IS NULL");
		check(getInequalityPredicate(T, "ZONE", null), bob, false, "ZONE IS NOT NULL");
		assertFalse(getLikePredicate(T, "ZONE", "%", false).accept(bob));
		assertFalse(getNotLikePredicate(T, "ZONE", "x", false).accept(bob));
		// An ordering comparison rejects a null field, and so does its complement.
		Predicate later = getGreaterThanPredicate(T, "ZONE", TimeZone.getTimeZone("UTC"));
		// bob's ZONE is null, so the ordering comparison rejects it.
		assertFalse(later.accept(bob));
		assertFalse(later.getComplement().accept(bob));
	}

	@Test
	public void complementsAndCompoundSQL() throws Exception {
		Record bob = rec(T, "P2", "Bob", null);
		Predicate[] ps = {getEqualityPredicate(T, "ZONE", null), getEqualityPredicate(T, "NAME", "Bob"),
			getGreaterThanPredicate(T, "NAME", "Bob"), getLessThanPredicate(T, "NAME", "Bob"),
			getLikePredicate(T, "NAME", "B%", true), IS_ROOT_PREDICATE};
		for (int i = 0; i < ps.length; i++) {
			// For bob each complement gives the opposite answer; none of these predicates compares
			// a null field with an ordering operator.
			assertEquals(!ps[i].accept(bob), ps[i].getComplement().accept(bob), "" + i);
			// Taking the complement twice returns the original object.
			assertSame(ps[i], ps[i].getComplement().getComplement());
		}
		// The complement of NAME < 'Bob' is NAME >= 'Bob', which accepts bob.
		check(ps[3].getComplement(), bob, true, "NAME >= 'Bob'");
		// A case-insensitive LIKE renders with LOWER and a lowercased pattern, and its complement
		// becomes NOT LIKE.
		check(ps[4].getComplement(), bob, false, " LOWER(NAME) NOT LIKE 'b%'");

		Predicate union = getUnion(ps[1], getEqualityPredicate(T, "ID", "P9"));
		check(union, bob, true, "( NAME = 'Bob') OR ( ID = 'P9')");
		// The complement of a union negates each side and turns OR into AND.
		check(union.getComplement(), bob, false, "( NAME != 'Bob') AND ( ID != 'P9')");
		assertSame(union, union.getComplement().getComplement());
		check(getIntersection(ps[1], ps[2]).getComplement(), bob, true, "( NAME != 'Bob') OR ( NAME <= 'Bob')");
		check(getIntersection(ps[1], ps[2]), bob, false, "( NAME = 'Bob') AND ( NAME > 'Bob')");
		// A union of two equal predicates renders as a single condition, with no OR.
		check(getUnion(ps[1], getEqualityPredicate(T, "NAME", "Bob")), bob, true, "NAME = 'Bob'");
		// A union of predicates on different record types is refused.
		assertThrows(AssertionFailedException.class, () -> getUnion(ps[1], getEqualityPredicate("FilterPet", "NAME", "Bob")));

		// A side whose SQL has no WHERE clause selects every row.
		Predicate all = new Predicate() {
			public Predicate getComplement() { return null; }
			public String recType() { return T; }
			public boolean accept(Record rec) { return true; }
			public String sqlEquivalent() { return "SELECT * FROM FPERSON"; }
		};
		// If one side of a union selects every row, the union's SQL has no WHERE clause.
		assertEquals("SELECT * FROM FPERSON", getUnion(ps[1], all).sqlEquivalent());
		// Intersecting with an all-rows side reduces to the other side's condition.
		check(getIntersection(all, ps[1]), bob, true, "NAME = 'Bob'");
	}

	@Test
	public void typeFilterAndClassConstraint() throws Exception {
		Record bob = rec(T, "P2", "Bob", null);
		Record pet = rec("FilterPet", "P2", "Rex", null);
		TypeFilter persons = new TypeFilter(T);
		assertTrue(persons.accept(bob));
		assertFalse(persons.accept(pet));
		// A null record is rejected.
		assertFalse(persons.accept(null));
		assertEquals("SELECT * FROM FPERSON", persons.sqlEquivalent());
		assertTrue(NULL_FILTER.accept(pet));
		assertFalse(NULL_FILTER.accept(null));
		// NULL_FILTER accepts any non-null record and has no SQL form.
		assertNull(NULL_FILTER.sqlEquivalent());

		// The proxy RecordPointer returns bob from getUnderlyingRecord and null from every other
		// method.
		Record pointer = (Record) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {RecordPointer.class},
			(proxy, m, args) -> m.getName().equals("getUnderlyingRecord") ? bob : null);
		ClassConstraint defaults = new ClassConstraint(DefaultRecord.class);
		assertTrue(defaults.accept(bob));
		// The constraint is checked against the record behind the pointer, which is bob, a
		// DefaultRecord; the same rule makes the RecordPointer constraint below reject the
		// pointer.
		assertTrue(defaults.accept(pointer));
		assertNull(defaults.sqlEquivalent());
		assertTrue(new ClassConstraint(Record.class).accept(bob));
		assertFalse(new ClassConstraint(RecordPointer.class).accept(pointer));
		// A class that does not implement Record is refused when the constraint is built.
		assertThrows(AssertionFailedException.class, () -> new ClassConstraint(String.class));
	}

	@Test
	public void sqlQueryUtil() throws Exception {
		// from returns the name that follows FROM even after a tab; where returns everything after
		// WHERE, including the leading space.
		assertEquals("person", from("SELECT * FROM\tperson WHERE x=1"));
		assertEquals(" x=1", where("SELECT * FROM\tperson WHERE x=1"));
		// FROM and WHERE inside a quoted literal, one holding an escaped quote, are skipped.
		assertEquals("t", from("SELECT 'it\\'s from' FROM t"));
		assertEquals(" y=2", where("SELECT 'a where\\'' FROM t WHERE y=2"));

		// null renders as SQL NULL, strings are quoted with quotes and backslashes escaped,
		// numbers stay unquoted, and dates are quoted as year-month-day hour:minute:second.
		assertEquals("NULL", escapeString(null));
		assertEquals("'O\\'Brien\\\\x'", escapeString("O'Brien\\x"));
		assertEquals("42", escapeString(Integer.valueOf(42)));
		assertEquals("'2020-01-02 03:04:05'", escapeString(new GregorianCalendar(2020, 0, 2, 3, 4, 5).getTime()));

		// Each pair is a value followed by a pattern: % matches any run of characters including
		// none, _ matches exactly one, and a backslash makes the next character literal, so "a\_b"
		// matches only "a_b".
		String[] matches = {"abc", "a%c", "abc", "%%c", "abc", "a_c", "abc", "%", "", "", "a_b", "a\\_b", "50%", "50\\%"};
		for (int i = 0; i < matches.length; i += 2) {
			assertTrue(matchLikeString(matches[i], matches[i + 1]), matches[i + 1]);
		}
		// Each value must match the whole pattern: "a_" needs exactly two characters and rejects
		// "abc", "ab" rejects "abc", and a pattern ending in a lone backslash does not match "a".
		String[] misses = {"abc", "a_", "", "%a", "a", "", "axb", "a\\_b", "500", "50\\%", "a", "a\\", "abc", "ab"};
		for (int i = 0; i < misses.length; i += 2) {
			assertFalse(matchLikeString(misses[i], misses[i + 1]), misses[i + 1]);
		}
		// The third argument sets the escape character, so "a!%" matches the literal text "a%".
		assertTrue(matchLikeString("a%", "a!%", '!'));
	}

}
