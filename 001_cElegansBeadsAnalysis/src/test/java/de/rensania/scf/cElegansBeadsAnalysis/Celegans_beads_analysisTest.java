package de.rensania.scf.cElegansBeadsAnalysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import ij.IJ;
import ij.ImageJ;
import ij.ImagePlus;
import ij.Macro;
import ij.WindowManager;
import ij.measure.ResultsTable;
import ij.process.ImageProcessor;

import org.junit.Test;

public class Celegans_beads_analysisTest
{
	@Test
	public void measuresWormsAndBeadsInEveryFrame()
	{
		// with ImageJ running, as from its menu, Measure adds its rows to the Results window
		new ImageJ(ImageJ.NO_SHOW);
		// 2 channels, 2 frames: beads in channel 1, a narrow bright worm in channel 2
		ImagePlus imp = IJ.createHyperStack("worms", 200, 200, 2, 1, 2, 8);
		for (int frame = 1; frame <= 2; frame++)
		{
			ImageProcessor tra = imp.getStack().getProcessor(imp.getStackIndex(2, 1, frame));
			tra.setColor(40);
			tra.fill();
			tra.setColor(200);
			tra.fillRect(20, 90, 160, 10);
			ImageProcessor beads = imp.getStack().getProcessor(imp.getStackIndex(1, 1, frame));
			beads.setColor(10);
			beads.fill();
			beads.setColor(250);
			beads.fillRect(90, 92, 6, 6);
		}
		imp.show();
		ResultsTable.getResultsTable().reset();

		Thread.currentThread().setName("Run$_test");
		Macro.setOptions("transmission=2 beads=1 minimal=100 manual=200");
		new Celegans_beads_analysis().run("");
		Macro.setOptions(null);

		ResultsTable rt = ResultsTable.getResultsTable();
		assertEquals(4, rt.size());
		for (int frame = 0; frame < 2; frame++)
		{
			// the second row of a frame measures the beads inside the worm only
			assertEquals(36, rt.getValue("Area", 2 * frame + 1), 0);
			assertEquals(250, rt.getValue("Mean", 2 * frame + 1), 0);
			assertNotNull(WindowManager.getImage("result for frame " + (frame + 1)));
		}
		assertNotNull(WindowManager.getImage("Worms mask"));
	}
}
