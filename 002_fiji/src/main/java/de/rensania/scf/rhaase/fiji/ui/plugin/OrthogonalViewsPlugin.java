package de.rensania.scf.rhaase.fiji.ui.plugin;

import ij.IJ;
import ij.ImageListener;
import ij.ImagePlus;
import ij.WindowManager;
import ij.gui.ImageCanvas;
import ij.gui.Roi;
import ij.plugin.PlugIn;
import ij.process.ImageProcessor;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Shows an XZ and a YZ view beside the current stack, resliced through a crosshair that a click in
 * the stack moves. Row or column z * az of a view shows slice z + 1, where az is the voxel depth
 * over the voxel width.
 */
public class OrthogonalViewsPlugin implements PlugIn, ImageListener
{
	protected Roi xyROI;
	protected Roi xzROI;
	protected Roi yzROI;
	protected double az = 1;
	protected boolean flipXZ = false;
	protected boolean rotateYZ = false;
	protected boolean mouseButtonIsDown = false;

	private ImagePlus imp;
	private ImagePlus xzImp;
	private ImagePlus yzImp;
	private int crossX;
	private int crossY;

	private final MouseAdapter mouseHandler = new MouseAdapter()
	{
		@Override
		public void mousePressed(MouseEvent e)
		{
			mouseButtonIsDown = true;
			if (e.getSource() == imp.getCanvas())
			{
				Point p = imp.getCanvas().getCursorLoc();
				crossX = p.x;
				crossY = p.y;
				reslice();
			}
			update();
		}

		@Override
		public void mouseDragged(MouseEvent e)
		{
			update();
		}

		@Override
		public void mouseReleased(MouseEvent e)
		{
			mouseButtonIsDown = false;
			update();
		}
	};

	/**
	 * Opens the two views for the current stack; a second run on the same stack, or with one of
	 * its views current, keeps them.
	 */
	public void run(String arg)
	{
		ImagePlus current = IJ.getImage();
		if (current != imp && current != xzImp && current != yzImp)
		{
			dispose();
			imp = current;
			az = imp.getCalibration().pixelDepth / imp.getCalibration().pixelWidth;
			crossX = imp.getWidth() / 2;
			crossY = imp.getHeight() / 2;
			xzImp = new ImagePlus();
			yzImp = new ImagePlus();
			reslice();
			xzImp.setTitle("XZ " + imp.getTitle());
			yzImp.setTitle("YZ " + imp.getTitle());
			xzImp.show();
			yzImp.show();
			for (ImagePlus view : new ImagePlus[] { imp, xzImp, yzImp })
			{
				ImageCanvas canvas = view.getCanvas();
				canvas.addMouseListener(mouseHandler);
				canvas.addMouseMotionListener(mouseHandler);
			}
			ImagePlus.addImageListener(this);
			WindowManager.setCurrentWindow(imp.getWindow());
		}
		else
		{
			reslice();
		}
		update();
	}

	/**
	 * Redraws the views at the crosshair, for the stack's current channel and frame.
	 */
	private void reslice()
	{
		int depth = (int) Math.round(imp.getNSlices() * az);
		ImageProcessor xz = imp.getProcessor().createProcessor(imp.getWidth(), depth);
		ImageProcessor yz = rotateYZ ? imp.getProcessor().createProcessor(imp.getHeight(), depth) : imp.getProcessor().createProcessor(depth, imp.getHeight());
		for (int row = 0; row < depth; row++)
		{
			int z = Math.min(imp.getNSlices() - 1, (int) (row / az));
			ImageProcessor slice = imp.getStack().getProcessor(imp.getStackIndex(imp.getC(), z + 1, imp.getT()));
			int xzRow = flipXZ ? depth - 1 - row : row;
			for (int x = 0; x < imp.getWidth(); x++)
				xz.setf(x, xzRow, slice.getf(x, crossY));
			for (int y = 0; y < imp.getHeight(); y++)
			{
				if (rotateYZ)
					yz.setf(y, row, slice.getf(crossX, y));
				else
					yz.setf(row, y, slice.getf(crossX, y));
			}
		}
		xz.setMinAndMax(imp.getDisplayRangeMin(), imp.getDisplayRangeMax());
		yz.setMinAndMax(imp.getDisplayRangeMin(), imp.getDisplayRangeMax());
		xzImp.setProcessor(xz);
		yzImp.setProcessor(yz);
	}

	/**
	 * Called after every press, drag and release in the three windows.
	 */
	protected void update()
	{
	}

	public ImagePlus getImage()
	{
		return imp;
	}

	public ImagePlus getXZImage()
	{
		return xzImp;
	}

	public ImagePlus getYZImage()
	{
		return yzImp;
	}

	/**
	 * Closes the two views.
	 */
	public void dispose()
	{
		if (imp == null)
			return;
		ImagePlus.removeImageListener(this);
		imp.getCanvas().removeMouseListener(mouseHandler);
		imp.getCanvas().removeMouseMotionListener(mouseHandler);
		xzImp.close();
		yzImp.close();
		imp = null;
	}

	@Override
	public void imageUpdated(ImagePlus updated)
	{
		// the views follow the stack's slice, channel and frame
		if (updated == imp)
			reslice();
	}

	@Override
	public void imageOpened(ImagePlus opened)
	{
	}

	@Override
	public void imageClosed(ImagePlus closed)
	{
	}
}
