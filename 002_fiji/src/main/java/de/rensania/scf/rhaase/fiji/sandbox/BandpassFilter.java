/*
 * Band-pass filters the current image in the frequency domain. run asks for two radii, runs
 * ImageJ's FFT, selects a ring as the exclusive-or of two discs around the spectrum's centre,
 * fills that ring with 255 and runs the inverse FFT. Each step works on whatever IJ.getImage
 * returns, not on the processor passed in, so the window ImageJ brings to the front after each
 * command becomes the target.
 */
package de.rensania.scf.rhaase.fiji.sandbox;

import ij.IJ;
import ij.ImageJ;
import ij.ImagePlus;
import ij.gui.GenericDialog;
import ij.gui.OvalRoi;
import ij.gui.ShapeRoi;
import ij.plugin.filter.PlugInFilter;
import ij.plugin.frame.RoiManager;
import ij.process.ImageProcessor;

import mpicbg.spim.data.SpimDataException;

public class BandpassFilter implements PlugInFilter {
	
	/**
	 * Accepts 8-bit grey, 16-bit and 32-bit images. The flags are distinct bits, so adding them
	 * combines them.
	 */
	public int setup(String arg, ImagePlus imp) {
	     return DOES_8G+DOES_16+DOES_32;
	}

	
	
	public void run(ImageProcessor ip) {
		
		GenericDialog gd = new GenericDialog("Bandpass filter");
		gd.addNumericField("Val1", 5, 0);
		gd.addNumericField("Val2", 10, 0);
		
		gd.showDialog();
		
		if(gd.wasCanceled()) {
			return;
		}
		
		// Numbers come back in the order the fields were added, so Val1 is read first and Val2
		// second.
		double radius1 = gd.getNextNumber();
		double radius2 = gd.getNextNumber();
		
		ImagePlus imp = IJ.getImage();
		IJ.run(imp, "FFT", "");

		// FFT opens a new power-spectrum window, which is now the current image, so imp is fetched
		// again.
		imp = IJ.getImage();
		
		int centerX = imp.getWidth() / 2;
		int centerY = imp.getHeight() / 2;
		
		RoiManager roiManager = RoiManager.getInstance();
		if(roiManager == null) {
			roiManager = new RoiManager();
		}
		
		ShapeRoi sr1 = new ShapeRoi(new OvalRoi(centerX - radius1, centerX - radius1, radius1 * 2, radius1 * 2));
		ShapeRoi sr2 = new ShapeRoi(new OvalRoi(centerY - radius2, centerY - radius2, radius2 * 2, radius2 * 2));
		
		roiManager.addRoi(sr1);
		roiManager.addRoi(sr2);
		roiManager.setVisible(true);
		// With the defaults 5 and 10, the XOR of the two discs is the ring between radii 5 and 10.
		ShapeRoi sr3 = sr2.xor(sr1);
		imp.setRoi(sr3);
		
		roiManager.addRoi(sr3);
		
		// Whitens the selected frequencies: the inverse transform passes only white areas of the
		// power spectrum.
		IJ.run(imp, "Set...", "value=255");
		
		imp = IJ.getImage();
		
		IJ.run(imp, "Inverse FFT", "");
		
		
	}

	/**
	 * Runs the filter directly on an opened virtual stack, so setup is never called.
	 */
	public static void main(String[] args) throws SpimDataException {

		new ImageJ();

		ImagePlus imp = IJ.openVirtual("/Users/someuser/temp/blobs128.tif");
		imp.show();
		
		BandpassFilter bf = new BandpassFilter();
		bf.run(imp.getProcessor());
		
	}
	
}
