/*
 * Checks JavaUtilLoggingImpl with an empty settings file. It logs to the java.util.logging logger
 * "AUDIT" with its built-in pattern, writing one record per saveLog at INFO, WARNING or SEVERE
 * according to the status.
 */
package com.alnolix.audittrail.impl;

import static org.junit.Assert.assertEquals;

import com.alnolix.audittrail.AuditData;
import com.alnolix.audittrail.TestSupport;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.Test;

public class JavaUtilLoggingImplTest {

    private static final Logger AUDIT = Logger.getLogger("AUDIT");

    @Test
    public void logsTheDefaultPatternToTheAuditLoggerAtTheLevelOfTheStatus() throws Exception {
        TestSupport.settings();
        List<LogRecord> logged = TestSupport.capture(AUDIT);
        AuditData data = new AuditData();
        data.setApplicationID("shop");
        // A single auditor saves the same record three times, changing only the status in between.
        JavaUtilLoggingImpl auditor = new JavaUtilLoggingImpl();
        AuditData.Status[] statuses = { AuditData.Status.SUCCESS, AuditData.Status.WARNING, AuditData.Status.ERROR };
        Level[] levels = { Level.INFO, Level.WARNING, Level.SEVERE };

        for (int i = 0; i < statuses.length; i++) {
            data.setStatus(statuses[i]);
            auditor.saveLog(data);
            assertEquals(levels[i], logged.get(i).getLevel());
            // Only the application id and the status are set, so every other field is empty; the
            // extra spaces after "shop" and after "TRANSACTION TIME:" come from the pattern, since
            // the values there are "shop" and empty text.
            assertEquals("AUDIT LOG | APPLICATION: shop  | ACTION:  | SERVICE:  | START TIME:  | END TIME:  | "
                + "TRANSACTION TIME:   | STATUS: " + statuses[i] + " | REMOTE IP:  | HOSTNAME: ",
                    logged.get(i).getMessage());
        }
    }
}
