/*
 * Checks the per-thread stack of session identifiers kept by GenericSessionHandler: push, peek,
 * pop and clear, including an empty stack and a pushed null.
 */
package com.alnolix.audittrail.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class GenericSessionHandlerTest {

    @Test
    public void keepsAStackOfSessionIdentifiersForEachThread() throws Exception {
        // On an empty stack, both peek and pop return null.
        assertNull(GenericSessionHandler.getCurrentSessionIdentifier());
        assertNull(GenericSessionHandler.popSessionIdentifier());

        GenericSessionHandler.pushSessionIdentifier("a");
        // The pushed null never comes back: popping "b" is followed directly by "a".
        GenericSessionHandler.pushSessionIdentifier(null);
        GenericSessionHandler.pushSessionIdentifier("b");
        final String[] otherThreads = new String[1];
        // Another thread sees none of this thread's pushes and finds its own stack empty.
        Thread other = new Thread(() -> otherThreads[0] = GenericSessionHandler.getCurrentSessionIdentifier());
        other.start();
        other.join();

        assertNull(otherThreads[0]);
        assertEquals("b", GenericSessionHandler.getCurrentSessionIdentifier());
        assertEquals("b", GenericSessionHandler.popSessionIdentifier());
        assertEquals("a", GenericSessionHandler.popSessionIdentifier());
        assertNull(GenericSessionHandler.popSessionIdentifier());

        GenericSessionHandler.pushSessionIdentifier("c");
        // Clearing empties the stack, so peek returns null again.
        GenericSessionHandler.clearSessionIdentifierStack();
        assertNull(GenericSessionHandler.getCurrentSessionIdentifier());
    }
}
