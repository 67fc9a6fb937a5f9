// Stand-in for fiji-lib's GenericDialogPlus, which no registry here serves: a GenericDialog
// with a choice of the open images.
package fiji.util.gui;

import ij.ImagePlus;
import ij.WindowManager;
import ij.gui.GenericDialog;

public class GenericDialogPlus extends GenericDialog
{
	public GenericDialogPlus(String title)
	{
		super(title);
	}

	/**
	 * A choice of the open images' titles; the default title is preselected when it is open.
	 */
	public void addImageChoice(String label, String defaultImageTitle)
	{
		String[] titles = WindowManager.getImageTitles();
		if (titles.length == 0)
			titles = new String[] { "" };
		addChoice(label, titles, defaultImageTitle);
	}

	public ImagePlus getNextImage()
	{
		return WindowManager.getImage(getNextChoice());
	}
}
