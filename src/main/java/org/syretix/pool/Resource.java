/*
 * Contract the pool drives: isValid is checked on issue, return and each sweep, recycle resets,
 * terminate discards.
 */
package org.syretix.pool;

import java.util.Properties;

public interface Resource {

	public void initialize(Properties props) throws ResourceException;
	
	public void terminate() throws ResourceException;
	
	public boolean isValid() throws ResourceException;
	
	public void recycle() throws ResourceException;	
	
} // end of interface
