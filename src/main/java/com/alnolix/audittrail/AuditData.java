package com.alnolix.audittrail;

import java.io.Serializable;
import java.util.Date;
import java.util.Map;

/**
 * The record of one service call: the caller fills in what it knows, the auditor completes the times, the status and
 * the host, then filters and saves it.
 */
public class AuditData implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Outcome of the audited call.
     */
    public enum Status {
        SUCCESS, WARNING, ERROR
    }

    /**
     * Kind of the audited call; each kind has its own white list of identities.
     */
    public enum AuditType {
        SERVICE, REQUEST, EVENT, ENTITY
    }

    private String applicationID;

    private String action;

    private String service;

    private String identity;

    private AuditType auditType;

    private Date startExecutionTime;

    private Date endExecutionTime;

    /** duration of the call in milliseconds. */
    private long transactionTime;

    private Status status;

    private String message;

    private String remoteIP;

    private String hostname;

    private String userName;

    private String sessionID;

    private Map parameterList;

    /**
     * @return the id of the audited application
     */
    public String getApplicationID() {
        return applicationID;
    }

    /**
     * @param applicationID
     *            the id of the audited application
     */
    public void setApplicationID(String applicationID) {
        this.applicationID = applicationID;
    }

    /**
     * @return the action of the call
     */
    public String getAction() {
        return action;
    }

    /**
     * @param action
     *            the action of the call
     */
    public void setAction(String action) {
        this.action = action;
    }

    /**
     * @return the called service
     */
    public String getService() {
        return service;
    }

    /**
     * @param service
     *            the called service
     */
    public void setService(String service) {
        this.service = service;
    }

    /**
     * @return the identity looked up in the white list of the audit type
     */
    public String getIdentity() {
        return identity;
    }

    /**
     * @param identity
     *            the identity looked up in the white list of the audit type
     */
    public void setIdentity(String identity) {
        this.identity = identity;
    }

    /**
     * @return the kind of the call
     */
    public AuditType getAuditType() {
        return auditType;
    }

    /**
     * @param auditType
     *            the kind of the call
     */
    public void setAuditType(AuditType auditType) {
        this.auditType = auditType;
    }

    /**
     * @return the start time of the call
     */
    public Date getStartExecutionTime() {
        return startExecutionTime;
    }

    /**
     * @param startExecutionTime
     *            the start time of the call
     */
    public void setStartExecutionTime(Date startExecutionTime) {
        this.startExecutionTime = startExecutionTime;
    }

    /**
     * @return the end time of the call
     */
    public Date getEndExecutionTime() {
        return endExecutionTime;
    }

    /**
     * @param endExecutionTime
     *            the end time of the call
     */
    public void setEndExecutionTime(Date endExecutionTime) {
        this.endExecutionTime = endExecutionTime;
    }

    /**
     * @return the duration of the call in milliseconds
     */
    public long getTransactionTime() {
        return transactionTime;
    }

    /**
     * @param transactionTime
     *            the duration of the call in milliseconds
     */
    public void setTransactionTime(long transactionTime) {
        this.transactionTime = transactionTime;
    }

    /**
     * @return the outcome of the call
     */
    public Status getStatus() {
        return status;
    }

    /**
     * @param status
     *            the outcome of the call
     */
    public void setStatus(Status status) {
        this.status = status;
    }

    /**
     * @return the message, such as the cause of a failure
     */
    public String getMessage() {
        return message;
    }

    /**
     * @param message
     *            the message, such as the cause of a failure
     */
    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * @return the address of the remote caller
     */
    public String getRemoteIP() {
        return remoteIP;
    }

    /**
     * @param remoteIP
     *            the address of the remote caller
     */
    public void setRemoteIP(String remoteIP) {
        this.remoteIP = remoteIP;
    }

    /**
     * @return the address of the host that ran the call
     */
    public String getHostname() {
        return hostname;
    }

    /**
     * @param hostname
     *            the address of the host that ran the call
     */
    public void setHostname(String hostname) {
        this.hostname = hostname;
    }

    /**
     * @return the user who made the call
     */
    public String getUserName() {
        return userName;
    }

    /**
     * @param userName
     *            the user who made the call
     */
    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * @return the session identifier of the call
     */
    public String getSessionID() {
        return sessionID;
    }

    /**
     * @param sessionID
     *            the session identifier of the call
     */
    public void setSessionID(String sessionID) {
        this.sessionID = sessionID;
    }

    /**
     * @return the parameters of the call, by name
     */
    public Map getParameterList() {
        return parameterList;
    }

    /**
     * @param parameterList
     *            the parameters of the call, by name
     */
    public void setParameterList(Map parameterList) {
        this.parameterList = parameterList;
    }

    /**
     * @return every field, the parameters included
     */
    @Override
    public String toString() {
        return "AuditData [applicationID=" + applicationID + ", action=" + action + ", service=" + service
            + ", identity=" + identity + ", auditType=" + auditType + ", startExecutionTime=" + startExecutionTime
            + ", endExecutionTime=" + endExecutionTime + ", transactionTime=" + transactionTime + ", status=" + status
            + ", message=" + message + ", remoteIP=" + remoteIP + ", hostname=" + hostname + ", userName=" + userName
            + ", sessionID=" + sessionID + ", parameterList=" + parameterList + "]";
    }
}
