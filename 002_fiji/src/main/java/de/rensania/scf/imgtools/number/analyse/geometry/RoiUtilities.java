package de.rensania.scf.imgtools.number.analyse.geometry;

import ij.ImagePlus;
import ij.gui.Roi;

import java.awt.Point;

public class RoiUtilities
{
	/**
	 * True when there is no ROI or it encloses no pixel of the image.
	 */
	public static boolean isEmptyRoi(ImagePlus imp, Roi roi)
	{
		if (roi == null)
			return true;
		for (Point p : roi.getContainedPoints())
		{
			if (p.x >= 0 && p.y >= 0 && p.x < imp.getWidth() && p.y < imp.getHeight())
				return false;
		}
		return true;
	}
}
