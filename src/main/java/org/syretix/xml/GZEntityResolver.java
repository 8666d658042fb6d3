/*
 * Resolves SAX entities to local files and turns a "file:" URI into a path. When the named file is
 * missing, it falls back between a name and its ".gz" twin, and ".gz" files are unzipped as they
 * are read. The returned InputSource keeps the caller's original system ID and the encoding given
 * at construction, and any I/O failure yields null.
 */
package org.syretix.xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Resolve file: URIs; deal with gzipped files
 */
public class  GZEntityResolver implements EntityResolver {

	String encoding;

	public InputSource resolveEntity(String publicId, String systemId)
			throws SAXException {
		InputSource result = null;
		InputStream is = null;
		String sid = systemId;
		try {
			if (systemId.startsWith("file:")) {		// possible microsoft style file name
				sid = sid.substring("file:".length());
				int i = 0;
				while (i < sid.length() && sid.charAt(i) == '/') {
					i++;
				}
				sid = sid.substring(i);
				if (sid.length() < 2 || sid.charAt(1) != ':') {
					sid = new StringBuffer("/").append(sid).toString();
				}
			}
			File f = new File(sid);

			// if not exist, see about alternate file name (+gz, -gz)
			if (!f.exists()) {
				if (!f.getName().endsWith(".gz")) {
					File gzf = new File(f.getAbsolutePath() + ".gz");
					if (gzf.isFile()) {
						f = gzf;
					}
				} else {
					String uz = f.getAbsolutePath();
					// Dropping the last three characters removes ".gz", so a missing "/d/x.xml.gz"
					// falls back to "/d/x.xml".
					uz = uz.substring(0, uz.length() - 3);
					File uzf = new File(uz);
					if (uzf.isFile()) {
						f = uzf;
					}
				}
			}

			if (f.exists()) {
				is = new FileInputStream(f);
				if (f.getName().endsWith(".gz")) {
					// file is gzipped; a bad header closes the file again
					try {
						is = new GZIPInputStream(is);
					} catch (IOException ioe) {
						is.close();
						throw ioe;
					}
				}
			}

 		} catch (IOException ioe) {
			return null;
		}

		if (is != null) {
			result = new InputSource(is);
			result.setPublicId(publicId);
			result.setSystemId(systemId);
			result.setEncoding(encoding);
		}

		return result;
	}

	public GZEntityResolver(String encoding) {
		super();
		this.encoding = encoding;
	}
}
