package org.syretix.pool.object;

import java.util.Properties;

import org.syretix.pool.Resource;
import org.syretix.pool.ResourceException;

/**
 * Resource which delegates all operations to an instance of org.syretix.pool.object.Recyclable.
 */

public class PooledObject implements Resource {

  /**
   * Property key for the name of the class of the pooled Object. It should be set using java.util.Properties.setProperty(CLASSNAME_PROPERTY, "fully.qualified.name.ForClass")
   */
  
  public static final String CLASSNAME_PROPERTY = "classname";
  
  /**
   * Reference to the underlying implementation of org.syretix.pool.object.Recyclable.
   */
  
  private Recyclable object;

  /**
   * Delegates to the wrapped Recyclable, so cleanup rules live in that implementation.
   */
  public void recycle() throws ResourceException {
    object.recycle();
  }  

  /**
   * CLASSNAME_PROPERTY must name a class that implements Recyclable and has a public no-argument
   * constructor.
   */
  public void initialize(Properties props) throws ResourceException {
    
    if (props == null) {
      throw new ResourceException("Null properties not allowed.");
    }
    
    String className = props.getProperty(CLASSNAME_PROPERTY);
    
    // A missing class name, an unknown class, a failing constructor or a wrong type all end up
    // here.
    try {
      object = (Recyclable)Class.forName(className).newInstance();
    } catch (Throwable t) {
      // Only the message is kept and the original exception is dropped.
      throw new ResourceException(t.getMessage());
      
    }    
  }

  /**
   * Set internal reference to null.
   */
  
  public void terminate() throws ResourceException {
    this.object = null;
  }

  /**
   * True only while an object is held: false before initialize succeeds and after terminate.
   */
  public boolean isValid() throws ResourceException {
    return object != null;
  }
  
  public PooledObject() {
    
  }
  
  public PooledObject(Properties props) throws ResourceException {
    this.initialize(props);
  }
  
}
