package de.rensania.scf.rhaase.fiji.sandbox;

import de.rensania.scf.imgtools.geometry.filter.GeometryFilterUtilities;
import de.rensania.scf.imgtools.ui.visualisation.GeometryVisualisationUtilities;
import de.rensania.scf.rhaase.fiji.ui.plugin.RoiClosingPlugin;

import ij.ImagePlus;
import ij.gui.Line;
import ij.gui.PolygonRoi;
import ij.gui.Roi;
import ij.process.FloatPolygon;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Line2D;
import java.util.Arrays;
import java.util.PriorityQueue;

/**
 * Measures the aspect ratio of curved (U- or banana-shaped) and straight objects: the length of
 * the center line over the width across its middle, in pixels. The center line runs between the
 * two sides of the outline, which meet at the object's two ends.
 */
public class UShapedROIAspectRatioMeasurer
{
	/** when above 0, the outline is first opened by this many pixels to drop small spurs */
	public double openingDistance = 0;
	public boolean rejectPolylinesWithCrossingSegments = true;
	/** when set, intermediate geometry is drawn into its overlay */
	public ImagePlus debugImp = null;

	private final Roi roi;
	private boolean measured = false;
	private PolygonRoi majorPolyline = null;
	private Line minorLine = null;
	private double qualityEstimation = 0;
	private String errorMessage = "";

	public UShapedROIAspectRatioMeasurer(Roi roi)
	{
		this.roi = roi;
	}

	public PolygonRoi getMajorPolyline()
	{
		measure();
		return majorPolyline;
	}

	public Line getMinorLine()
	{
		measure();
		return minorLine;
	}

	public double getAspectRatio()
	{
		measure();
		return majorPolyline.getLength() / minorLine.getLength();
	}

	/**
	 * The share of the object's area within half the minor length of the center line; 0 when no
	 * measurement could be made, and then the error message says why.
	 */
	public double getQualityEstimation()
	{
		measure();
		return qualityEstimation;
	}

	public String getErrorMessage()
	{
		measure();
		return errorMessage;
	}

