/*
 * Turns a mouse drag on an image into a range of scales and marks the bright spots found across
 * that range as a point selection. A press reads the voxel size from the image calibration and
 * makes a float copy with mirrored borders. Each drag step reads the cursor, draws a guide line,
 * derives the smaller and larger scale, and runs a difference-of-Gaussian search in a worker
 * thread that is given at most one second. Release repeats the drag step and clears the overlay.
 * The fields are shared by press, drag and the worker thread, so a press must come before any
 * drag.
 */
package de.rensania.scf.rhaase.fiji.ui.plugin;

import de.rensania.scf.fijiplugins.ui.InteractivePluginTool;
import de.rensania.scf.fijiplugins.ui.labelmap.DifferenceOfGaussianBasedLabelingPlugin;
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

import net.imglib2.algorithm.dog.DogDetection;
import net.imglib2.img.Img;
import net.imglib2.img.display.imagej.ImageJFunctions;
import net.imglib2.type.numeric.real.FloatType;
import net.imglib2.view.ExtendedRandomAccessibleInterval;
import net.imglib2.view.Views;

/**
 * Interactive multi scale maxima
 */
public class InteractiveMultiScaleMaximaPlugin extends InteractivePluginTool {

    /**
     * How long a drag step waits for the worker thread before interrupting it and showing an error
     * label instead of points.
     */
    private static final long timeLimit_milliseconds = 1000;

    public String getToolName() {
        return "Interactive multi-scale maxima";
    }

    private Img<FloatType> rai;
    /**
     * Mirror-extended view of rai, so the Gaussian filters near the image border read mirrored
     * pixel values instead of running out of bounds.
     */
    private ExtendedRandomAccessibleInterval<FloatType, Img<FloatType>> erai;
    /**
     * Calibrated size of one pixel per axis, with two entries for a single plane and three for a
     * stack; it scales the spot search and the duplicate distance check.
     */
    private double[] voxelsize;
    private double minScale;
    private double maxScale;
    private double noiseThreshold;

    @Override
    public void mousePressed(ImagePlus imp, MouseEvent e) {
        Calibration calib = imp.getCalibration();
        // A stack with more than one slice is searched in 3D, so the slice depth becomes the third
        // axis.
        if (imp.getNSlices()>1) {
            voxelsize = new double[3];
            voxelsize[2] = calib.pixelDepth;
        }else
            voxelsize = new double[2];

        voxelsize[0] = calib.pixelWidth;
        voxelsize[1] = calib.pixelHeight;

        // The float copy is rebuilt on every press, so the search sees the image as it is when the
        // drag starts.
        rai = ImageJFunctions.convertFloat(imp);
        erai = Views.extendMirrorSingle(rai);
        // The base handler runs only after rai, erai and voxelsize are ready, since the drag steps
        // read them.
        super.mousePressed(imp, e);
    }

