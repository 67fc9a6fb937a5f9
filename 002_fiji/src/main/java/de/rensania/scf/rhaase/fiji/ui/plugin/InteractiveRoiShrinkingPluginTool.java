/*
 * Shrinks the image's current selection by a margin set by the drag length, passing a negative
 * value to ImageJ's RoiEnlarger. A press stores the selection and ignores empty ones. Each drag
 * step multiplies the distance from the start point by minus a tenth, applies that to the stored
 * selection and shows the result. Release repeats the step and removes the guide line.
 */
package de.rensania.scf.rhaase.fiji.ui.plugin;

import de.rensania.scf.fijiplugins.ui.InteractivePluginTool;
import de.rensania.scf.imgtools.number.analyse.geometry.RoiUtilities;
import de.rensania.scf.imgtools.ui.DebugHelper;
import de.rensania.scf.imgtools.ui.visualisation.GeometryVisualisationUtilities;

import ij.IJ;
import ij.ImagePlus;
import ij.gui.Line;
import ij.gui.Roi;
import ij.plugin.RoiEnlarger;

import java.awt.Color;
import java.awt.Point;
import java.awt.event.MouseEvent;

public class InteractiveRoiShrinkingPluginTool extends InteractivePluginTool {

    public String getToolName() {
        return "Interactive ROI shrinking";
    }

	private Roi initialRoi = null;
	/**
	 * Negative, so that RoiEnlarger moves the border inward: a 40-pixel drag gives -4.
	 */
	public final double distanceToClosingMargingFactor = -0.1;

	@Override
	public void mousePressed(ImagePlus imp, MouseEvent e)
	{
		// Each step starts from this stored selection, so dragging back toward the start shrinks
		// it less again.
		initialRoi = imp.getRoi();
		if(RoiUtilities.isEmptyRoi(imp,initialRoi))
			return;
		super.mousePressed(imp, e);
	}

	public void mouseDragged(ImagePlus imp, MouseEvent e)
	{
		if(!mouseButtonDown || currentImp!=imp || acting)
			return;
		acting = true;

		final Point p = imp.getWindow().getCanvas().getCursorLoc();
		IJ.run(imp, "Remove Overlay", "");

		GeometryVisualisationUtilities.fixRoiAsOverlay(
				new Line(startPoint.getX(),startPoint.getY(),p.getX(),p.getY()),imp,Color.cyan);

		double distance = Math.sqrt(Math.pow(startPoint.x-p.x,2) + Math.pow(startPoint.y-p.y, 2));
		// Negating again logs the shrink amount as a positive number: a 40-pixel drag prints 4.
		DebugHelper.print(this,"ROI shrinking by " + -distance * distanceToClosingMargingFactor + " pixels");
		Roi roi = RoiEnlarger.enlarge(initialRoi,distance * distanceToClosingMargingFactor);
		imp.setRoi(roi);

		acting = false;
	}

	public void mouseReleased(ImagePlus imp, MouseEvent e)
	{
		if(!mouseButtonDown || currentImp!=imp || acting)
			return;

		// The last step at the release point sets the kept selection before the overlay is
		// cleared.
		mouseDragged(imp,e);

		IJ.run(imp, "Remove Overlay", "");
		super.mouseReleased(imp, e);
	}

}
