/*
 * Times two ways of getting an imglib2 image from an ImagePlus: wrapping it, or copying it into
 * float. Each of the testCount runs first duplicates the sample image into 32-, 16- and 8-bit grey
 * versions. A coin flip then picks which method handles them, and the elapsed nanoseconds are
 * added to that method's sum. At the end, the average time per run is printed for each method.
 * Both test methods print the ImageJ pixel value and the imglib2 value at the same position, so
 * the two can be compared.
 */
package de.rensania.scf.rhaase.fiji.sandbox;

import ij.IJ;
import ij.ImagePlus;
import ij.plugin.Duplicator;
import ij.process.ImageConverter;
import ij.process.ImageProcessor;

import java.util.Random;

import net.imglib2.RandomAccess;
import net.imglib2.img.Img;
import net.imglib2.img.display.imagej.ImageJFunctions;
import net.imglib2.type.numeric.RealType;
import net.imglib2.type.numeric.real.FloatType;

public class WrappingTest
{
	public static void testWrapperandConverters()
	{		
		ImagePlus imp = IJ.openImage("http://imagej.nih.gov/ij/images/leaf.jpg");
		
		long sumWrappingTime = 0;
		long sumConvertingTime = 0;

		long countWrapping = 0;
		long countConverting = 0;

		int testCount = 100;
		
		// Because the seed comes from the clock, the split between the two methods differs on each
		// program run.
		Random rnd = new Random(System.nanoTime());
		
		for(int i = 0; i < testCount; i++)
		{
			// Use a new set of images for each run
			ImagePlus imp32 = (new Duplicator()).run(imp);		
			ImagePlus imp16 = (new Duplicator()).run(imp);		
			ImagePlus imp8 = (new Duplicator()).run(imp);
		
			(new ImageConverter(imp32)).convertToGray32();
	        (new ImageConverter(imp16)).convertToGray16();
			(new ImageConverter(imp8)).convertToGray8();
			
			ImagePlus[] images = {imp32, imp16, imp8};
			
			// The timer starts after duplication and conversion. Only the wrapping or converting
			// calls and their printing are measured.
			long timestamp = System.nanoTime();
			
			if(rnd.nextBoolean())
			{
				testWrapping(images);
				sumWrappingTime += System.nanoTime() - timestamp;
				countWrapping++;
			}
			else
			{
				testConverting(images);
				sumConvertingTime += System.nanoTime() - timestamp;
				countConverting++;
			}
		}
		
		// Each average is an integer division of a method's summed nanoseconds by the number of
		// runs that took that branch.
		System.out.println("wrapping took in average   " + (sumWrappingTime / countWrapping) + " ns");
		System.out.println("converting took in average " + (sumConvertingTime / countConverting) + " ns");
		
		System.out.println("Done. Bye.");
	
	}
	
	private static void testWrapping(ImagePlus[] givenImp)
	{
		for(int i = 0; i < givenImp.length; i++)
		{
			ImagePlus imp = givenImp[i];
			
			// =================================================================		
			// imageJ
			ImageProcessor ip = imp.getProcessor();
			
			// -----------------------------------------------------------------
			// wrapping imageJ to wrapReal
			Img<FloatType> wrapRealImg = ImageJFunctions.wrapReal(imp);
	
			// Position x=333, y=127, so the image must be at least 334 by 128 pixels.
			long[] position = new long[] {333, 127};
				
			@SuppressWarnings("unchecked")
			RandomAccess<? extends RealType<?>> wrapRealRA = wrapRealImg.randomAccess();
			
			wrapRealRA.setPosition(position);
			
			// getPixelValue gives the calibrated value as a float, which is the reference for the
			// imglib2 read below.
			System.out.println("Imp value at defined position: " + ip.getPixelValue((int) position[0], (int) position[1]));
			
			// wrapping keeps the pixel type of 16- and 8-bit data, so it is read as a real type
			System.out.println("wrapRealRA value at defined position: " + wrapRealRA.get().getRealFloat());	
		}
	}

	private static void testConverting(ImagePlus[] givenImp)
	{		
		for(int i = 0; i < givenImp.length; i++)
		{
			ImagePlus imp = givenImp[i];
			
			// =================================================================		
			// imageJ
			ImageProcessor ip = imp.getProcessor();

			// -----------------------------------------------------------------
			// convertfloat to image
			Img<FloatType> convertFloatImg = ImageJFunctions.convertFloat(imp);
			
			// This is the same position as in testWrapping, so both methods print comparable
			// values.
			long[] position = new long[] {333, 127};
			
			@SuppressWarnings("unchecked")
			RandomAccess<FloatType> convertFloatRA = convertFloatImg.randomAccess();
			
			convertFloatRA.setPosition(position);
			
			System.out.println("Imp value at defined position: " + ip.getPixelValue((int) position[0], (int) position[1]));
			// convertFloat yields FloatType for every input bit depth, so get() returns the float
			// value directly.
			System.out.println("convertFloatRA value at defined position: " + convertFloatRA.get().get());
		}
		
	}
	
	
	public static void main(String[] args)
	{
		testWrapperandConverters();
	}
}
