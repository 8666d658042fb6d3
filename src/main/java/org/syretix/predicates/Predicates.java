/*
 * Static factories that build the leaf SimplePredicate and compound CompoundPredicate filters,
 * plus three shared filters. The equality and inequality factories turn a null value into an
 * IS_NULL or NOT_NULL test. The ordering factories take an optional Comparator, and a null one
 * falls back to Comparable. Union and intersection need operands whose recType() values are equal.
 * The root and child predicates are each other's complement, and neither has an SQL form.
 */
package org.syretix.predicates;

import java.util.Comparator;

import org.syretix.MissingContextException;
import org.syretix.Record;
import org.syretix.RecordFilter;
import org.syretix.util.Assert;
import org.syretix.util.AssertionFailedException;

public class Predicates {
  /**
   * Filter which accepts every non-null Record.
   */
  public static final RecordFilter NULL_FILTER = new TypeFilter(null);

  /**
   * IS_ROOT_PREDICATE.complement == IS_CHILD_PREDICATE, if either is applied to a {@link Record},
   * accept returns false if the Record is null or is not a root element.
   *
   * @see Predicates#IS_CHILD_PREDICATE
   * @see Record#isRootElement()
   */
  
  public static final Predicate IS_ROOT_PREDICATE = new Predicate() {
    
    // The field is read at call time, not when this object is built, so it is already set even
    // though IS_CHILD_PREDICATE is assigned after IS_ROOT_PREDICATE.
    public final Predicate getComplement() {
      return IS_CHILD_PREDICATE;
    }

    public final String recType() {
      return null;
    }

    public final boolean accept(Record rec) {
      // A MissingContextException from isRootElement is wrapped in an AssertionFailedException, so
      // accept reports it as an assertion failure rather than a checked error.
      try {
        return (rec != null && rec.isRootElement());
      } catch (MissingContextException mce) {
        throw new AssertionFailedException(mce);
      }
    }

    // This throws instead of returning null, so sqlEquivalent on a CompoundPredicate built over
    // this predicate also throws.
    public final String sqlEquivalent() {
      throw new UnsupportedOperationException();
    }
  };

  /**
   * 
   * IS_CHILD_PREDICATE.complement == IS_ROOT_PREDICATE, if either is applied to a {@link Record},
   * accept returns false if the Record is null or is a root element.
   *
   * @see Record#isRootElement()
   */
  
  public static final Predicate IS_CHILD_PREDICATE = new Predicate() {
    
    public final Predicate getComplement() {
      return IS_ROOT_PREDICATE;
    }

    public final String recType() {
      return null;
    }

    public final boolean accept(Record rec) {
      try {
        // A null record is rejected here as well, so for null this is not the negation of
        // IS_ROOT_PREDICATE.
        return (rec != null && ! rec.isRootElement());
      } catch (MissingContextException mce) {
        throw new AssertionFailedException(mce);
      }
    }

    public final String sqlEquivalent() {
      throw new UnsupportedOperationException();
    }
  };

  public static Predicate getEqualityPredicate(String recType, String name, Object value) {
    return getEqualityPredicate(recType, name, value, false);
  }

  public static Predicate getEqualityPredicate(String recType, String key, Object value, boolean caseInsensitive) {
    // A case-insensitive match needs a String value, so a null value with caseInsensitive true
    // fails this assertion.
    Assert.asert((!caseInsensitive || value instanceof String)); 
    int type = SimplePredicate.EQUALS;
    if (value == null) {
      // For example, getEqualityPredicate("t", "k", null) yields an IS_NULL test whose SQL
      // condition is "k IS NULL".
      type = SimplePredicate.IS_NULL;
    }
    return new SimplePredicate(type, recType, key, value, null, caseInsensitive);
  }

  public static Predicate getInequalityPredicate(String recType, String key, Object value, boolean caseInsensitive) {
    Assert.asert((!caseInsensitive || value instanceof String)); 
    int type = SimplePredicate.NOT_EQUALS;
    if (value == null) {
      // A null value becomes a NOT_NULL test, so the SQL is "IS NOT NULL" rather than "!= NULL".
      type = SimplePredicate.NOT_NULL;
    }
    return new SimplePredicate(type, recType, key, value, null, caseInsensitive);
  }
  
  public static Predicate getInequalityPredicate(String recType, String key, Object value) {
    return getInequalityPredicate(recType, key, value, false);
  }
  
  public static Predicate getLessThanPredicate(String recType, String key, Object value) {
    // With a null Comparator, SimplePredicate.compare casts the field value to Comparable.
    return getLessThanPredicate(recType, key, value, null);
  }

  public static Predicate getLessThanPredicate(String recType, String key, Object value, Comparator cmp) {
    return new SimplePredicate(SimplePredicate.LESS_THAN, recType, key, value, cmp);
  }

  public static Predicate getGreaterThanPredicate(String recType, String key, Object value) {
    return getGreaterThanPredicate(recType, key, value, null);
  }

  public static Predicate getGreaterThanPredicate(String recType, String key, Object value, Comparator cmp) {
    return new SimplePredicate(SimplePredicate.GREATER_THAN, recType, key, value, cmp);
  }

  public static Predicate getLessThanEqualsPredicate(String recType, String key, Object value) {
    return getLessThanEqualsPredicate(recType, key, value, null);
  }

  public static Predicate getLessThanEqualsPredicate(String recType, String key, Object value, Comparator cmp) {
    return new SimplePredicate(SimplePredicate.LESS_THAN_EQUALS, recType, key, value, cmp);
  }

  public static Predicate getGreaterThanEqualsPredicate(String recType, String key, Object value) {
    return getGreaterThanEqualsPredicate(recType, key, value, null);
  }
  
  public static Predicate getGreaterThanEqualsPredicate(String recType, String key, Object value, Comparator cmp) {
    return new SimplePredicate(SimplePredicate.GREATER_THAN_EQUALS, recType, key, value, cmp);
  }

  /**
   * Return a filter which accepts records whose field matches the SQL LIKE pattern value.
   */
  
  public static Predicate getLikePredicate(String recType, String key, String value, boolean caseInsensitive) {
    // The value is a LIKE pattern, with % and _ as wildcards and backslash as the escape
    // character. When caseInsensitive is true, both the pattern and the field are lowercased.
    return new SimplePredicate(SimplePredicate.LIKE, recType, key, value, null, caseInsensitive);
  }

  public static Predicate getNotLikePredicate(String recType, String key, String value, boolean caseInsensitive) {
    // A record whose field is null is rejected here too, just as LIKE rejects it.
    return new SimplePredicate(SimplePredicate.NOT_LIKE, recType, key, value, null, caseInsensitive);
  }

  public static Predicate getIntersection(Predicate lhs, Predicate rhs) {
    // The CompoundPredicate constructor asserts that lhs and rhs have equal recType() values. Its
    // SQL joins the two WHERE clauses with AND.
    return new CompoundPredicate(CompoundPredicate.INTERSECTION, lhs, rhs);
  }

  public static Predicate getUnion(Predicate lhs, Predicate rhs) {
    return new CompoundPredicate(CompoundPredicate.UNION, lhs, rhs);
  }
 
  
}
