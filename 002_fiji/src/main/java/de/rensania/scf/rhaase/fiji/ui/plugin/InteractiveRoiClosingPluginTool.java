/*
 * Closes the image's current selection by an amount set by the drag length. A press stores the
 * selection and does nothing further if it is empty. Each drag step measures the distance from the
 * start point, takes a tenth of it as the amount, applies RoiClosingPlugin to the stored selection
 * and shows the result. Release repeats the step and clears the guide line.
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

import java.awt.Color;
import java.awt.Point;
import java.awt.event.MouseEvent;

public class InteractiveRoiClosingPluginTool extends InteractivePluginTool {

    public String getToolName() {
        return "Interactive ROI Closing";
    }

	private Roi initialRoi = null;
	/**
	 * Pixels of closing per pixel of drag: a 50-pixel drag closes by 5 pixels.
	 */
	public final double distanceToClosingMargingFactor = 0.1;

	@Override
	public void mousePressed(ImagePlus imp, MouseEvent e)
	{
		// The selection at press time is kept so that each drag step starts from it, not from the
		// previous step's result, and shortening the drag undoes part of the effect.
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

		// Straight-line drag length in screen pixels. Only its length counts, not its direction.
		double distance = Math.sqrt(Math.pow(startPoint.x-p.x,2) + Math.pow(startPoint.y-p.y, 2));
		DebugHelper.print(this,"ROI Closing by " + distance * distanceToClosingMargingFactor + " pixels");
		Roi roi = RoiClosingPlugin.apply(initialRoi,distance * distanceToClosingMargingFactor);
		imp.setRoi(roi);

		acting = false;

	}

	public void mouseReleased(ImagePlus imp, MouseEvent e)
	{
		if(!mouseButtonDown || currentImp!=imp || acting)
			return;

		// One last step at the release point fixes the final selection before the guide line is
		// removed.
		mouseDragged(imp,e);

		IJ.run(imp, "Remove Overlay", "");
		super.mouseReleased(imp, e);
	}

}
