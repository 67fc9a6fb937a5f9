// Stand-in for imglib2-ui's InteractiveRealViewer2D, which no registry here serves: a plain window
// that shows the source once, without zooming or panning.
package net.imglib2.ui.viewer;

import java.awt.Canvas;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;

import net.imglib2.RealRandomAccess;
import net.imglib2.RealRandomAccessible;
import net.imglib2.converter.Converter;
import net.imglib2.realtransform.AffineTransform2D;
import net.imglib2.type.numeric.ARGBType;

public class InteractiveRealViewer2D<T>
{
	/**
	 * Each screen pixel shows the source at the position that the transform maps onto it.
	 */
	public InteractiveRealViewer2D(int width, int height, RealRandomAccessible<T> source, AffineTransform2D transform, Converter<? super T, ARGBType> converter)
	{
		final BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		RealRandomAccess<T> access = source.realRandomAccess();
		ARGBType argb = new ARGBType();
		double[] screen = new double[2];
		double[] position = new double[2];
		for (int y = 0; y < height; y++)
		{
			for (int x = 0; x < width; x++)
			{
				screen[0] = x;
				screen[1] = y;
				transform.applyInverse(position, screen);
				access.setPosition(position);
				converter.convert(access.get(), argb);
				image.setRGB(x, y, argb.get() | 0xff000000);
			}
		}
		final Frame frame = new Frame("Viewer");
		Canvas canvas = new Canvas()
		{
			@Override
			public void paint(Graphics g)
			{
				g.drawImage(image, 0, 0, null);
			}
		};
		canvas.setSize(width, height);
		frame.add(canvas);
		frame.addWindowListener(new WindowAdapter()
		{
			@Override
			public void windowClosing(WindowEvent e)
			{
				frame.dispose();
			}
		});
		frame.pack();
		frame.setVisible(true);
	}
}
