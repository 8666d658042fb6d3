package org.syretix.standalone;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Properties;

import org.syretix.DataEvent;
import org.syretix.DataLogger;
import org.syretix.DataUtil;
import org.syretix.SyreTixSource;
import org.syretix.util.Util;
import org.syretix.xml.XMLOutput;
import org.xml.sax.InputSource;

/**
 * The data log of one in-memory source: every event the source fires is appended to the log
 * file, NAME (else FILENAME) with ".log" added, in DATA_PATH. In XML mode (USE_XML) an event is
 * one TRANSACTION element; otherwise it is the event's record block with a _status line.
 */
public class DefaultDataLogger implements DataLogger {

    static final String[] STATUS = {null, "INSERTION", "DELETION", "UPDATE"};

    private File logFile;
    private Writer writer;
    private boolean useXML;
    private boolean gzipOldLogs;

    public void init(Properties properties) throws IOException {
        useXML = Util.isAffirmative(properties.getProperty("USE_XML"));
        // Old logs are gzipped unless the property is explicitly negative.
        gzipOldLogs = !Util.isNegative(properties.getProperty("GZIP_OLD_SNAPSHOTS"));
        String name = properties.getProperty("NAME");
        if (name == null) name = properties.getProperty("FILENAME");
        logFile = new File(properties.getProperty("DATA_PATH"), name + ".log");
        openLog();
    }

    /**
     * The event is on disk when this returns.
     */
    public synchronized void handleEvent(DataEvent evt) throws IOException {
        if (useXML) {
            new XMLOutput().outputXML(writer, evt);
        } else {
            DataUtil.writeFieldValueTable(evt.type == 2 ? evt.oldRecord : evt.newRecord,
                                          STATUS[evt.type], writer);
        }
        writer.flush();
    }

    public synchronized void rotateLogs() throws IOException {
        writer.close();
        DataUtil.rotateNumberedArchives(logFile, gzipOldLogs);
        openLog();
    }

    /**
     * A missing or empty log holds no records.
     */
    public synchronized InputSource asInputSource() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        if (useXML) bytes.write("<DATA_LOG>".getBytes("UTF-8"));
        if (logFile.exists()) {
            InputStream in = new FileInputStream(logFile);
            byte[] buf = new byte[4096];
            for (int n = in.read(buf); n > 0; n = in.read(buf)) {
                bytes.write(buf, 0, n);
            }
            in.close();
        }
        if (useXML) bytes.write("</DATA_LOG>".getBytes("UTF-8"));
        InputSource result = new InputSource(new ByteArrayInputStream(bytes.toByteArray()));
        result.setSystemId(logFile.getAbsolutePath());
        result.setEncoding("UTF-8");
        return result;
    }

    private final void openLog() throws IOException {
        writer = new OutputStreamWriter(new FileOutputStream(logFile, true), "UTF-8");
    }

    public DefaultDataLogger(SyreTixSource source) throws IOException {
        source.addDataListener(this);
    }

}
