package de.rensania.scf.imgtools.image.filter;

import ij.ImagePlus;
import ij.gui.Roi;
import ij.process.ImageProcessor;

public class ImageFilterUtilities
{
	/**
	 * Sets every pixel inside the ROI to value, on the image's current slice.
	 */
	public static void fillRoi(ImagePlus imp, Roi roi, int value)
	{
		ImageProcessor ip = imp.getProcessor();
		ip.setValue(value);
		ip.fill(roi);
		imp.updateAndDraw();
	}
}
