package org.syretix;

import java.io.IOException;
import java.util.EventListener;
import java.util.Properties;

/**
	Receives the DataEvents of a SyreTixSource it was added to.
	@see SyreTixSource#addDataListener
*/
public interface DataListener extends EventListener {

	/**
		Initializes the listener from the given properties.
	*/
	public void init(Properties p) throws IOException;

	/**
		Handles one change.
	*/
	public void handleEvent(DataEvent evt) throws IOException;

}
