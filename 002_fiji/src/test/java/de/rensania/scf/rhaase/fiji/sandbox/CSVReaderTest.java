/*
 * Reads the same two data rows once with the first line taken as column names, and once without,
 * where the first column is named x0.
 */
package de.rensania.scf.rhaase.fiji.sandbox;

import static org.junit.Assert.assertEquals;

import ij.measure.ResultsTable;

import org.junit.Test;

public class CSVReaderTest
{
	@Test
	public void readsRowsUnderHeadlineOrDefaultNames() throws Exception
	{
		CSVReader reader = new CSVReader("a,b\n1,2\n3,4\n");
		reader.takeFirstRowAsHeadline = true;
		ResultsTable rt = reader.getResultsTable();
		assertEquals(2, rt.size());
		assertEquals("4", rt.getStringValue("b", 1));

		// Without the headline flag both lines are data, so row 1 holds 3 under x0.
		rt = new CSVReader("1,2\n3,4\n").getResultsTable();
		assertEquals(2, rt.size());
		assertEquals("3", rt.getStringValue("x0", 1));
	}
}
