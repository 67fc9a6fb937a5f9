package de.rensania.scf.cElegansBeadsAnalysis;

import ij.CompositeImage;
import ij.IJ;
import ij.ImageJ;
import ij.ImagePlus;
import ij.ImageStack;
import ij.gui.GenericDialog;
import ij.plugin.ImageCalculator;
import ij.plugin.PlugIn;
import ij.plugin.filter.GaussianBlur;
import ij.plugin.filter.RankFilters;
import ij.process.ImageProcessor;
import ij.process.ImageStatistics;

/**
 * 
 * Performs a number of algorithmic steps to measure an average intensity of bead signal inside of the worms.
 * Three steps are performed: 
 * 
 * 1. detecting background intensity inside of the worms (using transmission channel image)
 * 
 * 2. Detecting beads inside of the worms (using beads channel)
 * 
 * 3. Finding intersection of detected regions of 1. and 2.
 * 
 */

public class Celegans_beads_analysis implements PlugIn
{
	public int ch_bid;
	public int ch_tra;
	public int volMin;
	public int manual_thresh;
	public int R_bid_filt;
		
	public boolean do_manual_thresh;
	public boolean do_bid_filt;
	
	public void run(String arg) 
	{				
		if (showDialog()) 
		{		
			ImagePlus imp_orig = IJ.getImage();	
				
			if (imp_orig != null)
			{
				process(imp_orig);		
			}
		}
	}

	public boolean showDialog() 
	{		
		GenericDialog gd = new GenericDialog("C-Elegans Beads Analysis");
		gd.addNumericField("transmission channel", 2, 0);	
		gd.addNumericField("beads channel", 1, 0);
		gd.addNumericField("minimal mask area", 5000, 0);		
		gd.addCheckbox("use a manual threshold", false);
		gd.addNumericField("manual beads threshold", 200, 0);		
	
		gd.showDialog();

		if (gd.wasCanceled()) {
			return false;
		}

		ch_tra					= (int)gd.getNextNumber();		
		ch_bid					= (int)gd.getNextNumber();							
		volMin					= (int)gd.getNextNumber();
		do_manual_thresh		= gd.getNextBoolean();
		manual_thresh			= (int)gd.getNextNumber();	
		
		return true;
	}
			
