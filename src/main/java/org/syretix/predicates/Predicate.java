package org.syretix.predicates;

import org.syretix.RecordFilter;

/**
 * An immutable boolean function of a Record, which can also express itself as an SQL statement.  
 * <p>
 * Predicate is an implementation of the Composite pattern, with CompoundPredicates as Composites and SimplePredicates as Leaf Nodes.
 * 
 * @see RecordFilter
 * @see Predicates
 */

public abstract class Predicate implements RecordFilter {

  /**
   * Cache for getComplement. Implementations set both sides of the link, so each complement points
   * back at its original.
   */
  protected Predicate complement;

  /**
   * Return a Predicate which yields !this.accept(Record r) == complement.accept(Record r) for records of this
   * Predicate's type, usually by negating the comparison operator or applying DeMorgan's Law.
   * If there isn't a unique complement to this Predicate, return null.
   */
  
  public abstract Predicate getComplement();
  
}
