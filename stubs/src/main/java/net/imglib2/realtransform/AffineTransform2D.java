// Stand-in for imglib2-realtransform's AffineTransform2D, which no registry here serves: only
// the identity, as the viewer is given it.
package net.imglib2.realtransform;

public class AffineTransform2D
{
	public void applyInverse(double[] source, double[] target)
	{
		System.arraycopy(target, 0, source, 0, 2);
	}
}
