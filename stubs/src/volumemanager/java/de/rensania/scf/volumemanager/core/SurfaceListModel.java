// Part of the plain stand-in for the maker's volume manager: its list of volumes.
package de.rensania.scf.volumemanager.core;

import de.rensania.scf.imgtools.geometry.data.PolylineSurface;

import java.util.ArrayList;

public class SurfaceListModel
{
	private final ArrayList<PolylineSurface> surfaces = new ArrayList<PolylineSurface>();

	public int size()
	{
		return surfaces.size();
	}

	public PolylineSurface getSurface(int index)
	{
		return surfaces.get(index);
	}

	public void add(PolylineSurface surface)
	{
		surfaces.add(surface);
	}

	public void clear()
	{
		surfaces.clear();
	}
}