	private void measure()
	{
		if (measured)
			return;
		measured = true;

		Roi shape = openingDistance > 0 ? RoiClosingPlugin.apply(roi, -openingDistance) : roi;
		// opening may split the object: its largest part is measured
		Point[] pixels = new Point[0];
		for (Roi part : GeometryFilterUtilities.splitRoi(shape))
		{
			Point[] partPixels = part.getContainedPoints();
			if (partPixels.length > pixels.length)
			{
				shape = part;
				pixels = partPixels;
			}
		}
		if (pixels.length == 0)
		{
			errorMessage = "nothing is left of the object after opening by " + openingDistance + " pixels";
			return;
		}
		if (debugImp != null)
			GeometryVisualisationUtilities.fixRoiAsOverlay((Roi) shape.clone(), debugImp, Color.yellow);

		// the ends: the two pixels farthest apart along paths inside the object
		Rectangle bounds = shape.getBounds();
		boolean[] inside = new boolean[bounds.width * bounds.height];
		for (Point p : pixels)
			inside[(p.y - bounds.y) * bounds.width + p.x - bounds.x] = true;
		int start = (pixels[0].y - bounds.y) * bounds.width + pixels[0].x - bounds.x;
		int endA = farthest(inside, bounds.width, start);
		int endB = farthest(inside, bounds.width, endA);

		// the two sides of the outline from one end to the other, paired by their share of length
		FloatPolygon outline = shape.getInterpolatedPolygon(1.0, false);
		int a = nearest(outline, bounds.x + endA % bounds.width + 0.5, bounds.y + endA / bounds.width + 0.5);
		int b = nearest(outline, bounds.x + endB % bounds.width + 0.5, bounds.y + endB / bounds.width + 0.5);
		int samples = Math.max(10, outline.npoints / 4);
		float[][] side1 = GeometryFilterUtilities.resample(outline, a, b, 1, samples);
		float[][] side2 = GeometryFilterUtilities.resample(outline, a, b, -1, samples);
		float[] mx = new float[samples + 1];
		float[] my = new float[samples + 1];
		double[] halfWidth = new double[samples + 1];
		for (int k = 0; k <= samples; k++)
		{
			mx[k] = (side1[0][k] + side2[0][k]) / 2;
			my[k] = (side1[1][k] + side2[1][k]) / 2;
			halfWidth[k] = Math.hypot(side1[0][k] - side2[0][k], side1[1][k] - side2[1][k]) / 2;
		}
		if (debugImp != null)
			GeometryVisualisationUtilities.fixRoiAsOverlay(new PolygonRoi(mx, my, Roi.POLYLINE), debugImp, Color.magenta);

		// where the sides close in towards an end, the center line is cut and continued straight
		// on to the outline
		double[] sorted = halfWidth.clone();
		Arrays.sort(sorted);
		double typicalHalfWidth = sorted[samples / 2];
		int first = 0;
		while (first < samples && halfWidth[first] < 0.75 * typicalHalfWidth)
			first++;
		int last = samples;
		while (last > first && halfWidth[last] < 0.75 * typicalHalfWidth)
			last--;
		if (last - first < 1)
		{
			errorMessage = "no center line found";
			return;
		}
		// the outline as a polygon: Roi.containsPoint misses inner points of some polygons
		FloatPolygon area = shape.getFloatPolygon();
		FloatPolygon centerLine = new FloatPolygon();
		float[] startExtension = extend(area, mx, my, first, last, typicalHalfWidth);
		addNewPoint(centerLine, startExtension[0], startExtension[1]);
		// points about half a typical half width apart, so that the line does not follow the
		// pixel steps of the outline
		for (int k = first; k <= last; k++)
		{
			if (k == last || Math.hypot(mx[k] - centerLine.xpoints[centerLine.npoints - 1], my[k] - centerLine.ypoints[centerLine.npoints - 1]) >= typicalHalfWidth / 2)
				addNewPoint(centerLine, mx[k], my[k]);
		}
		float[] endExtension = extend(area, mx, my, last, first, typicalHalfWidth);
		addNewPoint(centerLine, endExtension[0], endExtension[1]);

		
		if (rejectPolylinesWithCrossingSegments && hasCrossingSegments(centerLine))
		{
			errorMessage = "the center line crosses itself";
			return;
		}
		majorPolyline = new PolygonRoi(centerLine, Roi.POLYLINE);

		// the minor line: across the object at the middle of the center line, perpendicular to its
		// chord from a typical half width before the middle to as far after it, as single segments
		// follow the pixel steps of the outline
		double middle = majorPolyline.getLength() / 2;
		double[] before = pointAt(centerLine, middle - typicalHalfWidth);
		double[] after = pointAt(centerLine, middle + typicalHalfWidth);
		double chord = Math.hypot(after[0] - before[0], after[1] - before[1]);
		double dx = (after[0] - before[0]) / chord;
		double dy = (after[1] - before[1]) / chord;
		double[] centre = pointAt(centerLine, middle);
		float[] edge1 = walkToOutline(area, centre[0], centre[1], -dy, dx);
		float[] edge2 = walkToOutline(area, centre[0], centre[1], dy, -dx);
		minorLine = new Line(edge1[0], edge1[1], edge2[0], edge2[1]);
		if (minorLine.getLength() == 0)
		{
			errorMessage = "the middle of the center line lies outside the object";
			return;
		}
		int near = 0;
		for (Point p : pixels)
		{
			if (distanceToPolyline(centerLine, p.x + 0.5, p.y + 0.5) <= minorLine.getLength() / 2)
				near++;
		}
		qualityEstimation = (double) near / pixels.length;
	}

	/**
	 * The pixel farthest from start along paths inside the object, with steps of 1 along the axes
	 * and of the square root of 2 along the diagonals.
	 */
	private static int farthest(boolean[] inside, int width, int start)
	{
		final double[] distance = new double[inside.length];
		Arrays.fill(distance, Double.MAX_VALUE);
		distance[start] = 0;
		PriorityQueue<Integer> queue = new PriorityQueue<Integer>(16, (p, q) -> Double.compare(distance[p], distance[q]));
		queue.add(start);
		int last = start;
		while (!queue.isEmpty())
		{
			int p = queue.poll();
			last = distance[p] > distance[last] ? p : last;
			for (int dy = -1; dy <= 1; dy++)
			{
				for (int dx = -1; dx <= 1; dx++)
				{
					int x = p % width + dx;
					int q = p + dy * width + dx;
					double step = dx != 0 && dy != 0 ? Math.sqrt(2) : 1;
					if (x >= 0 && x < width && q >= 0 && q < inside.length && inside[q] && distance[p] + step < distance[q])
					{
						distance[q] = distance[p] + step;
						queue.add(q);
					}
				}
			}
		}
		return last;
	}

