package de.rensania.scf.fijiplugins.ui.labelmap;

import ij.IJ;
import ij.ImagePlus;
import ij.gui.GenericDialog;
import ij.measure.Calibration;

import java.util.ArrayList;

import net.imglib2.Point;
import net.imglib2.algorithm.dog.DogDetection;
import net.imglib2.img.Img;
import net.imglib2.img.display.imagej.ImageJFunctions;
import net.imglib2.type.numeric.real.FloatType;
import net.imglib2.view.Views;

/**
 * Labels the spots that a Difference of Gaussian detects: label i + 1 at peak i.
 */
public class DifferenceOfGaussianBasedLabelingPlugin
{
	public static void convertArrayListOfXYPointsToFloatArrays(ArrayList<Point> points, float[][] xy)
	{
		for (int i = 0; i < points.size(); i++)
		{
			xy[0][i] = points.get(i).getFloatPosition(0);
			xy[1][i] = points.get(i).getFloatPosition(1);
		}
	}

	/**
	 * Asks for the detection parameters, prefilled with the given ones, and shows the label map
	 * of the detected extrema, of the image's size, under the given title.
	 */
	public static void processWithConfigDialog(ImagePlus imp, double sigma1, double sigma2, String extremaType, double peakCutOff, boolean normalize, String title)
	{
		GenericDialog gd = new GenericDialog("Difference of Gaussian based labeling");
		gd.addNumericField("sigma1", sigma1, 2);
		gd.addNumericField("sigma2", sigma2, 2);
		gd.addChoice("extrema", new String[] { "Minimum", "Maximum" }, extremaType);
		gd.addNumericField("peak_cut-off", peakCutOff, 2);
		gd.addCheckbox("normalize", normalize);
		gd.showDialog();
		if (gd.wasCanceled())
			return;
		sigma1 = gd.getNextNumber();
		sigma2 = gd.getNextNumber();
		DogDetection.ExtremaType type = gd.getNextChoice().equals("Minimum") ? DogDetection.ExtremaType.MINIMA : DogDetection.ExtremaType.MAXIMA;
		peakCutOff = gd.getNextNumber();
		normalize = gd.getNextBoolean();

		// one voxel size per dimension, as the interactive tool gives them
		Calibration calib = imp.getCalibration();
		double[] voxelsize = imp.getNSlices() > 1 ? new double[] { calib.pixelWidth, calib.pixelHeight, calib.pixelDepth } : new double[] { calib.pixelWidth, calib.pixelHeight };
		Img<FloatType> img = ImageJFunctions.convertFloat(imp);
		ArrayList<Point> peaks = new DogDetection<FloatType>(Views.extendMirrorSingle(img), img, voxelsize, sigma1, sigma2, type, peakCutOff, normalize).getPeaks();

		ImagePlus labelMap = IJ.createImage(title, "16-bit black", imp.getWidth(), imp.getHeight(), imp.getStackSize());
		for (int i = 0; i < peaks.size(); i++)
		{
			Point peak = peaks.get(i);
			int slice = peak.numDimensions() > 2 ? peak.getIntPosition(2) + 1 : 1;
			labelMap.getStack().getProcessor(slice).set(peak.getIntPosition(0), peak.getIntPosition(1), i + 1);
		}
		labelMap.setDisplayRange(0, peaks.size());
		labelMap.show();
	}
}
