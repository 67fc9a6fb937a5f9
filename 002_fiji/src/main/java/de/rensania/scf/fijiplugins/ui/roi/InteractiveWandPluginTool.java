package de.rensania.scf.fijiplugins.ui.roi;

import de.rensania.scf.fijiplugins.ui.InteractivePluginTool;

import ij.IJ;
import ij.ImagePlus;

import java.awt.Point;
import java.awt.event.MouseEvent;

/**
 * Press inside an object and drag to its boundary: the wand traces the object from the press
 * point, with the difference between the values at the press point and under the cursor as
 * tolerance.
 */
public class InteractiveWandPluginTool extends InteractivePluginTool
{
	public String getToolName()
	{
		return "Interactive wand";
	}

	public void mouseDragged(ImagePlus imp, MouseEvent e)
	{
		if (!mouseButtonDown || currentImp != imp || acting)
			return;
		acting = true;
		Point p = imp.getWindow().getCanvas().getCursorLoc();
		double tolerance = Math.abs(imp.getProcessor().getPixelValue(startPoint.x, startPoint.y) - imp.getProcessor().getPixelValue(p.x, p.y));
		IJ.doWand(imp, startPoint.x, startPoint.y, tolerance, "8-connected");
		acting = false;
	}

	public void mouseReleased(ImagePlus imp, MouseEvent e)
	{
		mouseDragged(imp, e);
		super.mouseReleased(imp, e);
	}
}
