package org.syretix.xml;

import java.util.ArrayList;
import java.util.Iterator;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Static helpers for reading DOM elements.
 */
public abstract class DOMUtil {

	/**
	 * Returns an Iterator over the direct child elements of elem with the given name, in document
	 * order.
	 */
	public static Iterator getChildElementsByName(Element elem, String name) {
		ArrayList result = new ArrayList();
		for (Node n = elem.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE && name.equals(n.getNodeName())) {
				result.add(n);
			}
		}
		return result.iterator();
	}
}
