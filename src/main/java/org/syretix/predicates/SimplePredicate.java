/*
 * Leaf predicate that compares one field of a record with a fixed value. The operator codes are
 * chosen so that each one's negative is its complement, which lets getComplement just flip the
 * sign. The constructor normalizes null equality tests, lowercases the value for case-insensitive
 * matching and builds the SQL string once from the record type's metadata. accept performs the
 * same test in memory: it checks the type, reads the field, lowercases it if needed, then
 * dispatches on the code.
 */
package org.syretix.predicates;

import java.util.Comparator;

import org.syretix.DataException;
import org.syretix.DataRegistryImpl;
import org.syretix.FieldDescriptor;
import org.syretix.Record;
import org.syretix.RecordDescriptor;
import org.syretix.util.Assert;

/**
 * A simple binary expression, supporting the SQL operators
 * {'is', 'is not', '=', '!=', '>', '<', '<=', '>=', 'like', 'not like'}.
 * 
 * The generic compareTo method, or a custom Comparator instance can be used to
 * implement the ordering comparisons.
 * 
 */

public class SimplePredicate extends Predicate {

  /**
   * Pairs are 1/-1 IS_NULL/NOT_NULL, 2/-2 EQUALS/NOT_EQUALS, 3/-3 GREATER_THAN/LESS_THAN_EQUALS,
   * 4/-4 LESS_THAN/GREATER_THAN_EQUALS and 5/-5 LIKE/NOT_LIKE.
   */
  public static final int IS_NULL = 1;
  
  public static final int EQUALS = 2;
  
  public static final int GREATER_THAN = 3;
  
  public static final int LESS_THAN = 4;
  
  public static final int LIKE = 5;
  
  public static final int NOT_NULL = -1;
  
  public static final int NOT_EQUALS = -2;
  
  public static final int LESS_THAN_EQUALS = -3;
  
  public static final int GREATER_THAN_EQUALS = -4;
  
  public static final int NOT_LIKE = -5;
  
  /**
   * A null type skips the type check in accept and the metadata lookup when the SQL is built.
   */
  final String recType;

  final String fieldName;

  /**
   * Held lowercased when caseInsensitive is true.
   */
  final Object comparisonValue;
  
  final Comparator comparator;

  final int comparisonType;

  boolean caseInsensitive;

  /**
   * Set once by deduceSQLQuery during construction and returned by sqlEquivalent.
   */
  private String sqlQuery;

  private final void deduceSQLQuery() {
    Object value = comparisonValue;
    String condition = null;
    String tableName = null;
    if (recType != null) {
      try {
        // Any failure while looking up the metadata or converting the value is passed to
        // Assert.rethrow.
        RecordDescriptor metadata = DataRegistryImpl.getDefaultRegistry().getMetadata(recType);
        tableName = metadata.getTableName();
        // The value is compared in its database form, as the JDBC store writes the column.
        FieldDescriptor field = metadata.getField(fieldName);
        // With no descriptor for the field, the value is used in SQL as given.
        if (field != null)
          value = field.convertToJDBC(value);
      } catch (Exception e) {
        Assert.rethrow(e);
      }
    }

    // Strings and formatted Dates are quoted, with quotes and backslashes escaped (O'Neil becomes
    // 'O\'Neil'), and null becomes NULL, giving "IS NULL".
    final String literal = SQLQueryUtil.escapeString(value);

    switch (comparisonType) {
    case IS_NULL:
      condition = " IS ";
      break;
    case EQUALS:
      condition = " = ";
      break;
    case GREATER_THAN:
      condition = " > ";
      break;
    case LESS_THAN:
      condition = " < ";
      break;
    case LIKE:
      condition = " LIKE ";
      break;
    case NOT_NULL:
      condition = " IS NOT ";
      break;
    case NOT_EQUALS:
      condition = " != ";
      break;
    case LESS_THAN_EQUALS:
      condition = " <= ";
      break;
    case GREATER_THAN_EQUALS:
      condition = " >= ";
      break;
    case NOT_LIKE:
      condition = " NOT LIKE ";
      break;      
    }

    // The comparison value was already lowercased in the constructor, so only the column needs
    // LOWER. For example, a table named people with EQUALS on name and "Bob", if conversion leaves
    // the value unchanged, gives "SELECT * FROM people WHERE  LOWER(name) = 'bob'".
    final String f = caseInsensitive ? new StringBuffer(" LOWER(").append(fieldName).append(')').toString() : fieldName;

    sqlQuery = new StringBuffer("SELECT * FROM ").append(tableName).append(" WHERE ").append(f).append(condition).append(literal).toString();
  }

  /**
   * Return the SQL query equivalent to this Predicate.
   * 
   * @return
   */
  
  public String sqlEquivalent() {
    return this.sqlQuery;
  }

  /**
   * Return true if the Record passes this filter
   * 
   * @param rec
   *          to be tested
   * @return true if the record passes this filter
   */
  
