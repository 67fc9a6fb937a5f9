package de.rensania.scf.rhaase.fiji.ui.plugin;

import de.rensania.scf.fijiplugins.ui.InteractivePluginTool;

import ij.IJ;
import ij.ImageJ;
import ij.ImagePlus;
import ij.measure.Calibration;

import java.awt.event.MouseEvent;
import java.io.IOException;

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
     * Both fields are captured together on each press, so the neighbourhood view always wraps the
     * image last converted.
     */
    private static final long timeLimit_milliseconds = 1000;

    public String getToolName() {
        return "Interactive multi-scale maxima";
    }

    private Img<FloatType> rai;
    private ExtendedRandomAccessibleInterval<FloatType, Img<FloatType>> erai;
    private double[] voxelsize;
    private double minScale;
    private double maxScale;
    private double noiseThreshold;

    @Override
    public void mousePressed(ImagePlus imp, MouseEvent e) {
        Calibration calib = imp.getCalibration();
        // voxelsize gets a third entry only for stacks with more than one slice, so its length
        // matches the image's dimensionality (2 or 3).
        if (imp.getNSlices()>1) {
            voxelsize = new double[3];
            voxelsize[2] = calib.pixelDepth;
        }else
            voxelsize = new double[2];

        voxelsize[0] = calib.pixelWidth;
        voxelsize[1] = calib.pixelHeight;

        rai = ImageJFunctions.convertFloat(imp);
        // The mirrored extension lets neighbourhood reads past the border return mirrored pixel
        // values instead of going out of bounds.
        erai = Views.extendMirrorSingle(rai);
        // Image data and voxel sizes are refreshed on every press, before the base class handles
        // it.
        super.mousePressed(imp, e);
    }

    public static void main(String... args) throws IOException {
        new ImageJ();

        IJ.open("/Users/exampleuser/temp/slice.tif");

        InteractiveMultiScaleMaximaPlugin imsmp = new InteractiveMultiScaleMaximaPlugin();
        imsmp.run(null);



    }

}
