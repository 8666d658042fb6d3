package org.syretix;

import java.io.DataInput;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.Writer;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import org.syretix.util.Assert;
import org.syretix.util.Util;

/**
 * Static helpers for copying record fields, reading name=value input, and rotating numbered
 * archive files.
 */
public abstract class DataUtil {

		/**
			Copies all fields of src into the fields of dest that have the same name.
			Asserts dest is not immutable.
			@see org.syretix.util.Assert
		*/
		public static void copyFieldsByName(Record src, Record dest) {
			// This is checked before any field is written, so an immutable dest is never partly
			// changed.
			Assert.asert(!dest.isImmutable());
			RecordDescriptor srcMeta = src.getMetadata();
			RecordDescriptor destMeta = dest.getMetadata();
			Enumeration e = srcMeta.getFieldDescriptors();
			while (e.hasMoreElements()) {
				FieldDescriptor srcFd = (FieldDescriptor)e.nextElement();
				// Fields are matched by name only. Source fields with no same-named field in dest
				// are skipped.
				FieldDescriptor destFd = destMeta.getField(srcFd.getName());
				if (destFd != null) {
					// A field that get or set rejects with InvalidFieldException is left as it
					// was, and copying goes on with the next field.
					try {
					Object val = src.get(srcFd);
					dest.set(destFd, val);
					} catch (InvalidFieldException ife) {}
				}
			}
		}
		
		/**
			Builds a HashMap of field names and their values from the input.
			The input to the method is expected to be a readable ascii stream
			of the format:
			
				fieldName=fieldValue\n

			Leading blank lines and lines starting with '#' are skipped;
			reading stops at the first blank line or the end of the input.
		*/
		static Map getFieldValueTable(Record rec, DataInput in) throws IOException {
			HashMap result = new HashMap();
			int index;
			
			String line = null;
			// On empty input readLine returns null and the break leaves line null, so the loop
			// below never runs and the map comes back empty.
			do {
				line = in.readLine();
				if (line == null) {break;}
				line = line.trim();
			} while (line.length() == 0 || line.charAt(0) == '#');	// skip leading blank and comment lines
			while (line != null && line.length() > 0) {
				// skip comment lines
				if (line.charAt(0) == '#') {
					line = in.readLine();	
					if (line != null) {line = line.trim();}
					continue;
				}
				
				if (Util.hasNonAscii(line)) {
					line = Util.fromByteEncodedString(line);
				}

				// The line is split at the first '=', so a value may itself contain '='. For
				// example, "a=b=c" gives key "a" and value "b=c". A later duplicate key replaces
				// the earlier value.
				index = line.indexOf('=');
				if (index < 0) throw new MangledDataException(rec, "invalid format, no equals sign delimiter");
				String key = line.substring(0,index).intern();
				index++;	// step past '='
				String value = line.substring(index);

				result.put(key, value);

				line = in.readLine();
				if (line != null) {line = line.trim();}
			}
			return result;
		}
		
		/**
			Writes rec as a block that getFieldValueTable reads back: a
			_meta=TYPE line, a fieldName=fieldValue line for each field with
			content, a _status line when status is given, then a blank line.
		*/
		public static void writeFieldValueTable(Record rec, String status, Writer out)
			throws IOException {
			out.write(OreoConstants.RECORD_TYPE_KEY + '=' + rec.getType() + '\n');
			Enumeration e = rec.getMetadata().getFieldDescriptors();
			while (e.hasMoreElements()) {
				FieldDescriptor fd = (FieldDescriptor)e.nextElement();
				Object val = rec.get(fd);
				if (val != null && !"".equals(val)) {
					out.write(fd.getName() + '=' + fd.valueToString(val) + '\n');
				}
			}
			if (status != null) {
				out.write(OreoConstants.RECORD_STATUS_KEY + '=' + status + '\n');
			}
			out.write('\n');
		}

