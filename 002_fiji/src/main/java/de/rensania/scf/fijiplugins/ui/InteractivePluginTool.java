package de.rensania.scf.fijiplugins.ui;

import ij.ImagePlus;
import ij.plugin.tool.PlugInTool;

import java.awt.Point;
import java.awt.event.MouseEvent;

/**
 * Base of the interactive tools: run installs the tool in the toolbar, a press records the image
 * and the point (in image pixels) where the drag starts.
 */
public abstract class InteractivePluginTool extends PlugInTool
{
	protected boolean mouseButtonDown = false;
	protected ImagePlus currentImp = null;
	protected boolean acting = false;
	protected Point startPoint = null;

	@Override
	public void mousePressed(ImagePlus imp, MouseEvent e)
	{
		currentImp = imp;
		startPoint = imp.getWindow().getCanvas().getCursorLoc();
		mouseButtonDown = true;
	}

	@Override
	public void mouseReleased(ImagePlus imp, MouseEvent e)
	{
		mouseButtonDown = false;
	}

	/**
	 * A move without a button means the button is up, also after a release that a subclass
	 * handled on its own.
	 */
	@Override
	public void mouseMoved(ImagePlus imp, MouseEvent e)
	{
		mouseButtonDown = false;
	}
}
