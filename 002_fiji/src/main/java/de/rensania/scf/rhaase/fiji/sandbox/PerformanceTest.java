/*
 * Times two ways of finding the minimum and maximum of a random 1000×1000×10 float image, each
 * averaged over 50 fresh images. ImgLib2's ComputeMinMax runs first, with every thread count from
 * 1 up to one less than twice the processor count. A single-threaded cursor loop runs after it,
 * and the mean time for each setup is printed in milliseconds. Each image is built before the
 * clock starts, so only the search is timed.
 */
package de.rensania.scf.rhaase.fiji.sandbox;

import de.rensania.scf.imgtools.ui.DebugHelper;

import ij.ImageJ;

import java.io.IOException;

import net.imglib2.Cursor;
import net.imglib2.algorithm.stats.ComputeMinMax;
import net.imglib2.img.Img;
import net.imglib2.img.array.ArrayImgs;
import net.imglib2.type.numeric.real.FloatType;

/**
 * Check speed of pixel-iteration-methods
 */
public class PerformanceTest
{
    
    private PerformanceTest() {
        
        // With 4 processors this tests 1 to 7 threads.
        for(int j = 1; j < Runtime.getRuntime().availableProcessors()*2; j++) {
        
        int noTests = 50;
        long sumTime = 0;
        
        for(int i = 0; i < noTests; i++) {
        
            Img< FloatType > img = createRandomFloatImage( new long[] { 1000, 1000, 10 } );
            
            long startTime = System.currentTimeMillis();
            
            FloatType min3 = new FloatType();
            // createVariable returns a new FloatType, and ComputeMinMax is given these as the
            // holders for its results.
            min3 = min3.createVariable();
            FloatType max3 = new FloatType();
            max3 = max3.createVariable();
            
            
            ComputeMinMax< FloatType > cmm = new ComputeMinMax< FloatType >(img, min3, max3);
            
            cmm.setNumThreads( j );
            
            cmm.process();
            
            long currentTime = System.currentTimeMillis() - startTime;
            
            sumTime = sumTime + currentTime;
            
        }

        // The average uses integer division, so fractions are dropped: 123 ms over 50 runs prints
        // 2.
        DebugHelper.print( PerformanceTest.this, "Max determination with " + j + " thread toook in average "  + (sumTime / noTests) + " ms" );

        }
        
        // 3 - OWN
        {
            int noTests = 50;
            long sumTime = 0;
            
            for(int i = 0; i < noTests; i++) {

                Img< FloatType > img = createRandomFloatImage( new long[] { 1000, 1000, 10 } );
                
                long startTime = System.currentTimeMillis();
                
                {
                    float min = Float.MAX_VALUE;
                    float max = Float.MIN_VALUE;
                    
                    Cursor< FloatType > in_cursor = img.cursor();
                    
                    // One pass over every pixel. The extremes found stay inside this block and are
                    // not printed.
                    while (in_cursor.hasNext()) {
                        
                        float val = in_cursor.next().getRealFloat();
                        
                        if(val < min) {
                            min = val;
                        } else if(val > max) {
                            max = val;
                        }
                        
                    }
                    
                }
                
                long currentTime = System.currentTimeMillis() - startTime;
                
                sumTime = sumTime + currentTime;
                
            }

            DebugHelper.print( PerformanceTest.this, "Max determination3 with own implementation toook in average "  + (sumTime / noTests) + " ms" );

        }
        
    }
    
    public static void main(String... args) throws IOException {
        
        new ImageJ();
        
        new PerformanceTest();
        
    }
    

    
    /**
     * Fills with values spread from 0 up to 1.
     */
    private static Img< FloatType > createRandomFloatImage( long[] dimensions )
    {
        return createRandomFloatImage( dimensions, 0, 1 );
    }
    
    
    private static Img< FloatType > createRandomFloatImage( long[] dimensions,
            float minimumGreyValue,
            float maximumGreyValue )
    {
        Img< FloatType > img = ArrayImgs.floats( dimensions );
        
        float range = maximumGreyValue - minimumGreyValue;
        
        for ( FloatType type : img )
        {
            // Each pixel is the minimum plus a random fraction of the range taken from
            // Math.random.
            type.set( minimumGreyValue + ( ( float ) Math.random() ) * range );
        }
        
        return img;
    }

}
