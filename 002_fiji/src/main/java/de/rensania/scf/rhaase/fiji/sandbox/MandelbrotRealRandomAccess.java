/*
 * Samples the Mandelbrot set as a continuous two-dimensional image. The object is a real position,
 * and get returns the escape iteration count at that point, capped at 255 so it fits an unsigned
 * byte. main maps each pixel of a 600×400 byte image into the complex plane, reads the value there
 * and shows the image.
 */
package de.rensania.scf.rhaase.fiji.sandbox;

import java.io.IOException;

import net.imglib2.Cursor;
import net.imglib2.RealPoint;
import net.imglib2.RealRandomAccess;
import net.imglib2.img.Img;
import net.imglib2.img.array.ArrayImgFactory;
import net.imglib2.img.display.imagej.ImageJFunctions;
import net.imglib2.type.numeric.integer.UnsignedByteType;

public class MandelbrotRealRandomAccess extends RealPoint implements RealRandomAccess< UnsignedByteType >
{
	/**
	 * A single value object is overwritten on every get, so a value read earlier changes on the
	 * next call.
	 */
	private final UnsignedByteType t = new UnsignedByteType();

	private MandelbrotRealRandomAccess()
	{
		super( 2 );
	}

	/**
	 * Iterates z = z² + c starting from z = c. It returns the step at which |z|² first exceeds 4,
	 * or maxIterations if that never happens; for example, c = 2 returns 1 and c = 0 returns the
	 * cap.
	 */
	private static int mandelbrot( final double re0, final double im0, final int maxIterations )
	{
		double re = re0;
		double im = im0;

		int i;
		for ( i = 0; i < maxIterations; ++i )
		{
			final double squre = re * re;
			final double squim = im * im;
			if ( squre + squim > 4 )
				break;

			im = 2 * re * im + im0;
			re = squre - squim + re0;
		}

		return i;
	}

	@Override
	public UnsignedByteType get()
	{
		t.set( mandelbrot( position[ 0 ], position[ 1 ], 255 ) );
		return t;
	}

	@Override
	public MandelbrotRealRandomAccess copyRealRandomAccess()
	{
		return copy();
	}

	@Override
	public MandelbrotRealRandomAccess copy()
	{
		final MandelbrotRealRandomAccess a = new MandelbrotRealRandomAccess();
		// A copy takes only the current position and gets its own value object.
		a.setPosition( this );
		return a;
	}

	public static void main( final String... args ) throws IOException
	{
		final int[] dimensions = new int[] { 600, 400 };
		final Img< UnsignedByteType > img = new ArrayImgFactory().create( dimensions, new UnsignedByteType() );

		final RealRandomAccess< UnsignedByteType > mb = new MandelbrotRealRandomAccess();

		// Pixel (x, y) maps to (0.005x − 2, 0.005y − 1), so the grid covers real −2 to about 1 and
		// imaginary −1 to about 1.
		final double scale = 0.005;
		final double[] offset = new double[] { -2, -1 };

		final Cursor< UnsignedByteType > cursor = img.localizingCursor();
		while ( cursor.hasNext() )
		{
			cursor.fwd();

			for ( int d = 0; d < 2; ++d )
				mb.setPosition( cursor.getIntPosition( d ) * scale + offset[ d ], d );

			cursor.get().set( mb.get() );
		}

		ImageJFunctions.show( img );
	}
}
