package org.syretix.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/** This class sets and unsets assertions, which, if the assertion is violated,
 *  throw AssertionFailedExceptions or System.exit. */
public class Assert {
    /**
     * When true, a failed assertion prints its stack trace and ends the JVM with status -1 instead
     * of throwing. This applies to the whole process.
     */
    private static boolean fatal = false;

    private static final void fail(String msg){
        AssertionFailedException e = new AssertionFailedException(msg);
        if (fatal) {
            e.printStackTrace();
            System.exit(-1);
        } else {
            throw e;
        }
    }
    public static void setFatal(boolean isFatal){
        fatal = isFatal;
    }

    /**
     * asserts that the state of some the condition is true.
     * @param condition the condition to evaluate
     * @param message message to use if assertion fails.
     */
    public static void asert(boolean condition, String message){
        if (!condition){
            fail(message);
        }
    }

    /**
     * asserts that the state of some the condition is true.  This version
     * has no message, and should generally be avoided.
     * @param condition the condition to evaluate
     */
    public static void asert(boolean condition){
        if (!condition){
            // The exception turns a null message into "Assertion failed: ".
            fail(null);
        }
    }

    /**
     * asserts that String s has contents.
     * has no message, and should generally be avoided.
     * @param s string to check
     */
    public static void hasContent(String s){
        asert(s != null && s.length() != 0);
    }

    /**
     * Always throws and never looks at fatal. Unchecked exceptions pass through unchanged; checked
     * ones and Errors are wrapped with t kept as nested.
     */
    public static void rethrow(Throwable t){
        if (t instanceof RuntimeException){
            throw (RuntimeException) t;
        } else {
            throw new AssertionFailedException(t);
        }
    }

    public static void canWriteToFile(String filename) throws IOException {
        File file = new File(filename);
        if (file.exists()){
            if (! file.canWrite()){
                throw new IOException("cannot write to file: " +
                                      file.getAbsolutePath());
            }
        } else {
            File parent = file.getAbsoluteFile().getParentFile();
            if (parent == null || ! parent.exists()){
                throw new FileNotFoundException("No directory: " + parent);
            }
            if (! parent.canWrite()){
                throw new IOException("cannot write to directory: " +
                                      parent.getAbsolutePath());
            }
        }
    }
}
