package de.rensania.scf.rhaase.fiji.ui.plugin;

import ij.gui.Roi;
import ij.plugin.RoiEnlarger;

/**
 * Morphological closing of an outline: enlarging, then shrinking by the same distance. A negative
 * distance shrinks first, which gives the opening.
 */
public class RoiClosingPlugin
{
	public static Roi apply(Roi roi, double distance)
	{
		return RoiEnlarger.enlarge(RoiEnlarger.enlarge(roi, distance), -distance);
	}
}
