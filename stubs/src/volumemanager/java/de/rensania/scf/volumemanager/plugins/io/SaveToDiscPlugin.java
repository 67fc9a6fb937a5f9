// Part of the plain stand-in for the maker's volume manager: saves the volumes as a ZIP of ImageJ
// .roi files, in the form that LoadFromDiscPlugin reads.
package de.rensania.scf.volumemanager.plugins.io;

import de.rensania.scf.imgtools.geometry.data.PolylineSurface;
import de.rensania.scf.volumemanager.VolumeManager;
import de.rensania.scf.volumemanager.core.SurfaceListModel;
import de.rensania.scf.volumemanager.plugins.AbstractPlugin;

import ij.IJ;
import ij.gui.Roi;
import ij.io.RoiEncoder;
import ij.io.SaveDialog;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class SaveToDiscPlugin extends AbstractPlugin
{
	public SaveToDiscPlugin(VolumeManager volumeManager)
	{
		super("Save to disc", volumeManager);
	}

	public void run()
	{
		SaveDialog dialog = new SaveDialog("Save volumes", "volumes", ".zip");
		if (dialog.getFileName() != null)
			save(dialog.getDirectory() + dialog.getFileName());
	}

	public void save(String path)
	{
		SurfaceListModel volumes = getVolumeManager().getVolumeList();
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(path)))
		{
			for (int i = 0; i < volumes.size(); i++)
			{
				PolylineSurface surface = volumes.getSurface(i);
				for (Map.Entry<Integer, Roi> drawn : surface.getRois().entrySet())
				{
					Roi roi = (Roi) drawn.getValue().clone();
					roi.setName(surface.getTitle());
					roi.setPosition(drawn.getKey());
					zip.putNextEntry(new ZipEntry(i + "-" + drawn.getKey() + ".roi"));
					zip.write(RoiEncoder.saveAsByteArray(roi));
					zip.closeEntry();
				}
			}
		}
		catch (IOException e)
		{
			IJ.error("Save volumes", e.getMessage());
		}
	}
}
