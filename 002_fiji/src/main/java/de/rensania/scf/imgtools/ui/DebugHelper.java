package de.rensania.scf.imgtools.ui;

import java.util.HashMap;

/**
 * Console output for tracing, each line prefixed with the name of the caller's class.
 */
public class DebugHelper
{
	private static final HashMap<String, Long> lastTimes = new HashMap<String, Long>();

	private static String nameOf(Object caller)
	{
		if (caller instanceof String)
			return (String) caller;
		if (caller instanceof Class)
			return ((Class<?>) caller).getSimpleName();
		return caller.getClass().getSimpleName();
	}

	public static void print(Object caller, String message)
	{
		System.out.println(nameOf(caller) + ": " + message);
	}

	/**
	 * Prints the milliseconds since this caller's previous call; the first call prints 0.
	 */
	public static synchronized void trackDeltaTime(Object caller)
	{
		String name = nameOf(caller);
		long now = System.currentTimeMillis();
		Long last = lastTimes.put(name, now);
		print(caller, "delta time: " + (last == null ? 0 : now - last) + " ms");
	}
}
