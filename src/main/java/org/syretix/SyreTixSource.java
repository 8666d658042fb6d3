package org.syretix;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.rmi.Remote;
import java.util.List;
import java.util.Properties;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
	SyreTixSource represents a source of data which can be
	operated on by Records.
	<p>
	Each SyreTixSource is responsible for storing, retrieving,
	inserting, updating and deleting Records, and for notifying
	its DataListeners of changes.
	
 @see Record
*/
public interface SyreTixSource extends DataListener, Remote {

	
/**************** Data Returning Methods ****************/
	
	/** Returns a list of all keys supported by this data source. */
	public List keys() throws IOException;
	
	/** Returns a list of all keys within the collection recType. */
	public List keys(String recType) throws IOException;
	
/**************** SyreTixSource Methods ****************/
	/**
		Initializes the data source from the given properties.
	*/
	public void init(Properties p) throws IOException;

	/**
		Closes the data source and releases the resources it uses.
	*/
	public void close() throws IOException;

	/**
		Resets the datasource removing all cached Records.
	 */
	public void wipeCache() throws IOException;
	
	/**
		Returns the name of this SyreTixSource.
	*/
	public String getName() throws IOException;
	
/**************** Main Database Methods ****************/

	/**
		Returns a specific Record out of this SyreTixSource.
		@param key that is the object which identifies the record
	 @return the Record relevant for the given key
	*/
	public Record get(Object key) throws IOException;
	
	/**
		Returns a specific Record of the given record type
		out of this SyreTixSource.
	 @param recType the record type we want
		@param key that is the object which identifies the record
		@see #get(Object)
	 @return the Record relevant for the given key and recType
	*/
	public Record get(String recType, Object key) throws IOException;
	
	/**
		Inserts a Record into this SyreTixSource.
		@param rec object to be inserted into this datasource
		@return the record inserted into the SyreTixSource
	*/
	public Record insert(Record rec) throws IOException;
	
	/**
		Updates a Record in this SyreTixSource, given the old Record and 
		the new Record.
		@param actual the object to be updated now
		@param newValue the object we change the incoming type into
		@return the record updated in the SyreTixSource
	*/
	public Record update(Record actual, Record newValue) throws IOException;
	
	/**
		Deletes a Record from this SyreTixSource.
		@return the record which was deleted from the SyreTixSource
	*/
	public Record delete(Record actual) throws IOException;
	
	/**
		Deletes a Record from this SyreTixSource, given the
		key to it and its record type.
	 @return the record which was deleted from the SyreTixSource
	*/
	public Record delete(String recType, Object key) throws IOException;
	
	/**
		Selects the records which match the given filter.
		@param query the filter the records must match
	   @return a list of the existing records which match the search
	*/
	public List select(RecordFilter query) throws IOException;

	/**
		Selects the records which match the given filter.  
		@param query the filter the records must match
	 @param c order in which to sort the records
	   @return a list of the existing records which match the search
	*/
	public List select(RecordFilter query, RecordComparator c) throws IOException;

	/**
	 * Reloads the given Record from the underlying store.
	 */
	public void reload(Record rec) throws IOException;

	/**
		Adds a listener of events on this datasource.
	*/
	public void addDataListener(DataListener l) throws IOException;

	/**
		Removes a listener of events on this datasource.
		@see #addDataListener
	*/
	public void removeDataListener(DataListener l) throws IOException;

	/**
		Writes out an xml copy of all of the records.
		@exception IOException for bad reading / writing
	*/
	public void writeSnapshot(OutputStream out) throws IOException;
	
	/**
	 * Writes an element (e.g. a Record) as xml.
	 * @param out the outbound writer
	 * @param rootTag the tag the element is written with
	 * @param rec the Record to write
	 * @param incrementTabs in which the top level data is indented one tab.
	 * @see #reload(InputSource)
	 * @see org.syretix.xml.HierarchicalHandler
	 */
	public void writeElement(Writer out, String rootTag, Object rec, boolean incrementTabs) 
	throws IOException;
	
	/**
	 * Refills the SyreTixSource from the given XML data.
	 *
	 * @exception SAXException If the data has some
	 *	fatal syntax error in it.
	 */
	public void reload(InputSource in) throws SAXException, IOException;

	/** 
	 * Returns a List of the records matching the given object.
	 *
	 * @see #select
	 */
	public List lookup(Object o) throws IOException;

}
