package org.syretix.util;

import java.io.ByteArrayOutputStream;
import java.io.FileWriter;
import java.io.PrintStream;
import java.text.DateFormat;
import java.util.Date;

import javax.servlet.ServletContext;

/**
 * This is a simple logging facility.  It allows logging
 * at various levels, to a server log, a file, or to the
 * console, or to any combination.
 */
public class Logger {
	public static final int LOG_ALL  = 0;
	public static final int LOG_DEBUG = 1;
	public static final int LOG_INFO  = 2;
	public static final int LOG_WARN  = 3;
	public static final int LOG_ERROR = 4;
	public static final String LINE_SEPARATOR = System.getProperty("line.separator");
	
	/**
	 * Indexed by level. LOG_ALL has no name and is formatted without parentheses.
	 */
	static final String[] levelNames = {"", "DEBUG", "INFO", "WARN", "ERROR"};
	/**
	 * Always within LOG_ALL..LOG_ERROR, which setLogLevel enforces. At this default, anything
	 * logged at LOG_ALL, including log(String) and logException(Throwable), is dropped.
	 */
	private static int thresholdLevel = LOG_DEBUG;
	private static boolean echoToCons = true;
	private static ServletContext servletContext;
	private static String filename;
	/** Set the target log file to be newFile.  As long as this is
	 *  OK (that is, we can write to it), logging messages will be appended to it.
	 *  These messages will not be echoed to the console unless the log file
	 *  can't be written.
	 */
	public static void setLogFileName(String newFile){
		setLogFileName(newFile, false);
	}
	public static void setServletContext(ServletContext servletContext){
		Logger.servletContext = servletContext;
		echoToCons = false;
	}
	/** Set the target log file to be filename.  If we can't write
	 *  to it, an error is printed and the file is not used.
	 *  Logging messages will be appended to this file if it can be written.
	 *  If echoToCons is true, these messages will also be echoed to the
	 *  console.  If writing to the log file fails, the messages will still
	 *  be echoed.
	 */
	public static void setLogFileName(String filename, boolean echoToCons){
		try {
			Assert.canWriteToFile(filename);
			Logger.filename = filename;
			Logger.echoToCons = echoToCons;
		} catch (Exception e){
			System.err.println("Cannot write to file: " + filename);
			// On failure the previous file name stays in use and console echo is turned off.
			Logger.echoToCons = false;
		}
	}
	public static void setLogLevel(int newLevel){
		if ((newLevel  < LOG_ALL) || newLevel > LOG_ERROR){
			log("Illegal log level: " +
				String.valueOf(newLevel) + '.', LOG_ERROR);
		} else {
			thresholdLevel = newLevel;
		}
	}
	public static void log(String msg){
		log(msg, LOG_ALL);
	}
	/** Your basic logging call */
	public static synchronized void log(String msg, int level){
		// Negative levels always fall below the threshold, so levelNames is never indexed below
		// zero. Levels above LOG_ERROR are clamped.
		if (level < thresholdLevel){
			return;
		}
		String logString;
		if (level > LOG_ERROR){
			level = LOG_ERROR;
		}
		String levelString = levelNames[level];
		if (msg == null){
			msg = "(null)";
		}
		if (level == LOG_ALL){
			logString = " : " + msg;
		} else {
			logString = " (" + levelString + "): " + msg;
		}
		logMessage(logString);
	}
	private final static void logMessage(String message){
		// DateFormat is not synchronized; it is only reached through the synchronized log, which
		// serializes access.
		String timeStamp = DATE_FORMAT.format(new Date());
		boolean logged = false;
		if (filename != null){
			try {
				// Opened in append mode and closed for each message, so nothing stays open between
				// calls.
				FileWriter fw = new FileWriter(filename, true);
				try {
					fw.write(timeStamp);
					fw.write(message);
					fw.write(LINE_SEPARATOR);
				} finally {
					fw.close();
				}
				logged = true;
			} catch (Exception e){
				System.err.println("Logging to file failed: " + e);
				e.printStackTrace();
			}
		}
		// The servlet log gets the message without the local timestamp.
		if (servletContext != null){
			servletContext.log(message);
			logged = true;
		}
		// The console is the fallback whenever neither the file nor the servlet context took the
		// message.
		if ((! logged) || echoToCons) {
			System.err.print(timeStamp);
			System.err.println(message);
		}
	}
	public static void logException(Throwable t, int level){
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		PrintStream ps = new PrintStream(baos);
		Util.printFullStackTrace(t, ps);
		log(baos.toString(), level);
	}
	public static void logException(Throwable t){
		logException(t, LOG_ALL);
	}
	private static DateFormat DATE_FORMAT = DateFormat.getDateTimeInstance();


}
