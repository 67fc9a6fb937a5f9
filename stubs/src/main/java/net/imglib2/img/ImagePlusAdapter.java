// Stand-in for imglib2-ij's ImagePlusAdapter, which no registry here serves.
package net.imglib2.img;

import ij.ImagePlus;

import net.imglib2.img.display.imagej.ImageJFunctions;
import net.imglib2.type.numeric.real.FloatType;

public class ImagePlusAdapter
{
	public static Img<FloatType> convertFloat(ImagePlus imp)
	{
		return ImageJFunctions.convertFloat(imp);
	}
}
