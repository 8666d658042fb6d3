/*
 * Static helpers share this one class. They cover empty and adapter enumerations and iterators,
 * resource lookup that tries the file system before class loaders, and cause-chain printing across
 * several exception types. Also here are HTML entity escaping, packing of UTF-8 bytes into Latin-1
 * characters, random strings, in-place gzip and gunzip, and yes/no parsing. printFullStackTrace
 * walks causes through getNested. convertHTMLEntities depends on LITERALS and ENTITIES staying in
 * positional step. Every randomAlphaNumString call draws from the single shared rnd.
 */
package org.syretix.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Random;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.servlet.ServletException;

import org.syretix.DataException;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 *
 * This class provides Oreo with specific utility methods of a
 * general nature.  Some of them are more strongly related to this
 * project than are others.
 **/
public class Util {

    /**
     * These empty instances hold no state, so one shared instance serves every caller.
     */
    public static final Enumeration EMPTY_ENUM = new Enumeration(){
        public final boolean hasMoreElements(){ return false;}
        public final Object nextElement(){ throw new NoSuchElementException();}
    };
    public static final Iterator EMPTY_ITERATOR = new Iterator(){
	public final boolean hasNext(){ return false;}
	public final Object next(){ throw new NoSuchElementException();}
	public final void remove(){ throw new NoSuchElementException();}
    };
    public static final Integer ZERO = new Integer(0);


    public static String noNull(String s){
        if (s == null) {
            return "";
        }
        return s;
    }
    public static boolean hasContent(String s){
	return s != null && s.length() > 0;
    }
    public static InputStream getInputStream(String location){
	return getInputStream(location, null);
    }
    /**
     * Lookup order is an existing file path first, then cl (or Util's own loader), then the system
     * class loader. If opening the file throws, the error is swallowed and the loaders are tried.
     * The result is null when nothing finds the location.
     */
    public static InputStream getInputStream(String location, ClassLoader cl){
        InputStream result = null;
        File f = new File(location);
        if (f.exists()){
            try {
                return new FileInputStream(location);
            } catch (IOException e){} // cross your fingers?
        } 
        // Util.class.getClassLoader() can itself be null under the bootstrap loader, which is why
        // the next test guards it.
        if (cl == null) {
            cl = Util.class.getClassLoader();
        }
        if (cl != null){
            result = cl.getResourceAsStream(location);
        }
        if (result == null) result = ClassLoader.getSystemResourceAsStream(location);
        return result;
    }

    /** Return the Class object for the class whose name is className.  The
     *  class is looked up with loader first; if it isn't found there, this
     *  class's own class loader is tried, and if both loaders are non-null,
     *  the bootstrap loader last.
     */
    public static Class findClass(String className, ClassLoader loader)
      throws ClassNotFoundException {
        // A null loader makes Class.forName use the bootstrap loader.
        try {
            return Class.forName(className, true, loader);
        } catch (ClassNotFoundException e){
            ClassLoader loader2 = Util.class.getClassLoader();
            if (loader2 != loader){
                try {
                    return Class.forName(className, true, loader2);
                } catch (ClassNotFoundException e2){}
            }
            // The bootstrap retry happens only when both loaders were non-null, since a null one
            // already meant bootstrap. A ClassNotFoundException from this last call propagates as
            // is; the other failed paths reach the generic throw below.
            if (loader != null && loader2 != null) return Class.forName(className, true, null);
        }

        throw new ClassNotFoundException("could not find class: " + className);
    }


