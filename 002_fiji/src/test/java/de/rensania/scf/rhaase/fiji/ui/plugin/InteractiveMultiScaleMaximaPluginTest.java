package de.rensania.scf.rhaase.fiji.ui.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import ij.IJ;
import ij.ImageJ;
import ij.ImagePlus;
import ij.gui.ImageCanvas;
import ij.gui.Roi;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import org.junit.Test;

public class InteractiveMultiScaleMaximaPluginTest
{
	/**
	 * Bright Gaussian blobs on black, each given as x and sigma, on the middle row; on a stack in
	 * 3D, centred on its middle slice.
	 */
	static ImagePlus blobs(int width, int slices, int[][] blobs)
	{
		ImagePlus imp = IJ.createImage("blobs", "32-bit black", width, 60, slices);
		for (int z = 0; z < slices; z++)
			for (int x = 0; x < width; x++)
				for (int y = 0; y < 60; y++)
					for (int[] blob : blobs)
					{
						double r2 = (x - blob[0]) * (x - blob[0]) + (y - 30) * (y - 30) + (z - slices / 2) * (z - slices / 2);
						imp.getStack().getProcessor(z + 1).setf(x, y, imp.getStack().getProcessor(z + 1).getf(x, y) + (float) (100 * Math.exp(-r2 / (2.0 * blob[1] * blob[1]))));
					}
		return imp;
	}

	/** Presses at (10, 10) and drags to the given point: the scales are a tenth of the drag along x and y. */
	static void drag(ImageCanvas canvas, int x, int y)
	{
		InteractiveRoiToolsTest.send(canvas, MouseEvent.MOUSE_MOVED, 10, 10, 0);
		InteractiveRoiToolsTest.send(canvas, MouseEvent.MOUSE_PRESSED, 10, 10, InputEvent.BUTTON1_DOWN_MASK);
		InteractiveRoiToolsTest.send(canvas, MouseEvent.MOUSE_DRAGGED, x, y, InputEvent.BUTTON1_DOWN_MASK);
	}

	@Test
	public void marksEachBrightBlobOnceOnAnImageAndOnAStack()
	{
		new ImageJ(ImageJ.NO_SHOW);
		InteractiveMultiScaleMaximaPlugin tool = new InteractiveMultiScaleMaximaPlugin();
		tool.run("");
		int[][] blobs = { { 30, 2 }, { 75, 5 }, { 135, 10 } };
		// scales 2 to 5 on the image; 2 to 3 on a smaller stack, within the time limit
		for (ImagePlus imp : new ImagePlus[] { blobs(180, 1, blobs), blobs(100, 9, new int[][] { blobs[0], blobs[1] }) })
		{
			imp.show();
			ImageCanvas canvas = imp.getCanvas();
			int y = imp.getNSlices() == 1 ? 60 : 40;
			drag(canvas, 30, y);
			assertEquals(Roi.POINT, imp.getRoi().getType());
			assertEquals(imp.getNSlices() == 1 ? 3 : 2, imp.getRoi().getFloatPolygon().npoints);
			for (int x : new int[] { 30, 75, 135 })
				assertTrue(x > imp.getWidth() || imp.getRoi().contains(x, 30));
			assertEquals(2, imp.getOverlay().size()); // the guide line and the label
			InteractiveRoiToolsTest.send(canvas, MouseEvent.MOUSE_RELEASED, 30, y, 0);
			assertEquals(Roi.POINT, imp.getRoi().getType());
			assertNull(imp.getOverlay());

			// a drag along one axis only
			imp.deleteRoi();
			drag(canvas, 10, 60);
			InteractiveRoiToolsTest.send(canvas, MouseEvent.MOUSE_RELEASED, 10, 60, 0);
			assertNull(imp.getRoi());
		}
	}
}
