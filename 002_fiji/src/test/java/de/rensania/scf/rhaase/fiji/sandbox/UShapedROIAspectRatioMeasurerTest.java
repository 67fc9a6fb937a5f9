/*
 * Measures bar aspect ratios with the U-shaped measurer. A thin spur slanting back over a 200 x 40
 * bar makes the centre line cross itself; the measurer rejects that, allows it, or removes the
 * spur by opening the outline. A traced bar tilted by 30 degrees must measure like the upright
 * one.
 */
package de.rensania.scf.rhaase.fiji.sandbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ij.gui.PolygonRoi;
import ij.gui.Roi;
import ij.gui.Line;
import ij.gui.ShapeRoi;
import ij.plugin.RoiRotator;
import ij.plugin.filter.ThresholdToSelection;
import ij.process.ByteProcessor;

import org.junit.Test;

public class UShapedROIAspectRatioMeasurerTest
{
	/** a 200 x 40 bar with a spur 4 wide and 120 long, slanting back over the bar */
	static Roi barWithSpur()
	{
		// The spur starts 4 wide at y 52, just inside the bar's top edge, and runs 118.8 left and
		// 16.7 up, about 120 long.
		float[] x = { 150, 154, 154 - 118.8f, 150 - 118.8f };
		float[] y = { 52, 52, 52 - 16.7f, 52 - 16.7f };
		return new ShapeRoi(new Roi(50, 50, 200, 40)).or(new ShapeRoi(new PolygonRoi(x, y, Roi.POLYGON)));
	}

	static UShapedROIAspectRatioMeasurer measurer(double opening, boolean reject)
	{
		// The two public fields are set before any getter asks for a measurement.
		UShapedROIAspectRatioMeasurer measurer = new UShapedROIAspectRatioMeasurer(barWithSpur());
		measurer.openingDistance = opening;
		measurer.rejectPolylinesWithCrossingSegments = reject;
		return measurer;
	}

	@Test
	public void aCrossingCenterLineIsRejectedUnlessAllowed()
	{
		// A rejected outline gives quality 0 and a reason; allowed, the same outline gets a
		// positive quality and an empty message.
		assertEquals(0, measurer(0, true).getQualityEstimation(), 0);
		assertEquals("the center line crosses itself", measurer(0, true).getErrorMessage());
		assertTrue(measurer(0, false).getQualityEstimation() > 0);
		assertEquals("", measurer(0, false).getErrorMessage());
	}

	@Test
	public void openingDropsTheSpur()
	{
		UShapedROIAspectRatioMeasurer measurer = measurer(3, true);
		assertTrue(measurer.getQualityEstimation() > 0.9);
		// 200 / 40 = 5, to within 0.25.
		assertEquals(5, measurer.getAspectRatio(), 0.25);
	}

	/** the outline traced from the pixels that the ROI covers, with their steps */
	static Roi traced(Roi roi)
	{
		// Filling the ROI into a mask and thresholding it back gives a pixel-stepped outline, so
		// upright and tilted bars reach the measurer in the same form.
		ByteProcessor mask = new ByteProcessor(500, 500);
		mask.setColor(255);
		mask.fill(roi);
		mask.setThreshold(255, 255, ByteProcessor.NO_LUT_UPDATE);
		return new ThresholdToSelection().convert(mask);
	}

	@Test
	public void aTiltedBarMeasuresAsAnUprightOne()
	{
		Roi upright = new Roi(100, 300, 200, 40);
		UShapedROIAspectRatioMeasurer measurer = new UShapedROIAspectRatioMeasurer(traced(upright));
		UShapedROIAspectRatioMeasurer tilted = new UShapedROIAspectRatioMeasurer(traced(RoiRotator.rotate(upright, 30)));
		assertEquals(measurer.getAspectRatio(), tilted.getAspectRatio(), 0.03 * measurer.getAspectRatio());
		// the minor line runs across the bar, at 30 + 90 degrees, and as long as the upright one
		Line minor = tilted.getMinorLine();
		// atan2 gives -180 to 180 degrees; adding 180 and taking the rest of division by 180 maps
		// both directions of the line into 0 to 180.
		assertEquals(120, (Math.toDegrees(Math.atan2(minor.y2d - minor.y1d, minor.x2d - minor.x1d)) + 180) % 180, 3);
		assertEquals(measurer.getMinorLine().getLength(), minor.getLength(), 0.03 * minor.getLength());
	}
}
