package de.rensania.scf.rhaase.fiji.sandbox;

import static org.junit.Assert.assertEquals;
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
	public void keepsTheFrequenciesBetweenTheTwoRadii()
	{
		new ImageJ(ImageJ.NO_SHOW);
		// k cycles per image lie at radius k of the FFT: 7 along y between radius 5 and 10, 2 and
		// 20 along x inside and outside them; each of amplitude 40
		FloatProcessor fp = new FloatProcessor(128, 128);
		for (int x = 0; x < 128; x++)
			for (int y = 0; y < 128; y++)
				fp.setf(x, y, (float) (128 + 40 * (Math.sin(2 * Math.PI * 2 * x / 128) + Math.sin(2 * Math.PI * 20 * x / 128) + Math.sin(2 * Math.PI * 7 * y / 128))));
		ImagePlus imp = new ImagePlus("sines", fp);
		imp.show();

		Thread.currentThread().setName("Run$_test");
		Macro.setOptions("val1=5 val2=10");
		BandpassFilter filter = new BandpassFilter();
		filter.setup("", imp);
		filter.run(imp.getProcessor());
		Macro.setOptions(null);

		ImagePlus result = IJ.getImage();
		assertTrue(result.getTitle().startsWith("Inverse FFT"));
		assertEquals(40, amplitude(result, 7, false), 8);
		assertEquals(0, amplitude(result, 2, true), 8);
		assertEquals(0, amplitude(result, 20, true), 8);
	}

	/** The amplitude of the sine of the given cycles per image along x or y. */
	private static double amplitude(ImagePlus imp, int cycles, boolean alongX)
	{
		double re = 0, im = 0;
		for (int x = 0; x < 128; x++)
			for (int y = 0; y < 128; y++)
			{
				double phase = 2 * Math.PI * cycles * (alongX ? x : y) / 128;
				re += imp.getProcessor().getf(x, y) * Math.cos(phase);
				im += imp.getProcessor().getf(x, y) * Math.sin(phase);
			}
		return 2 * Math.hypot(re, im) / (128 * 128);
	}
}
