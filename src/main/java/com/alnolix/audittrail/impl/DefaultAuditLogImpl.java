package com.alnolix.audittrail.impl;

import com.alnolix.audittrail.AbstractAuditor;
import com.alnolix.audittrail.AuditData;
import com.alnolix.audittrail.util.ConfigPropertyUtil;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * this class is the default audit implementation object which take the log data and log it using apache commons
 * logging. the commons logging implementation is taken from the "auditor.loggerImpl" property and set as the
 * "org.apache.commons.logging.Log" system property
 * 
 */
public class DefaultAuditLogImpl extends AbstractAuditor {

    private static final long serialVersionUID = 1L;

    /**
     * Hides the superclass logger; saveLog writes through this one, which the first constructor
     * call sets.
     */
    protected static Log logger = null;

    private static Object lock = new Object();

    /**
     * the default pattern, used when no "auditor.pattern" property is set. further placeholders are %msg (message),
     * %par (parameters), %usr (user name) and %sid (session id)
     * 
     */
    public static final String DEFAULT_PATTERN = "AUDIT LOG | APPLICATION: %app "
        + " | ACTION: %act | SERVICE: %srv | START TIME: %sd | END TIME: %ed | " + "TRANSACTION TIME: %tt  | STATUS: %st | REMOTE IP: %rip | HOSTNAME: %hn";

    public DefaultAuditLogImpl() {
        if (logger == null) {
            synchronized (lock) {
                // The system property has to be set before getLog, because commons logging reads
                // it when choosing the Log implementation; SimpleLog is used when
                // auditor.loggerImpl is unset. The factory chooses once and caches its logs, so it
                // is released to choose again with this property.
                System.setProperty("org.apache.commons.logging.Log", ConfigPropertyUtil.getPropertyValue(
                        "auditor.loggerImpl", "org.apache.commons.logging.impl.SimpleLog"));
                LogFactory.releaseAll();
                logger = LogFactory.getLog(ConfigPropertyUtil.getPropertyValue("auditor.loggername", "AUDIT_LOGGER"));
            }

        }
    }

    public void saveLog(AuditData auditLog) {

        String pattern = ConfigPropertyUtil.getPropertyValue("auditor.pattern", DEFAULT_PATTERN);

        pattern = applyPattern(pattern, auditLog);

        // SUCCESS logs at info and WARNING at warn; ERROR and a null status both go to error.
        if (auditLog.getStatus() != null && auditLog.getStatus().equals(AuditData.Status.SUCCESS)) {
            logger.info(pattern);
        } else if (auditLog.getStatus() != null && auditLog.getStatus().equals(AuditData.Status.WARNING)) {
            logger.warn(pattern);
        } else {
            logger.error(pattern);
        }
    }

}
