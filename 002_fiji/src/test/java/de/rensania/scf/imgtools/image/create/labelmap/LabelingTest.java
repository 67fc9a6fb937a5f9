/*
 * Runs the h-maxima labelling and the seeded watershed on an image of two identical rows. It then
 * reads row 1 of each label image back as an array and compares it with the expected labels per x.
 */
package de.rensania.scf.imgtools.image.create.labelmap;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import net.imglib2.Cursor;
import net.imglib2.img.Img;
import net.imglib2.img.array.ArrayImgs;
import net.imglib2.type.numeric.integer.IntType;

import org.junit.Test;

public class LabelingTest
{
	// a profile along x, 2 rows high: peaks of 9 and of 4, which rises 3 above the dip of 1
	static final float[] ROW = { 0, 9, 9, 1, 4, 0, 0 };

	/**
	 * Copies the labels of one row into an array indexed by x, using the localizing cursor's
	 * position for each pixel and skipping every other row.
	 */
	static int[] labels(Img<IntType> img, int row)
	{
		int[] values = new int[ROW.length];
		Cursor<IntType> cursor = img.localizingCursor();
		while (cursor.hasNext())
		{
			cursor.fwd();
			if (cursor.getIntPosition(1) == row)
				values[cursor.getIntPosition(0)] = cursor.get().get();
		}
		return values;
	}

	/**
	 * Puts the profile twice in a row, so the data is ROW.length wide and 2 high in the x-fastest
	 * order that ArrayImgs.floats reads.
	 */
	static float[] twoRows()
	{
		float[] data = new float[2 * ROW.length];
		System.arraycopy(ROW, 0, data, 0, ROW.length);
		System.arraycopy(ROW, 0, data, ROW.length, ROW.length);
		return data;
	}

	@Test
	public void hMaximaKeepOnlyMaximaRisingAtLeastH()
	{
		HMaximaLabeling filter = new HMaximaLabeling();
		// With h = 3, the peak of 4 still counts as its own object, since it rises exactly 3 above
		// the dip. With h = 4 below, it drops out and one object is left.
		Img<IntType> maxima = filter.HMaxima(ArrayImgs.floats(twoRows(), ROW.length, 2), 3);
		assertEquals(2, filter.getNumberOfFoundObjects());
		assertArrayEquals(new int[] { 0, 1, 1, 0, 2, 0, 0 }, labels(maxima, 1));
		filter.HMaxima(ArrayImgs.floats(twoRows(), ROW.length, 2), 4);
		assertEquals(1, filter.getNumberOfFoundObjects());
	}

	@Test
	public void watershedGrowsSeedsDownhillAboveTheThreshold()
	{
		// Seeds with label 1 on the left peak and label 2 on the lower peak, both in row 0 only,
		// so that row 1 is labelled only by growth.
		int[] seeds = new int[2 * ROW.length];
		seeds[1] = 1;
		seeds[4] = 2;
		Img<IntType> labels = WatershedLabeling.watershed(ArrayImgs.floats(twoRows(), ROW.length, 2), ArrayImgs.ints(seeds, ROW.length, 2), 0.5f);
		// the dip of 1 goes to the brighter seed's region, which reaches it first; 0 stays out
		assertArrayEquals(new int[] { 0, 1, 1, 1, 2, 0, 0 }, labels(labels, 1));
	}
}
