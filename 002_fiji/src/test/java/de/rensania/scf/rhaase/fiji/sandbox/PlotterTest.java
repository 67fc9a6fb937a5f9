/*
 * Adds two points to the plotter and checks that the plot it builds holds their x and y values in
 * the order added.
 */
package de.rensania.scf.rhaase.fiji.sandbox;

import static org.junit.Assert.assertArrayEquals;

import ij.gui.Plot;

import org.junit.Test;

public class PlotterTest
{
	@Test
	public void plotsTheAddedPointsInPairs()
	{
		Plotter plotter = new Plotter();
		plotter.addDataPoint(1, 10);
		plotter.addDataPoint(2, 20);
		Plot plot = plotter.getPlot("t", "x", "y");
		assertArrayEquals(new float[] { 1, 2 }, plot.getXValues(), 0);
		assertArrayEquals(new float[] { 10, 20 }, plot.getYValues(), 0);
	}
}
