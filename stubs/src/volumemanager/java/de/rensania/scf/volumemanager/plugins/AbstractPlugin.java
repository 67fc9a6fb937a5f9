// Part of the plain stand-in for the maker's volume manager: what its menu items run.
package de.rensania.scf.volumemanager.plugins;

import de.rensania.scf.volumemanager.VolumeManager;

public abstract class AbstractPlugin implements Runnable
{
	private final String title;
	private final VolumeManager volumeManager;

	public AbstractPlugin(String title, VolumeManager volumeManager)
	{
		this.title = title;
		this.volumeManager = volumeManager;
	}

	public String getTitle()
	{
		return title;
	}

	public VolumeManager getVolumeManager()
	{
		return volumeManager;
	}
}
