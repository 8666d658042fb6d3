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

  static Class recordClass;
  
  /**
   * With instanceType false, s names an array class and the element class is returned.
   */
  static Class resolveClass(String s, boolean instanceType) {

    try {
      Class c = Class.forName(s);
        
      if (!instanceType) {
        //loading the array of the class, instead of the class, 
        //so strip off the '['
        c = c.getComponentType();
      }
        
      return c;
        
    } catch (ClassNotFoundException e) {
      // A missing class is raised as an error, not as a checked exception.
      String message = e.getMessage();
      throw new NoClassDefFoundError(message);
    }
        
  }
  
  public ClassConstraint(Class c) {
    clase = c;
    // Interfaces are accepted as given. A concrete class must be a Record subtype.
    if (!c.isInterface()) {
      Class rt = recordClass;
      if (rt == null) {
        // Looked up once through its array descriptor and kept in recordClass for later
        // constructors.
        recordClass = rt = resolveClass("[Lorg.syretix.Record;", false);
      }
      Assert.asert(rt.isAssignableFrom(c), "You should specify a Record type");    
    }
  }

}
