/*
 * Interactive tool for tuning difference-of-Gaussian spot detection by dragging the mouse. A press
 * stores the pixel size and a float copy of the image. Each drag derives two sigmas from the
 * horizontal and vertical drag distance. It then runs DogDetection for minima in a separate thread
 * with a time limit and shows the peaks as a point ROI with a text label. Release repeats the drag
 * step and, if shift is held, opens the labeling dialog with the last parameters. The acting flag
 * keeps a drag or release from starting while another one is still working.
 */
package de.rensania.scf.rhaase.fiji.ui.plugin;

import de.rensania.scf.fijiplugins.ui.InteractivePluginTool;
import de.rensania.scf.fijiplugins.ui.labelmap.DifferenceOfGaussianBasedLabelingPlugin;
import de.rensania.scf.imgtools.ui.DebugHelper;
import de.rensania.scf.imgtools.ui.visualisation.GeometryVisualisationUtilities;

import ij.IJ;
import ij.ImageJ;
import ij.ImagePlus;
import ij.gui.Line;
import ij.gui.PointRoi;
import ij.gui.TextRoi;
import ij.measure.Calibration;

import java.awt.Color;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.ArrayList;

import net.imglib2.RandomAccessibleInterval;
import net.imglib2.algorithm.dog.DogDetection;
import net.imglib2.img.Img;
import net.imglib2.img.display.imagej.ImageJFunctions;
import net.imglib2.type.numeric.real.FloatType;
import net.imglib2.view.ExtendedRandomAccessibleInterval;
import net.imglib2.view.Views;

public class InteractiveDifferenceOfGaussianBasedDetectionPluginTool extends InteractivePluginTool
{
	/**
	 * The longest wait for one detection run before it is abandoned and reported as an error.
	 */
	private static final long timeLimit_milliseconds = 1000;
	/**
	 * rai is the float copy made on press. erai is its mirror-extended view, which gives the
	 * Gaussian filtering values beyond the image borders.
	 */
	private RandomAccessibleInterval<FloatType> rai;
	private ExtendedRandomAccessibleInterval<FloatType, Img<FloatType>> erai;
	/**
	 * Pixel size per axis in calibrated units, with a third entry only when the image has more
	 * than one slice.
	 */
	private double [] voxelsize;
	
	/**
	 * The parameters of the last drag, read by mouseReleased when it opens the labeling dialog.
	 */
	private double sigma1;
	private double sigma2;
	
	private double peakCutOff;
	
	public String getToolName()
	{
		return "Interactive Difference Of Gaussian";
	}
	
	
	@Override
	public void mousePressed(ImagePlus imp, MouseEvent e)
	{
		Calibration calib = imp.getCalibration();
		
		if(imp.getNSlices() > 1)
		{
			voxelsize = new double[3];
			voxelsize[2] = calib.pixelDepth;
		}
		else
		{
			voxelsize = new double[2];			
		}
		
		voxelsize[0] = calib.pixelWidth;
		voxelsize[1] = calib.pixelHeight;
		
		// The conversion is done once per press, so every drag in that gesture reuses these
		// fields.
		Img<FloatType> img = ImageJFunctions.convertFloat(imp);
		rai = img;
		erai = Views.extendMirrorSingle(img);

		super.mousePressed(imp, e);
	}
	
