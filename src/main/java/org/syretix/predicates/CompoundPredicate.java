package org.syretix.predicates;

import org.syretix.Record;
import org.syretix.util.Assert;
import org.syretix.util.Util;

/**
 * Predicate which captures the result of applying the logical operators union
 * (OR) and intersection (AND) to two Predicate instances, recording the
 * original operands for inspection.
 * <p/>
 * Two Predicate instances are considered to have compatible types iff
 * 
 * <pre>
 *     one.recType().equals(another.recType())
 * </pre>
 * 
 * You can <u>only</u> construct a compound Predicate from two Predicate
 * instances which have compatible types, as determined by the definition of
 * compatibility above.
 */

public class CompoundPredicate extends Predicate {

  public static final int UNION = 1;

  public static final int INTERSECTION = 2;

  final Predicate lhs;

  final Predicate rhs;

  final int operation;

  /**
   * Both operands' WHERE parts are merged under lhs's table. The constructor requires equal
   * recTypes, so both select the same table.
   */
  public String sqlEquivalent() {

    //XXX: SPEED: could create something more efficiently here
    String sqlOperator = this.operation == UNION ? ") OR (" : ") AND (";
    String a = lhs.sqlEquivalent();
    String b = rhs.sqlEquivalent();
    // If either side has no SQL form, neither does the compound.
    if (a != null && b != null) {
      if (a.equals(b)) {
        return a;
      }
      String operandTable = SQLQueryUtil.from(a);
      String operandWhere = SQLQueryUtil.where(a);
      String bOperandWhere = SQLQueryUtil.where(b);

      // A side without a WHERE clause selects the whole table: the union is that side, the
      // intersection the other one.
      if (!Util.hasContent(operandWhere)) {
        return this.operation == UNION ? a : b;
      }

      if (!Util.hasContent(bOperandWhere)) {
        return this.operation == UNION ? b : a;
      }

      // Example: lhs "SELECT * FROM t WHERE x = 1" and rhs "SELECT * FROM t WHERE y = 2" under
      // UNION give "SELECT * FROM t WHERE ( x = 1) OR ( y = 2)".
      return "SELECT * FROM " + operandTable + " WHERE (" + operandWhere + sqlOperator + bOperandWhere + ')';
    }
    return null;
  }

  public boolean accept(Record rec) {

    switch (this.operation) {
    case UNION:
      return lhs.accept(rec) || rhs.accept(rec);

    case INTERSECTION:
      return lhs.accept(rec) && rhs.accept(rec);
    default:
      Assert.asert(false);
      return false;
    }

  }

  /**
   * De Morgan: NOT (a OR b) == (NOT a) AND (NOT b), and the reverse. The result is cached and
   * linked back, so complementing twice returns this instance.
   */
  public Predicate getComplement() {
    if (complement == null) {
      switch (operation) {
      case UNION:

        complement = new CompoundPredicate(INTERSECTION, lhs.getComplement(), rhs.getComplement());
        complement.complement = this;
        break;

      case INTERSECTION:

        complement = new CompoundPredicate(UNION, lhs.getComplement(), rhs.getComplement());
        complement.complement = this;
        break;

      }
    }
    return complement;
  }

  public String recType() {
    return lhs.recType();
  }

  /**
   * Combine two Predicates of the same record type with UNION or INTERSECTION.
   */

  protected CompoundPredicate(int operation, Predicate lhs, Predicate rhs) {
    this.lhs = lhs;
    this.rhs = rhs;
    this.operation = operation;
    // Only UNION and INTERSECTION are valid, and both operands must report equal recTypes.
    Assert.asert(operation == UNION || operation == INTERSECTION);
    Assert.asert(lhs.recType().equals(rhs.recType()));
  }

}
