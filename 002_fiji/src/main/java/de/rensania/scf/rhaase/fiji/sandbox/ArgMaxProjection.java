package de.rensania.scf.rhaase.fiji.sandbox;

import ij.ImagePlus;
import ij.process.ImageProcessor;
import ij.process.ShortProcessor;

/**
 * For each pixel, the slice where the stack is brightest (argmax) and that brightest value (max),
 * in the current channel and frame.
 */
public class ArgMaxProjection
{
	private final ImagePlus argMaxImp;
	private final ImagePlus maxImp;

	public ArgMaxProjection(ImagePlus stack)
	{
		ImageProcessor max = stack.getProcessor().createProcessor(stack.getWidth(), stack.getHeight());
		ImageProcessor argMax = new ShortProcessor(stack.getWidth(), stack.getHeight());
		for (int z = 1; z <= stack.getNSlices(); z++)
		{
			ImageProcessor slice = stack.getStack().getProcessor(stack.getStackIndex(stack.getC(), z, stack.getT()));
			for (int i = 0; i < slice.getPixelCount(); i++)
			{
				// strictly greater, so the first slice wins a tie; slice numbers are 1-based as
				// ImagePlus.setZ takes them
				if (z == 1 || slice.getf(i) > max.getf(i))
				{
					max.setf(i, slice.getf(i));
					argMax.setf(i, z);
				}
			}
		}
		argMaxImp = new ImagePlus("Arg max of " + stack.getTitle(), argMax);
		argMaxImp.resetDisplayRange();
		maxImp = new ImagePlus("Max of " + stack.getTitle(), max);
		maxImp.resetDisplayRange();
	}

	public ImagePlus getArgMaxImp()
	{
		return argMaxImp;
	}

	public ImagePlus getMaxImp()
	{
		return maxImp;
	}
}