  public boolean accept(Record rec) {

    // A record of another type is rejected before its field is read.
    if (recType != null && !rec.getType().equals(recType)) {
      return false;
    }

    Object testValue = rec.get(fieldName);
    FieldDescriptor fd = null;
    if (caseInsensitive && testValue != null) {
      if (!(testValue instanceof String)) {
        // A non-String value is lowercased through its descriptor's string form, and a record
        // whose value cannot be converted fails the filter.
        fd = rec.getMetadata().getField(fieldName);
        try {
          testValue = fd.valueToString(testValue).toLowerCase();
        } catch (DataException e) {
          return false;
        }
      } else {
        testValue = ((String) testValue).toLowerCase();
      }
    }

    switch (comparisonType) {
    case IS_NULL:
      return testValue == null;
    case EQUALS:
      // comparisonValue is never null here, because the constructor turns a null EQUALS into
      // IS_NULL.
      return this.comparisonValue.equals(testValue);
    // An ordering comparison rejects a null field value, as LIKE does.
    case GREATER_THAN:
      // For example, with comparisonValue 10 and a field value of 12, compare returns a positive
      // number, so the record is accepted.
      return testValue != null && this.compare(testValue, this.comparisonValue) > 0;
    case LESS_THAN:
      return testValue != null && this.compare(testValue, this.comparisonValue) < 0;
    case LIKE:
      if (testValue != null) {
        if (!(testValue instanceof String)) {
          // On the case-insensitive path, fd is already set and testValue is already a String, so
          // conversion runs at most once.
          if (fd == null) {
            fd = rec.getMetadata().getField(fieldName);
            try {
              testValue = fd.valueToString(testValue);
            } catch (DataException e) {
              return false;
            }
          }
        }
        return SQLQueryUtil.matchLikeString((String) testValue, (String) this.comparisonValue);
      }
      return false;

    case NOT_NULL:
      return testValue != null;

    case NOT_EQUALS:
      // Unlike the ordering tests, this accepts a record whose field is null.
      return !this.comparisonValue.equals(testValue);

    case LESS_THAN_EQUALS:
      return testValue != null && this.compare(testValue, this.comparisonValue) <= 0;

    case GREATER_THAN_EQUALS:
      return testValue != null && this.compare(testValue, this.comparisonValue) >= 0;

    case NOT_LIKE:
      if (testValue != null) {
        if (!(testValue instanceof String)) {
          if (fd == null) {
            fd = rec.getMetadata().getField(fieldName);
            try {
              testValue = fd.valueToString(testValue);
            } catch (DataException e) {
              return false;
            }
          }
        }
        return !SQLQueryUtil.matchLikeString((String) testValue, (String) this.comparisonValue);
      }
      return false;

    }

    // Reached only for a code outside the ten constants.
    throw new UnsupportedOperationException();

  }

  /**
   * The complement is cached and linked back, so the complement of a complement is this same
   * object. For example, LESS_THAN (4) becomes GREATER_THAN_EQUALS (-4).
   */
  public Predicate getComplement() {
    if (complement == null) {
      complement = new SimplePredicate(-1 * this.comparisonType, recType, fieldName, comparisonValue, comparator, caseInsensitive);
      complement.complement = this;
    }
    return complement;
  }

  public String recType() {
    return this.recType;
  }

  private final int compare(Object a, Object b) {
    if (comparator != null) {
      return comparator.compare(a, b);
    }
    // Without a Comparator, the field value must implement Comparable, or the cast throws
    // ClassCastException.
    return ((Comparable) a).compareTo(b);
  }
  

  /**
   * Create a filter that compares the values returned by calling
   * rec.get(fieldName) to comparisonValue using a Comparator instance. If
   * comparator == null, the Comparable interface will be used.
   * 
   * @param comparisonType
   * @param recType
   * @param fieldName
   * @param comparisonValue
   * @param comparator
   * @param caseInsensitive
   */

  protected SimplePredicate(int comparisonType, String recType, String fieldName, Object comparisonValue, Comparator comparator, boolean caseInsensitive) {
    // These rewrites keep accept from calling equals on a null comparison value and keep the SQL
    // from using "= NULL".
    if (comparisonType == EQUALS && comparisonValue == null) {
      comparisonType = IS_NULL;
    }
    if (comparisonType == NOT_EQUALS && comparisonValue == null) {
      comparisonType = NOT_NULL;
    }
    this.comparisonType = comparisonType;
    // When caseInsensitive is true, the value must be a String.
    this.comparisonValue = caseInsensitive ? ((String) comparisonValue).toLowerCase() : comparisonValue;
    this.fieldName = fieldName;
    this.comparator = comparator;
    this.recType = recType;
    this.caseInsensitive = caseInsensitive;
    // This call comes last because it reads every field set above.
    deduceSQLQuery();
  }
  
  protected SimplePredicate(int comparisonType, String recType, String fieldName, Object comparisonValue, Comparator comparator) {
    this(comparisonType, recType, fieldName, comparisonValue, comparator, false);
  }

  
}
