package de.rensania.scf.rhaase.fiji.sandbox;

import ij.ImagePlus;
import ij.ImageStack;
import ij.process.ImageProcessor;

/**
 * Takes each pixel from the slice that the z map names for it (1-based, as the arg max gives it),
 * rounded to the nearest slice and kept within the stack.
 */
public class ZMapProjection
{
	private final ImagePlus volume;
	private final ImagePlus zmap;

	public ZMapProjection(ImagePlus volume, ImagePlus zmap)
	{
		this.volume = volume;
		this.zmap = zmap;
	}

	public ImagePlus getProjection()
	{
		ImageProcessor z = zmap.getProcessor();
		ImageStack stack = volume.getStack();
		ImageProcessor projection = volume.getProcessor().createProcessor(volume.getWidth(), volume.getHeight());
		for (int y = 0; y < volume.getHeight(); y++)
		{
			for (int x = 0; x < volume.getWidth(); x++)
			{
				int slice = Math.max(1, Math.min(volume.getNSlices(), Math.round(z.getf(x, y))));
				// read in place: a processor made for every pixel would only be thrown away
				projection.setf(x, y, (float) stack.getVoxel(x, y, volume.getStackIndex(volume.getC(), slice, volume.getT()) - 1));
			}
		}
		ImagePlus result = new ImagePlus("ZMap projection of " + volume.getTitle(), projection);
		result.resetDisplayRange();
		return result;
	}
}
