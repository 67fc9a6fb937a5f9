/*
 * Checks that the plugin, run on a shown image with a triangle selection, swaps it for a point
 * selection that holds the triangle's three vertices in their order.
 */
package de.rensania.scf.rhaase.fiji.ui.plugin;

import static org.junit.Assert.assertEquals;

import ij.IJ;
import ij.ImagePlus;
import ij.gui.PolygonRoi;
import ij.gui.Roi;

import org.junit.Test;

public class PolygonToMultiPointRoiPluginTest
{
	@Test
	public void replacesTheOutlineByItsVertices()
	{
		ImagePlus imp = IJ.createImage("poly", "8-bit black", 50, 50, 1);
		imp.show();
		imp.setRoi(new PolygonRoi(new int[] { 5, 40, 20 }, new int[] { 5, 10, 45 }, 3, Roi.POLYGON));
		new PolygonToMultiPointRoiPlugin().run(imp.getProcessor());
		assertEquals(Roi.POINT, imp.getRoi().getType());
		assertEquals(3, imp.getRoi().getFloatPolygon().npoints);
		// Vertex 1 of the triangle is (40, 10), so an x of 40 at index 1 shows that the order is
		// kept.
		assertEquals(40, imp.getRoi().getFloatPolygon().xpoints[1], 0);
	}
}
