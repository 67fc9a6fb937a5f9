/*
 * Runs several sandbox jobs headless against known answers: a difference of Gaussians and a 3D
 * blur of a calibrated impulse, the Mandelbrot image, and the viewer window. Each response at the
 * impulse's centre is a product of 1D Gaussian peaks, which g computes, so the blurred values can
 * be predicted in closed form.
 */
package de.rensania.scf.rhaase.fiji.sandbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ij.IJ;
import ij.ImageJ;
import ij.ImagePlus;
import ij.Macro;
import ij.measure.Calibration;

import java.awt.Component;
import java.awt.Frame;
import java.awt.image.BufferedImage;
import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;

import de.rensania.scf.rhaase.fiji.ui.plugin.DifferenceOfGaussianPlugin;
import de.rensania.scf.rhaase.fiji.ui.plugin.InteractiveRoiToolsTest;

public class ImgLib2JobsTest
{
	@BeforeClass
	public static void startImageJ()
	{
		new ImageJ(ImageJ.NO_SHOW);
	}

	/** A single bright voxel of 1000 in the middle, pixel width 0.5 and depth 2. */
	static ImagePlus impulse(int slices)
	{
		ImagePlus imp = IJ.createImage("impulse", "32-bit black", 41, 41, slices);
		// slices / 2 + 1 is the 1-based middle slice: 1 for a single slice, 11 for 21.
		imp.getStack().getProcessor(slices / 2 + 1).setf(20, 20, 1000);
		Calibration calibration = imp.getCalibration();
		calibration.pixelWidth = calibration.pixelHeight = 0.5;
		calibration.pixelDepth = 2;
		return imp;
	}

	/** Centre of a normalised 1D Gaussian. */
	static double g(double sigma)
	{
		// Peak height of a unit-area Gaussian whose sigma is given in pixels; for sigma 4 it is
		// about 0.0997.
		return 1 / (Math.sqrt(2 * Math.PI) * sigma);
	}

	@Test
	public void differenceOfGaussianTakesSizesInPhysicalUnits() throws Exception
	{
		// ImageJ dialogs take their values from Macro.setOptions only on a thread whose name
		// starts with Run$_, so the plugin runs without user input.
		Thread.currentThread().setName("Run$_test");
		for (int slices : new int[] { 1, 21 })
		{
			ImagePlus imp = impulse(slices);
			InteractiveRoiToolsTest.showActive(imp);
			Macro.setOptions("first_kernel_size=2 second_kernel_size=4");
			new DifferenceOfGaussianPlugin().run(null);
			ImagePlus dog = IJ.getImage();
			assertEquals("DoG 2.0-4.0", dog.getTitle());
			assertEquals(slices, dog.getStackSize());
			// the blur with the second size less the one with the first; 2 and 4 are 4 and 8 pixels
			// along x and y, 1 and 2 slices along z
			double expected = slices == 1 ? 1000 * (g(8) * g(8) - g(4) * g(4)) : 1000 * (g(8) * g(8) * g(2) - g(4) * g(4) * g(1));
			// The expected value is negative, since the wider blur has the lower peak, so
			// -expected gives a positive tolerance of 2 percent.
			assertEquals(expected, dog.getStack().getProcessor(slices / 2 + 1).getf(20, 20), -expected * 0.02);
			dog.close();
			imp.close();
		}
		Macro.setOptions(null);
	}

	@Test
	public void blur3DKeepsSizeAndCalibration()
	{
		ImagePlus blurred = GaussianBlur.blur3D(impulse(21), 2);
		assertEquals(21, blurred.getNSlices());
		assertEquals(2, blurred.getCalibration().pixelDepth, 0);
		assertTrue(blurred.getTitle().endsWith("2.0/2.0/0.5"));
		// g(2) covers x and y; the factor 0.79 covers the blur along z, within a tolerance of 2
		// percent.
		double expected = 1000 * g(2) * g(2) * 0.79;
		assertEquals(expected, blurred.getStack().getProcessor(11).getf(20, 20), expected * 0.02);
	}

	@Test
	public void mandelbrotCountsIterationsUpTo255() throws Exception
	{
		MandelbrotRealRandomAccess.main();
		ImagePlus imp = IJ.getImage();
		assertEquals(600, imp.getWidth());
		assertEquals(255, imp.getProcessor().getf(400, 200), 0); // c = 0
		assertEquals(0, imp.getProcessor().getf(0, 0), 0); // c = -2 - i
	}

	@Test
	public void viewerShowsTheImageOpenedAtItsPath() throws Exception
	{
		new File("/Users/user/temp").mkdirs();
		// Viewer.main takes no arguments, so the test first writes a 256 x 256 16-bit ramp to the
		// file that the viewer is expected to open.
		IJ.save(IJ.createImage("ramp", "16-bit ramp", 256, 256, 1), "/Users/user/temp/labelmap_singleslice.tif");
		Viewer.main();
		Frame viewer = null;
		// Finds the viewer by its frame title; if none matches, viewer stays null and the next
		// line fails.
		for (Frame frame : Frame.getFrames())
			if (frame.getTitle().equals("Viewer"))
				viewer = frame;
		Component canvas = viewer.getComponent(0);
		BufferedImage shown = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
		// Paints the first child into a 200 x 200 image so its pixels can be read; the mask below
		// drops the alpha byte before comparing.
		canvas.paint(shown.getGraphics());
		// the converter maps the display range to black..white; the ramp is 100 / 256 there
		assertEquals(0x646464, shown.getRGB(100, 50) & 0xffffff, 0x010101);
	}
}
