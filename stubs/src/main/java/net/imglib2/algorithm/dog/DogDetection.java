// Stand-in for imglib2-algorithm's DogDetection, which no registry here serves: Difference of
// Gaussian and its local extrema.
package net.imglib2.algorithm.dog;

import java.util.ArrayList;

import net.imglib2.Cursor;
import net.imglib2.Interval;
import net.imglib2.Point;
import net.imglib2.RandomAccess;
import net.imglib2.RandomAccessible;
import net.imglib2.RandomAccessibleInterval;
import net.imglib2.img.array.ArrayImgs;
import net.imglib2.type.numeric.RealType;
import net.imglib2.type.numeric.real.FloatType;
import net.imglib2.util.Intervals;
import net.imglib2.view.Views;

public class DogDetection<T extends RealType<T>>
{
	public enum ExtremaType
	{
		MINIMA, MAXIMA
	}

	private final RandomAccessible<T> input;
	private final Interval interval;
	private final double[] calibration;
	private final double sigmaSmaller;
	private final double sigmaLarger;
	private final ExtremaType extremaType;
	private final double minPeakValue;
	private final boolean normalizeMinPeakValue;

	/**
	 * Sigmas are in calibrated units, one calibration entry per dimension of the interval.
	 */
	public DogDetection(RandomAccessible<T> input, Interval interval, double[] calibration, double sigmaSmaller, double sigmaLarger, ExtremaType extremaType, double minPeakValue, boolean normalizeMinPeakValue)
	{
		this.input = input;
		this.interval = interval;
		this.calibration = calibration;
		this.sigmaSmaller = sigmaSmaller;
		this.sigmaLarger = sigmaLarger;
		this.extremaType = extremaType;
		this.minPeakValue = minPeakValue;
		this.normalizeMinPeakValue = normalizeMinPeakValue;
	}

	/**
	 * Positions in the interval whose DoG value is strictly below (minima) or above (maxima) all
	 * of its neighbours and beyond the cut-off: below -cut-off for minima, above it for maxima.
	 * Normalised, the cut-off is multiplied by sigmaLarger / sigmaSmaller - 1.
	 */
	public ArrayList<Point> getPeaks()
	{
		int n = interval.numDimensions();
		double[] sigma1 = new double[n];
		double[] sigma2 = new double[n];
		for (int d = 0; d < n; d++)
		{
			sigma1[d] = sigmaSmaller / calibration[d];
			sigma2[d] = sigmaLarger / calibration[d];
		}
		// one more pixel around the interval, for the neighbours of its border
		Interval expanded = Intervals.expand(interval, 1);
		long[] size = new long[n];
		expanded.dimensions(size);
		long[] min = new long[n];
		expanded.min(min);
		RandomAccessibleInterval<FloatType> dog = Views.translate(ArrayImgs.floats(size), min);
		DifferenceOfGaussian.DoG(sigma1, sigma2, input, dog, null);

		double threshold = normalizeMinPeakValue ? minPeakValue * (sigmaLarger / sigmaSmaller - 1) : minPeakValue;
		double sign = extremaType == ExtremaType.MINIMA ? -1 : 1;
		ArrayList<Point> peaks = new ArrayList<Point>();
		RandomAccess<FloatType> neighbour = dog.randomAccess();
		Cursor<FloatType> cursor = Views.interval(dog, interval).localizingCursor();
		long[] position = new long[n];
		long[] offset = new long[n];
		int neighbourhood = (int) Math.pow(3, n);
		while (cursor.hasNext())
		{
			double value = sign * cursor.next().get();
			if (value <= threshold)
				continue;
			cursor.localize(position);
			boolean extremum = true;
			// every neighbour of the full neighbourhood: offsets -1..1 in each dimension
			for (int k = 0; k < neighbourhood && extremum; k++)
			{
				boolean centre = true;
				for (int d = 0, rest = k; d < n; d++, rest /= 3)
				{
					offset[d] = rest % 3 - 1;
					centre &= offset[d] == 0;
					neighbour.setPosition(position[d] + offset[d], d);
				}
				extremum = centre || sign * neighbour.get().get() < value;
			}
			if (extremum)
				peaks.add(new Point(cursor));
		}
		return peaks;
	}
}
