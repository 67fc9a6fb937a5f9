/*
 * Collects x, y pairs in two parallel lists and turns them into an ImageJ Plot. getPlot builds a
 * new plot from all points added so far, and the plot methods also show it.
 */
package de.rensania.scf.rhaase.fiji.sandbox;

import de.rensania.scf.imgtools.number.filter.ArrayUtilities;

import ij.gui.Plot;

import java.util.ArrayList;

public class Plotter {
	
	private final ArrayList<Double> xValues;
	private final ArrayList<Double> yValues;
	
	public Plotter() {
		
		xValues = new ArrayList<Double>();
		yValues = new ArrayList<Double>();
		
	}
	
	public void addDataPoint(double x, double y) {
		
		xValues.add(x);
		yValues.add(y);
		
	}
	
	public void plot() {
		
		// Uses the fixed labels Title, X and Y.
		plot("Title", "X", "Y");
		
	}
	
	public void plot(String title, String xAxisText, String yAxisText) {

		getPlot(title, xAxisText, yAxisText).show();
		
	}
	

	public Plot getPlot(String title, String xAxisText, String yAxisText) {
		
		// Both lists are converted to arrays at call time, so points added later appear only in
		// plots built after that.
		return new Plot(title,
				xAxisText, yAxisText,
				ArrayUtilities.typeConvertToDouble(xValues.toArray()),
				ArrayUtilities.typeConvertToDouble(yValues.toArray()));
		
	}


}
