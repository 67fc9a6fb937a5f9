/*
 * Checks that a surface built from ROIs drawn on slices 2 and 4 gives the drawn ROI on a drawn
 * slice and a blend between them. Outside the drawn range it gives nothing, or the nearest end's
 * ROI when extrapolation is asked for.
 */
package de.rensania.scf.imgtools.geometry.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import ij.gui.Roi;

import java.awt.Rectangle;

import org.junit.Test;

public class PolylineSurfaceTest
{
	@Test
	public void interpolatesBetweenAndExtrapolatesBeyondTheDrawnSlices()
	{
		PolylineSurface surface = new PolylineSurface("square");
		surface.addRoi(2, new Roi(10, 10, 20, 20));
		surface.addRoi(4, new Roi(0, 0, 40, 40));
		assertEquals(new Rectangle(10, 10, 20, 20), surface.getInterpolatedRoi(2, false).getBounds());
		// Slice 3 lies halfway between 2 and 4, so x goes from 10 halfway to 0 and width from 20
		// halfway to 40. That gives about 5 and 30, checked to within one pixel.
		Rectangle between = surface.getInterpolatedRoi(3, false).getBounds();
		assertEquals(5, between.x, 1);
		assertEquals(30, between.width, 1);
		assertNull(surface.getInterpolatedRoi(1, false));
		assertNull(surface.getInterpolatedRoi(5, false));
		assertEquals(new Rectangle(10, 10, 20, 20), surface.getInterpolatedRoi(1, true).getBounds());
		assertEquals(new Rectangle(0, 0, 40, 40), surface.getInterpolatedRoi(5, true).getBounds());
	}
}
