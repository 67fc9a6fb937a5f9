package de.rensania.scf.rhaase.fiji.ui.plugin;

import de.rensania.scf.imgtools.ui.DebugHelper;

import fiji.util.gui.GenericDialogPlus;

import ij.IJ;
import ij.ImageJ;
import ij.ImagePlus;
import ij.measure.Calibration;
import ij.plugin.filter.PlugInFilter;
import ij.process.ImageProcessor;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.imglib2.algorithm.dog.DifferenceOfGaussian;
import net.imglib2.img.Img;
import net.imglib2.img.display.imagej.ImageJFunctions;
import net.imglib2.type.numeric.real.FloatType;
import net.imglib2.view.Views;

/**
 * Asks for two kernel sizes and shows the Difference of Gaussian of the current image.
 */
public class DifferenceOfGaussianPlugin implements PlugInFilter
{
	public int setup(String arg, ImagePlus imp)
	{
		return PlugInFilter.DOES_8G | PlugInFilter.DOES_16 | PlugInFilter.DOES_32;
	}
	
	public void run(ImageProcessor ip)
	{
		GenericDialogPlus gdp = new GenericDialogPlus("Difference of Gaussian");
		
		gdp.addNumericField("First_kernel_size (in physical units)", 5.0, 2);
		gdp.addNumericField("Second_kernel_size (in physical units)", 10.0, 2);
		
		gdp.showDialog();
		
		if(gdp.wasCanceled())
			return;
		
		double kernelSize1 = gdp.getNextNumber();
		double kernelSize2 = gdp.getNextNumber();
		
		ImagePlus imp = IJ.getImage();
		
		// convert to float 32
		Img<FloatType> img = ImageJFunctions.convertFloat(imp);
		
		Calibration calib = imp.getCalibration();
		
		// Always three entries; the depth is read only for stacks.
		double [] voxelSize = new double[]{calib.pixelWidth, calib.pixelHeight, calib.pixelDepth};
		
		// define kernel size
		
		double [] sigma1 = null; 
		double [] sigma2 = null;
		
		if(imp.getNSlices() > 1)
		{
			sigma1 = new double[3];
			sigma2 = new double[3];
			
			// adjusting for z anisotropy
			sigma1[2] = kernelSize1 / voxelSize[2];
			// Z sigma is the size over the voxel depth, e.g. 5 with depth 2 gives 2.5 slices.
			sigma2[2] = kernelSize2 / voxelSize[2];
		}
		else
		{
			sigma1 = new double[2];
			sigma2 = new double[2];			
		}

		// The physical sizes are divided by the pixel size along each axis.
		sigma1[0] = kernelSize1 / voxelSize[0];
		sigma2[0] = kernelSize2 / voxelSize[0];

		sigma1[1] = kernelSize1 / voxelSize[1];
		sigma2[1] = kernelSize2 / voxelSize[1];			

		ImageJFunctions.show(calculateDifferenceOfGassian(img, sigma1, sigma2));
		// Relies on the shown result being the current image.
		IJ.getImage().setTitle("DoG " + kernelSize1 + "-" + kernelSize2);
	}

	/**
	 * Returns a new image of the same size and type; the input is left unchanged.
	 */
	public static Img<FloatType> calculateDifferenceOfGassian(Img<FloatType> img, double[] sigma1, double[] sigma2)
	{
		DebugHelper.print(new DifferenceOfGaussianPlugin(), "Calculate DoG " + sigma1[0] + "/" + sigma2[0]);
		
		Img<FloatType> dog = img.copy();
		
		// Mirror extension supplies values past the borders for the Gaussian kernels; the pool has
		// a single thread and is shut down afterwards.
		ExecutorService service = Executors.newFixedThreadPool(1);
		DifferenceOfGaussian.DoG(sigma1, sigma2, Views.extendMirrorSingle(img), dog, service);
		service.shutdown();
		
		return dog;
	}
	
	public static void main(final String ... args) throws IOException
	{
		new ImageJ();
		IJ.open("/Users/user/temp/jd_step3.png");
		
		DifferenceOfGaussianPlugin dogp = new DifferenceOfGaussianPlugin();
		// Null is accepted because run reads the current image instead of its argument.
		dogp.run(null);
	}
		
		
}
