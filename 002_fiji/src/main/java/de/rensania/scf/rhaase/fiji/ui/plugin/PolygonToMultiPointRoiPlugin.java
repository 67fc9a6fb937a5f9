/*
 * Replaces the active image's selection with a multi-point ROI that has one point at each vertex
 * of the selection's float polygon. It is limited to 8-bit gray, 16-bit and 32-bit images.
 */
package de.rensania.scf.rhaase.fiji.ui.plugin;

import de.rensania.scf.imgtools.ui.DebugHelper;

import ij.IJ;
import ij.ImagePlus;
import ij.gui.PointRoi;
import ij.gui.Roi;
import ij.plugin.filter.PlugInFilter;
import ij.process.FloatPolygon;
import ij.process.ImageProcessor;

public class PolygonToMultiPointRoiPlugin implements PlugInFilter {

    @Override
    public int setup(String s, ImagePlus imagePlus) {
        return DOES_8G + DOES_16 + DOES_32;
    }

    @Override
    public void run(ImageProcessor imageProcessor) {
        ImagePlus imp = IJ.getImage();
        // Without a selection only a message is printed, and the image is left unchanged.
        if (imp.getRoi() == null) {
            DebugHelper.print(this, "Sorry, no ROI defined");
            return;
        }

        Roi roi = imp.getRoi();
        FloatPolygon fp = roi.getFloatPolygon();
        PointRoi pr = new PointRoi(fp);
        imp.setRoi(pr);
    }
}
