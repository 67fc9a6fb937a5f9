// Stand-in for imglib2-algorithm's DifferenceOfGaussian, which no registry here serves.
package net.imglib2.algorithm.dog;

import java.util.concurrent.ExecutorService;

import net.imglib2.Cursor;
import net.imglib2.RandomAccess;
import net.imglib2.RandomAccessible;
import net.imglib2.RandomAccessibleInterval;
import net.imglib2.algorithm.gauss3.Gauss3;
import net.imglib2.exception.IncompatibleTypeException;
import net.imglib2.img.array.ArrayImgs;
import net.imglib2.type.numeric.RealType;
import net.imglib2.type.numeric.real.DoubleType;
import net.imglib2.view.Views;

public class DifferenceOfGaussian
{
	/**
	 * Writes Gauss(sigma2) - Gauss(sigma1) of the input into dog, the blur with the smaller sigma
	 * (the first) subtracted from the one with the larger, so a bright spot on a dark background
	 * is a minimum; it runs in the calling thread.
	 */
	public static <I extends RealType<I>, T extends RealType<T>> void DoG(double[] sigma1, double[] sigma2, RandomAccessible<I> input, RandomAccessibleInterval<T> dog, ExecutorService service)
	{
		long[] size = new long[dog.numDimensions()];
		dog.dimensions(size);
		long[] min = new long[dog.numDimensions()];
		dog.min(min);
		RandomAccessibleInterval<DoubleType> second = Views.translate(ArrayImgs.doubles(size), min);
		try
		{
			Gauss3.gauss(sigma2, input, dog);
			Gauss3.gauss(sigma1, input, second);
		}
		catch (IncompatibleTypeException e)
		{
			throw new IllegalArgumentException(e);
		}
		Cursor<T> cursor = Views.iterable(dog).localizingCursor();
		RandomAccess<DoubleType> subtrahend = second.randomAccess();
		while (cursor.hasNext())
		{
			T value = cursor.next();
			subtrahend.setPosition(cursor);
			value.setReal(value.getRealDouble() - subtrahend.get().get());
		}
	}
}
