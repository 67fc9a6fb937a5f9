package de.rensania.scf.rhaase.fiji.sandbox;

import static org.junit.Assert.assertTrue;

import ij.IJ;
import ij.ImageJ;
import ij.ImagePlus;
import ij.Macro;
import ij.process.FloatProcessor;

import org.junit.Test;

public class BandpassFilterTest
{
	@Test
	public void removesFrequenciesBetweenTheTwoRadii()
	{
		new ImageJ(ImageJ.NO_SHOW);
		// stripes of 7 cycles per image lie between radius 5 and 10 of the FFT and are removed,
		// stripes of 2 cycles lie inside radius 5 and stay
		FloatProcessor fp = new FloatProcessor(128, 128);
		for (int x = 0; x < 128; x++)
			for (int y = 0; y < 128; y++)
				fp.setf(x, y, (float) (100 + 50 * Math.sin(2 * Math.PI * 7 * x / 128) + 50 * Math.sin(2 * Math.PI * 2 * y / 128)));
		ImagePlus imp = new ImagePlus("stripes", fp.convertToByte(true));
		imp.show();

		Thread.currentThread().setName("Run$_test");
		Macro.setOptions("val1=5 val2=10");
		BandpassFilter filter = new BandpassFilter();
		filter.setup("", imp);
		filter.run(imp.getProcessor());
		Macro.setOptions(null);

		ImagePlus result = IJ.getImage();
		assertTrue(result.getTitle().startsWith("Inverse FFT"));
		// along x the 7-cycle stripes are gone, along y the 2-cycle ones remain
		double rowRange = range(result, true);
		double columnRange = range(result, false);
		assertTrue(rowRange + " " + columnRange, rowRange < columnRange / 4);
	}

	private static double range(ImagePlus imp, boolean alongX)
	{
		double min = Double.MAX_VALUE, max = -Double.MAX_VALUE;
		for (int i = 0; i < 128; i++)
		{
			double v = alongX ? imp.getProcessor().getf(i, 16) : imp.getProcessor().getf(64, i);
			min = Math.min(min, v);
			max = Math.max(max, v);
		}
		return max - min;
	}
}
