package com.alnolix.audittrail.session;

import java.util.List;

import javolution.util.FastList;

/**
 * This class handles session identifiers for on-line scenarios
 */
public class GenericSessionHandler {

	/**
	 * Each thread has its own stack, created on first use. On pooled threads it lasts from one
	 * task to the next unless it is cleared.
	 */
	protected static ThreadLocal<List<Object>> sessionIdentifierStack = new ThreadLocal<List<Object>>();

	/**
	 * Internal function used to get the session identifier stack.
	 * @return The session identifier stack.
	 */
	protected static List<Object> getSessionIdentifierStack()
	{
		List<Object> stack = sessionIdentifierStack.get();
		if (stack == null) {
			stack = FastList.newInstance();
			sessionIdentifierStack.set(stack);
		}
		return stack;
	}

	/**
	 * Gets the current session identifier.
	 * @return The current session identifier, or null if there isn't any session identifier
	 * on the session identifier stack.
	 */
	public static String getCurrentSessionIdentifier()
	{
		List<Object> sessionIdentifierStack = getSessionIdentifierStack();
		// Index 0 is the top of the stack. Push and pop both work at the front of the list.
		Object identifier = sessionIdentifierStack.size() > 0 ? sessionIdentifierStack
				.get(0) : null;
		if (identifier == null) {
			return null;
		}
		return identifier.toString();
	}

	/**
	 * Pushes into the session identifiers stack.
	 * @param identifier The session identifier that was deemed to be the correct one
	 * at the time.
	 */
	public static void pushSessionIdentifier(String identifier)
	{
		// Pushing null leaves the stack unchanged.
		if (identifier == null) {
			return;
		}
		getSessionIdentifierStack().add(0, identifier);
	}

	/**
	 * Pops a session identifier from the session identifiers stack.
	 * @return The session identifier popped from the stack, or null if there isn't any identifier
	 * to be popped.
	 */
	public static String popSessionIdentifier()
	{
		List<Object> sessionIdentifierStack = getSessionIdentifierStack();
		// An empty stack gives null rather than throwing.
		if (sessionIdentifierStack.size() == 0) {
			return null;
		}
		return (String) sessionIdentifierStack.remove(0);
	}

	/**
	 * Clears the session identifiers stack.
	 */
	public static void clearSessionIdentifierStack()
	{
			getSessionIdentifierStack().clear();
	}

}
