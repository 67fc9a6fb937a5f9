package de.rensania.scf.rhaase.fiji.ui.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import ij.IJ;
import ij.ImageJ;
import ij.ImagePlus;
import ij.Macro;
import ij.WindowManager;
import ij.gui.Roi;
import ij.gui.ShapeRoi;
import ij.measure.ResultsTable;
import ij.text.TextWindow;

import java.awt.Frame;

import org.junit.Test;

public class IrregularShapeAspectRatioMeasurementPluginTest
{
	@Test
	public void measuresEachPartOfTheSelection()
	{
		new ImageJ(ImageJ.NO_SHOW);
		ImagePlus imp = IJ.createImage("shapes", "8-bit black", 500, 400, 1);
		imp.show();
		// a 200 x 40 bar, a U band 30 wide whose center line is 540 long, and a speck that the
		// opening removes
		ShapeRoi u = new ShapeRoi(new Roi(250, 100, 200, 200)).not(new ShapeRoi(new Roi(280, 100, 140, 170)));
		imp.setRoi(new ShapeRoi(new Roi(20, 20, 200, 40)).or(u).or(new ShapeRoi(new Roi(50, 300, 4, 4))));
		Thread.currentThread().setName("Run$_test");
		Macro.setOptions("apply=3");
		new IrregularShapeAspectRatioMeasurementPlugin().run(null);
		Macro.setOptions(null);

		ResultsTable rt = ResultsTable.getResultsTable("Aspect ratio measurement of irregular shapes");
		assertEquals(3, rt.size());
		int measured = 0;
		for (int row = 0; row < 3; row++)
		{
			// the speck's row stays empty
			double major = rt.getValue("Major", row);
			if (major > 250)
				assertEquals(540, major, 20);
			else if (major > 0)
				assertEquals(5, rt.getValue("Aspect_ratio", row), 0.25);
			measured += major > 0 ? 1 : 0;
		}
		assertEquals(2, measured);
		assertTrue(IJ.getLog().contains("Error when processing object ID"));
		// white outline, then two red lines and a label per measured object, a label for the speck
		assertEquals(1 + 3 + 3 + 1, imp.getOverlay().size());
	}

	@Test
	public void endsWithoutASelection() throws Exception
	{
		// no table of an earlier run stays open
		Frame table = WindowManager.getFrame("Aspect ratio measurement of irregular shapes");
		if (table != null)
			((TextWindow) table).close();
		InteractiveRoiToolsTest.showActive(IJ.createImage("empty", "8-bit black", 50, 50, 1));
		Thread.currentThread().setName("Run$_test");
		Macro.setOptions("apply=3");
		new IrregularShapeAspectRatioMeasurementPlugin().run(null);
		Macro.setOptions(null);
		assertNull(ResultsTable.getResultsTable("Aspect ratio measurement of irregular shapes"));
	}
}
