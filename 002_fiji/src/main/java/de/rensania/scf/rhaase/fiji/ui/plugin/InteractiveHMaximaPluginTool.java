/*
 * Segments objects from an example the user outlines. A multi-channel image is first split into
 * separate channel windows. The user then outlines an object with the wand tool and confirms in a
 * blocking dialog. The intensity range of the active image, restricted to its selection if there
 * is one, becomes the H value for H-maxima detection. The detected maxima seed a watershed on the
 * float copy, and the result is shown as a glasbey-coloured label map with the original dimensions
 * and calibration.
 */
package de.rensania.scf.rhaase.fiji.ui.plugin;

import de.rensania.scf.fijiplugins.ui.roi.InteractiveWandPluginTool;
import de.rensania.scf.imgtools.image.create.image.ImageCreationUtilities;
import de.rensania.scf.imgtools.image.create.labelmap.HMaximaLabeling;
import de.rensania.scf.imgtools.image.create.labelmap.WatershedLabeling;
import de.rensania.scf.imgtools.ui.DebugHelper;

import ij.IJ;
import ij.ImageJ;
import ij.ImagePlus;
import ij.gui.WaitForUserDialog;
import ij.plugin.ChannelSplitter;
import ij.plugin.filter.PlugInFilter;
import ij.process.ImageProcessor;
import ij.process.ImageStatistics;

import java.io.IOException;

import net.imglib2.img.ImagePlusAdapter;
import net.imglib2.img.Img;
import net.imglib2.type.numeric.integer.IntType;
import net.imglib2.type.numeric.real.FloatType;

public class InteractiveHMaximaPluginTool implements PlugInFilter
{
	@Override
	public int setup(String arg, ImagePlus imp)
	{
		return PlugInFilter.DOES_8G | PlugInFilter.DOES_16 | PlugInFilter.DOES_32;		
	}

	@Override
	public void run(ImageProcessor ip)
	{
		ImagePlus imp = IJ.getImage();
		
		{
			// Multi-channel image: split it and show every channel separately
			if(imp.getNChannels() > 1)
			{
				// The channels are only shown. Which channel the rest of the method works on
				// depends on the image that is active after the dialog.
				ImagePlus [] channels = ChannelSplitter.split(imp);
				
				for(int i = 0; i < channels.length; i++)
				{
					channels[i].show();
				}
			}
		}
	
		// let the user outline an example object
		InteractiveWandPluginTool iwpt = new InteractiveWandPluginTool();
		iwpt.run(null);
		
		WaitForUserDialog wfud = new WaitForUserDialog("User action", "Please select an object by clicking on it and moving the mouse \nto its boundary before releasing the mouse button. \n \nI will afterwards outline objects which are bigger than yours (so \nplease draw a small one) with similar characteristics, \nrather the signal intensity between maximum within the object \nand minimum will be taken as criterion.");
		// The dialog blocks until the user confirms, so the outline exists before the statistics
		// are taken.
		wfud.show();
		
		// Fetched again because the active image may have changed, for example to one of the split
		// channels.
		imp = IJ.getImage();

		ImageStatistics stats = imp.getStatistics();
		
		// ImageJ statistics cover the current selection if there is one. For example, an object
		// spanning 40 to 200 gives a range of 160.
		double range = stats.max - stats.min;
		
		int[] dims = imp.getDimensions();

		Img<FloatType> localHotSpotsMap = ImagePlusAdapter.convertFloat(imp);
				
		HMaximaLabeling filter = new HMaximaLabeling();
		
		DebugHelper.print(this, "H Maxim min H = " + range);
		
		// The range is cut to an int to serve as the H value, so 159.7 becomes 159.
		Img<IntType> detectedMaxima = filter.HMaxima(localHotSpotsMap, (int) range);
		
		DebugHelper.print(this, filter.getNumberOfFoundObjects() + " found objects");
		
		DebugHelper.print(this, "Watershed");		
		Img<IntType> segmentedByWatershed = WatershedLabeling.watershed(localHotSpotsMap, detectedMaxima, 20.0f);
		
		// dims come from the image the statistics were taken on, so the label map keeps its
		// channel, slice and frame layout.
		ImagePlus labelMap = ImageCreationUtilities.convertImgToImagePlus(segmentedByWatershed, "Labelled Objects", "glasbey", dims, imp.getCalibration());

		labelMap.show();

		DebugHelper.print(this, "Bye");		
	}
	
	public static void main(final String ... args) throws IOException
	{
		new ImageJ();
		
		IJ.open("/Users/user/Projects/cell_counting/Data/C4-Image2_V2_Stitch_column_cut.tif");

		InteractiveHMaximaPluginTool hMaximaTool = new InteractiveHMaximaPluginTool();
		hMaximaTool.run(IJ.getProcessor());
	}
				
}
