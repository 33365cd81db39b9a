/*
 * Checks that DefaultAuditLogImpl writes through commons-logging: by default through SimpleLog,
 * which prints to System.err, or through the implementation named by auditor.loggerImpl. The
 * logger is a static field made by the first constructor call, so each test loads its settings and
 * resets the field to null before it builds an auditor. Each status maps to a log level, and a
 * null status logs at ERROR.
 */
package com.alnolix.audittrail.impl;

import static org.junit.Assert.assertEquals;

import com.alnolix.audittrail.AuditData;
import com.alnolix.audittrail.TestSupport;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.Before;
import org.junit.Test;

public class DefaultAuditLogImplTest {

    /**
     * SimpleLog ends each printed line with the platform separator.
     */
    private static final String NL = System.lineSeparator();

    private static final Logger MY_AUDIT = Logger.getLogger("MY_AUDIT");

    private final AuditData data = new AuditData();

    @Before
    public void newLogger() {
        // The logger is made by the first constructor call; each test makes its own.
        DefaultAuditLogImpl.logger = null;
        // Every record has the service "orders", which the patterns print through %srv.
        data.setService("orders");
    }

    /** Makes an auditor and saves the record once per status, returning what is written to System.err. */
    private String saveWithEachStatus(AuditData.Status... statuses) {
        // System.err is swapped for a buffer before the auditor is built and restored in finally,
        // so later tests print normally even if saving throws.
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        PrintStream old = System.err;
        System.setErr(new PrintStream(err, true));
        try {
            DefaultAuditLogImpl auditor = new DefaultAuditLogImpl();
            for (AuditData.Status status : statuses) {
                data.setStatus(status);
                auditor.saveLog(data);
            }
        } finally {
            System.setErr(old);
        }
        return err.toString();
    }

    @Test
    public void logsThroughSimpleLogByDefaultAtTheLevelOfTheStatus() throws Exception {
        TestSupport.settings("auditor.pattern=%srv %st");

        // SUCCESS logs at INFO, WARNING at WARN and ERROR at ERROR. A null status also logs at
        // ERROR, and its empty %st leaves a trailing space after "orders".
        assertEquals("[INFO] AUDIT_LOGGER - orders SUCCESS" + NL + "[WARN] AUDIT_LOGGER - orders WARNING" + NL
            + "[ERROR] AUDIT_LOGGER - orders ERROR" + NL + "[ERROR] AUDIT_LOGGER - orders " + NL,
                saveWithEachStatus(AuditData.Status.SUCCESS, AuditData.Status.WARNING, AuditData.Status.ERROR, null));
    }

    @Test
    public void logsThroughTheImplementationNamedInTheSettings() throws Exception {
        TestSupport.settings("auditor.loggerImpl=org.apache.commons.logging.impl.Jdk14Logger",
                "auditor.loggername=MY_AUDIT", "auditor.pattern=%srv %st");
        List<LogRecord> logged = TestSupport.capture(MY_AUDIT);

        // With Jdk14Logger nothing reaches System.err; the line goes instead to the
        // java.util.logging logger named by auditor.loggername.
        assertEquals("", saveWithEachStatus(AuditData.Status.SUCCESS));
        assertEquals("orders SUCCESS", logged.get(0).getMessage());

        // Without this reset, the Jdk14Logger from the first half would be reused and the new
        // loggerImpl setting would be ignored.
        DefaultAuditLogImpl.logger = null;
        TestSupport.settings("auditor.loggerImpl=org.apache.commons.logging.impl.SimpleLog",
                "auditor.pattern=%srv %st");
        // No logger name is set this time, so SimpleLog prints under the default name
        // AUDIT_LOGGER.
        assertEquals("[INFO] AUDIT_LOGGER - orders SUCCESS" + NL, saveWithEachStatus(AuditData.Status.SUCCESS));
    }
}
