package org.syretix;

/**
	Common constants shared in Oreo.
	@see SyreTixSource
*/
public interface OreoConstants {

	/**
		Attribute Key in an xml data stream used to hold the record type of a Record.
	*/
	public static final String RECORD_TYPE_KEY = "_meta";

	/**
		Attribute Key in an xml data stream used to hold the
		status of a Record.
	*/
	public static final String RECORD_STATUS_KEY = "_status";

}
