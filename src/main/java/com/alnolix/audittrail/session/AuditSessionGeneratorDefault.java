package com.alnolix.audittrail.session;

import java.util.UUID;

/**
 * Default implementation that generates UUIDs for the session's identifiers
 *
 */
public class AuditSessionGeneratorDefault implements AuditSessionGenerator {

	@Override
	public String generateSessionID() {
		// A random (version 4) UUID, so generating identifiers needs no shared counter or state.
		return UUID.randomUUID().toString();
	}
}