    /**
     * The enumeration reads arr directly rather than a snapshot, so later element changes show
     * through. For {a, b} it yields a, then b, then throws NoSuchElementException.
     */
    public static Enumeration arrayAsEnumeration(final Object[] arr){
        return new Enumeration(){
            int index;
            public final boolean hasMoreElements(){
                return index < arr.length;
            }
            public final Object nextElement() {
                if (! hasMoreElements()) throw new NoSuchElementException();
                return arr[index++];
            }
        };
    }
    /**
     * Yields o exactly once, even when o is null, then reports no more elements.
     */
    public static Iterator objectAsIterator(final Object o){
        return new Iterator(){
            boolean finished;
            {
                reset();
            }
            public final boolean hasNext(){
                return (! finished);
            }
            public final Object next(){
                if (finished) throw new NoSuchElementException();
                finished = true;
                return o;
            }
            public final void remove(){
                throw new UnsupportedOperationException();
            }
            private final void reset(){
                finished = false;
            }
        };
    }
    /**
     * Each level is printed in full, separated by "Underlying cause:". The walk ends when
     * getNested returns null.
     */
    public static void printFullStackTrace(Throwable t, PrintStream stream){
        while (t != null){
            t.printStackTrace(stream);
            t = getNested(t);
            if (t != null){
                stream.println("Underlying cause:");
            }
        }
    }
    /**
     * Only the five listed types are unwrapped; for any other throwable this returns null, so
     * Throwable.getCause is not consulted.
     */
    public static Throwable getNested(Throwable t){
	if (t instanceof RemoteException){
	    RemoteException re = (RemoteException) t;
	    return re.detail;
	} 
	if (t instanceof SAXException){
	    SAXException se = (SAXException) t;
	    return se.getException();
	} 
	if (t instanceof DataException){
	    DataException de = (DataException) t;
	    return de.getNestedException();
	} 
	if (t instanceof AssertionFailedException){
	    AssertionFailedException ae = (AssertionFailedException) t;
	    return ae.getNested();
	}
	if (t instanceof ServletException){
	    ServletException se = (ServletException) t;
	    return se.getRootCause();
	}
	return null;
    }
    /**
     * Returns the very same instance s when nothing needed escaping. For example, "a<b" becomes
     * "a&lt;b". Since '&' is escaped too, "&lt;" becomes "&amp;lt;". A null s throws
     * NullPointerException.
     */
    public static String convertHTMLEntities(String s){
        StringBuffer buf = new StringBuffer();
        boolean converted = false;
        for (int i = 0; i < s.length(); i++){
            char c = s.charAt(i);
            // LITERALS and ENTITIES are paired by position, e.g. '<' at index 1 maps to "&lt;".
            // Keep their orders in step.
            int offset = LITERALS.indexOf(c);
            if (offset < 0) {
                buf.append(c);
            } else {
                buf.append(ENTITIES[offset]);
                converted = true;
            }
        }
        return (converted ? buf.toString() : s);
    }

