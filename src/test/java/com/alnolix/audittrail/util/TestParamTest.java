/*
 * Runs the sample record of TestParam under three service white lists and checks what it logs to
 * the java.util.logging logger "console", with the parameter values either blanked or shown.
 */
package com.alnolix.audittrail.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alnolix.audittrail.TestSupport;

import java.util.List;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.Test;

public class TestParamTest {

    private static final Logger CONSOLE = Logger.getLogger("console");

    @Test
    public void logsTheSampleRecordOnlyWhenItPassesTheServiceWhiteList() throws Exception {
        List<LogRecord> logged = TestSupport.capture(CONSOLE);

        // With "processeur" on the list the record is logged, but P1 is printed with an empty
        // value.
        TestSupport.settings("auditor.serviceWhiteList=processeur,pro");
        new TestParam().runTest();
        String masked = logged.get(0).getMessage();
        assertTrue(masked, masked.contains("service=processeur") && masked.contains("P1=,"));

        // With showParameterNameValue=true, the value param1 appears in the second line.
        TestSupport.settings("auditor.serviceWhiteList=pro", "auditor.showParameterNameValue=true");
        new TestParam().runTest();
        assertTrue(logged.get(1).getMessage().contains("P1=param1"));

        TestSupport.settings("auditor.serviceWhiteList=processeur");
        new TestParam().runTest();
        // With "processeur" as the only entry, nothing more is logged, so the count stays at the
        // two earlier lines.
        assertEquals(2, logged.size());
    }
}
