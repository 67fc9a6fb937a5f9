// Plain stand-in for the maker's volume manager, a host program that no registry serves: a window
// listing the volumes, with a menu bar for the plugins that are added to it.
package de.rensania.scf.volumemanager;

import de.rensania.scf.volumemanager.core.SurfaceListModel;
import de.rensania.scf.volumemanager.plugins.AbstractPlugin;

import ij.ImagePlus;
import ij.WindowManager;

import java.awt.Frame;
import java.awt.List;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class VolumeManager extends Frame
{
	private final SurfaceListModel volumeList = new SurfaceListModel();
	private final List titles = new List();

	public VolumeManager()
	{
		super("Volume Manager");
		setMenuBar(new MenuBar());
		add(titles);
		setSize(300, 300);
		addWindowListener(new WindowAdapter()
		{
			@Override
			public void windowClosing(WindowEvent e)
			{
				dispose();
			}
		});
	}

	/**
	 * Adds a menu item that runs the plugin, in the submenu when it is neither null nor empty.
	 */
	public void addPlugin(String menu, String submenu, AbstractPlugin plugin)
	{
		Menu target = menu(getMenuBar(), menu);
		if (submenu != null && !submenu.isEmpty())
			target = menu(target, submenu);
		MenuItem item = new MenuItem(plugin.getTitle());
		item.addActionListener(e -> new Thread(plugin).start());
		target.add(item);
	}

	private static Menu menu(Object parent, String label)
	{
		int count = parent instanceof MenuBar ? ((MenuBar) parent).getMenuCount() : ((Menu) parent).getItemCount();
		for (int i = 0; i < count; i++)
		{
			MenuItem item = parent instanceof MenuBar ? ((MenuBar) parent).getMenu(i) : ((Menu) parent).getItem(i);
			if (item instanceof Menu && item.getLabel().equals(label))
				return (Menu) item;
		}
		Menu menu = new Menu(label);
		if (parent instanceof MenuBar)
			((MenuBar) parent).add(menu);
		else
			((Menu) parent).add(menu);
		return menu;
	}

	public SurfaceListModel getVolumeList()
	{
		return volumeList;
	}

	/**
	 * Shows the titles of the volumes anew.
	 */
	public void updateList()
	{
		titles.removeAll();
		for (int i = 0; i < volumeList.size(); i++)
			titles.add(volumeList.getSurface(i).getTitle());
	}

	public ImagePlus getCurrentImagePlus()
	{
		return WindowManager.getCurrentImage();
	}

	public boolean isExtrapolationAllowed()
	{
		return false;
	}
}
