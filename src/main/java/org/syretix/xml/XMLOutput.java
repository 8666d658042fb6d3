package org.syretix.xml;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.syretix.DataEvent;
import org.syretix.FieldDescriptor;
import org.syretix.Record;
import org.syretix.RecordDescriptor;
import org.syretix.util.Assert;
import org.syretix.util.Logger;
import org.syretix.util.Util;

/**
 * Convert record/recordset objects to XML friendly format.
 * Customizable indenting.
 *
 */
public class  XMLOutput {

	/**
	 * Character i of escapedChars maps to entities[i]; both must keep the same order.
	 */
	static final String escapedChars = "<>'\"&";   
	static final String[] entities = new String[] {"&lt;","&gt;","&apos;","&quot;","&amp;"};
	/**
	 * SimpleDateFormat is not thread safe: every use synchronizes on this instance.
	 */
	public static final DateFormat TIMESTAMP_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private int indentation;
	/**
	 * Spaces written after each newline; every outputXML call raises it by indentation on entry
	 * and lowers it on exit.
	 */
	private int currentIndentLevel;
	/**
	 * When true, no newlines or indentation are written at all.
	 */
	private boolean compressed;

		/**
	 * Writes event to writer in XML format
	 *
	 * @param writer where to write the converted object to
	 * @param event what to convert to XML
	 *
	 */
	public void outputXML(Writer writer, DataEvent event) throws IOException {
		currentIndentLevel += indentation;
		String type = null;
		// Codes 1, 2 and 3 match the TYPE names XMLTransactionHandler reads back.
		switch (event.type) {
			case 1:
				type = "INSERTION";
				break;
			case 2:
				type = "DELETION";
				break;
			case 3:
				type = "UPDATE";
				break;
			default:
				Logger.log(new StringBuffer("Don't know how to record this type of event: ").append(event.type).toString(), Logger.LOG_WARN);
		}
		outputNewLine(writer);
		writer.write("<TRANSACTION TYPE=\"");
		writer.write(type);
		writer.write("\"");
		Date d = event.getTimeStamp();
		if (d != null) {
			writer.write(" TIMESTAMP=\"");
			synchronized (TIMESTAMP_FORMAT) {
				writer.write(TIMESTAMP_FORMAT.format(d));
			}
			writer.write("\"");
		}
		writer.write(">");
		// An update writes old record, marker comment, then new record; XMLTransactionHandler
		// takes the first record as old and the second as new.
		if (event.oldRecord != null) {
			// Event records are written without their nested records.
			outputXML(writer, event.oldRecord, false);
		}
		if (event.type == 3) {
			writer.write("<!-- replaced by -->");
		}
		if (event.newRecord != null) {
			outputXML(writer, event.newRecord, false);
		}
		outputNewLine(writer);
		writer.write("</TRANSACTION>");
		outputNewLine(writer);
		currentIndentLevel -= indentation;
	}

	/**
	 * Writes the contents of <code>recs</code> to <code>writer</code> as XML,
	 * optionally with each record tag wrapped with <code>elementName</code>
	 * and optionally with nested records
	 *
	 * @param writer where to write the converted object to
	 * @param recs collection of Records to convert to XML
	 * @param recurse whether or not to also serialize in nested Records
	 *
	 */

	public void outputXML(Writer writer,
			Collection recs,
			String elementName,
			Map atts,
			boolean recurse) throws IOException {
		currentIndentLevel += indentation;
		// Without an element name, records are written bare with no wrapping tag or attributes.
		if (Util.hasContent(elementName)) {
			outputNewLine(writer);
			writer.write('<');
			writer.write(elementName);
			if (atts != null && !atts.isEmpty()) {
				Iterator it = atts.keySet().iterator();
				while (it.hasNext()) {
					Object key = it.next();
					Object val = atts.get(key);
					// Keys must be Strings. Date values use TIMESTAMP_FORMAT; others use
					// toString(). Both are escaped except the Date text.
					writer.write(new StringBuffer(" ").append(convertToEntities((String)key)).append("=\"").toString());
					if (val instanceof Date) {
						synchronized (TIMESTAMP_FORMAT) {
							writer.write(TIMESTAMP_FORMAT.format((Date)val));
						}
					} else {
						writer.write(convertToEntities(val.toString()));
					}
					writer.write('\"');
				}
			}
			writer.write(">");
		}
		Iterator it = recs.iterator();
		while (it.hasNext()) {
			Record rec = (Record) it.next();
			outputXML(writer, rec, recurse);
		}
		if (Util.hasContent(elementName)) {
			outputNewLine(writer);
			writer.write("</");
			writer.write(elementName);
			writer.write(">");
			outputNewLine(writer);
		}
		currentIndentLevel -= indentation;
	}

