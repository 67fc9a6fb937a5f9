// Part of the plain stand-in for the maker's volume manager: loads the volumes from a ZIP of
// ImageJ .roi files, each ROI named by its volume's title and positioned on its slice.
package de.rensania.scf.volumemanager.plugins.io;

import de.rensania.scf.imgtools.geometry.data.PolylineSurface;
import de.rensania.scf.volumemanager.VolumeManager;
import de.rensania.scf.volumemanager.core.SurfaceListModel;
import de.rensania.scf.volumemanager.plugins.AbstractPlugin;

import ij.IJ;
import ij.gui.Roi;
import ij.io.OpenDialog;
import ij.io.RoiDecoder;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class LoadFromDiscPlugin extends AbstractPlugin
{
	public LoadFromDiscPlugin(VolumeManager volumeManager)
	{
		super("Load from disc", volumeManager);
	}

	public void run()
	{
		String path = new OpenDialog("Load volumes", "").getPath();
		if (path != null)
			load(path);
	}

	/**
	 * Replaces the manager's volumes by those in the file.
	 */
	public void load(String path)
	{
		LinkedHashMap<String, PolylineSurface> surfaces = new LinkedHashMap<String, PolylineSurface>();
		try (ZipInputStream zip = new ZipInputStream(new FileInputStream(path)))
		{
			for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry())
			{
				if (!entry.getName().endsWith(".roi"))
					continue;
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				byte[] buffer = new byte[8192];
				for (int read = zip.read(buffer); read > 0; read = zip.read(buffer))
					bytes.write(buffer, 0, read);
				Roi roi = new RoiDecoder(bytes.toByteArray(), entry.getName()).getRoi();
				PolylineSurface surface = surfaces.get(roi.getName());
				if (surface == null)
				{
					surface = new PolylineSurface(roi.getName());
					surfaces.put(roi.getName(), surface);
				}
				surface.addRoi(roi.getPosition(), roi);
			}
		}
		catch (IOException e)
		{
			IJ.error("Load volumes", e.getMessage());
			return;
		}
		SurfaceListModel volumes = getVolumeManager().getVolumeList();
		volumes.clear();
		for (PolylineSurface surface : surfaces.values())
			volumes.add(surface);
		getVolumeManager().updateList();
	}
}
