package de.rensania.scf.rhaase.fiji.sandbox;

import ij.ImagePlus;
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
		ImageProcessor projection = volume.getProcessor().createProcessor(volume.getWidth(), volume.getHeight());
		for (int y = 0; y < volume.getHeight(); y++)
		{
			for (int x = 0; x < volume.getWidth(); x++)
			{
				int slice = Math.max(1, Math.min(volume.getNSlices(), Math.round(z.getf(x, y))));
				ImageProcessor ip = volume.getStack().getProcessor(volume.getStackIndex(volume.getC(), slice, volume.getT()));
				projection.setf(x, y, ip.getf(x, y));
			}
		}
		ImagePlus result = new ImagePlus("ZMap projection of " + volume.getTitle(), projection);
		result.resetDisplayRange();
		return result;
	}
}
