/*
 * Checks how AuditLogFactory picks the auditor class from auditor.classname, and how it falls back
 * to DefaultAuditLogImpl with a logged record when it cannot build the named class. It also checks
 * that its session generator produces a new version-4 UUID on every call.
 */
package com.alnolix.audittrail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.alnolix.audittrail.impl.DefaultAuditLogImpl;
import com.alnolix.audittrail.impl.JavaUtilLoggingImpl;

import java.util.List;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.Test;

public class AuditLogFactoryTest {

    private static final Logger FACTORY_LOG = Logger.getLogger(AuditLogFactory.class.getName());

    /** An auditor that the factory cannot access. */
    private static class Hidden extends DefaultAuditLogImpl {
        private static final long serialVersionUID = 1L;

        /**
         * The private constructor leaves the class concrete, but its constructor is not accessible
         * to the factory.
         */
        private Hidden() {
        }
    }

    @Test
    public void makesTheAuditorNamedInTheSettingsOrTheDefault() throws Exception {
        TestSupport.settings();
        // With no classname setting, the default auditor is made.
        assertEquals(DefaultAuditLogImpl.class, AuditLogFactory.getAuditLogImpInstance().getClass());

        TestSupport.settings("auditor.classname=" + JavaUtilLoggingImpl.class.getName());
        assertEquals(JavaUtilLoggingImpl.class, AuditLogFactory.getAuditLogImpInstance().getClass());
    }

    @Test
    public void fallsBackToTheDefaultWhenTheClassIsMissingAbstractOrHidden() throws Exception {
        List<LogRecord> logged = TestSupport.capture(FACTORY_LOG);
        String[] classes = { "com.alnolix.audittrail.NoSuchAuditor", AbstractAuditor.class.getName(),
            Hidden.class.getName() };
        // A missing class is expected at WARNING; an abstract class and a class whose constructor
        // cannot be reached are expected at SEVERE.
        Level[] levels = { Level.WARNING, Level.SEVERE, Level.SEVERE };

        for (int i = 0; i < classes.length; i++) {
            TestSupport.settings("auditor.classname=" + classes[i]);
            assertEquals(DefaultAuditLogImpl.class, AuditLogFactory.getAuditLogImpInstance().getClass());
            // The test expects one record per failed lookup, so record i belongs to the i-th class
            // name.
            assertEquals(levels[i], logged.get(i).getLevel());
        }
    }

    @Test
    public void generatesANewRandomUuidEachCall() {
        String first = AuditLogFactory.getAuditSessionGenerator().generateSessionID();
        String second = AuditLogFactory.getAuditSessionGenerator().generateSessionID();

        // Version 4 marks a random UUID, and two calls must not return the same value.
        assertEquals(4, UUID.fromString(first).version());
        assertNotEquals(first, second);
    }
}
