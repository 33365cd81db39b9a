package com.alnolix.audittrail.session;

/**
 * Interface used to manage the generation of audit sessions' identifiers.
 */
public interface AuditSessionGenerator {

	/**
	 * Will be called when a new session was started to get the session's identifier.
	 * @return The session's identifier.
	 */
	String generateSessionID();

}