	public void process(ImagePlus imp_orig)
	{ 
		// Binary commands used below (Convert to Mask, Invert) run with one iteration and a count
		// of one, so every frame gets the same masks.
		IJ.run((ImagePlus) null, "Options...", "iterations=1 count=1");
		
		ImageStack stack = imp_orig.getImageStack();

		ImageProcessor ip_fg, ip_tra;
		
		// Only the first Z slice of each channel is analysed in every frame.
		final int Zslice = 1;
		
		for (int frame = 1; frame <= imp_orig.getNFrames(); frame++) 
		{											
			// id of a stack slice with iamges from transmission channel
			final int stackIdx_tra = imp_orig.getStackIndex(ch_tra, Zslice, frame);
			
			final ImageProcessor ip_tra_orig = stack.getProcessor(stackIdx_tra);
			
			// make a duplicate and convert to float for brightness filter
			ip_tra = ip_tra_orig.duplicate().convertToFloat();

			// step 1: Detecting background intensity inside worms

			{
				ImagePlus imp = new ImagePlus("test", ip_tra);

				// Bright objects on a dark background
				int radius = 7;	
				
				// calculate background with rank filter				
				final ImageProcessor ip_tra_op = ip_tra.duplicate();
				final RankFilters filter = new RankFilters();	
			
				// A MIN then MAX rank filter with the same radius is a grey-scale opening. Bright
				// structures narrower than about 15 px (2*7+1) are removed, leaving the background
				// estimate.
				filter.rank(ip_tra_op, radius, RankFilters.MIN);
				filter.rank(ip_tra_op, radius, RankFilters.MAX);
				final ImagePlus imp_bg = new ImagePlus("transmission bg", ip_tra_op);

				final ImageCalculator ImgCalc = new ImageCalculator();
				
				// Subtracting the opened image keeps only the narrow bright structures.
				final ImagePlus imp_fg = ImgCalc.run("Subtract create", imp, imp_bg);				
				ip_fg = imp_fg.getProcessor();

				double sigma = 15;			
				final GaussianBlur GBlur = new GaussianBlur();	
				
				GBlur.blurGaussian(ip_fg, sigma, sigma, 0.02);	
			
				IJ.setAutoThreshold(imp_fg, "Mean");		
				IJ.run(imp_fg, "Convert to Mask", "");
				// After inversion the mask marks the pixels on the other side of the Mean
				// threshold.
				IJ.run(imp_fg, "Invert", "");

				// in_situ overwrites the mask so only particles of at least volMin pixels remain.
				IJ.run(imp_fg, "Analyze Particles...", "size=" + volMin + "-Infinity show=Masks in_situ");
				// Together with "limit" on the next line, Measure reports only the pixels inside
				// the mask.
				IJ.setThreshold(imp_fg, 1, 255);
				IJ.run("Set Measurements...", "area mean limit redirect=None decimal=3");
				IJ.run(imp_fg, "Measure", "");
			
				imp_fg.setTitle("Worms mask");
				imp_fg.show();				
					
				// step 2: beads detection..
				
				{
				// id of a stack slice with iamges from beads channel
				final int stackIdx_bid = imp_orig.getStackIndex(ch_bid, Zslice, frame);				
				final ImageProcessor ip_bid = stack.getProcessor(stackIdx_bid);				
				
				ImagePlus imp_bid = new ImagePlus("beads image", ip_bid.duplicate());
				final ImagePlus imp_bid_fg = imp_bid.duplicate(); 									
				final ImageStatistics stats = ImageStatistics.getStatistics(imp_bid_fg.getProcessor(), ImageStatistics.MEAN | ImageStatistics.MIN_MAX, imp_bid.getCalibration());
				
				final double thresh_bid; 
				
				if (do_manual_thresh)
					thresh_bid = manual_thresh;
				else
					thresh_bid = 3*stats.mean;
				
				IJ.setThreshold(imp_bid_fg, thresh_bid, stats.max);
				IJ.run(imp_bid_fg, "Convert to Mask", "");				

				// step 3: find intersection of objects from step 1 and 2..
				
				final ImagePlus imp_bidMask = ImgCalc.run("AND create", imp_fg, imp_bid_fg);
				IJ.run(imp_bidMask, "Create Selection", "");
					
				imp_bid = new ImagePlus("beads image", ip_bid.duplicate());
				imp_bid.setRoi(imp_bidMask.getRoi());
				
				// Without "limit" the whole intersection selection is measured on the raw bead
				// intensities.
				IJ.run("Set Measurements...", "area mean redirect=None decimal=3");
				IJ.run(imp_bid, "Measure", "");
				
				ImageStack stack2 = new ImageStack(imp.getWidth(), imp.getHeight());

				// These are the original stack processors, not copies, so the result shares pixels
				// with the input image.
				stack2.addSlice(ip_tra_orig);								
				stack2.addSlice(ip_bid);
								
				final ImagePlus imp2 = new ImagePlus("result for frame " + frame, stack2);
				imp2.setRoi(imp_bidMask.getRoi());
				
				final int nChannels=2, nSlices=1, nFrames=1;				
				imp2.setDimensions(nChannels, nSlices, nFrames);
					
				final CompositeImage comp = new CompositeImage(imp2, CompositeImage.COMPOSITE);
				comp.show();
				}
			}
		}					
	}
		
	public static void main(String... args)
	{
		new ImageJ();
				
		IJ.open("F:\\projects\\sample_project\\data\\Image 1.tif");
						
		final Celegans_beads_analysis analyzer = new Celegans_beads_analysis();
		analyzer.run("");
	}
}
