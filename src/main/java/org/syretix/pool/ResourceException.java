/*
 * Checked failure type thrown by the pool and resource operations here.
 */
package org.syretix.pool;

public class ResourceException extends Exception {

	public ResourceException() { super(); }
	public ResourceException(String message) { super(message); }
	
}// end of class
