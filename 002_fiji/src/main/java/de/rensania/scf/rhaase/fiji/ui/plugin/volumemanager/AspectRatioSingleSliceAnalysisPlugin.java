/*
 * For the image's current Z slice, collects each surface's interpolated ROI and measures all of
 * them at once through the ROI Manager with ImageJ's centroid and fit-ellipse measurements. It
 * then draws each fitted ellipse's major and minor axes and an aspect-ratio label as overlay. Each
 * ROI is also given to UShapedROIAspectRatioMeasurer with a fixed opening distance of 15. When
 * that measurer's quality is positive, its lines are drawn in green and its ratio and quality go
 * into the same row as AR_alt and AR_alt_QA. Both passes over the surfaces run in the same order
 * and skip the same null ROIs, which keeps the counter in step with the measurement rows.
 */
package de.rensania.scf.rhaase.fiji.ui.plugin.volumemanager;

import de.rensania.scf.imgtools.geometry.data.PolylineSurface;
import de.rensania.scf.imgtools.ui.DebugHelper;
import de.rensania.scf.imgtools.ui.visualisation.GeometryVisualisationUtilities;
import de.rensania.scf.rhaase.fiji.sandbox.UShapedROIAspectRatioMeasurer;
import de.rensania.scf.volumemanager.VolumeManager;
import de.rensania.scf.volumemanager.core.SurfaceListModel;
import de.rensania.scf.volumemanager.plugins.analysis.AbstractAnalysisPlugin;
import de.rensania.scf.volumemanager.plugins.io.LoadFromDiscPlugin;
import de.rensania.scf.volumemanager.plugins.io.SaveToDiscPlugin;

import ij.IJ;
import ij.ImageJ;
import ij.ImagePlus;
import ij.gui.Line;
import ij.gui.Overlay;
import ij.gui.Roi;
import ij.gui.ShapeRoi;
import ij.gui.TextRoi;
import ij.measure.Calibration;
import ij.measure.ResultsTable;
import ij.plugin.frame.RoiManager;

import java.awt.Color;
import java.io.IOException;

public class AspectRatioSingleSliceAnalysisPlugin extends AbstractAnalysisPlugin {
    public AspectRatioSingleSliceAnalysisPlugin(VolumeManager volumeManager) {
        super("Analyse aspect ratio on a single slice", volumeManager);
    }

