/*
 * Checks ConfigPropertyUtil. It reads the properties file named by the system property, or a file
 * under the working directory when the property is unset, and only when loadConfigFile runs.
 * Lookups answer from what it last read, and the old settings stay visible while a reload is still
 * reading. When the file is missing, it logs a warning and the lookups return their defaults.
 */
package com.alnolix.audittrail.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alnolix.audittrail.TestSupport;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.Test;

public class ConfigPropertyUtilTest {

    /**
     * This system property names the settings file that loadConfigFile reads.
     */
    private static final String CONFIG_FILE = "com.alnolix.audittrail.configfile";

    private static final Logger CONFIG_LOG = Logger.getLogger(ConfigPropertyUtil.class.getName());

    private static void write(File file, String line) throws Exception {
        Files.write(file.toPath(), Collections.singletonList(line), StandardCharsets.ISO_8859_1);
    }

    @Test
    public void readsTheNamedFileAgainWhenReloaded() throws Exception {
        File file = File.createTempFile("Auditor", ".properties");
        file.deleteOnExit();
        write(file, "auditor.applicationId=one");
        System.setProperty(CONFIG_FILE, file.getPath());
        ConfigPropertyUtil.loadConfigFile();
        write(file, "auditor.applicationId=two");

        // The file was rewritten after loading, yet the old value is still returned, so lookups do
        // not reread the file.
        assertEquals("one", ConfigPropertyUtil.getPropertyValue("auditor.applicationId"));
        ConfigPropertyUtil.loadConfigFile();
        assertEquals("two", ConfigPropertyUtil.getPropertyValue("auditor.applicationId", "none"));
    }

    @Test
    public void keepsTheLoadedSettingsWhileTheFileIsReadAgain() throws Exception {
        TestSupport.settings("auditor.applicationId=one");
        File pipe = new File(System.getProperty("java.io.tmpdir"), "Auditor-" + System.nanoTime() + ".properties");
        // A named pipe made with mkfifo blocks the reader until something is written, which holds
        // the reload in the middle of reading.
        new ProcessBuilder("mkfifo", pipe.getPath()).start().waitFor();
        pipe.deleteOnExit();
        System.setProperty(CONFIG_FILE, pipe.getPath());
        // The reload waits on the pipe until the test writes to it.
        Thread reload = new Thread(ConfigPropertyUtil::loadConfigFile);
        reload.start();
        // The 200 ms pause gives the reload thread time to start waiting on the pipe; a lookup
        // during that wait must still see "one".
        Thread.sleep(200);

        try {
            assertEquals("one", ConfigPropertyUtil.getPropertyValue("auditor.applicationId"));
        } finally {
            // Writing in finally unblocks the reload even when the assertion fails, so join cannot
            // hang.
            write(pipe, "auditor.applicationId=two");
            reload.join();
        }
        assertEquals("two", ConfigPropertyUtil.getPropertyValue("auditor.applicationId"));
    }

    @Test
    public void readsTheShippedFileUnderTheWorkingDirectoryByDefault() {
        // With the property cleared, the file under the working directory is read; that file sets
        // the application id to "AuditExample".
        System.clearProperty(CONFIG_FILE);
        ConfigPropertyUtil.loadConfigFile();

        assertEquals("AuditExample", ConfigPropertyUtil.getPropertyValue("auditor.applicationId"));
    }

    @Test
    public void warnsOfAMissingFileAndUsesTheDefaults() {
        List<LogRecord> logged = TestSupport.capture(CONFIG_LOG);
        System.setProperty(CONFIG_FILE, "no/such/Auditor.properties");
        ConfigPropertyUtil.loadConfigFile();

        // A missing file produces a WARNING record, leaves no values loaded, and makes the
        // two-argument lookups return their defaults.
        assertEquals(Level.WARNING, logged.get(0).getLevel());
        assertNull(ConfigPropertyUtil.getPropertyValue("auditor.applicationId"));
        assertEquals("app", ConfigPropertyUtil.getPropertyValue("auditor.applicationId", "app"));
        assertTrue(ConfigPropertyUtil.getBooleanValue("auditor.useWhiteList", true));
    }

    @Test
    public void readsOnlyTrueAsTrue() throws Exception {
        TestSupport.settings("on=true", "yes=yes");

        assertTrue(ConfigPropertyUtil.getBooleanValue("on", false));
        // Only the text "true" counts as true: "yes" reads as false even when the default is true.
        assertFalse(ConfigPropertyUtil.getBooleanValue("yes", true));
    }
}