	private static int nearest(FloatPolygon polygon, double x, double y)
	{
		int nearest = 0;
		for (int i = 1; i < polygon.npoints; i++)
		{
			if (Math.hypot(polygon.xpoints[i] - x, polygon.ypoints[i] - y) < Math.hypot(polygon.xpoints[nearest] - x, polygon.ypoints[nearest] - y))
				nearest = i;
		}
		return nearest;
	}

	/**
	 * Continues the center line beyond point "end", away from the points towards "other" that lie
	 * a typical half width back, to the outline.
	 */
	private static float[] extend(FloatPolygon area, float[] x, float[] y, int end, int other, double typicalHalfWidth)
	{
		int step = other > end ? 1 : -1;
		int back = end;
		while (back != other && Math.hypot(x[back] - x[end], y[back] - y[end]) < typicalHalfWidth)
			back += step;
		double length = Math.hypot(x[end] - x[back], y[end] - y[back]);
		if (length == 0)
			return new float[] { x[end], y[end] };
		return walkToOutline(area, x[end], y[end], (x[end] - x[back]) / length, (y[end] - y[back]) / length);
	}

	/**
	 * The last point inside the outline, walking in half pixel steps from (x, y) along (dx, dy).
	 */
	private static float[] walkToOutline(FloatPolygon area, double x, double y, double dx, double dy)
	{
		while (area.contains(x + dx / 2, y + dy / 2))
		{
			x += dx / 2;
			y += dy / 2;
		}
		return new float[] { (float) x, (float) y };
	}

	/**
	 * Adds the point unless it repeats the last one, so that no segment has length 0.
	 */
	private static void addNewPoint(FloatPolygon line, float x, float y)
	{
		if (line.npoints == 0 || line.xpoints[line.npoints - 1] != x || line.ypoints[line.npoints - 1] != y)
			line.addPoint(x, y);
	}

	/**
	 * The point at the given length along the line, from its start; clamped to its ends.
	 */
	private static double[] pointAt(FloatPolygon line, double length)
	{
		int segment = 0;
		for (; segment < line.npoints - 2 && length > segmentLength(line, segment); segment++)
			length -= segmentLength(line, segment);
		double fraction = Math.max(0, Math.min(1, length / segmentLength(line, segment)));
		return new double[] { line.xpoints[segment] + fraction * (line.xpoints[segment + 1] - line.xpoints[segment]), line.ypoints[segment] + fraction * (line.ypoints[segment + 1] - line.ypoints[segment]) };
	}

	private static double segmentLength(FloatPolygon line, int i)
	{
		return Math.hypot(line.xpoints[i + 1] - line.xpoints[i], line.ypoints[i + 1] - line.ypoints[i]);
	}

	private static boolean hasCrossingSegments(FloatPolygon line)
	{
		for (int i = 0; i < line.npoints - 1; i++)
		{
			for (int j = i + 2; j < line.npoints - 1; j++)
			{
				if (Line2D.linesIntersect(line.xpoints[i], line.ypoints[i], line.xpoints[i + 1], line.ypoints[i + 1], line.xpoints[j], line.ypoints[j], line.xpoints[j + 1], line.ypoints[j + 1]))
					return true;
			}
		}
		return false;
	}

	private static double distanceToPolyline(FloatPolygon line, double x, double y)
	{
		double distance = Double.MAX_VALUE;
		for (int i = 0; i < line.npoints - 1; i++)
			distance = Math.min(distance, Line2D.ptSegDist(line.xpoints[i], line.ypoints[i], line.xpoints[i + 1], line.ypoints[i + 1], x, y));
		return distance;
	}
}
