package org.syretix.predicates;

import org.syretix.Record;
import org.syretix.RecordFilter;
import org.syretix.ref.RecordPointer;
import org.syretix.util.Assert;

/**
 * Filter which accepts only records which implement the specified
 * Class or interface.
 */

public class ClassConstraint implements RecordFilter {

  public final Class clase;
  
  /**
   * A RecordPointer is unwrapped first, so the class test applies to the record it points at, not
   * to the pointer.
   */
  public boolean accept(Record rec) {
    
    if (rec instanceof RecordPointer) {
      rec = ((RecordPointer) rec).getUnderlyingRecord();
    }
    
    return clase.isInstance(rec); 
  }

  /**
   * @return null -- there is no equivalent SQL query for this inherently OO constraint
   */
  
  public String sqlEquivalent() {
    return null;
  }

  public String recType() {
    return null;
  }

  public ClassConstraint(Class c) {
    clase = c;
    // Interfaces are accepted as given. A concrete class must be a Record subtype.
    if (!c.isInterface()) {
      Assert.asert(Record.class.isAssignableFrom(c), "You should specify a Record type");    
    }
  }

}
