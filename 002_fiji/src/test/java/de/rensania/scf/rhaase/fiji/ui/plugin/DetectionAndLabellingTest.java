/*
 * Drives two interactive detection tools headless with synthetic mouse events. The difference of
 * Gaussian tool must mark three bright disks as points during a drag. On a shift release, after
 * its dialog is confirmed from another thread, it must turn them into a label map. The h-maxima
 * tool runs on its own thread while it waits for the user, takes an outline drawn by drag, and
 * must label three blobs, keeping the two that touch apart, on one slice and on three.
 */
package de.rensania.scf.rhaase.fiji.ui.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ij.IJ;
import ij.ImageJ;
import ij.ImagePlus;
import ij.WindowManager;
import ij.gui.GenericDialog;
import ij.gui.ImageCanvas;
import ij.gui.Roi;
import ij.gui.WaitForUserDialog;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import org.junit.BeforeClass;
import org.junit.Test;

public class DetectionAndLabellingTest
{
	@BeforeClass
	public static void startImageJ()
	{
		new ImageJ(ImageJ.NO_SHOW);
	}

	static int max(ImagePlus imp)
	{
		// Highest value over all slices; for labels numbered 1 to n without gaps, that is n.
		return (int) new ij.process.StackStatistics(imp).max;
	}

	@Test
	public void dogToolMarksBrightSpotsAndShiftReleaseLabelsThem()
	{
		ImagePlus imp = IJ.createImage("spots", "8-bit black", 100, 100, 1);
		// Three disks of 230, each 7 pixels across, on black.
		imp.getProcessor().setColor(230);
		for (int[] spot : new int[][] { { 20, 20 }, { 70, 30 }, { 40, 75 } })
			imp.getProcessor().fillOval(spot[0] - 3, spot[1] - 3, 7, 7);
		imp.show();
		new InteractiveDifferenceOfGaussianBasedDetectionPluginTool().run("");
		ImageCanvas canvas = imp.getCanvas();
		// The move comes before the press so the canvas's cursor location is the press point.
		InteractiveRoiToolsTest.send(canvas, MouseEvent.MOUSE_MOVED, 10, 10, 0);
		InteractiveRoiToolsTest.send(canvas, MouseEvent.MOUSE_PRESSED, 10, 10, InputEvent.BUTTON1_DOWN_MASK);
		// sigmas 2 and 4: a tenth of the drag along x and y
		InteractiveRoiToolsTest.send(canvas, MouseEvent.MOUSE_DRAGGED, 30, 50, InputEvent.BUTTON1_DOWN_MASK);
		assertEquals(Roi.POINT, imp.getRoi().getType());
		assertEquals(3, imp.getRoi().getFloatPolygon().npoints);
		for (int[] spot : new int[][] { { 20, 20 }, { 70, 30 }, { 40, 75 } })
			assertTrue(imp.getRoi().contains(spot[0], spot[1]));
		// The second overlay item is a text ROI with the parameters in use; sigmas 2 and 4 match
		// the 20 and 40 pixel drag.
		assertEquals("DoG(s1=2.0, s2=4.0, MIN, p=0.0 norm)", ((ij.gui.TextRoi) imp.getOverlay().get(1)).getText().trim());

		// the user takes the prefilled values
		new Thread(() -> {
			GenericDialog dialog = null;
			while (dialog == null)
				dialog = (GenericDialog) shown(GenericDialog.class);
			dialog.actionPerformed(new ActionEvent(dialog.getButtons()[0], ActionEvent.ACTION_PERFORMED, "OK"));
		}).start();
		InteractiveRoiToolsTest.send(canvas, MouseEvent.MOUSE_RELEASED, 30, 50, InputEvent.SHIFT_DOWN_MASK);
		ImagePlus labels = WindowManager.getImage("Labelmap");
		// Three labels, and the background at (50, 50) between the disks stays 0.
		assertEquals(3, max(labels));
		assertEquals(0, labels.getProcessor().get(50, 50));
	}

	@Test
	public void hMaximaToolLabelsEachBlobOfTheOutlinedKind() throws Exception
	{
		// two blobs that touch and one apart, on a single slice and on 3 slices
		for (int slices : new int[] { 1, 3 })
		{
			ImagePlus imp = IJ.createImage("blobs", "32-bit black", 80, 60, slices);
			for (int z = 1; z <= slices; z++)
				for (int x = 0; x < 80; x++)
					for (int y = 0; y < 60; y++)
						imp.getStack().getProcessor(z).setf(x, y, (float) (blob(x, y, 14, 30) + blob(x, y, 32, 30) + blob(x, y, 62, 30)));
			InteractiveRoiToolsTest.showActive(imp);
			// The tool waits for the user in a dialog, so it runs on its own thread while the loop
			// below polls until that dialog is visible.
			Thread run = new Thread(() -> new InteractiveHMaximaPluginTool().run(null));
			run.start();
			WaitForUserDialog dialog = null;
			while (dialog == null)
				dialog = (WaitForUserDialog) shown(WaitForUserDialog.class);
			// outline the blob apart: press at its centre, drag to where it has fallen to half
			ImageCanvas canvas = imp.getCanvas();
			InteractiveRoiToolsTest.send(canvas, MouseEvent.MOUSE_MOVED, 62, 30, 0);
			InteractiveRoiToolsTest.send(canvas, MouseEvent.MOUSE_PRESSED, 62, 30, InputEvent.BUTTON1_DOWN_MASK);
			InteractiveRoiToolsTest.send(canvas, MouseEvent.MOUSE_DRAGGED, 68, 30, InputEvent.BUTTON1_DOWN_MASK);
			InteractiveRoiToolsTest.send(canvas, MouseEvent.MOUSE_RELEASED, 68, 30, 0);
			assertTrue(imp.getRoi().contains(62, 30) && !imp.getRoi().contains(32, 30));
			// Closing the dialog lets the tool go on, and join waits until it has made the label
			// image.
			dialog.close();
			run.join();

			ImagePlus labels = WindowManager.getImage("Labelled Objects");
			assertEquals(3, max(labels));
			// (slices + 1) / 2 is the 1-based middle slice: 1 of 1, 2 of 3.
			int middleSlice = (slices + 1) / 2;
			int left = (int) labels.getStack().getProcessor(middleSlice).getf(14, 30);
			int middle = (int) labels.getStack().getProcessor(middleSlice).getf(32, 30);
			assertTrue(left > 0 && middle > 0 && left != middle);
			// (45, 5) lies far from every blob centre, so it must be background.
			assertEquals(0, labels.getStack().getProcessor(middleSlice).getf(45, 5), 0);
			labels.close();
			imp.close();
		}
	}

	static Window shown(Class<?> type)
	{
		// Waits 50 ms before each look so the polling loops do not spin; returns the first visible
		// window of the type, or null.
		IJ.wait(50);
		for (Window window : Window.getWindows())
			if (type.isInstance(window) && window.isVisible())
				return window;
		return null;
	}

	static double blob(int x, int y, int cx, int cy)
	{
		// Gaussian of height 200 and sigma 5 about (cx, cy), since 2 sigma squared is 50.
		return 200 * Math.exp(-((x - cx) * (x - cx) + (y - cy) * (y - cy)) / 50.0);
	}
}
