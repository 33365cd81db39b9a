package com.alnolix.audittrail.impl;

import com.alnolix.audittrail.AbstractAuditor;
import com.alnolix.audittrail.AuditData;
import com.alnolix.audittrail.util.ConfigPropertyUtil;

import java.util.logging.Logger;

/**
 * this class is an audit implementation object which take the log data and log it using the
 * java.util.logging package "JUL"
 * 
 */
public class JavaUtilLoggingImpl extends AbstractAuditor {

    private static final long serialVersionUID = 1L;

    /**
     * Defaults to the name "AUDIT", not the "AUDIT_LOGGER" default used by the other loggers.
     */
    protected static Logger logger = Logger.getLogger(ConfigPropertyUtil.getPropertyValue("auditor.loggername",
            "AUDIT"));

    /**
     * the default pattern, used when no "auditor.pattern" property is set. further placeholders are %msg (message),
     * %par (parameters), %usr (user name) and %sid (session id)
     * 
     */

    public static final String DEFAULT_PATTERN = "AUDIT LOG | APPLICATION: %app "
        + " | ACTION: %act | SERVICE: %srv | START TIME: %sd | END TIME: %ed | "
        + "TRANSACTION TIME: %tt  | STATUS: %st | REMOTE IP: %rip | HOSTNAME: %hn";

    public void saveLog(AuditData auditLog) {

        String pattern = ConfigPropertyUtil.getPropertyValue("auditor.pattern", DEFAULT_PATTERN);

        pattern = applyPattern(pattern, auditLog);

        // SUCCESS maps to info and WARNING to warning; ERROR and a null status are logged as
        // severe.
        if (auditLog.getStatus() != null && auditLog.getStatus().equals(AuditData.Status.SUCCESS)) {
            logger.info(pattern);
        } else if (auditLog.getStatus() != null && auditLog.getStatus().equals(AuditData.Status.WARNING)) {
            logger.warning(pattern);
        } else {
            logger.severe(pattern);
        }
    }

}
