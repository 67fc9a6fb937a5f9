package de.rensania.scf.imgtools.geometry.data;

import de.rensania.scf.imgtools.geometry.filter.GeometryFilterUtilities;

import ij.gui.PolygonRoi;
import ij.gui.Roi;
import ij.process.FloatPolygon;

import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

/**
 * A titled volume made of outlines drawn on some slices.
 */
public class PolylineSurface
{
	/** points per outline when interpolating between two drawn slices */
	private static final int SAMPLES = 100;

	private final String title;
	private final TreeMap<Integer, Roi> rois = new TreeMap<Integer, Roi>();

	public PolylineSurface(String title)
	{
		this.title = title;
	}

	public String getTitle()
	{
		return title;
	}

	public void addRoi(int slice, Roi roi)
	{
		rois.put(slice, roi);
	}

	/**
	 * The drawn outlines by slice.
	 */
	public Map<Integer, Roi> getRois()
	{
		return rois;
	}

	/**
	 * The outline drawn on the slice; between two drawn slices, one interpolated between the nearest
	 * drawn ones; outside the drawn range, the nearest drawn one when extrapolation is allowed, else
	 * null.
	 */
	public Roi getInterpolatedRoi(int slice, boolean extrapolationAllowed)
	{
		Map.Entry<Integer, Roi> below = rois.floorEntry(slice);
		Map.Entry<Integer, Roi> above = rois.ceilingEntry(slice);
		if (below != null && above != null)
		{
			if (below.getKey() == slice)
				return (Roi) below.getValue().clone();
			double t = (double) (slice - below.getKey()) / (above.getKey() - below.getKey());
			return interpolate(below.getValue(), above.getValue(), t);
		}
		if (!extrapolationAllowed || (below == null && above == null))
			return null;
		return (Roi) (below != null ? below : above).getValue().clone();
	}

	/**
	 * Both outlines sampled evenly, turned the same way round and aligned at their closest start,
	 * then blended point by point: t = 0 gives the first, t = 1 the second.
	 */
	private static Roi interpolate(Roi first, Roi second, double t)
	{
		float[][] a = sample(first);
		float[][] b = sample(second);
		if (signedArea(a) * signedArea(b) < 0)
		{
			for (float[] coordinates : b)
			{
				for (int i = 0, j = SAMPLES - 1; i < j; i++, j--)
				{
					float swap = coordinates[i];
					coordinates[i] = coordinates[j];
					coordinates[j] = swap;
				}
			}
		}
		int bestOffset = 0;
		double bestDistance = Double.MAX_VALUE;
		for (int offset = 0; offset < SAMPLES; offset++)
		{
			double distance = 0;
			for (int i = 0; i < SAMPLES; i++)
				distance += Math.hypot(a[0][i] - b[0][(i + offset) % SAMPLES], a[1][i] - b[1][(i + offset) % SAMPLES]);
			if (distance < bestDistance)
			{
				bestDistance = distance;
				bestOffset = offset;
			}
		}
		float[] x = new float[SAMPLES];
		float[] y = new float[SAMPLES];
		for (int i = 0; i < SAMPLES; i++)
		{
			x[i] = (float) ((1 - t) * a[0][i] + t * b[0][(i + bestOffset) % SAMPLES]);
			y[i] = (float) ((1 - t) * a[1][i] + t * b[1][(i + bestOffset) % SAMPLES]);
		}
		return new PolygonRoi(x, y, Roi.POLYGON);
	}

	/**
	 * SAMPLES points evenly spaced along the closed outline.
	 */
	private static float[][] sample(Roi roi)
	{
		FloatPolygon outline = roi.getInterpolatedPolygon(1.0, false);
		FloatPolygon closed = outline.duplicate();
		closed.addPoint(outline.xpoints[0], outline.ypoints[0]);
		float[][] sampled = GeometryFilterUtilities.resample(closed, 0, outline.npoints, 1, SAMPLES);
		// the last sample repeats the first
		return new float[][] { Arrays.copyOf(sampled[0], SAMPLES), Arrays.copyOf(sampled[1], SAMPLES) };
	}

	private static double signedArea(float[][] points)
	{
		double area = 0;
		for (int i = 0; i < SAMPLES; i++)
			area += points[0][i] * points[1][(i + 1) % SAMPLES] - points[0][(i + 1) % SAMPLES] * points[1][i];
		return area / 2;
	}
}