	/**
	 * Handle mouse drag by grabbing the current location
	 * Overwrites the old graphics for text and line.
	 */
	public void mouseDragged(ImagePlus imp, MouseEvent e)
	{			
		// Ignore the event if another operation is running
		if(mouseButtonDown == false || currentImp != imp || acting == true)
			return;

		acting = true;
		
		final Point p = currentImp.getWindow().getCanvas().getCursorLoc();

		// reset image overlay
		
		IJ.run(imp, "Remove Overlay", "");
		// The overlay is cleared and redrawn so that only the current drag line and its label are
		// visible.
		GeometryVisualisationUtilities.fixRoiAsOverlay(new Line(startPoint.getX(), startPoint.getY(), p.getX(), p.getY()), imp, Color.cyan);
		
		// The drag distance in pixels is divided by ten. For example, dragging 30 px right and 50
		// px down gives distanceX -3 and distanceY -5, and so sigma1 3 and sigma2 5.
		double distanceX = (startPoint.getX() - p.getX()) / 10.0;
		double distanceY = (startPoint.getY() - p.getY()) / 10.0;
		
		// Drags shorter than one pixel on either axis are skipped. So are drags whose two sigmas
		// differ by less than 0.1, since two nearly equal Gaussians leave almost nothing after
		// subtraction.
		if(Math.abs(distanceX) < 0.1 || Math.abs(distanceY) < 0.1 || Math.abs(Math.abs(distanceX) - Math.abs(distanceY)) < 0.1)
		{
			this.acting = false;
			return;
		}
		
		// These locals hide the fields of the same name. The fields are updated only at the end of
		// the method.
		double sigma1 = Math.abs(distanceX);
		double sigma2 = Math.abs(distanceY);
		final DogDetection.ExtremaType extremaType = DogDetection.ExtremaType.MINIMA;
		final double peakCutOff = 0.0;

		// Detection runs in its own thread so the caller can stop waiting after the time limit.
		// xArr and yArr stay null if getPeaks throws.
		class SPThread extends Thread
		{
			public float[] xArr = null;
			public float[] yArr = null;
			
			@Override
			public void run()
			{
				DogDetection<FloatType> dd = new DogDetection<FloatType>(erai, rai, voxelsize, sigma1, sigma2, extremaType, peakCutOff, true);
				ArrayList<net.imglib2.Point> points = null;
				
				try
				{
					points = dd.getPeaks();
				} 
				catch(Exception e2)
				{
					DebugHelper.print(this, "E2: " + e2.getMessage());
				}
				
				if(points != null)
				{
					xArr = new float[points.size()];
					yArr = new float[points.size()];
					// Fills the two arrays in place with the x and y coordinates of each peak.
					DifferenceOfGaussianBasedLabelingPlugin.convertArrayListOfXYPointsToFloatArrays(points, new float[][]{xArr, yArr});
				}
			}
		};

		SPThread t = new SPThread();		
		
		DebugHelper.trackDeltaTime(this);
		
		t.start();
		
		DebugHelper.print(this, "DoG took: ");
		DebugHelper.trackDeltaTime(this);

		boolean interrupted = false;
		
		try
		{
			synchronized(t)
			{
				// Returns on completion, also when the thread has already finished, or after the
				// time limit.
				t.join(timeLimit_milliseconds);
			}
		}
		catch (InterruptedException e1)
		{
			DebugHelper.print(this, "E1: " + e1.getMessage());
			interrupted = true;
		}
		
		// A thread still running after the wait is interrupted, and the run counts as failed.
		if(t.isAlive())
		{
			t.interrupt();
			interrupted = true;
		}		
		
		// On failure, an error label is drawn at the cursor and the ROI is removed. On success,
		// the peaks become a point ROI and the parameters are drawn 15 pixels above the cursor.
		if(t.xArr == null || t.yArr == null || interrupted == true)
		{
			DebugHelper.print(this, "Interrupted");
			GeometryVisualisationUtilities.fixRoiAsOverlay(new TextRoi(p.getX(), p.getY() - 15, "Err DoG(s1=" + sigma1 + ", s2=" + sigma2 + ", MIN, p=" + peakCutOff + " norm)"), imp, Color.cyan);
			imp.killRoi();
		}
		else			
		{
			imp.setRoi(new PointRoi(t.xArr, t.yArr));
			DebugHelper.print(this, "DoG visualisation took: ");
			DebugHelper.trackDeltaTime(this);
			DebugHelper.print(this, "Count: " + t.xArr.length);
			GeometryVisualisationUtilities.fixRoiAsOverlay(new TextRoi(p.getX(), p.getY() - 15, "DoG(s1=" + sigma1 + ", s2=" + sigma2 + ", MIN, p=" + peakCutOff + " norm)"), imp, Color.cyan);			
		}		
		
		DebugHelper.print(this, "distanceX: " + distanceX);
		DebugHelper.print(this, "distanceY: " + distanceY);
		
		// Stored after every drag that passed the distance check, whether or not detection
		// finished.
		this.sigma1 = sigma1;
		this.sigma2 = sigma2;
		this.peakCutOff = peakCutOff;
		t = null;
		this.acting = false;
	}

	
	/**
	 * Handle mouse release by running the detection once more and,
	 * if shift is held, opening the labeling dialog with the current parameters.
	 */
	public void mouseReleased(ImagePlus imp, MouseEvent e)
	{
		// Ignore the event if another operation is running
		if(mouseButtonDown == false || currentImp != imp || acting == true)
			return;

		// Runs detection once more for the release position, then removes the overlay with the
		// line and label.
		mouseDragged(imp, e);
		
		IJ.run(imp, "Remove Overlay", "");		
		
		if(e.isShiftDown())
		{
			DebugHelper.print(this, "Shift key down, calling Dialog");
			// "Minimum" matches the MINIMA extrema type used while dragging.
			DifferenceOfGaussianBasedLabelingPlugin.processWithConfigDialog(imp, sigma1, sigma2, "Minimum", peakCutOff, true, "Labelmap");
		}
	}
	
	public static void main(final String ... args) throws IOException
	{
		new ImageJ();
		IJ.open("/Users/user/temp/slice.tif");

		InteractiveDifferenceOfGaussianBasedDetectionPluginTool dogpt = new InteractiveDifferenceOfGaussianBasedDetectionPluginTool();
		dogpt.run(null);
	}
				
}