	/**
	 * Lists names of the form baseName.N or baseName.N.gz, sorted by N. For baseName "log",
	 * "log.2" and "log.2.gz" match, but "log" and "log.2.bak" do not.
	 */
	public static String[] getNumberedArchiveFiles(File dir, final String baseName) {
		String[] result = dir.list(new FilenameFilter() {
			public final boolean accept(File dir, String name) {
				if (!name.startsWith(baseName)) {
					return false;
				}
			
				String s = name.substring(baseName.length());
				if (s.length() == 0 || s.charAt(0) != '.') {
					return false;
				}
				s = s.substring(1);
			
				for (int i=0; i<s.length(); i++) {
					char c = s.charAt(i);
					if (c < '0' || c > '9') {
						return s.substring(i).equals(".gz");
					}
				}
			
				return true;
			}
		});
		// A directory that does not exist holds no archives.
		if (result == null) {
			result = new String[0];
		}
		sortFiles(result, baseName);
		return result;
	}
	
	public static void sortFiles(String[] files, final String baseName) {
		Arrays.sort(files, new Comparator() {
			public final int compare(Object o1, Object o2) {
				// Numeric order, so "log.2" sorts before "log.10", unlike plain string order.
				return getEmbeddedNumber((String)o1, baseName)
					- getEmbeddedNumber((String)o2, baseName);
			}
		});
	}

	/**
		Rotates files containing version IDs, with gzipping as an option.
		The current file is renamed to file.1, and the numbers of all
		existing numbered files are incremented by one.  If gzip is set,
		the new file.1 is gzipped.
		
		Typically, each subsequent version number will be higher than its predecessor,
		but the method takes care of the case of gaps between file versions, such as:
		
			file.4, file.6, file.7
			
		If you call this once, the files are renamed to:
			
			file.5, file.7, file.8
	*/
	public static void rotateNumberedArchives(File file, boolean gzip) throws IOException {
		File dir = file.getAbsoluteFile().getParentFile();
		String baseName = file.getName();
		String[] files = getNumberedArchiveFiles(dir, baseName);
		String filename, destName;
		File src, dest;

		// Renames run from the highest number down, so each target name is already free. For
		// example, log.7 becomes log.8 before log.6 becomes log.7.
		for (int i = files.length; i > 0;) {
			filename = files[--i];
			// rename to the next higher version, starting with the highest
			int number = getEmbeddedNumber(filename, baseName);
			src = new File(dir, filename);
			destName = baseName + '.' + (1 + number);
			if (filename.endsWith(".gz")) {
				destName += ".gz";
			}
			dest = new File(dir, destName);
			// Renames done before a failure are not rolled back.
			if (!src.renameTo(dest)) {
				throw new IOException("file rotation failed: "
					+ "could not rename: " + src + " to: " + dest);
			}
		}

		// numbered files are done, now back up the current file
		src = new File(dir, baseName);
		// If neither baseName nor baseName.gz exists, only the numbered files shift. The gzip flag
		// applies only to a plain base file.
		if (src.exists()) {
			// base file becomes file.1
			dest = new File(dir, baseName + ".1");
			if (!src.renameTo(dest)) {
				throw new IOException("file rotation failed: "
					+ "could not rename: " + src + " to: " + dest);
			}
			if (gzip) {
				Util.gzipFile(dest);
			}
		} else {
			// current file was gzipped, it becomes file.1.gz
			src = new File(dir, baseName + ".gz");
			if (src.exists()) {
				dest = new File(dir, baseName + ".1.gz");
				if (!src.renameTo(dest)) {
					throw new IOException("file rotation failed: "
						+ "could not rename: " + src + " to: " + dest);
				}
			}
		}
	}

	/**
	 * Skips prefix and one optional '.', then reads the leading digits. ("log.12.gz", "log") gives
	 * 12, and a name with no digits gives 0. s must be longer than prefix.
	 */
	public static int getEmbeddedNumber(String s, String prefix) {
		int result = 0;

		s = s.substring(prefix.length());
		if (s.charAt(0) == '.') {
			s = s.substring(1);
		}

		char c;
		for (int i = 0; i < s.length(); i++) {
			c = s.charAt(i);
			if (c < '0' || c > '9') {
				break;
			}
			result = result * 10 + (c - '0');
		}

		return result;
	}

}
