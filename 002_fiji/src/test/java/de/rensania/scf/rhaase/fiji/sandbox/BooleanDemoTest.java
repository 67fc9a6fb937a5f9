/*
 * Catches what the demo prints by swapping System.out for a buffer, then counts the word
 * "executed" in all the output and after the short-circuit heading.
 */
package de.rensania.scf.rhaase.fiji.sandbox;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class BooleanDemoTest
{
	@Test
	public void shortCircuitSkipsTheSecondOperand()
	{
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer));
		try
		{
			BooleanDemo.main();
		}
		finally
		{
			// Restored in finally, so a throwing main still leaves the console stream in place for
			// later tests.
			System.setOut(out);
		}
		String text = buffer.toString();
		String shortCircuits = text.substring(text.indexOf("Using short-circuits"));
		// Splitting gives one more piece than there are matches, hence the minus one.
		assertEquals(7, text.split("executed").length - 1);
		assertEquals(3, shortCircuits.split("executed").length - 1);
	}
}
