/*
 * Checks the comma-separated white-list helpers in AuditUtils.
 */
package com.alnolix.audittrail.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class AuditUtilsTest {

    @Test
    public void splitsOnCommasOnly() {
        // Only commas split the text: the space in " b" is kept, trailing empty entries are
        // dropped, and null input gives null.
        assertEquals(Arrays.asList("a", " b", "c"), AuditUtils.splitStringList("a, b,c,,"));
        assertNull(AuditUtils.splitStringList(null));
    }

    @Test
    public void findsWholeCaseSensitiveEntriesOnly() {
        // A match must be a whole entry with the same case; a null list or a null value is never
        // found.
        assertTrue(AuditUtils.isWhiteListContainsString("svcA,svcB", "svcB"));
        assertFalse(AuditUtils.isWhiteListContainsString("svcA,svcB", "svc"));
        assertFalse(AuditUtils.isWhiteListContainsString("svcA,svcB", "SVCA"));
        assertFalse(AuditUtils.isWhiteListContainsString(null, "svcA"));
        assertFalse(AuditUtils.isWhiteListContainsString("svcA", null));
    }
}
