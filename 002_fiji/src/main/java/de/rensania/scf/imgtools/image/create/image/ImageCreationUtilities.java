package de.rensania.scf.imgtools.image.create.image;

import ij.ImagePlus;
import ij.measure.Calibration;
import ij.plugin.LutLoader;
import ij.process.LUT;

import java.awt.image.IndexColorModel;

import net.imglib2.img.Img;
import net.imglib2.img.display.imagej.ImageJFunctions;
import net.imglib2.type.numeric.RealType;

public class ImageCreationUtilities
{
	/**
	 * A 32-bit copy with the channels, slices and frames of dimensions (as
	 * ImagePlus.getDimensions() gives them), the calibration and the named LUT; an empty or unknown
	 * LUT name keeps the default.
	 */
	public static <T extends RealType<T>> ImagePlus convertImgToImagePlus(Img<T> img, String title, String lutName, int[] dimensions, Calibration calibration)
	{
		ImagePlus imp = ImageJFunctions.wrapFloat(img, title);
		imp.setDimensions(dimensions[2], dimensions[3], dimensions[4]);
		imp.setCalibration(calibration);
		IndexColorModel lut = lutName.isEmpty() ? null : LutLoader.getLut(lutName);
		if (lut != null)
			imp.setLut(new LUT(lut, imp.getDisplayRangeMin(), imp.getDisplayRangeMax()));
		return imp;
	}
}