    /**
     * The drag sets the smaller and the larger scale, a tenth of the drag along x and y, and
     * shows the bright spots found at the scales between them.
     */
    public void mouseDragged(ImagePlus imp, MouseEvent e) {
        // Ignores drags on another image and drag events that arrive while an earlier step is
        // still running.
        if (mouseButtonDown == false || currentImp != imp || acting == true)
            return;

        acting = true;

        final Point p = currentImp.getWindow().getCanvas().getCursorLoc();

        IJ.run(imp, "Remove Overlay", "");
        GeometryVisualisationUtilities.fixRoiAsOverlay(new Line(startPoint.getX(), startPoint.getY(), p.getX(), p.getY()), imp, Color.cyan);

        // Example: a drag from (100,100) to (130,150) gives distanceX 3 and distanceY 5, so
        // minScale is 3 and maxScale is 5.
        double distanceX = Math.abs(startPoint.getX() - p.getX()) / 10.0;
        double distanceY = Math.abs(startPoint.getY() - p.getY()) / 10.0;

        // Skips the drags that the Difference of Gaussian tool skips.
        if (distanceX < 0.1 || distanceY < 0.1 || Math.abs(distanceX - distanceY) < 0.1) {
            acting = false;
            return;
        }

        minScale = Math.min(distanceX, distanceY);
        maxScale = Math.max(distanceX, distanceY);

        // Worker that collects the spots. xArr stays null unless run finishes without
        // interruption, and the caller reads that as failure.
        class MaximaThread extends Thread {
            public float[] xArr = null;
            public float[] yArr = null;

            @Override
            public void run() {
                ArrayList<net.imglib2.Point> points = new ArrayList<net.imglib2.Point>();
                // Minima of the Difference of Gaussian between each scale and the next, a factor
                // of the square root of 2 apart, are bright spots.
                for (double scale = minScale; scale < maxScale && !isInterrupted(); scale *= Math.sqrt(2)) {
                    DogDetection<FloatType> dd = new DogDetection<FloatType>(erai, rai, voxelsize, scale, Math.min(scale * Math.sqrt(2), maxScale), DogDetection.ExtremaType.MINIMA, noiseThreshold, true);
                    // Only points from earlier, smaller scales are compared, so two peaks of the
                    // same scale are both kept.
                    int found = points.size();
                    for (net.imglib2.Point peak : dd.getPeaks()) {
                        // a spot found again, closer than this scale to a point of a smaller scale, is kept once
                        boolean foundBefore = false;
                        for (net.imglib2.Point point : points.subList(0, found)) {
                            double distance = 0;
                            for (int d = 0; d < voxelsize.length; d++)
                                distance += Math.pow((peak.getDoublePosition(d) - point.getDoublePosition(d)) * voxelsize[d], 2);
                            // The OR keeps the flag set once any earlier point lies within this
                            // scale.
                            foundBefore |= Math.sqrt(distance) < scale;
                        }
                        if (!foundBefore)
                            points.add(peak);
                    }
                }
                // An interrupted search leaves xArr null, so a partial list is never shown.
                if (!isInterrupted()) {
                    xArr = new float[points.size()];
                    yArr = new float[points.size()];
                    DifferenceOfGaussianBasedLabelingPlugin.convertArrayListOfXYPointsToFloatArrays(points, new float[][]{xArr, yArr});
                }
            }
        }

        MaximaThread t = new MaximaThread();
        t.start();
        try {
            // Waiting on the thread object returns when the thread ends or the time limit passes,
            // whichever comes first.
            synchronized (t) {
                t.wait(timeLimit_milliseconds);
            }
        } catch (InterruptedException e1) {
            t.interrupt();
        }
        // A search still running after the limit is interrupted; it stops at the next scale.
        if (t.isAlive())
            t.interrupt();

        String label = "Multi-scale maxima(s=" + minScale + ".." + maxScale + ", p=" + noiseThreshold + ")";
        // A null xArr means the search timed out or was interrupted: the label gets an "Err"
        // prefix and the selection is removed.
        if (t.xArr == null) {
            GeometryVisualisationUtilities.fixRoiAsOverlay(new TextRoi(p.getX(), p.getY() - 15, "Err " + label), imp, Color.cyan);
            imp.killRoi();
        } else {
            imp.setRoi(new PointRoi(t.xArr, t.yArr));
            GeometryVisualisationUtilities.fixRoiAsOverlay(new TextRoi(p.getX(), p.getY() - 15, label), imp, Color.cyan);
        }
        acting = false;
    }

    /**
     * Runs the search once more for the release position and removes the guide line, leaving the
     * points.
     */
    public void mouseReleased(ImagePlus imp, MouseEvent e) {
        // Same guard as the drag step, so a release with no drag in progress does nothing.
        if (mouseButtonDown == false || currentImp != imp || acting == true)
            return;

        // Rerunning the drag step at the release point makes the final points match where the
        // mouse was let go.
        mouseDragged(imp, e);

        IJ.run(imp, "Remove Overlay", "");
    }

    /**
     * Starts ImageJ, opens an image from a fixed path and hands control to the tool's run method.
     */
    public static void main(String... args) throws IOException {
        new ImageJ();

        IJ.open("/Users/exampleuser/temp/slice.tif");

        InteractiveMultiScaleMaximaPlugin imsmp = new InteractiveMultiScaleMaximaPlugin();
        imsmp.run(null);



    }

}
