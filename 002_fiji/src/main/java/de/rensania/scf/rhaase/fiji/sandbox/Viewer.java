/*
 * Opens an image, moves to its middle slice and stretches its contrast. It then converts the image
 * to float and shows it in an imglib2 viewer that samples at real-valued coordinates.
 */
package de.rensania.scf.rhaase.fiji.sandbox;

import ij.IJ;
import ij.ImageJ;
import ij.ImagePlus;

import java.io.IOException;

import net.imglib2.RealRandomAccessible;
import net.imglib2.converter.Converter;
import net.imglib2.converter.RealARGBConverter;
import net.imglib2.img.Img;
import net.imglib2.img.display.imagej.ImageJFunctions;
import net.imglib2.interpolation.randomaccess.NLinearInterpolatorFactory;
import net.imglib2.realtransform.AffineTransform2D;
import net.imglib2.type.numeric.ARGBType;
import net.imglib2.type.numeric.real.FloatType;
import net.imglib2.ui.viewer.InteractiveRealViewer2D;
import net.imglib2.view.Views;

public class Viewer
{
	public static void main(final String ... args) throws IOException
	{
		new ImageJ();
		IJ.open("/Users/user/temp/labelmap_singleslice.tif");
		
		ImagePlus imp = IJ.getImage();
		// Integer division picks the middle slice; for example, 7 slices gives 3.
		imp.setZ(imp.getNSlices() / 2);
		IJ.run(imp, "Enhance Contrast", "saturated=0.35");
		
		// get the current image
		imp = IJ.getImage();
				
		// define RealRandomAccessible and Converter
        Img<FloatType> img = ImageJFunctions.convertFloat( imp );
        // Border extension repeats the edge values outside the image. N-linear interpolation makes
        // pixels readable at non-integer positions, which the real-coordinate viewer asks for.
        RealRandomAccessible< FloatType > realRandomAccessible = Views.interpolate( Views.extendBorder(img), new NLinearInterpolatorFactory<>() );
        // The display range set by Enhance Contrast becomes the min and max used to map float
        // values to ARGB grey.
        Converter< FloatType, ARGBType > converter = new RealARGBConverter<>(imp.getDisplayRangeMin(), imp.getDisplayRangeMax());
		
        // show in a new InteractiveRealViewer2D
        // Identity start transform; the viewer window is 200 by 200 pixels.
        new InteractiveRealViewer2D<>( 200, 200, realRandomAccessible, new AffineTransform2D(), converter );
			
	}
		
		
}
