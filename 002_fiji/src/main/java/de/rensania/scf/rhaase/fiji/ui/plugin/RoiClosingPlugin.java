package de.rensania.scf.rhaase.fiji.ui.plugin;

import ij.gui.Roi;
import ij.plugin.RoiEnlarger;

/**
 * Morphological closing of an outline: enlarging, then shrinking by the same distance. A negative
 * distance shrinks first, which gives the opening: null when nothing is left of the ROI.
 */
public class RoiClosingPlugin
{
	public static Roi apply(Roi roi, double distance)
	{
		Roi first = RoiEnlarger.enlarge(roi, distance);
		// RoiEnlarger leaves a ROI as it is when shrinking would leave nothing of it
		if (first == roi && Math.round(distance) < 0)
			return null;
		return RoiEnlarger.enlarge(first, -distance);
	}
}
