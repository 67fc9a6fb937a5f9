package de.rensania.scf.imgtools.geometry.filter;

import ij.gui.Roi;
import ij.gui.ShapeRoi;
import ij.process.FloatPolygon;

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

	/**
	 * samples + 1 points, evenly spaced by length, along the closed polygon from vertex "from" to
	 * vertex "to" in the given direction (1 or -1).
	 */
	public static float[][] resample(FloatPolygon polygon, int from, int to, int direction, int samples)
	{
		int n = polygon.npoints;
		int count = ((to - from) * direction % n + n) % n + 1;
		float[] x = new float[count];
		float[] y = new float[count];
		double[] along = new double[count];
		for (int i = 0; i < count; i++)
		{
			int index = ((from + i * direction) % n + n) % n;
			x[i] = polygon.xpoints[index];
			y[i] = polygon.ypoints[index];
			along[i] = i == 0 ? 0 : along[i - 1] + Math.hypot(x[i] - x[i - 1], y[i] - y[i - 1]);
		}
		float[][] result = new float[2][samples + 1];
		int i = 0;
		for (int k = 0; k <= samples; k++)
		{
			double target = along[count - 1] * k / samples;
			while (i < count - 2 && along[i + 1] < target)
				i++;
			double step = i + 1 < count ? along[i + 1] - along[i] : 0;
			double t = step > 0 ? Math.min(1, (target - along[i]) / step) : 0;
			result[0][k] = (float) (x[i] + t * (i + 1 < count ? x[i + 1] - x[i] : 0));
			result[1][k] = (float) (y[i] + t * (i + 1 < count ? y[i + 1] - y[i] : 0));
		}
		return result;
	}
}