	/**
	 * write contents of record to <code>writer</code> as xml
	 *
	 * @param writer where to send the xml output
	 * @param recurse whether or not to descend the currently-set relationships
	 *        and output them as well
	 */
	public void outputXML(Writer writer, Record rec, boolean recurse) throws IOException {
		currentIndentLevel += indentation;
		String recType = rec.getType();
		// With indentation 2 at depth 0, the record tag gets 2 spaces and its fields 4.
		outputNewLine(writer);
		writer.write(new StringBuffer("<").append(recType).append('>').toString());
		RecordDescriptor metadata = rec.getMetadata();
		currentIndentLevel += indentation;
		Enumeration fields = metadata.getFieldDescriptors();
		while (fields.hasMoreElements()) {
			FieldDescriptor field = (FieldDescriptor) fields.nextElement();
			String fieldName = field.getName();
			Object val = rec.get(field);
			// Null and "" values produce no element at all.
			if ((val != null) && !"".equals(val)) {
				// don't output empty fields to xml
				outputNewLine(writer);
				writer.write(new StringBuffer("<").append(fieldName).append('>').toString());
				// Non-String values go through the field's own valueToString before escaping.
				String rawString = val instanceof String ? (String) val : field.valueToString(val);
				String xmlString = convertToEntities(rawString);
				writer.write(xmlString);
				writer.write(new StringBuffer("</").append(fieldName).append('>').toString());
			}
		}
		currentIndentLevel -= indentation;
		if (recurse) {  // output relationships
			List children = rec.getChildren();
			if (!children.isEmpty()) {
				outputNewLine(writer);
				int numsub = children.size();
				// Example: "<!-- 1 nested record -->" or "<!-- 3 nested records -->".
				writer.write(new StringBuffer("<!-- ").append(numsub).append(" nested record").toString());
					if (numsub != 1) {
						writer.write('s');
					}
				writer.write(" -->");
				Iterator it = children.iterator();
				while (it.hasNext()) {
					outputXML(writer, (Record)it.next(), recurse);
				}
			}
		}
		outputNewLine(writer);
		writer.write(new StringBuffer("</").append(recType).append('>').toString());
		currentIndentLevel -= indentation;
	}

	/**
	 * convert &lt;, &gt;, &apos;, &amp;, and &quot; within <code>s</code> into
	 * entities
	 *
	 * @param s source string
	 */
	public static String convertToEntities(String s) {
		int slen = 0;
		if (s != null) {
			slen = s.length();
		}
		// Null and "" both give "".
		if (slen == 0) {
			return "";
		} else {
			StringBuffer buf = new StringBuffer();
			// With returnDelims true, each special character arrives as its own one-character
			// token: "a<b" gives "a", "<", "b", written as "a&lt;b".
			StringTokenizer st = new StringTokenizer(s, escapedChars,
					 true);
			while (st.hasMoreTokens()) {
				String tok = st.nextToken();
				int tlen = tok.length();
				// A single token as long as the whole string, and not itself a special character,
				// means no special character occurred, so s is returned unchanged.
				if (tlen == slen && escapedChars.indexOf(tok) < 0) {
					return s;      // no need to convert anything
				}
				// A one-character token may still be ordinary text, hence the lookup.
				int offset = (tlen == 1) ? escapedChars.indexOf(tok) : -1;
				if (offset >= 0) {
					// a single character that needs replacing
					buf.append(entities[offset]);
				} else {
					// normal character
					buf.append(tok);
				}
			}
			return buf.toString();
		}
	}

	/**
	 * Convert a record, including its nested records, to an XML string
	 *
	 * @return an XML string representing <code>rec</code>
	 */
	public String toXML(Record rec) {

		StringWriter sw = new StringWriter();
		try {
			outputXML(sw, rec, true);
		} catch (IOException e) {
			// StringWriter does not throw IOException.
			Assert.rethrow(e);      // won't happen, writing to string
		}
		return sw.toString();
	}

	/**
	 * Writes a newline followed by currentIndentLevel spaces, e.g. "\n    " at level 4.
	 */
	private final void outputNewLine(Writer writer) throws IOException {
		if (compressed) {
			return;
		}
		writer.write('\n');
		for (int i = 0; i < currentIndentLevel; i++) {
			writer.write(' ');
		}
	}

	private final void init() {
		indentation = 2;
	}

		/**
	 * Constructor using the default indentation of 2
	 */
	public XMLOutput() {
		super();
		init();
	}

		/**
	 * Constructor that takes indentation specification has input parameter
	 *
	 * @param indentation number of spaces per indentation level
	 */
	public XMLOutput(int indentation) {
		super();
		init();
		// Overrides the default of 2 set by init().
		this.indentation = indentation;
	}
}
