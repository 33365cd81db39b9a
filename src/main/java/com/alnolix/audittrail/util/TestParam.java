/*
 * Builds a sample service audit record and runs it through filtering and masking before logging
 * it. runTest fills an AuditData and hands it to saveAuditLog, which, when the whitelist switch
 * reads "true" (its default), drops records with no identity or whose identity is not an entry of
 * the whitelist for a service, request, event or entity record. Surviving records with parameters
 * go through processParameter, which blanks every parameter value unless the parameter policy
 * reads "true", and saveLog then writes the record to the "console" log. All settings come from
 * ConfigPropertyUtil, which loads its file on first use.
 */
package com.alnolix.audittrail.util;

import com.alnolix.audittrail.AuditData;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class TestParam {
    public static Log logger = LogFactory.getLog("console");
    /**
     * Keys read through ConfigPropertyUtil; each of the four audit types has its own
     * comma-separated whitelist key.
     */
    private static final String ENABLE_WHITE_LIST = "auditor.useWhiteList";
    private static final String SERVICE_WHITE_LIST = "auditor.serviceWhiteList";
    private static final String REQUEST_WHITE_LIST = "auditor.requestWhiteList";
    private static final String EVENT_WHITE_LIST = "auditor.eventWhiteList";
    private static final String ENTITY_WHITE_LIST = "auditor.entityWhiteList";
    
    /**
     * Defaults to "false", so values are blanked unless this is set to "true" in any letter case.
     */
    private static final String PARAMETER_POLICY = "auditor.showParameterNameValue"; 
    
    /**
     * With these values, "pro" must be a whole entry of auditor.serviceWhiteList, as in
     * "admin,pro", or nothing is logged; " pro" with a space does not match because entries are
     * not trimmed.
     */
    public void runTest(){
        AuditData ad = new AuditData();
        ad.setAuditType(AuditData.AuditType.SERVICE);
        ad.setService("processeur");
        ad.setIdentity("pro");
        HashMap p = new HashMap();
        p.put("P1", "param1");
        p.put("P2", "param2");
        p.put("P3", "param3");
        p.put("P4", "param4");
        p.put("P5", "param5");
        ad.setParameterList(p);
        saveAuditLog(ad);
    }
    
    
    private AuditData processParameter(AuditData data) {
        String showParameterNameValuePropertyValue = ConfigPropertyUtil.getPropertyValue(PARAMETER_POLICY, "false");
        
        // Unless parameter values are to be shown, every value is replaced by an empty string
        if (!showParameterNameValuePropertyValue .equalsIgnoreCase("true")) {
            Map paramList = data.getParameterList();
            // Only values of existing keys are replaced, so the key set being iterated keeps the
            // same keys.
            for (String key : (Set<String>) paramList.keySet()) {
                paramList.put(key, "");
            }
            data.setParameterList(paramList);
        }
        
        return data;
    }
 
    /**
     * Saves an audit record.
     * 
     * @param auditData
     *            the data to be stored.
     */
    protected void saveAuditLog(AuditData auditData) {
        
        if (ConfigPropertyUtil.getPropertyValue (ENABLE_WHITE_LIST, "true").equalsIgnoreCase("true")) {
            // A null or empty identity sets auditData to null, which skips the whitelist checks
            // and the save below.
            if (!(auditData.getIdentity() != null && auditData.getIdentity().length() > 0)) {
                System.out.println("DATA without identy : ignored.");
                auditData = null;
            } else if (auditData.getAuditType() != null && auditData.getAuditType() == AuditData.AuditType.SERVICE) {
                // The identity must be a whole entry of the comma-separated list; an unset list
                // keeps no record.
                String serviceWhiteList = ConfigPropertyUtil.getPropertyValue(SERVICE_WHITE_LIST);
                if (!AuditUtils.isWhiteListContainsString(serviceWhiteList, auditData.getIdentity())) {
                    auditData = null;
                }
            } else if (auditData.getAuditType() != null && auditData.getAuditType() == AuditData.AuditType.REQUEST) {
                String requestWhiteList = ConfigPropertyUtil.getPropertyValue(REQUEST_WHITE_LIST);
                    

                if (!AuditUtils.isWhiteListContainsString(requestWhiteList, auditData.getIdentity())) {
                    auditData = null;
                }
            } else if (auditData.getAuditType() != null && auditData.getAuditType() == AuditData.AuditType.EVENT) {
                String eventWhiteList = ConfigPropertyUtil.getPropertyValue(EVENT_WHITE_LIST);

                if (!AuditUtils.isWhiteListContainsString(eventWhiteList, auditData.getIdentity())) {
                    auditData = null;
                }
            } else if (auditData.getAuditType() != null && auditData.getAuditType() == AuditData.AuditType.ENTITY) {
                String entityWhiteList = ConfigPropertyUtil.getPropertyValue(ENTITY_WHITE_LIST);

                if (!AuditUtils.isWhiteListContainsString(entityWhiteList, auditData.getIdentity())) {
                    auditData = null;
                }
            }
        }

        // Null here means one of the checks above rejected the record; records of any other audit
        // type, or with no type, reach this point unfiltered.
        if (auditData != null) {
            if (auditData.getParameterList() != null) {
                auditData = processParameter(auditData);
            }
            saveLog(auditData);
        }
        
    }
    
    /**
     * Prints the parameters as "{(P1 , param1) }"; String.valueOf turns a null value into "null",
     * so the text comparison skips null values and also literal "null" strings.
     */
    private void filter(AuditData data){
        Map p = data.getParameterList();
        if (p != null) {
            StringBuilder builder = new StringBuilder();
            Iterator i = p.keySet().iterator();
            builder.append("{");
            while (i.hasNext()) {
                String key = (String) i.next();
                String value = String.valueOf(p.get(key));
                if (value != null && !value.equalsIgnoreCase("null"))
                    builder.append("(" + key + " , " + value + ") "); 
            }
            builder.append("}");
            System.out.println("********* affichage ****************");
            System.out.println(builder.toString());
            System.out.println("********* EOF affichage ****************");
        }
    }
    
    /**
     * The AuditData object itself is passed, so the logged text is whatever its toString gives.
     */
    public void saveLog(AuditData data){
        logger.info(data);
    }

}
