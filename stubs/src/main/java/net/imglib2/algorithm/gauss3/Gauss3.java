// Stand-in for imglib2-algorithm's Gauss3, which no registry here serves: a separable Gaussian
// convolution.
package net.imglib2.algorithm.gauss3;

import net.imglib2.Cursor;
import net.imglib2.FinalInterval;
import net.imglib2.RandomAccess;
import net.imglib2.RandomAccessible;
import net.imglib2.RandomAccessibleInterval;
import net.imglib2.exception.IncompatibleTypeException;
import net.imglib2.img.array.ArrayImgs;
import net.imglib2.type.numeric.RealType;
import net.imglib2.view.Views;

public class Gauss3
{
	/**
	 * Blurs source into target with one sigma in pixels per dimension of the target (further
	 * entries are not used), one dimension after the other. The source is read beyond the
	 * target's interval as far as the kernels reach.
	 */
	public static <S extends RealType<S>, T extends RealType<T>> void gauss(double[] sigma, RandomAccessible<S> source, RandomAccessibleInterval<T> target) throws IncompatibleTypeException
	{
		int n = target.numDimensions();
		double[][] kernels = new double[n][];
		for (int d = 0; d < n; d++)
			kernels[d] = kernel(sigma[d]);
		RandomAccessible<? extends RealType<?>> current = source;
		for (int d = 0; d < n; d++)
		{
			RandomAccessibleInterval<? extends RealType<?>> out = target;
			if (d < n - 1)
			{
				// the later dimensions still need the margin that their kernels read
				long[] min = new long[n];
				long[] max = new long[n];
				for (int e = 0; e < n; e++)
				{
					long margin = e > d ? kernels[e].length / 2 : 0;
					min[e] = target.min(e) - margin;
					max[e] = target.max(e) + margin;
				}
				FinalInterval interval = new FinalInterval(min, max);
				long[] size = new long[n];
				interval.dimensions(size);
				out = Views.translate(ArrayImgs.doubles(size), min);
			}
			convolve(current, out, d, kernels[d]);
			current = out;
		}
	}

	private static double[] kernel(double sigma)
	{
		int radius = (int) Math.ceil(3 * sigma);
		double[] kernel = new double[2 * radius + 1];
		double sum = 0;
		for (int i = 0; i < kernel.length; i++)
		{
			kernel[i] = sigma > 0 ? Math.exp(-(i - radius) * (i - radius) / (2 * sigma * sigma)) : 1;
			sum += kernel[i];
		}
		for (int i = 0; i < kernel.length; i++)
			kernel[i] /= sum;
		return kernel;
	}

	/**
	 * One line of the target along d at a time: its source values, with the kernel's margin on
	 * both sides, are read once into a buffer that the line's output values are summed from.
	 */
	private static void convolve(RandomAccessible<? extends RealType<?>> source, RandomAccessibleInterval<? extends RealType<?>> target, int d, double[] kernel)
	{
		int length = (int) target.dimension(d);
		double[] line = new double[length + kernel.length - 1];
		// the first position of each line
		long[] min = new long[target.numDimensions()];
		long[] max = new long[target.numDimensions()];
		target.min(min);
		target.max(max);
		max[d] = min[d];
		Cursor<? extends RealType<?>> starts = Views.interval(target, new FinalInterval(min, max)).localizingCursor();
		RandomAccess<? extends RealType<?>> in = source.randomAccess();
		RandomAccess<? extends RealType<?>> out = target.randomAccess();
		while (starts.hasNext())
		{
			starts.fwd();
			in.setPosition(starts);
			in.move(-(kernel.length / 2), d);
			for (int i = 0; i < line.length; i++, in.fwd(d))
				line[i] = in.get().getRealDouble();
			out.setPosition(starts);
			for (int i = 0; i < length; i++, out.fwd(d))
			{
				double sum = 0;
				for (int k = 0; k < kernel.length; k++)
					sum += kernel[k] * line[i + k];
				out.get().setReal(sum);
			}
		}
	}
}
