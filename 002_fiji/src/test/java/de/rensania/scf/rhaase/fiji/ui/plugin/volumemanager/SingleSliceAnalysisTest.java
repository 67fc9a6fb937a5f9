/*
 * Tests the shape and aspect-ratio single-slice analyses on an eight-slice stack that shows slice
 * 4, where only slices 2, 3, 5 and 6 carry outlines. A fresh image and manager are built before
 * each test. Each volume has the same outline on both sides of slice 4, so the expected measures
 * are those of that outline.
 */
package de.rensania.scf.rhaase.fiji.ui.plugin.volumemanager;

import static org.junit.Assert.assertEquals;

import de.rensania.scf.imgtools.geometry.data.PolylineSurface;
import de.rensania.scf.rhaase.fiji.ui.plugin.InteractiveRoiToolsTest;
import de.rensania.scf.volumemanager.VolumeManager;

import ij.IJ;
import ij.ImageJ;
import ij.ImagePlus;
import ij.gui.OvalRoi;
import ij.gui.Roi;
import ij.measure.ResultsTable;

import org.junit.Before;
import org.junit.Test;

public class SingleSliceAnalysisTest
{
	VolumeManager volumeManager;
	ImagePlus imp;

	/**
	 * an ellipse drawn on slices 2 and 6 and a 200 x 40 bar on slices 3 and 5; slice 4 is shown,
	 * pixels are 0.5 wide
	 */
	@Before
	public void drawVolumes() throws Exception
	{
		new ImageJ(ImageJ.NO_SHOW);
		imp = IJ.createImage("volumes", "8-bit black", 400, 300, 8);
		// Makes the stack the current image, which the manager's getCurrentImagePlus returns to
		// the analyses.
		InteractiveRoiToolsTest.showActive(imp);
		imp.setZ(4);
		imp.getCalibration().pixelWidth = imp.getCalibration().pixelHeight = 0.5;
		volumeManager = new VolumeManager();
		PolylineSurface ellipse = new PolylineSurface("ellipse");
		ellipse.addRoi(2, new OvalRoi(40, 40, 120, 60));
		ellipse.addRoi(6, new OvalRoi(40, 40, 120, 60));
		PolylineSurface bar = new PolylineSurface("bar");
		bar.addRoi(3, new Roi(180, 60, 200, 40));
		bar.addRoi(5, new Roi(180, 60, 200, 40));
		volumeManager.getVolumeList().add(ellipse);
		volumeManager.getVolumeList().add(bar);
	}

	@Test
	public void shapesAreMeasuredOnTheShownSlice()
	{
		ResultsTable rt = new ShapeSingleSliceAnalysisPlugin(volumeManager).getResults();
		assertEquals(2, rt.size());
		// Areas are expected in pixels, although pixels are 0.5 wide: pi * 60 * 30, about 5655,
		// for the 120 x 60 ellipse and 200 * 40 = 8000 for the bar.
		assertEquals(Math.PI * 60 * 30, rt.getValue("Area", 0), 150);
		assertEquals(8000, rt.getValue("Area", 1), 150);
		// per volume: both axes, the AR label and the outline
		assertEquals(8, imp.getOverlay().size());
		assertEquals(0.5, imp.getCalibration().pixelWidth, 0);
	}

	@Test
	public void aspectRatiosAreAddedOnceEachTime()
	{
		// A second run on the same manager must again give two rows and leave the calibration as
		// it was.
		for (int run = 0; run < 2; run++)
		{
			ResultsTable rt = new AspectRatioSingleSliceAnalysisPlugin(volumeManager).getResults();
			assertEquals(2, rt.size());
			// 120 / 60 = 2 for the ellipse; 200 / 40 = 5 for the bar.
			assertEquals(2, rt.getValue("AR_alt", 0), 0.1);
			assertEquals(5, rt.getValue("AR_alt", 1), 0.3);
			assertEquals(1, rt.getValue("AR_alt_QA", 1), 0.05);
			assertEquals(0.5, imp.getCalibration().pixelHeight, 0);
		}
	}
}
