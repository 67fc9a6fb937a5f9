/*
 * ImageJ filter plugin. It hands the active image to ArgMaxProjection and shows the two images it
 * returns, first getArgMaxImp and then getMaxImp.
 */
package de.rensania.scf.rhaase.fiji.ui.plugin;

import de.rensania.scf.rhaase.fiji.sandbox.ArgMaxProjection;

import ij.IJ;
import ij.ImagePlus;
import ij.plugin.filter.PlugInFilter;
import ij.process.ImageProcessor;

public class ArgMaxProjectionPlugin  implements PlugInFilter
{
	@Override
	public int setup(String arg, ImagePlus imp)
	{
		// Accepts 8-bit grey, 16-bit and 32-bit images.
		return PlugInFilter.DOES_8G | PlugInFilter.DOES_16 | PlugInFilter.DOES_32;		
	}

	@Override
	public void run(ImageProcessor imageProcessor)
	{
		// The image is taken from IJ.getImage, and the passed processor is not used.
		ImagePlus imp = IJ.getImage();
		
		ArgMaxProjection amp = new ArgMaxProjection(imp);

		amp.getArgMaxImp().show();
		amp.getMaxImp().show();
	}

}
