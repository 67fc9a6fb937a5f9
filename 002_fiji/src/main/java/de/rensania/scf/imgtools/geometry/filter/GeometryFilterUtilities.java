package de.rensania.scf.imgtools.geometry.filter;

import ij.gui.Roi;
import ij.gui.ShapeRoi;

public class GeometryFilterUtilities
{
	/**
	 * The separate parts of a composite selection, each as its own ROI; any other ROI alone; no ROI
	 * gives no parts.
	 */
	public static Roi[] splitRoi(Roi roi)
	{
		if (roi == null)
			return new Roi[0];
		if (roi instanceof ShapeRoi)
			return ((ShapeRoi) roi).getRois();
		return new Roi[] { roi };
	}
}
