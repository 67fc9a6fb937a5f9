/*
 * Blurs an ImagePlus in 3D with ImgLib2's Gauss3. Sigma is given along x and rescaled for y and z,
 * so the blur covers the same physical extent on every axis. The image is converted to float
 * twice: one copy, extended at its borders, is read, and the other receives the result. That
 * result is wrapped back into an ImagePlus with the input's dimensions and calibration.
 */
package de.rensania.scf.rhaase.fiji.sandbox;

import de.rensania.scf.imgtools.image.create.image.ImageCreationUtilities;
import de.rensania.scf.imgtools.ui.DebugHelper;

import ij.ImagePlus;
import ij.measure.Calibration;

import net.imglib2.algorithm.gauss3.Gauss3;
import net.imglib2.exception.IncompatibleTypeException;
import net.imglib2.img.ImagePlusAdapter;
import net.imglib2.img.Img;
import net.imglib2.type.numeric.real.FloatType;
import net.imglib2.view.ExtendedRandomAccessibleInterval;
import net.imglib2.view.Views;

/**
 * Blurs an image using the Gaussian filter.
 */
public class GaussianBlur
{

    public static ImagePlus blur3D( ImagePlus imp, double sigmaInXphysicalUnit )
    {
        // Border extension repeats edge values, so the kernel can read past the image edges.
        ExtendedRandomAccessibleInterval< FloatType, Img< FloatType > > Input
                = Views.extendBorder( ImagePlusAdapter.convertFloat( imp ) );
        final Img<FloatType> smoothed = ImagePlusAdapter.convertFloat( imp );

        Calibration calib = imp.getCalibration();
        double[] voxelSize = new double[] { calib.pixelWidth, calib.pixelHeight, calib.pixelDepth };

        // x keeps the given value, and y and z are scaled by pixelWidth over their own voxel size.
        // For example, sigma 4 with pixelWidth 0.5 and pixelDepth 2 gives a z sigma of 1.
        double[] sigma = new double[]{
                sigmaInXphysicalUnit,
                sigmaInXphysicalUnit * voxelSize[ 0 ] / voxelSize[ 1 ],
                sigmaInXphysicalUnit * voxelSize[ 0 ] / voxelSize[ 2 ] };

        DebugHelper.print( GaussianBlur.class, "sigma x: " + sigma[0] );
        DebugHelper.print( GaussianBlur.class, "sigma y: " + sigma[1] );
        DebugHelper.print( GaussianBlur.class, "sigma z: " + sigma[2] );

        try
        {
            // If Gauss3 throws IncompatibleTypeException, the stack trace is only printed and the
            // unblurred float copy is returned.
            Gauss3.gauss( sigma, Input, smoothed );
        }
        catch ( IncompatibleTypeException e )
        {
            e.printStackTrace();
        }

        return ImageCreationUtilities.convertImgToImagePlus(
                smoothed, imp.getTitle() + " blurred by Gaussian " + sigma[0] + "/" + sigma[1] + "/" + sigma[2] , "", imp.getDimensions(), imp.getCalibration() );

    }
    
}
