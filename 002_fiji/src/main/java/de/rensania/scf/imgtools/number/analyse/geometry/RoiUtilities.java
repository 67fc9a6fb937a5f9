package de.rensania.scf.imgtools.number.analyse.geometry;

import ij.ImagePlus;
import ij.gui.Roi;
import ij.process.FloatPolygon;

import java.awt.Point;
import java.util.Arrays;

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

	/**
	 * True when both are null, or both have the same type and the same outline.
	 */
	public static boolean roisEqual(Roi a, Roi b)
	{
		if (a == null || b == null)
			return a == b;
		FloatPolygon pa = a.getFloatPolygon();
		FloatPolygon pb = b.getFloatPolygon();
		return a.getType() == b.getType() && Arrays.equals(pa.xpoints, pb.xpoints) && Arrays.equals(pa.ypoints, pb.ypoints);
	}
}
