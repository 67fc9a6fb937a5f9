// Part of the plain stand-in for the maker's volume manager: an analysis shows its results table.
package de.rensania.scf.volumemanager.plugins.analysis;

import de.rensania.scf.volumemanager.VolumeManager;
import de.rensania.scf.volumemanager.plugins.AbstractPlugin;

import ij.measure.ResultsTable;

public abstract class AbstractAnalysisPlugin extends AbstractPlugin
{
	public AbstractAnalysisPlugin(String title, VolumeManager volumeManager)
	{
		super(title, volumeManager);
	}

	public abstract ResultsTable getResults();

	public void run()
	{
		getResults().show("Results");
	}
}
