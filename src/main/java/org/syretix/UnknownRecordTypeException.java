package org.syretix;

/**
 * Thrown when a record type is not known.
 */
public class UnknownRecordTypeException extends ClassNotFoundException {

		/**
		 * Extends ClassNotFoundException, so a handler for that also catches this.
		 */
		public UnknownRecordTypeException(String recType) {
				super("Unknown record type: " + recType);
		}
		
		public UnknownRecordTypeException() {
				this("Unknown record type");
		}
}
