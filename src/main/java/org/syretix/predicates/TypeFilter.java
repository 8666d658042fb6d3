package org.syretix.predicates;

import org.syretix.DataRegistryImpl;
import org.syretix.Record;
import org.syretix.RecordDescriptor;
import org.syretix.RecordFilter;
import org.syretix.util.Assert;

/**
 * Filter which accepts only non-null records of the type passed to the
 * constructor; a null type accepts every non-null record.
 */


public class TypeFilter implements RecordFilter {

  private String recType;

  private String query;

  /**
   * {@inheritDoc}
   *
   * @see org.syretix.RecordFilter#accept(org.syretix.Record)
   */
   
  public boolean accept(Record rec) {
    // Null records are always rejected, even when the filter has a null type.
    if (rec == null) {
      return false;
    }
    if (recType == null) {
      return true;
    }
    return rec.getType().equals(recType);
  }

  public String recType() {
    return recType;
  }

  public String sqlEquivalent() {
    return query;
  }

  /**
   * Create a filter for records of the specified type, whose SQL equivalent
   * selects every row of the type's table.
   * 
   * @param recType
   */
  
  public TypeFilter(String recType) {
    this.recType = recType;
    // A null type leaves query null, so this filter has no SQL form.
    if (recType != null) {
      try {
        
        final RecordDescriptor rd = DataRegistryImpl.getDefaultRegistry().getMetadata(recType);
        // No WHERE clause, e.g. "SELECT * FROM person" selects every row of the type's table.
        query = new StringBuffer("SELECT * FROM ").append(rd.getTableName()).toString();
        
      } catch (Exception e) {
        // An unknown type or a registry failure is rethrown through Assert.rethrow.
        Assert.rethrow(e);
      }
    }
  }

}
