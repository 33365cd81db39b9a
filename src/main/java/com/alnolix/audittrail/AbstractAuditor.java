/*
 * Base auditor that stamps an AuditData with start time, local IPv4 address and application id
 * when a call starts. On completion it adds end time, duration and status, optionally nulls
 * parameter values that the configured white lists do not allow, and hands the record to the
 * subclass's saveLog. The record passed to startServiceCall is kept in an instance field, so each
 * end call must follow a start with non-null data on the same instance, and one instance tracks
 * one call at a time. White lists are read from configuration each time a record is saved, and
 * applyPattern turns a record into a text line for subclasses.
 */
package com.alnolix.audittrail;

import com.alnolix.audittrail.util.AuditUtils;
import com.alnolix.audittrail.util.ConfigPropertyUtil;

import java.io.Serializable;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * this is the base class to create audit log. subclasses only have to implement the saveLog method
 * 
 */
public abstract class AbstractAuditor implements AuditLog, Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Resolved once at class load from auditor.loggername, defaulting to AUDIT_LOGGER; here it is
     * used only by getHostName, and DefaultAuditLogImpl declares its own field of the same name.
     */
    protected static Log logger = LogFactory.getLog(ConfigPropertyUtil.getPropertyValue("auditor.loggername",
            "AUDIT_LOGGER"));

    /** property key of the application id. */
    public final String AUDITOR_APPLICATION_ID = "auditor.applicationId";

    private static final String ENABLE_WHITE_LIST = "auditor.useWhiteList";

    private static final String SERVICE_WHITE_LIST = "auditor.serviceWhiteList";

    private static final String REQUEST_WHITE_LIST = "auditor.requestWhiteList";

    private static final String PARAMETER_WHITE_LIST = "auditor.parameterWhiteList";

    private static final String EVENT_WHITE_LIST = "auditor.eventWhiteList";

    private static final String ENTITY_WHITE_LIST = "auditor.entityWhiteList";

    /**
     * One per instance, since a SimpleDateFormat must not be used by several threads at once;
     * milliseconds are kept, so %sd and %ed show times to the millisecond.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

    /** local ip address. */
    private static String hostname = getHostName();

    /**
     * Record of the call in progress, set only by startServiceCall with a non-null argument;
     * completeCall dereferences it, so ending a call with no prior start throws
     * NullPointerException.
     */
    private AuditData auditData = null;

    /**
     * Method invoked at the start of a Top level service call method, in case of start event we should set start
     * execution time of the auditUtils
     * 
     * @param pAuditData
     *            the auditUtils
     */
    public void startServiceCall(AuditData pAuditData) {
        if (pAuditData != null) {
            this.auditData = pAuditData;
            pAuditData.setStartExecutionTime(Calendar.getInstance().getTime());
            pAuditData.setHostname(hostname);
            // Falls back to an empty string when the property is absent, so %app then prints
            // nothing.
            pAuditData.setApplicationID(ConfigPropertyUtil.getPropertyValue(AUDITOR_APPLICATION_ID, ""));
        }
    }

    public void endServiceCall() {
        this.completeCall(null);
    }

    public void endServiceCall(Throwable cause) {
        this.completeCall(cause);
    }

    /**
     * Invoked at the end of a call to complete event
     * 
     */
    protected void completeCall(Throwable cause) {
        auditData.setEndExecutionTime(Calendar.getInstance().getTime());
        // Duration in milliseconds, for example a start at 10:00:00.250 and an end at 10:00:01.500
        // give 1250, which applyPattern shows as 1.25s.
        long transactionTime = auditData.getEndExecutionTime().getTime() - auditData.getStartExecutionTime().getTime();
        auditData.setTransactionTime(transactionTime);

        if (cause != null) {
            auditData.setStatus(AuditData.Status.ERROR);
            // The cause's message may be null, in which case %msg prints nothing; WARNING is never
            // set here, only SUCCESS or ERROR.
            auditData.setMessage(cause.getMessage());
        } else {
            auditData.setStatus(AuditData.Status.SUCCESS);
        }
        // Goes through the white-list filter rather than straight to saveLog, so parameter values
        // may be nulled before the subclass sees them.
        saveAuditLog(auditData);
    }

    /**
     * Gets the first non loopback IPv4 address of the local network interfaces.
     * 
     * @return IP Address
     */
    protected static String getHostName() {
        // Stays null when no interface has a matching address or the lookup fails, and %hn then
        // prints empty.
        String returnStringAddress = null;
        InetAddress localhost = null;

        try {
            for (Enumeration<NetworkInterface> e = NetworkInterface.getNetworkInterfaces(); e.hasMoreElements();) {
                boolean correctAddress = false;
                NetworkInterface ni = e.nextElement();
                localhost = null;
                for (Enumeration<InetAddress> i = ni.getInetAddresses(); i.hasMoreElements();) {
                    localhost = i.nextElement();

                    if (!localhost.getHostAddress().equalsIgnoreCase("127.0.0.1")) {
                        // Splitting on dots yields four parts for a dotted IPv4 address, while
                        // IPv6 text uses colons and yields one part, so only IPv4 addresses are
                        // chosen.
                        if (localhost.getHostAddress().split("\\.").length == 4) {
                            correctAddress = true;
                            returnStringAddress = localhost.getHostAddress();
                            break;
                        }
                    }
                }
                // break also in the outer loop, no need to continue iterating different interfaces
                if (correctAddress) {
                    break;
                }
            }
        } catch (Throwable th) {
            // Any failure, including an Error, is only logged at info level and the method still
            // returns whatever was found so far.
            logger.info("Enable to get LocalHost Ip address.");
        }
        return returnStringAddress;
    }

    /**
     * this method clears all auditor parameter values
     * 
     * @param audit
     * @param keepValues
     *            : in case it is true nothing is cleaned
     * @return
     */
    private AuditData processParameter(AuditData audit, boolean keepValues) {

        // Values are nulled only when keepValues is false; keys stay, so %par still prints each
        // key as "(key , null)".
        if (!keepValues) {
            // A null map is left as it is; only existing keys are overwritten, so the key set does
            // not change while it is iterated.
            if (audit.getParameterList() != null) {
                Map params = audit.getParameterList();
                for (Object key : params.keySet()) {
                    params.put(key, null);
                }
                audit.setParameterList(params);
            }
        }
        return audit;
    }

    protected void saveAuditLog(AuditData audit) {

        // Filtering is on unless auditor.useWhiteList is explicitly set false.
        boolean isFilter = ConfigPropertyUtil.getBooleanValue(ENABLE_WHITE_LIST, true);

        // A null record is neither filtered nor saved.
        if (audit != null) {
            if (isFilter) {
                /*
                 * in case of white list is enable we will check what is in the white list and then clean all other
                 * audit data if it is not in the white list. in case of no identity is provided we will take parameter
                 * white list
                 */

                if (audit.getAuditType() == null || audit.getIdentity() == null) {

                    // Records lacking a type or identity are filtered per parameter: each key not
                    // named in the parameter white list gets a null value, while an absent or
                    // empty list keeps all values; keys must be Strings or the cast throws
                    // ClassCastException.
                    String parameterList = ConfigPropertyUtil.getPropertyValue(PARAMETER_WHITE_LIST);
                    if (parameterList != null && parameterList.length() > 0) {
                        Map param = audit.getParameterList();
                        if (param != null) {
                            for (Object key : param.keySet()) {
                                if (!AuditUtils.isWhiteListContainsString(parameterList, (String) key)) {
                                    param.put(key, null);
                                }
                            }
                            audit.setParameterList(param);
                        }
                    }
                } else {
                    // An empty identity skips filtering entirely, so all parameter values are
                    // kept.
                    if (audit.getIdentity() != null && audit.getIdentity().length() > 0) {

                        // Records with a type are filtered as a whole: if the identity is not in
                        // the list for its type, every parameter value is nulled while keys and
                        // all other fields stay; types not listed here pass unchanged.
                        if (audit.getAuditType() != null && audit.getAuditType() == AuditData.AuditType.SERVICE) {
                            if (!AuditUtils.isWhiteListContainsString(ConfigPropertyUtil
                                    .getPropertyValue(SERVICE_WHITE_LIST), audit.getIdentity())) {
                                audit = processParameter(audit, false);
                            }
                        } else if (audit.getAuditType() != null && audit.getAuditType() == AuditData.AuditType.REQUEST) {
                            if (!AuditUtils.isWhiteListContainsString(ConfigPropertyUtil
                                    .getPropertyValue(REQUEST_WHITE_LIST), audit.getIdentity())) {
                                audit = processParameter(audit, false);
                            }
                        } else if (audit.getAuditType() != null && audit.getAuditType() == AuditData.AuditType.EVENT) {
                            if (!AuditUtils.isWhiteListContainsString(ConfigPropertyUtil
                                    .getPropertyValue(EVENT_WHITE_LIST), audit.getIdentity())) {
                                audit = processParameter(audit, false);
                            }
                        } else if (audit.getAuditType() != null && audit.getAuditType() == AuditData.AuditType.ENTITY) {
                            if (!AuditUtils.isWhiteListContainsString(ConfigPropertyUtil
                                    .getPropertyValue(ENTITY_WHITE_LIST), audit.getIdentity())) {
                                audit = processParameter(audit, false);
                            }
                        }
                    }

                }
            }
            // Called for every non-null record, whether or not filtering changed it.
            saveLog(audit);
        }
    }

    /**
     * apply the pattern
     * 
     * @param pattern
     * @param audit
     * @return
     */
    protected String applyPattern(String pattern, AuditData audit) {
        // A null or empty pattern is returned unchanged; otherwise each placeholder is replaced
        // only at its first occurrence, and a field that is null turns its placeholder into an
        // empty string.
        if (pattern != null && pattern.length() > 0) {
            String newPattern = null;

            if (audit.getApplicationID() != null) {
                newPattern = StringUtils.replaceOnce(pattern, "%app", audit.getApplicationID());
            } else {
                newPattern = StringUtils.replaceOnce(pattern, "%app", "");
            }

            if (audit.getAction() != null) {
                newPattern = StringUtils.replaceOnce(newPattern, "%act", audit.getAction());
            } else {
                newPattern = StringUtils.replaceOnce(newPattern, "%act", "");
            }

            if (audit.getService() != null) {
                newPattern = StringUtils.replaceOnce(newPattern, "%srv", audit.getService());
            } else {
                newPattern = StringUtils.replaceOnce(newPattern, "%srv", "");
            }

            if (audit.getStartExecutionTime() != null) {
                // Uses this instance's own formatter, so output looks like 2020-01-31
                // 10:00:00.250.
                newPattern = StringUtils.replaceOnce(newPattern, "%sd", sdf.format(audit.getStartExecutionTime()));
            } else {
                newPattern = StringUtils.replaceOnce(newPattern, "%sd", "");
            }

            if (audit.getEndExecutionTime() != null) {
                newPattern = StringUtils.replaceOnce(newPattern, "%ed", sdf.format(audit.getEndExecutionTime()));
                // Both end placeholders depend only on the end time being set; 1250 ms becomes
                // 1.25s and 5 ms becomes 0.005s.
                newPattern = StringUtils.replaceOnce(newPattern, "%tt", (audit.getTransactionTime() / 1000d) + "s");
            } else {
                newPattern = StringUtils.replaceOnce(newPattern, "%ed", "");
                newPattern = StringUtils.replaceOnce(newPattern, "%tt", "");
            }
            if (audit.getStatus() != null) {
                newPattern = StringUtils.replaceOnce(newPattern, "%st", audit.getStatus().toString());
            } else {
                newPattern = StringUtils.replaceOnce(newPattern, "%st", "");
            }

            if (audit.getRemoteIP() != null) {
                newPattern = StringUtils.replaceOnce(newPattern, "%rip", audit.getRemoteIP());
            } else {
                newPattern = StringUtils.replaceOnce(newPattern, "%rip", "");
            }
            if (audit.getHostname() != null) {
                newPattern = StringUtils.replaceOnce(newPattern, "%hn", audit.getHostname());
            } else {
                newPattern = StringUtils.replaceOnce(newPattern, "%hn", "");
            }

            if (audit.getUserName() != null) {
                newPattern = StringUtils.replaceOnce(newPattern, "%usr", audit.getUserName());
            } else {
                newPattern = StringUtils.replaceOnce(newPattern, "%usr", "");
            }
            if (audit.getSessionID() != null) {
                newPattern = StringUtils.replaceOnce(newPattern, "%sid", audit.getSessionID());
            } else {
                newPattern = StringUtils.replaceOnce(newPattern, "%sid", "");
            }

            Map param = audit.getParameterList();

            StringBuilder sb = null;
            // Entries print in the map's iteration order, for example keys a=1 and b=null give {(a
            // , 1) (b , null) }; an empty or null map prints nothing, and a non-String key throws
            // ClassCastException.
            if (param != null && param.size() > 0) {
                sb = new StringBuilder();
                Iterator it = param.keySet().iterator();
                sb.append("{");
                while (it.hasNext()) {
                    String key = (String) it.next();
                    Object value = param.get(key);
                    sb.append("(" + key + " , " + value + ") ");
                }
                sb.append("}");
                newPattern = StringUtils.replaceOnce(newPattern, "%par", sb.toString());
            } else {
                newPattern = StringUtils.replaceOnce(newPattern, "%par", "");
            }

            if (audit.getMessage() != null) {
                newPattern = StringUtils.replaceOnce(newPattern, "%msg", audit.getMessage());
            } else {
                newPattern = StringUtils.replaceOnce(newPattern, "%msg", "");
            }

            return newPattern;
        } else {
            return pattern;
        }
    }

    /**
     * Receives the record after white-list filtering and decides where it is written; the shown
     * implementations log it at a level chosen from its status.
     */
    public abstract void saveLog(AuditData audit);

}
