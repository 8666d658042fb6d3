package org.syretix.xml;

import java.util.Date;

import org.syretix.SyreTixSource;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * SAX parse handler for SyreTixSource representations of data
 */
public class  RootOreoSAXHandler extends HierarchicalHandler {

	private SyreTixSource dataSource;
	private int transactionCount;
	private XMLDataLogHandler logHandler;
	private XMLSnapshotHandler snapshotHandler;
	private String rootType;
	private final String snapshotName;
	private final String datalogName;
	private Date timeStamp;

	/**
	 * Only sees events outside snapshot and data-log sections; inside them the nested handler owns
	 * the reader until it forwards its end tag here.
	 */
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if (localName.equals(snapshotName)) {
			String timeStampString = attributes.getValue("TIMESTAMP");
			if (timeStampString != null) {
				timeStamp = parseTimeStampString(timeStampString);
			}
			// The new handler installs itself in its constructor, so the next events go to it. The
			// start tag itself is not forwarded.
			snapshotHandler = new XMLSnapshotHandler(this, dataSource, snapshotName);
			// delegate to XMLSnapshotHandler, which will resume control when
			// corresponding end tag is encountered
		} else if (localName.equals(datalogName)) {
			// delegate to XMLDataLogHandler, which will resume control when
			// corresponding end tag is encountered
			logHandler = new XMLDataLogHandler(this, dataSource, datalogName);
		} else if (rootType == null)  { // possibly use to handle other elements at root level
    		// Remembers the first other element, such as the document root, so its end tag clears
    		// it.
    		rootType = localName;
		}
	}

	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		// Reached only after a nested handler restored this handler and forwarded its own end tag.
		if (localName.equals(snapshotName)) {
			// (control already resumed)
			snapshotHandler = null;
		} else if (localName.equals(datalogName)) {
			// (control already resumed)
			transactionCount += logHandler.getTransactionCount();
			logHandler = null;
		} else if (localName.equals(rootType)) {
			rootType = null;
		}
	}

	public int getTransactionCount() {
    	return transactionCount;
	}

	/**
	 * TIMESTAMP of the last snapshot that carried one; null if none did.
	 */
	public Date getTimeStamp() {
		return timeStamp;
	}

	/**
	 *
	 * @param dataSource the SyreTixSource to use when performing the reloads
	 */
	public RootOreoSAXHandler(XMLReader parser, SyreTixSource dataSource,
			String snapshotName, String datalogName) {
		super(parser);
		this.dataSource = dataSource;
		this.snapshotName = snapshotName;
		this.datalogName = datalogName;
	}

	public RootOreoSAXHandler(HierarchicalHandler parent,
			SyreTixSource dataSource, String snapshotName, String datalogName) {
		super(parent);
		this.dataSource = dataSource;
		this.snapshotName = snapshotName;
		this.datalogName = datalogName;
	}

	public RootOreoSAXHandler(XMLReader parser, SyreTixSource dataSource) {
		// Default element names, matching the tags for snapshot and data-log sections.
		this(parser, dataSource, "SNAPSHOT", "DATA_LOG");
	}

	public RootOreoSAXHandler(HierarchicalHandler parent, SyreTixSource dataSource) {
		this(parent, dataSource, "SNAPSHOT", "DATA_LOG");
	}
}
