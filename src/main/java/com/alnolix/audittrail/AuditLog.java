package com.alnolix.audittrail;

/**
 * Contract of an auditor that records the start, the end and the outcome of a service call
 */

public interface AuditLog {

    /**
     * Method invoked at the start of service method, in case of start event we should set start execution time of the
     * auditUtils
     * 
     * @param pAuditData
     *            the auditUtils
     */
    public void startServiceCall(AuditData pAuditData);

    /**
     * Method invoked at the end of service method with failure, in case of end event we should set end execution time
     * of the auditUtils and compute the duration
     * 
     * @param cause
     *            the failure exception
     */
    public void endServiceCall(Throwable cause);

    /**
     * Method invoked at the end of a service method with success, in case of end event we should set end execution time
     * of the auditUtils and compute the duration
     */
    public void endServiceCall();

    /**
     * Save all auditLog status and information to any storage area or back office server.
     * 
     * @param auditLog
     */
    public void saveLog(AuditData auditLog);

}
