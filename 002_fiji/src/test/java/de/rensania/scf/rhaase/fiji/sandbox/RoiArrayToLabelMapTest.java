/*
 * Paints a rectangle and an oval into a 20 x 20 label map, then reads one pixel inside each and
 * one in neither.
 */
package de.rensania.scf.rhaase.fiji.sandbox;

import static org.junit.Assert.assertEquals;

import ij.ImagePlus;
import ij.gui.OvalRoi;
import ij.gui.Roi;

import org.junit.Test;

public class RoiArrayToLabelMapTest
{
	@Test
	public void paintsLabelIPlusOneForEachRoi()
	{
		Roi[] rois = { new Roi(0, 0, 5, 5), new OvalRoi(10, 10, 6, 6) };
		ImagePlus labels = new RoiArrayToLabelMap(rois, 20, 20).getResult();
		// The first ROI gets 1 and the second 2; pixels outside every ROI stay 0.
		assertEquals(1, labels.getProcessor().get(2, 2));
		assertEquals(2, labels.getProcessor().get(13, 13));
		assertEquals(0, labels.getProcessor().get(7, 7));
	}
}