    /** Returns true if s contains any character outside 7-bit ASCII.
     */
    public static boolean hasNonAscii(String s){
	char[] chars = s.toCharArray();
	for (int i = 0; i < chars.length; i++){
	    // The mask keeps bits above the low seven, so any char value of 128 or more is nonzero.
	    // For example, 0xE9 & 0xFF80 = 0x80.
	    if ((chars[i] & 0xFF80) != 0){
		return true;
	    }
	}
	return false;
    }
    /** Return a string for which String.charAt(i)
      * guarantees that the returned character contains exactly one byte:
      * the UTF-8 bytes of s, each held in one character.
      */
     public static String toByteEncodedString(String s){
         try {
            byte[] bytes = s.getBytes("UTF-8");
            return new String(bytes, "ISO-8859-1");
        } catch (Exception e){
            Assert.rethrow(e);
        }
        return null;
    }
    public static String fromByteEncodedString(String s){
	try {
            byte[] bytes = s.getBytes("ISO-8859-1");
            return new String(bytes, "UTF-8");
	} catch (Exception e){
	    Assert.rethrow(e);
	}
        return null;
    }
    /**
       * Returns a random alphanumeric string of the given length.
       */
    public static String randomAlphaNumString(int length){
        // Each round appends a base-36 number (digits and lowercase letters) until the string is
        // long enough, and the substring trims it. A length of 0 gives "", while a negative length
        // makes substring throw.
        String result = "";
        while (result.length() < length){
            int i = Math.abs(rnd.nextInt());
            result += Integer.toString(i, 36);
        }
        return result.substring(0, length);
    }
    public static String toDoubleQuoteLiteral(String s){
        // Each backslash that precedes a single quote is replaced by a quote, keeping the length.
        // For example, it\'s becomes it''s. Without such a pair, s is returned unchanged.
        if (s.indexOf("\\'") == -1) return s;
        char[] arr = s.toCharArray();
        for (int i = 0; i < arr.length - 1; i++){
            if (arr[i] == '\\' && arr[i + 1] == '\''){
                arr[i] = '\'';
            }
        }
        return new String(arr);
    }
    /**
     * Writes name.gz beside the file, copying byte by byte. The original's modification time is
     * set on the output only after both streams close. The original is deleted only when no
     * exception escaped.
     */
    public static void gzipFile(File file) throws IOException {
        BufferedInputStream bis = new BufferedInputStream(new FileInputStream(file), 2048);
        long lastMod = file.lastModified();
        String outFilename = file.getAbsolutePath() + ".gz";
        File outFile = new File(outFilename);
        GZIPOutputStream out = null;
        try {
            out = new GZIPOutputStream(new FileOutputStream(outFilename));
            while (true){
                int c = bis.read();
                if (c == -1){
                    break;
                }
                out.write(c);
            }
        } finally {
            bis.close();
            if (out != null) {
                out.flush();
                out.close();
            }
        }
        outFile.setLastModified(lastMod);
        file.delete();
    }
    /**
     * The output name drops the last three characters without checking for a ".gz" suffix, so
     * /tmp/a.log.gz becomes /tmp/a.log.
     */
    public static void gunzipFile(File file) throws IOException {
        long lastMod = file.lastModified();
        GZIPInputStream in =
            new GZIPInputStream(new FileInputStream(file));
        String outFilename = file.getAbsolutePath();
        outFilename = outFilename.substring(0, outFilename.length() - 3);
        File outFile = new File(outFilename);
        BufferedOutputStream out = null;
        try {
            out = new BufferedOutputStream(
                new FileOutputStream(outFile),
                2048);
            while (true){
                int c = in.read();
                if (c == -1){
                    break;
                }
                out.write(c);
            }
        } finally {
            in.close();
            if (out != null) {
                out.flush();
                out.close();
            }
        }
        outFile.setLastModified(lastMod);
        file.delete();
    }
    /**
     * Unlike its neighbours, this is an instance method. It returns a source with no bytes,
     * carrying only systemId.
     */
    public InputSource createEmptyInputSource(String systemId){
        ByteArrayInputStream bais = new ByteArrayInputStream(new byte[0]);
        InputSource result = new InputSource(bais);
        result.setSystemId(systemId);
        return result;
    }

    /**
     * Entry i replaces the character at LITERALS index i.
     */
    static final String[] ENTITIES = {"&quot;", "&lt;", "&gt;", "&apos;", "&amp;"};

    /**
     * Matching is case-insensitive, and null counts as "". Strings outside both sets, null
     * included, make isNegative and isAffirmative both false, so they are not complements.
     */
    public static boolean isNegative(String s){
	s = noNull(s).toLowerCase();
	return s.equals("false") || s.equals("n") || s.equals("no")
            || s.equals("0");
    }
    public static boolean isAffirmative(String s){
	s = noNull(s).toLowerCase();
	return s.equals("true") || s.equals("y") || s.equals("yes")
            || s.equals("1");
    }

    /**
     * A single generator is shared by every randomAlphaNumString call.
     */
    static Random rnd = new Random();
    // these characters must be HTML-encoded.  See above.
    static final String LITERALS = "\"<>'&";
}
