package de.rensania.scf.rhaase.fiji.ui.plugin;

import static org.junit.Assert.assertEquals;

import ij.IJ;
import ij.ImageJ;
import ij.ImagePlus;
import ij.gui.Toolbar;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import org.junit.Test;

public class InteractiveMultiScaleMaximaPluginTest
{
	@Test
	public void takesAPressOnAnImageAndOnAStack()
	{
		new ImageJ(ImageJ.NO_SHOW);
		InteractiveMultiScaleMaximaPlugin tool = new InteractiveMultiScaleMaximaPlugin();
		tool.run("");
		assertEquals(tool, Toolbar.getPlugInTool());
		for (int slices : new int[] { 1, 4 })
		{
			ImagePlus imp = IJ.createImage("maxima", "16-bit ramp", 40, 30, slices);
			imp.show();
			InteractiveRoiToolsTest.send(imp.getCanvas(), MouseEvent.MOUSE_PRESSED, 5, 5, InputEvent.BUTTON1_DOWN_MASK);
			InteractiveRoiToolsTest.send(imp.getCanvas(), MouseEvent.MOUSE_RELEASED, 5, 5, 0);
		}
	}
}
