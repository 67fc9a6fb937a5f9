package de.rensania.scf.imgtools.ui.visualisation;

import ij.ImagePlus;
import ij.gui.Overlay;
import ij.gui.Roi;

import java.awt.Color;

public class GeometryVisualisationUtilities
{
	/**
	 * Adds the ROI, drawn in the given colour, to the image's overlay; a null ROI adds nothing.
	 */
	public static void fixRoiAsOverlay(Roi roi, ImagePlus imp, Color color)
	{
		if (roi == null)
			return;
		Overlay overlay = imp.getOverlay();
		if (overlay == null)
			overlay = new Overlay();
		roi.setStrokeColor(color);
		overlay.add(roi);
		imp.setOverlay(overlay);
	}
}
