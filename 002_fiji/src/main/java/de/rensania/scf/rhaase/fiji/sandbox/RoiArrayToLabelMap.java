/*
 * Builds a 16-bit label map from an array of ROIs. Each ROI is filled with its index plus one on a
 * black image, so 0 stays background and rois[2] gets label 3.
 */
package de.rensania.scf.rhaase.fiji.sandbox;

import de.rensania.scf.imgtools.image.filter.ImageFilterUtilities;

import ij.ImagePlus;
import ij.gui.NewImage;
import ij.gui.Roi;

public class RoiArrayToLabelMap
{
	Roi [] rois;
	int width;
	int height;
	
	public RoiArrayToLabelMap(final Roi [] rois, final int width, final int height)
	{
		this.rois = rois;
		this.width = width;
		this.height = height;
	}
		
	public ImagePlus getResult()
	{
		ImagePlus imp = NewImage.createShortImage("Labelmap (" + rois.length + ")", width, height, 1, NewImage.FILL_BLACK);
		
		for(int i = 0; i < rois.length; i++)
		{
			ImageFilterUtilities.fillRoi(imp, rois[i], i + 1);
		}
		
		return imp;
	}
}
