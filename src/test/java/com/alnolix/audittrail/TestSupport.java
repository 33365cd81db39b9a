package com.alnolix.audittrail;

import com.alnolix.audittrail.util.ConfigPropertyUtil;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/**
 * Test helpers: a settings file of the test's own, and what is written to a java.util.logging logger.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /**
     * Writes the lines as the settings file, points the system property at it and has ConfigPropertyUtil read it.
     */
    public static void settings(String... lines) throws IOException {
        File file = File.createTempFile("Auditor", ".properties");
        file.deleteOnExit();
        Files.write(file.toPath(), Arrays.asList(lines), StandardCharsets.ISO_8859_1);
        System.setProperty("com.alnolix.audittrail.configfile", file.getPath());
        ConfigPropertyUtil.loadConfigFile();
    }

    /**
     * Collects the records logged to the logger from now on, instead of printing them; the caller keeps the logger.
     */
    public static List<LogRecord> capture(Logger logger) {
        final List<LogRecord> records = new ArrayList<LogRecord>();
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                records.add(record);
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        return records;
    }
}
