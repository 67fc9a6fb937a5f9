/*
 * Drives the cuboid creator on a 100 x 80 x 20 stack whose voxels are twice as deep as wide. A box
 * set in any of the three windows, followed by update, must move the cuboid and the boxes in the
 * other two. The flipped XZ and rotated YZ layouts must map to the same cuboid. Each test opens
 * the views afresh and closes them after.
 */
package de.rensania.scf.rhaase.fiji.sandbox;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import ij.IJ;
import ij.ImageJ;
import ij.ImagePlus;
import ij.gui.Roi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class Interactive3DCuboidCreatorTest
{
	/**
	 * Exists only to set the protected view flags from the test.
	 */
	static class Creator extends Interactive3DCuboidCreator
	{
		void setViews(boolean flip, boolean rotate)
		{
			flipXZ = flip;
			rotateYZ = rotate;
		}
	}

	Creator creator;

	/** 100 x 80 pixels, 20 slices twice as deep as wide, so that az is 2 */
	@Before
	public void openStack()
	{
		new ImageJ(ImageJ.NO_SHOW);
		ImagePlus imp = IJ.createImage("stack", "8-bit ramp", 100, 80, 20);
		imp.getCalibration().pixelDepth = 2;
		imp.show();
		creator = new Creator();
		creator.run("");
	}

	@After
	public void closeViews()
	{
		creator.dispose();
	}

	double[] cuboid()
	{
		return new double[] { creator.getCuboidX(), creator.getCuboidY(), creator.getCuboidZ(), creator.getCuboidWidth(), creator.getCuboidHeight(), creator.getCuboidDepth() };
	}

	@Test
	public void startsWithATenthCentredInAllThreeViews()
	{
		// A tenth of 100 by 80 is 10 by 8, centred at 45, 36. In XZ, 20 slices at az 2 are 40
		// rows, and 2 slices of depth are 4 rows starting at 18.
		assertEquals(new Roi(45, 36, 10, 8).getBounds(), creator.getImage().getRoi().getBounds());
		assertEquals(new Roi(45, 18, 10, 4).getBounds(), creator.getXZImage().getRoi().getBounds());
		assertEquals(new Roi(18, 36, 4, 8).getBounds(), creator.getYZImage().getRoi().getBounds());
		assertEquals(40, creator.getXZImage().getHeight());
	}

	@Test
	public void aBoxEditedInOneViewMovesInTheOthers()
	{
		creator.getImage().setRoi(new Roi(10, 20, 30, 40));
		creator.update();
		// Only x, y, width and height change; z 9 and depth 2 are the starting rows 18 and 4
		// divided by az.
		assertArrayEquals(new double[] { 10, 20, 9, 30, 40, 2 }, cuboid(), 0);
		assertEquals(new Roi(10, 18, 30, 4).getBounds(), creator.getXZImage().getRoi().getBounds());

		creator.getXZImage().setRoi(new Roi(10, 10, 30, 6));
		creator.update();
		// XZ rows 10 and 6 over az give z 5 and depth 3. YZ has z along its x, so its box is 6
		// wide at column 10.
		assertArrayEquals(new double[] { 10, 20, 5, 30, 40, 3 }, cuboid(), 0);
		assertEquals(new Roi(10, 20, 6, 40).getBounds(), creator.getYZImage().getRoi().getBounds());

		creator.getYZImage().setRoi(new Roi(8, 30, 6, 20));
		creator.update();
		// In YZ, column 8 over az gives z 4 and width 6 gives depth 3, while y 30 and height 20
		// carry over.
		assertArrayEquals(new double[] { 10, 30, 4, 30, 20, 3 }, cuboid(), 0);
	}

	@Test
	public void flippedXZAndRotatedYZAreReadTheirWay()
	{
		creator.setViews(true, false);
		creator.getXZImage().setRoi(new Roi(10, 10, 30, 6));
		creator.update();
		// the flipped z counts from the other end: 20 slices - row 10 / az - 6 rows / az, and the
		// box stays where it was drawn
		assertEquals(12, creator.getCuboidZ(), 0);
		assertEquals(new Roi(10, 10, 30, 6).getBounds(), creator.getXZImage().getRoi().getBounds());

		creator.setViews(false, true);
		creator.run("");
		// Rotated, the YZ view is as wide as the stack is high.
		assertEquals(80, creator.getYZImage().getWidth());
		creator.getYZImage().setRoi(new Roi(30, 8, 20, 6));
		creator.update();
		// x and y of the rotated view are swapped, so (30, 8, 20, 6) gives the same cuboid as (8,
		// 30, 6, 20) did unrotated.
		assertArrayEquals(new double[] { 10, 30, 4, 30, 20, 3 }, cuboid(), 0);
	}
}