    @Override
    public ResultsTable getResults() {
        VolumeManager sm = getVolumeManager();
        SurfaceListModel surfaceData = sm.getVolumeList();
        ImagePlus imp = sm.getCurrentImagePlus();

        // This sets ImageJ's global measurement options, and they stay set after this call.
        // "centroid" gives the X and Y columns, and "fit" gives Major, Minor and Angle, all read
        // below.
        IJ.run("Set Measurements...",
                "area centroid fit shape redirect=None decimal=2");

        // An open ROI Manager is reused or a new one is created. Its old entries are deleted so
        // that Measure covers only the ROIs added here and the first row belongs to the first
        // surface that has a ROI.
        RoiManager rm = RoiManager.getInstance();
        if (rm == null) {
            rm = new RoiManager();
        }
        if (rm.getCount() > 0) {
            rm.runCommand("Select All");
            rm.runCommand("Delete");
        }

        for (int i = 0; i < surfaceData.size(); i++) {
            PolylineSurface pls = surfaceData.getSurface(i);
            Roi roi = pls.getInterpolatedRoi(imp.getZ(), sm.isExtrapolationAllowed());
            // Surfaces with no ROI on this slice get no manager entry and so no results row.
            if (roi != null) {
                rm.addRoi(new ShapeRoi(roi));
            }
        }

        // Pixel size is set to 1 on the image's calibration, so values are in pixels and line up
        // with overlay coordinates; the image's own calibration is set back after measuring.
        Calibration calibration = imp.getCalibration().copy();
        imp.getCalibration().pixelHeight = 1.0;
        imp.getCalibration().pixelWidth = 1.0;
        // The rows read below by count start at 0, so earlier results are cleared first.
        ResultsTable.getResultsTable().reset();
        rm.runCommand(imp, "Measure");
        imp.setCalibration(calibration);
        // The loop below adds directly to getOverlay(), so an overlay must exist first.
        if (imp.getOverlay() == null) imp.setOverlay(new Overlay());

        ResultsTable table = ResultsTable.getResultsTable();
        int count = 0;
        for (int i = 0; i < surfaceData.size(); i++) {
            PolylineSurface pls = surfaceData.getSurface(i);
            // The ROI is interpolated again with the same arguments, so the null check skips
            // exactly the surfaces the first pass skipped and count stays on the matching row.
            Roi roi = pls.getInterpolatedRoi(imp.getZ(), sm.isExtrapolationAllowed());
            if (roi != null) {
                DebugHelper.print(this, "per " + table.getColumnIndex("Perim."));
                DebugHelper.print(this, "count " + count);
                double x = table.getValue("X", count);
                double y = table.getValue("Y", count);
                double minor = table.getValue("Minor", count);
                double major = table.getValue("Major", count);
                // The Angle column is in degrees and is converted to radians for Math.cos and
                // Math.sin.
                double angle = (table.getValue("Angle", count) * Math.PI / 180.0);
                // The end points are the centroid plus and minus half the major length along the
                // angle. Sin is subtracted from y because image y grows downward. For example, a
                // center of (50, 50), a major length of 100 and an angle of 0 give a line from (0,
                // 50) to (100, 50).
                Line majorLine = new Line(x - Math.cos(angle) * major / 2.0, y + Math.sin(angle) * major / 2.0,
                        x + Math.cos(angle) * major / 2.0, y - Math.sin(angle) * major / 2.0);
                imp.getOverlay().add(majorLine);
                // The minor axis uses the same construction turned by 90 degrees, so at angle 0
                // and minor length 40 it runs from (50, 70) to (50, 30).
                Line minorLine = new Line(x - Math.cos(angle + Math.PI / 2.0) * minor / 2.0,
                        y + Math.sin(angle + Math.PI / 2.0) * minor / 2.0,
                        x + Math.cos(angle + Math.PI / 2.0) * minor / 2.0,
                        y - Math.sin(angle + Math.PI / 2.0) * minor / 2.0);
                imp.getOverlay().add(minorLine);
                // The ratio is rounded to two decimals: a major length of 100 and a minor length
                // of 30 give round(333.33...) = 333, shown as 3.33.
                TextRoi troi = new TextRoi(x, y, pls.getTitle() + ", AR: " + Math.round(major / minor * 100) / 100.0);
                imp.getOverlay().add(troi);

                UShapedROIAspectRatioMeasurer usrarm = new UShapedROIAspectRatioMeasurer(roi);
                usrarm.openingDistance = 15;
                // Only a positive quality writes AR_alt and AR_alt_QA for this row; otherwise
                // those cells are not set by this code.
                if (usrarm.getQualityEstimation() > 0) {
                    // The overlay gets copies: drawing sets and clears the image of the ROIs it shows, and
                    // the lengths measured below must not change with it.
                    GeometryVisualisationUtilities.fixRoiAsOverlay((Roi) usrarm.getMajorPolyline().clone(), imp, Color.green);
                    GeometryVisualisationUtilities.fixRoiAsOverlay((Roi) usrarm.getMinorLine().clone(), imp, Color.green);
                    // The two green labels sit 20 and 40 pixels below the centroid so they stack
                    // under the first label.
                    GeometryVisualisationUtilities.fixRoiAsOverlay(new TextRoi(x, y + 20, "AR_alt: " + Math.round(usrarm.getAspectRatio() * 100) / 100.0), imp, Color.green);
                    GeometryVisualisationUtilities.fixRoiAsOverlay(new TextRoi(x, y + 40, "AR_alt_QA: " + Math.round(usrarm.getQualityEstimation() * 100) / 100.0), imp, Color.green);
                    // The values are written into the same row that Measure filled for this ROI,
                    // indexed by count.
                    table.setValue("AR_alt", count, usrarm.getAspectRatio());
                    table.setValue("AR_alt_QA", count, usrarm.getQualityEstimation());
                }

                count++;
            }
        }
        // Returns ImageJ's shared results table that Measure filled and the loop above extended.
        return table;
    }

    /**
     * Starts ImageJ, opens an image, and builds a volume manager with load, save and this
     * analysis. It then shows the manager and loads saved surfaces from disk.
     */
    public static void main(String... args) throws IOException {
        new ImageJ();
        IJ.open("/Users/user/Projects/sample_project/data/0234_8B_NP4-2_2900x_-Tiled.tif");

        VolumeManager volumeManager = new VolumeManager();
        volumeManager.addPlugin("File", null, new LoadFromDiscPlugin(volumeManager));
        volumeManager.addPlugin("File", null, new SaveToDiscPlugin(volumeManager));
        volumeManager.addPlugin("Analysis", "", new AspectRatioSingleSliceAnalysisPlugin(volumeManager));
        volumeManager.setVisible(true);

        (new LoadFromDiscPlugin(volumeManager)).load("/Users/user/Projects/sample_project/data/vmTestRois.zip");
    }
}
