package com.alnolix.audittrail;

import com.alnolix.audittrail.session.AuditSessionGenerator;
import com.alnolix.audittrail.session.AuditSessionGeneratorDefault;
import com.alnolix.audittrail.util.ConfigPropertyUtil;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * the factory that instantiate the implementation of {@link AuditLog} interface using the class name set in the
 * auditor class name property, falling back to the default implementation
 * 
 */
public class AuditLogFactory {

    private static Log log = LogFactory.getLog(AuditLogFactory.class);

    private static final String DEFAULT_AUDIT_LOGGER = "com.alnolix.audittrail.impl.DefaultAuditLogImpl";

    /**
     * return the auditor instance "the implementation of the AuditLog Interface"
     * 
     * @return {@link AuditLog}
     */
    public static AuditLog getAuditLogImpInstance() {

        // Uses the default implementation when the class name property is unset.
        String cls = ConfigPropertyUtil.getPropertyValue(ConfigPropertyUtil.AUDITOR_CLASSNAME_PROPERTY,
                DEFAULT_AUDIT_LOGGER);

        // A class that cannot be found, accessed or instantiated yields null, and the default
        // implementation is tried instead.
        AuditLog auditor = getInstance(cls);
        if (auditor == null) {
            auditor = getInstance(DEFAULT_AUDIT_LOGGER);
        }
        return auditor;
    }

    /**
     * @param className
     * @return
     */
    private static AuditLog getInstance(String className) {
        String msg = "";
        AuditLog auditor = null;
        try {

            Class cls = Class.forName(className);
            // The class needs an accessible no-argument constructor.
            auditor = (AuditLog) cls.newInstance();
        } catch (InstantiationException ex) {
            msg = "the specified class ( " + className + " ) can not be instantiated : " + ex.getMessage();
            log.error(msg);
        } catch (IllegalAccessException ex) {
            msg = "the specified class ( " + className + " ) can not be accessed : " + ex.getMessage();
            log.error(msg);
        } catch (ClassNotFoundException ex) {
            msg = "Specified Auditor class implementation ( " + className + " ) not found : " + ex.getMessage();
            // A missing class is only a warning, since the default implementation takes over.
            log.warn(msg);
        }

        return auditor;

    }

    public static AuditSessionGenerator getAuditSessionGenerator() {
        // A new generator is returned on every call.
        return new AuditSessionGeneratorDefault();
    }

}
