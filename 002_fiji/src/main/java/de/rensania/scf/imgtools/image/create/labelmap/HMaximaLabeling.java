package de.rensania.scf.imgtools.image.create.labelmap;

import java.util.ArrayDeque;
import java.util.ArrayList;

import net.imglib2.Cursor;
import net.imglib2.img.Img;
import net.imglib2.img.array.ArrayImgs;
import net.imglib2.type.numeric.RealType;
import net.imglib2.type.numeric.integer.IntType;
import net.imglib2.type.numeric.real.FloatType;
import net.imglib2.view.Views;

/**
 * Labels the regional maxima of the h-maxima transform: the maxima that rise at least h above
 * their surroundings.
 */
public class HMaximaLabeling
{
	private int numberOfFoundObjects = 0;

	/**
	 * Labels 1..N, one per connected region (full connectivity), 0 elsewhere.
	 */
	public Img<IntType> HMaxima(Img<FloatType> image, int h)
	{
		int[] dims = dimensions(image);
		float[] f = values(image);
		// h-maxima transform: reconstruction by dilation of f - h under f; the marker lies one
		// float step above f - h, so that a maximum rising exactly h keeps a plateau of its own
		float[] g = new float[f.length];
		ArrayDeque<Integer> queue = new ArrayDeque<Integer>();
		for (int i = 0; i < f.length; i++)
		{
			g[i] = Math.nextUp(f[i] - h);
			queue.add(i);
		}
		int[] neighbours = new int[27];
		while (!queue.isEmpty())
		{
			int p = queue.poll();
			for (int k = neighbours(p, dims, neighbours) - 1; k >= 0; k--)
			{
				int q = neighbours[k];
				float raised = Math.min(g[p], f[q]);
				if (g[q] < raised)
				{
					g[q] = raised;
					queue.add(q);
				}
			}
		}
		// regional maxima: plateaus of g with no higher neighbour
		int[] labels = new int[f.length];
		boolean[] visited = new boolean[f.length];
		numberOfFoundObjects = 0;
		ArrayList<Integer> plateau = new ArrayList<Integer>();
		for (int i = 0; i < f.length; i++)
		{
			if (visited[i])
				continue;
			visited[i] = true;
			plateau.add(i);
			boolean maximum = true;
			for (int j = 0; j < plateau.size(); j++)
			{
				int p = plateau.get(j);
				for (int k = neighbours(p, dims, neighbours) - 1; k >= 0; k--)
				{
					int q = neighbours[k];
					if (g[q] > g[p])
						maximum = false;
					else if (g[q] == g[p] && !visited[q])
					{
						visited[q] = true;
						plateau.add(q);
					}
				}
			}
			if (maximum)
				numberOfFoundObjects++;
			for (int p : plateau)
				labels[p] = maximum ? numberOfFoundObjects : 0;
			plateau.clear();
		}
		return ArrayImgs.ints(labels, image.dimensionsAsLongArray());
	}

	public int getNumberOfFoundObjects()
	{
		return numberOfFoundObjects;
	}

	static int[] dimensions(Img<?> image)
	{
		int[] dims = new int[image.numDimensions()];
		for (int d = 0; d < dims.length; d++)
			dims[d] = (int) image.dimension(d);
		return dims;
	}

	static <T extends RealType<T>> float[] values(Img<T> image)
	{
		float[] values = new float[(int) image.size()];
		Cursor<T> cursor = Views.flatIterable(image).cursor();
		for (int i = 0; cursor.hasNext(); i++)
			values[i] = cursor.next().getRealFloat();
		return values;
	}

	/**
	 * Writes the flat indices of the full neighbourhood of index into out and returns their count.
	 */
	static int neighbours(int index, int[] dims, int[] out)
	{
		int[] position = new int[dims.length];
		for (int d = 0, rest = index; d < dims.length; rest /= dims[d], d++)
			position[d] = rest % dims[d];
		int count = 0;
		int neighbourhood = (int) Math.pow(3, dims.length);
		for (int k = 0; k < neighbourhood; k++)
		{
			int neighbour = 0;
			int stride = 1;
			boolean inside = true;
			for (int d = 0, rest = k; d < dims.length; stride *= dims[d], d++, rest /= 3)
			{
				int coordinate = position[d] + rest % 3 - 1;
				inside &= coordinate >= 0 && coordinate < dims[d];
				neighbour += coordinate * stride;
			}
			if (inside && neighbour != index)
				out[count++] = neighbour;
		}
		return count;
	}
}
