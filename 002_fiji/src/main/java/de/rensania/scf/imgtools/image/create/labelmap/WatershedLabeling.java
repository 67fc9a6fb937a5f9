package de.rensania.scf.imgtools.image.create.labelmap;

import java.util.PriorityQueue;

import net.imglib2.img.Img;
import net.imglib2.img.array.ArrayImgs;
import net.imglib2.type.numeric.integer.IntType;
import net.imglib2.type.numeric.real.FloatType;

/**
 * Seeded watershed: the seed labels grow into neighbouring pixels in order of decreasing
 * intensity, each pixel taking the label that reaches it first.
 */
public class WatershedLabeling
{
	/**
	 * Pixels below the threshold stay 0, unless they are seeds.
	 */
	public static Img<IntType> watershed(Img<FloatType> image, Img<IntType> seeds, float threshold)
	{
		int[] dims = HMaximaLabeling.dimensions(image);
		final float[] f = HMaximaLabeling.values(image);
		float[] seedValues = HMaximaLabeling.values(seeds);
		int[] labels = new int[f.length];
		// brightest first; among equals, the one queued first
		final long[] order = new long[f.length];
		PriorityQueue<Integer> queue = new PriorityQueue<Integer>(16, (a, b) -> f[a] != f[b] ? Float.compare(f[b], f[a]) : Long.compare(order[a], order[b]));
		long queued = 0;
		for (int i = 0; i < f.length; i++)
		{
			labels[i] = (int) seedValues[i];
			if (labels[i] > 0)
			{
				order[i] = queued++;
				queue.add(i);
			}
		}
		int[] neighbours = new int[27];
		while (!queue.isEmpty())
		{
			int p = queue.poll();
			for (int k = HMaximaLabeling.neighbours(p, dims, neighbours) - 1; k >= 0; k--)
			{
				int q = neighbours[k];
				if (labels[q] == 0 && f[q] >= threshold)
				{
					labels[q] = labels[p];
					order[q] = queued++;
					queue.add(q);
				}
			}
		}
		return ArrayImgs.ints(labels, image.dimensionsAsLongArray());
	}
}
