/*
 * Lets SAX handlers hand parsing off to one another. Building a handler makes it the parser's
 * content handler, and a child built from a parent shares that parent's parser, so later events go
 * to the child until it sets the parent back. Errors are reported with the location from the
 * nearest handler in the chain that received a locator.
 */
package org.syretix.xml;

import java.text.ParseException;
import java.util.Date;

import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * DefaultHandler with the added ability to provide support for nested parsing
 */
public class  HierarchicalHandler extends DefaultHandler {

	protected XMLReader parser;
	private Locator locator;
	protected HierarchicalHandler parentHandler;

	protected Date parseTimeStampString(String ts) throws SAXException {
		try {
			synchronized (XMLOutput.TIMESTAMP_FORMAT) {
				return XMLOutput.TIMESTAMP_FORMAT.parse(ts);
			}
		} catch (ParseException pe) {
			rethrowAsSAX(pe);
		}
		// Never reached: parse either returns a date, or its ParseException goes to rethrowAsSAX,
		// which always throws.
		return null;
	}

	public void setDocumentLocator(Locator locator) {
		this.locator = locator;
	}

     protected Locator getDocumentLocator() {
         Locator result = null;
         HierarchicalHandler hh = this;
         // The parser hands its locator only to the handler that was current when parsing began,
         // so nested handlers walk up through their parents to find it.
         while ((result == null) && (hh != null)) {
             result = hh.locator;
             hh = hh.parentHandler;
         }
         return result;
     }

	protected void rethrowAsSAX(Exception e) throws SAXException {
		if (e instanceof SAXException) {
			throw (SAXException) e;
		}
		Locator docLocator = getDocumentLocator();
		String locationInfo = null;
		if (docLocator != null) {
			locationInfo = new StringBuffer("Error parsing XML: ").append(docLocator.getSystemId()).
                append(":line ").append(docLocator.getLineNumber()).append(":column ").append(docLocator.getColumnNumber()).toString();
		}
		if (locationInfo != null) {
			throw new SAXException(locationInfo, e);
		} else {
			throw new SAXException(e);
		}
	}

	public HierarchicalHandler(XMLReader parser) {
		super();
		this.parser = parser;
		parser.setContentHandler(this);
	}

	public HierarchicalHandler(HierarchicalHandler parentHandler) {
		super();
		this.parentHandler = parentHandler;
		if (parentHandler != null) {
			this.parser = parentHandler.parser;
			if (parser != null){
				parser.setContentHandler(this);
			}
		}
	}
}
