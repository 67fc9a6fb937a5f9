// Stand-in for imglib2-ij's ImageJFunctions, which no registry here serves: copies between
// ImageJ images and imglib2 images of real values.
package net.imglib2.img.display.imagej;

import ij.ImagePlus;
import ij.ImageStack;
import ij.process.FloatProcessor;

import net.imglib2.Cursor;
import net.imglib2.RandomAccessibleInterval;
import net.imglib2.img.Img;
import net.imglib2.img.array.ArrayImgs;
import net.imglib2.type.numeric.RealType;
import net.imglib2.type.numeric.real.FloatType;
import net.imglib2.view.Views;

public class ImageJFunctions
{
	/**
	 * A float copy: width x height, with a third dimension for the slices of a stack.
	 */
	public static Img<FloatType> convertFloat(ImagePlus imp)
	{
		ImageStack stack = imp.getStack();
		int sliceSize = imp.getWidth() * imp.getHeight();
		float[] data = new float[sliceSize * stack.getSize()];
		for (int s = 0; s < stack.getSize(); s++)
		{
			float[] slice = (float[]) stack.getProcessor(s + 1).convertToFloat().getPixels();
			System.arraycopy(slice, 0, data, s * sliceSize, sliceSize);
		}
		if (stack.getSize() == 1)
			return ArrayImgs.floats(data, imp.getWidth(), imp.getHeight());
		return ArrayImgs.floats(data, imp.getWidth(), imp.getHeight(), stack.getSize());
	}

	/**
	 * A 32-bit ImageJ copy: the third dimension, if any, becomes the slices of a stack.
	 */
	public static <T extends RealType<T>> ImagePlus wrapFloat(RandomAccessibleInterval<T> img, String title)
	{
		int width = (int) img.dimension(0);
		int height = (int) img.dimension(1);
		int slices = img.numDimensions() > 2 ? (int) img.dimension(2) : 1;
		ImageStack stack = new ImageStack(width, height);
		float[][] pixels = new float[slices][width * height];
		for (float[] slice : pixels)
			stack.addSlice(new FloatProcessor(width, height, slice));
		Cursor<T> cursor = Views.flatIterable(img).cursor();
		for (int i = 0; cursor.hasNext(); i++)
			pixels[i / (width * height)][i % (width * height)] = cursor.next().getRealFloat();
		ImagePlus imp = new ImagePlus(title, stack);
		imp.resetDisplayRange();
		return imp;
	}

	/**
	 * Shows a copy as a new image, which becomes the current image.
	 */
	public static <T extends RealType<T>> ImagePlus show(RandomAccessibleInterval<T> img)
	{
		ImagePlus imp = wrapFloat(img, "Image");
		imp.show();
		return imp;
	}
}
