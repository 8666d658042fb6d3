package org.syretix.util;

/** This subclass of RuntimeException is thrown by calls to
 *  org.syretix.util.Assert.asert(boolean, String).  It is unchecked because
 *  the place to protect yourself against those errors is in the code, not
 *  in the error handlers. */
public class AssertionFailedException extends RuntimeException {
    private Throwable nested;

    public Throwable getNested(){
	return nested;
    }
    public AssertionFailedException(){
	super("Assertion failed.");
    }
    public AssertionFailedException(String message){
	// A null message, as from Assert.asert(boolean), becomes this fixed text.
	super (message == null ? "Assertion failed: " : message);
    }
    public AssertionFailedException(Throwable t){
	this (t.getMessage());
        // Kept only here, not as the Throwable cause, so Util.getNested reads it through
        // getNested.
        nested = t;
    }
    public AssertionFailedException(String message, Throwable t){
	this (message);
        nested = t;
    }
}
