/*
 * An ImageJ filter that asks for a volume and a z map, builds a ZMapProjection from the pair and
 * shows the result. main runs on its own: it opens a stack and splits its channels. It takes an
 * arg-max image from the first channel only. For every channel it then zeroes the slices whose
 * index lies within mean ± 3 sd of that image, and shows the arg-max projection of the changed
 * channel.
 */
package de.rensania.scf.rhaase.fiji.ui.plugin;

import de.rensania.scf.imgtools.ui.DebugHelper;
import de.rensania.scf.rhaase.fiji.sandbox.ArgMaxProjection;
import de.rensania.scf.rhaase.fiji.sandbox.ZMapProjection;

import fiji.util.gui.GenericDialogPlus;

import ij.IJ;
import ij.ImageJ;
import ij.ImagePlus;
import ij.plugin.ChannelSplitter;
import ij.plugin.filter.PlugInFilter;
import ij.process.ImageProcessor;
import ij.process.ImageStatistics;

public class ZMapProjectionPlugin implements PlugInFilter {


    @Override
    public int setup(String arg, ImagePlus imp) {
        // The flags are distinct bits, so their sum acts like an OR: 8-bit grey, 16-bit and 32-bit
        // images are accepted.
        return PlugInFilter.DOES_8G+PlugInFilter.DOES_16+PlugInFilter.DOES_32;
    }

    @Override
    public void run(ImageProcessor ip) {

        GenericDialogPlus gdp = new GenericDialogPlus("ZMap projection");

        gdp.addImageChoice("Volume","");

        gdp.addImageChoice("Z map","");

        gdp.showDialog();

        // On cancel nothing is projected or shown.
        if( gdp.wasCanceled() ) return;

        ImagePlus volume = gdp.getNextImage();

        // getNextImage returns the choices in the order they were added, so the volume comes first
        // and the z map second.
        ImagePlus zmap = gdp.getNextImage();

        ZMapProjection zmpp = new ZMapProjection(volume,zmap);

        ImagePlus projection = zmpp.getProjection();
        projection.show();

    }


    public static void main (String ...args) {
        new ImageJ();

        ImagePlus original = IJ.openImage("/Users/exampleuser/Projects/Sample_Droplet colocalisation_2009/data/test.tif");

        ImagePlus[] channels = ChannelSplitter.split(original);

        ImagePlus argMax = null;

        for( ImagePlus channel : channels ) {
            channel.show();

            // Only the first channel sets argMax, so every channel is cleared over the same slice
            // range.
            if( argMax == null ) {
                ArgMaxProjection ampp = new ArgMaxProjection(channel);
                argMax = ampp.getArgMaxImp();

            }

            // thresholds at mean +/- 3 sd of the arg max image
            ImageStatistics stats = argMax.getStatistics();

            // For example, a mean of 10 and an sd of 2 give thresholds 16 and 4, so the loop
            // clears slices 4 to 16 after int truncation.
            double upperThreshold = stats.mean+stats.stdDev*3;

            double lowerThreshold = stats.mean-stats.stdDev*3;

            DebugHelper.print("main","mean: "+stats.mean);
            DebugHelper.print("main","sd: "+stats.stdDev);
            DebugHelper.print("main","upperThreshold: "+upperThreshold);
            DebugHelper.print("main","lowerThreshold: "+lowerThreshold);

            // clear all slices within the threshold range
            for( int z = (int)lowerThreshold; z <= (int)upperThreshold; z++) {
                channel.setZ(z);
                ImageProcessor ip = channel.getProcessor();
                for( int x = 0; x < argMax.getWidth(); x++) {
                    for( int y = 0; y < argMax.getHeight(); y++) {
                        // This writes into the channel's own stack, so the projection below sees
                        // the zeroed slices.
                        ip.setf(x,y,0.0f);
                    }
                }
            }

            ArgMaxProjection ampp = new ArgMaxProjection(channel);
            ImagePlus projection = ampp.getArgMaxImp();
            projection.show();

        }

    }
}
