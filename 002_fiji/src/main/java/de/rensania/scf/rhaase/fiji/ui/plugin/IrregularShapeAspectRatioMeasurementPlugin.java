/*
 * Measures a length-to-width ratio for each separate part of the active image's selection. The
 * selection is split into separate ROIs, and each one goes to a UShapedROIAspectRatioMeasurer set
 * up from a dialog: opening distance, whether crossing center-line segments are allowed, and debug
 * mode. When a part's quality estimation is positive, its major polyline and minor line are drawn
 * in red and one results row gets the two lengths, their ratio and the quality. Error messages are
 * logged, and the part's ID is marked at its bounding-box center. The table is shown once, after
 * all parts are done.
 */
package de.rensania.scf.rhaase.fiji.ui.plugin;

import de.rensania.scf.imgtools.geometry.filter.GeometryFilterUtilities;
import de.rensania.scf.imgtools.ui.DebugHelper;
import de.rensania.scf.imgtools.ui.visualisation.GeometryVisualisationUtilities;
import de.rensania.scf.rhaase.fiji.sandbox.UShapedROIAspectRatioMeasurer;

import ij.IJ;
import ij.ImageJ;
import ij.ImagePlus;
import ij.gui.GenericDialog;
import ij.gui.NewImage;
import ij.gui.Roi;
import ij.gui.TextRoi;
import ij.io.RoiDecoder;
import ij.measure.ResultsTable;
import ij.plugin.filter.PlugInFilter;
import ij.process.ImageProcessor;

import java.awt.Color;
import java.awt.Rectangle;
import java.io.IOException;

/**
 * UI for measuring the Aspect Ratio of irregular shapes.
 */
public class IrregularShapeAspectRatioMeasurementPlugin implements PlugInFilter {
    @Override
    public int setup(String arg, ImagePlus imp) {
        // ImageJ runs this filter only on 8-bit gray, 16-bit and 32-bit images and refuses others
        // such as RGB.
        return DOES_8G + DOES_16 + DOES_32;
    }

    @Override
    public void run(ImageProcessor ip) {
        // The image comes from IJ.getImage() rather than from ip, so main can call run(null) as
        // long as an image is displayed.
        ImagePlus imp = IJ.getImage();
        Roi roi = imp.getRoi();
        // Without a selection only a message is printed, and no dialog or table appears.
        if (roi == null) {
            DebugHelper.print(this, "Roi needed!");
            return;
        }

        GenericDialog gd = new GenericDialog("Aspect ratio of irregular shapes");
        // The value is typed as a number but later cast to int, so an entry of 2.7 becomes 2.
        gd.addNumericField("Apply opening by pixels (default 3, 0 to ignore): ", 3, 0);
        gd.addCheckbox("Allow crossing center line segments (not recommended)", false);
        gd.addCheckbox("Debug mode", false);
        gd.showDialog();
        if (gd.wasCanceled()) return;

        // Values are read back in the order the fields were added; reordering the two addCheckbox
        // calls would swap the two booleans.
        int openingDistance = (int)gd.getNextNumber();
        boolean allowCrossingCenterLines = gd.getNextBoolean();
        boolean debugMode = gd.getNextBoolean();

        Roi[] rois = GeometryFilterUtilities.splitRoi(roi);

        // The whole input selection is drawn in white before the red per-part marks.
        GeometryVisualisationUtilities.fixRoiAsOverlay(roi, imp, Color.white);

        ResultsTable rt = new ResultsTable();
        for (int i = 0; i < rois.length; i++) {

            // A row is added for every part even when nothing is measured, so row i always belongs
            // to ID i+1.
            rt.incrementCounter();
            UShapedROIAspectRatioMeasurer usrarm = new UShapedROIAspectRatioMeasurer(rois[i]);

            if (debugMode) {
                usrarm.debugImp = imp;
            }

            // The checkbox asks whether crossings are allowed, while the field rejects them, hence
            // the negation.
            usrarm.rejectPolylinesWithCrossingSegments = !allowCrossingCenterLines;
            usrarm.openingDistance = openingDistance;

            // A quality of zero or below means no drawing and no values; the row added above stays
            // empty.
            if (usrarm.getQualityEstimation() > 0) {
                // The overlay gets copies: drawing sets and clears the image of the ROIs it shows, and
                // the lengths measured below must not change with it.
                GeometryVisualisationUtilities.fixRoiAsOverlay((Roi) usrarm.getMajorPolyline().clone(), imp, Color.red);
                GeometryVisualisationUtilities.fixRoiAsOverlay((Roi) usrarm.getMinorLine().clone(), imp, Color.red);
                // The ID label sits at the first end point of the minor line.
                GeometryVisualisationUtilities.fixRoiAsOverlay(new TextRoi(usrarm.getMinorLine().x1, usrarm.getMinorLine().y1, "ID: " + (i+1)), imp, Color.red);
                rt.addValue("ID", i+1);
                rt.addValue("Major", usrarm.getMajorPolyline().getLength());
                rt.addValue("Minor", usrarm.getMinorLine().getLength());
                // For example, a major length of 120 and a minor length of 40 give an aspect ratio
                // of 3.0.
                rt.addValue("Aspect_ratio", usrarm.getMajorPolyline().getLength() / usrarm.getMinorLine().getLength());
                rt.addValue("Analysed_volume_ratio_quality_estimation", usrarm.getQualityEstimation());
            }
            // Errors are checked apart from the quality, so a part can be both measured and
            // reported; an empty message means no error.
            String error = usrarm.getErrorMessage();
            if (error.length() > 0) {
                Rectangle rect = rois[i].getBounds();
                // The label is centered on the part's bounds: for x=10, y=20, width 30 and height
                // 40 it lands at (25, 40).
                GeometryVisualisationUtilities.fixRoiAsOverlay(new TextRoi(rect.getX() + rect.getWidth()/2.0, rect.getY() + rect.getHeight()/2.0, "ID: " + (i+1)), imp, Color.red);
                IJ.log("Error when processing object ID " + (i+1) + ": " + error);
            }

        }


        rt.show("Aspect ratio measurement of irregular shapes");
    }

    /**
     * Main for debugging purposes.
     */
    public static void main(String... args) throws IOException {
        // Starts ImageJ, shows a 1000 by 1000 black 8-bit image with a ROI loaded from disk, then
        // runs the filter; the image must be shown so that IJ.getImage() finds it.
        new ImageJ();
        ImagePlus imp = NewImage.createByteImage("test", 1000, 1000, 1, NewImage.FILL_BLACK);
        Roi roi = RoiDecoder.open("/Users/user/Projects/sample_project/data/testroi.roi");
        imp.setRoi(roi);
        imp.show();
        IrregularShapeAspectRatioMeasurementPlugin isarmp = new IrregularShapeAspectRatioMeasurementPlugin();
        isarmp.run(null);
        imp.show();
    }
}
