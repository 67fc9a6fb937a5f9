package de.rensania.scf.rhaase.fiji.ui.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import ij.IJ;
import ij.ImageJ;
import ij.ImagePlus;
import ij.gui.ImageCanvas;
import ij.gui.PolygonRoi;
import ij.gui.Roi;
import ij.plugin.tool.PlugInTool;

import java.awt.EventQueue;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import org.junit.BeforeClass;
import org.junit.Test;

public class InteractiveRoiToolsTest
{
	@BeforeClass
	public static void startImageJ()
	{
		new ImageJ(ImageJ.NO_SHOW);
	}

	/**
	 * Installs the tool as its command does, then presses at (10, 10), drags to (10, 60) and
	 * releases there: a drag of 50 pixels, so the tools change the outline by 5 pixels.
	 */
	static ImagePlus drag(PlugInTool tool, Roi roi)
	{
		ImagePlus imp = IJ.createImage("roi", "8-bit black", 100, 100, 1);
		imp.show();
		imp.setRoi(roi);
		tool.run("");
		ImageCanvas canvas = imp.getCanvas();
		send(canvas, MouseEvent.MOUSE_MOVED, 10, 10, 0);
		send(canvas, MouseEvent.MOUSE_PRESSED, 10, 10, InputEvent.BUTTON1_DOWN_MASK);
		send(canvas, MouseEvent.MOUSE_DRAGGED, 10, 40, InputEvent.BUTTON1_DOWN_MASK);
		if (imp.getRoi() != null)
			assertEquals(1, imp.getOverlay().size()); // the cyan guide line
		send(canvas, MouseEvent.MOUSE_DRAGGED, 10, 60, InputEvent.BUTTON1_DOWN_MASK);
		send(canvas, MouseEvent.MOUSE_RELEASED, 10, 60, 0);
		assertNull(imp.getOverlay());
		return imp;
	}

	static void send(ImageCanvas canvas, int id, int x, int y, int modifiers)
	{
		canvas.dispatchEvent(new MouseEvent(canvas, id, System.currentTimeMillis(), modifiers, x, y, 1, false, MouseEvent.BUTTON1));
	}

	/**
	 * Shows the image and waits until its window is active, so that no later activation of another
	 * window makes that one the current image.
	 */
	public static void showActive(ImagePlus imp) throws Exception
	{
		imp.show();
		for (int i = 0; i < 200 && !imp.getWindow().isActive(); i++)
			IJ.wait(10);
		EventQueue.invokeAndWait(() -> {});
	}

	@Test
	public void closingFillsANarrowNotch()
	{
		// a 40 x 40 square with a notch 6 pixels wide cut in from its top edge
		Roi notched = new PolygonRoi(new int[] { 30, 47, 47, 53, 53, 70, 70, 30 }, new int[] { 30, 30, 50, 50, 30, 30, 70, 70 }, 8, Roi.POLYGON);
		ImagePlus imp = drag(new InteractiveRoiClosingPluginTool(), notched);
		assertTrue(imp.getRoi().contains(50, 40));
		assertFalse(imp.getRoi().contains(25, 50));
	}

	@Test
	public void openingRemovesASpur()
	{
		// a 30 x 30 square with a spur 4 pixels wide sticking out to the right
		Roi spurred = new PolygonRoi(new int[] { 30, 60, 60, 90, 90, 60, 60, 30 }, new int[] { 30, 30, 43, 43, 47, 47, 60, 60 }, 8, Roi.POLYGON);
		ImagePlus imp = drag(new InteractiveRoiOpeningPluginTool(), spurred);
		assertFalse(imp.getRoi().contains(80, 45));
		assertTrue(imp.getRoi().contains(45, 45));
	}

	@Test
	public void enlargingAndShrinkingMoveTheOutlineByATenthOfTheDrag()
	{
		ImagePlus imp = drag(new InteractiveRoiEnlargingPluginTool(), new Roi(40, 40, 20, 20));
		assertEquals(30, imp.getRoi().getBounds().width);
		imp = drag(new InteractiveRoiShrinkingPluginTool(), new Roi(40, 40, 20, 20));
		assertEquals(10, imp.getRoi().getBounds().width);
	}

	@Test
	public void aPressWithoutSelectionIsIgnoredAlsoRightAfterADrag()
	{
		ImagePlus imp = drag(new InteractiveRoiClosingPluginTool(), null);
		assertNull(imp.getRoi());
		for (PlugInTool tool : new PlugInTool[] { new InteractiveRoiClosingPluginTool(), new InteractiveRoiOpeningPluginTool(), new InteractiveRoiEnlargingPluginTool(), new InteractiveRoiShrinkingPluginTool() })
		{
			imp = drag(tool, new Roi(40, 40, 20, 20));
			imp.deleteRoi();
			// a click at the release point, without moving the mouse
			send(imp.getCanvas(), MouseEvent.MOUSE_PRESSED, 10, 60, InputEvent.BUTTON1_DOWN_MASK);
			send(imp.getCanvas(), MouseEvent.MOUSE_RELEASED, 10, 60, 0);
			assertNull(imp.getRoi());
			assertNull(imp.getOverlay());
			// the tool still acts on the next drag: drag finds its guide line
			drag(tool, new Roi(40, 40, 20, 20));
		}
	}
}
