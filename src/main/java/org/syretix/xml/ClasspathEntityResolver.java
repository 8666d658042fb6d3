/*
 * Resolves SAX entities by removing a "classpath:" or "file:/" prefix and all leading slashes from
 * the system ID. What remains is opened through Util.getInputStream with the class loader given at
 * construction, which is null for the no-argument constructor.
 */
package org.syretix.xml;

import java.io.InputStream;

import org.syretix.util.Util;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * SAX EntityResolver that is able to resolve "classpath:" URIs
 */
public class  ClasspathEntityResolver implements EntityResolver {

	private ClassLoader cl;

	public InputSource resolveEntity(String publicID, String systemID) {
		InputSource result = null;
		if (systemID.toLowerCase().startsWith("classpath:")) {
			systemID = systemID.substring("classpath:".length());
		} else if (systemID.startsWith("file:/")) {
			systemID = systemID.substring("file:/".length());
		}
		while (systemID.startsWith("/")) {
			// strip leading slashes
			systemID = systemID.substring(1);
		}
		InputStream is = Util.getInputStream(systemID, cl);
		if (is != null) {
			result = new InputSource(is);
			result.setPublicId(publicID);
			result.setSystemId(systemID);
		}
		return result;
	}

	public ClasspathEntityResolver() {
		super();
	}

	public ClasspathEntityResolver(ClassLoader cl) {
		super();
		this.cl = cl;
	}
}
