/*
 * Checks the arg max and z map projections against each other on a 3-slice stack of two pixels.
 * The arg max image names each pixel's brightest slice, and feeding it back as the z map must
 * rebuild the max projection. A second test uses z values off the slice grid to check rounding and
 * clamping.
 */
package de.rensania.scf.rhaase.fiji.sandbox;

import static org.junit.Assert.assertEquals;

import de.rensania.scf.rhaase.fiji.ui.plugin.ArgMaxProjectionPlugin;
import de.rensania.scf.rhaase.fiji.ui.plugin.ZMapProjectionPlugin;

import ij.IJ;
import ij.ImageJ;
import ij.ImagePlus;
import ij.Macro;
import ij.WindowManager;
import ij.process.FloatProcessor;

import org.junit.Test;

public class ProjectionTest
{
	/** 3 slices of 2 x 1 pixels: pixel 0 is brightest on slice 2, pixel 1 ties on slices 1 and 3 */
	static ImagePlus stack()
	{
		ImagePlus imp = IJ.createImage("stack", "16-bit black", 2, 1, 3);
		// Indexed [z][x]: pixel 0 reads 5, 7, 3 down the slices and pixel 1 reads 9, 1, 9.
		float[][] values = { { 5, 9 }, { 7, 1 }, { 3, 9 } };
		for (int z = 0; z < 3; z++)
			for (int x = 0; x < 2; x++)
				imp.getStack().getProcessor(z + 1).setf(x, 0, values[z][x]);
		return imp;
	}

	@Test
	public void argMaxTakesTheFirstBrightestSliceAndZMapGivesTheMaxBack()
	{
		new ImageJ(ImageJ.NO_SHOW);
		ImagePlus imp = stack();
		imp.show();
		new ArgMaxProjectionPlugin().run(imp.getProcessor());
		ImagePlus argMax = WindowManager.getImage("Arg max of stack");
		ImagePlus max = WindowManager.getImage("Max of stack");
		assertEquals(2, argMax.getProcessor().getf(0, 0), 0);
		// On the tie between slices 1 and 3, the lower slice wins.
		assertEquals(1, argMax.getProcessor().getf(1, 0), 0);
		assertEquals(7, max.getProcessor().getf(0, 0), 0);
		assertEquals(9, max.getProcessor().getf(1, 0), 0);

		Thread.currentThread().setName("Run$_test");
		// Images are chosen by title; the options are read only because of the thread name set
		// above.
		Macro.setOptions("volume=stack z=[Arg max of stack]");
		new ZMapProjectionPlugin().run(null);
		Macro.setOptions(null);
		ImagePlus projection = WindowManager.getImage("ZMap projection of stack");
		assertEquals(7, projection.getProcessor().getf(0, 0), 0);
		assertEquals(9, projection.getProcessor().getf(1, 0), 0);
	}

	@Test
	public void zMapRoundsToTheNearestSliceWithinTheStack()
	{
		// 1.6 rounds to slice 2, which holds 7; 99 is clamped to the last slice, 3, which holds 9.
		ImagePlus zmap = new ImagePlus("z", new FloatProcessor(2, 1, new float[] { 1.6f, 99 }));
		ImagePlus projection = new ZMapProjection(stack(), zmap).getProjection();
		assertEquals(7, projection.getProcessor().getf(0, 0), 0);
		assertEquals(9, projection.getProcessor().getf(1, 0), 0);
		// -4 is clamped to slice 1, which holds 5.
		zmap.getProcessor().setf(0, -4);
		assertEquals(5, new ZMapProjection(stack(), zmap).getProjection().getProcessor().getf(0, 0), 0);
	}
}
