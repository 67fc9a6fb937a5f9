/*
 * Lets the user draw a cuboid in a stack through the orthogonal views of the parent plugin. A
 * rectangle edited in the XY, XZ or YZ view updates the shared cuboid position and size, and all
 * three views are then given rectangles rebuilt from that cuboid. update checks the views in XY,
 * XZ, YZ order and acts on the first one whose selection differs from the ROI it last set. In the
 * XZ and YZ views, z is scaled by az, and flipXZ and rotateYZ change how rows and columns map to
 * z. The constructor runs the parent before initialize, because initialize reads the image the
 * parent provides.
 */
package de.rensania.scf.rhaase.fiji.sandbox;

import de.rensania.scf.imgtools.number.analyse.geometry.RoiUtilities;
import de.rensania.scf.imgtools.ui.DebugHelper;
import de.rensania.scf.rhaase.fiji.ui.plugin.OrthogonalViewsPlugin;

import ij.IJ;
import ij.ImageJ;
import ij.ImagePlus;
import ij.WindowManager;
import ij.gui.Roi;

import java.awt.Rectangle;

public class Interactive3DCuboidCreator extends OrthogonalViewsPlugin {
    
	/**
	 * Cuboid corner as x, y in pixels and z in slices.
	 */
	private final double[] cuboidPosition;
	/**
	 * Width, height and depth, in the same units as the position.
	 */
	private final double[] cuboidSize;
	
	public Interactive3DCuboidCreator() {
		super();
		
		cuboidPosition = new double[3];
		cuboidSize = new double[3];
		
		super.run("");
		
		initialize();
	}
	
    private void initialize() {
        
    	ImagePlus target = getImage();
        
    	int[] imageSize = new int[] { target.getWidth(), 
                target.getHeight(), target.getNSlices() };
        
        for ( int i = 0; i < 3; i++ )
        {
            // Integer division. A 256×256×35 stack gives a 25×25×3 cuboid at 115.5, 115.5, 16.
            cuboidSize[ i ] = imageSize[ i ] / 10;
            cuboidPosition[ i ] = ( imageSize[ i ] - cuboidSize[ i ] ) / 2;
        }
    }
    
    
    @Override
    protected void update() {
        
    	super.update();
        
    	// Nothing is recomputed while shift is held or a mouse button is down.
    	if(IJ.shiftKeyDown() || mouseButtonIsDown) {
    		
    		return;
    		
    	}

        DebugHelper.print( this, "Updating " );

        // A selection that differs from the ROI stored last time means the user edited this view.
        // A null selection is ignored.
        if(!RoiUtilities.roisEqual(getImage().getRoi(), xyROI) && getImage().getRoi() != null) {
        	
        	Rectangle r = getImage().getRoi().getBounds();
        	
        	cuboidPosition[0] = r.getX();
        	cuboidPosition[1] = r.getY();
        	
        	cuboidSize[0] = r.getWidth();
        	cuboidSize[1] = r.getHeight();

        } else if(!RoiUtilities.roisEqual(super.getXZImage().getRoi(), xzROI) && super.getXZImage().getRoi() != null) {
        	
        	Rectangle r = super.getXZImage().getRoi().getBounds();
        	
        	cuboidPosition[0] = r.getX();
        	
        	double pos = r.getY();
        	
        	// XZ rows are z scaled by az, so dividing and rounding gives the slice; row 10 with az
        	// 2.5 gives slice 4.
        	double z = Math.round(pos / az);
        	
        	// The stored z depends on flipXZ. Without flipping it is the rounded row over az; flipped,
        	// it counts from the last slice, less the depth in slices.
        	double slice = flipXZ ? getImage().getNSlices() - z - Math.round(r.getHeight() / az): z;
        	
        	
        	cuboidPosition[2] = slice;

        	cuboidSize[0] = r.getWidth();
        	// Depth in slices is the rectangle height divided by az, rounded.
        	cuboidSize[2] = Math.round(r.getHeight() / az);
        	
        } else if(!RoiUtilities.roisEqual(super.getYZImage().getRoi(), yzROI) && super.getYZImage().getRoi() != null) {
        	
        	Rectangle r = super.getYZImage().getRoi().getBounds();
        	
        	double pos;
        	
        	// Rotated, the YZ view shows y across and z down. Unrotated, y runs down and z across,
        	// so the rectangle's axes swap.
        	if(rotateYZ) {
        		
        		cuboidPosition[1] = r.getX(); 
        	    pos = r.getY();
            	cuboidSize[1] = r.getWidth(); 
            	cuboidSize[2] = Math.round(r.getHeight() / az);
            	
        	} else {
        		
        		cuboidPosition[1] = r.getY(); 
        		pos = r.getX();
            	cuboidSize[1] = r.getHeight();
            	cuboidSize[2] = Math.round(r.getWidth() / az);
            	
        	}

        	
        	cuboidPosition[2] = Math.round(pos / az);
        	
        }
        

        // All three stored ROIs are rebuilt from the cuboid. z is multiplied by az, which reverses
        // the divisions above, and positions are truncated to int.
        xyROI = new Roi(new Rectangle((int) cuboidPosition[ 0 ], (int) cuboidPosition[ 1 ], (int) cuboidSize[ 0 ], (int) cuboidSize[ 1 ]));
        // When flipped, the XZ row counts back from the last slice, mirroring the flipped read
        // above.
        xzROI = new Roi(new Rectangle((int) cuboidPosition[ 0 ], (int) Math.round((flipXZ ? getImage().getNSlices() - cuboidPosition[ 2 ] - cuboidSize[ 2 ] : cuboidPosition[ 2 ]) * az), (int) cuboidSize[ 0 ], (int) Math.round(cuboidSize[ 2 ] * az)));
        if(rotateYZ) {
            yzROI = new Roi(new Rectangle((int) cuboidPosition[ 1 ], (int) Math.round(cuboidPosition[ 2 ] * az), (int) cuboidSize[ 1 ], (int) Math.round(cuboidSize[ 2 ] * az)));
        } else {
            yzROI = new Roi(new Rectangle((int) Math.round(cuboidPosition[ 2 ] * az), (int) cuboidPosition[ 1 ], (int) Math.round(cuboidSize[ 2 ] * az), (int) cuboidSize[ 1 ]));        	
        }

        
		// Clones are set on the images, so later edits to a view's selection don't change the
		// stored ROIs that update compares against.
		getImage().setRoi((Roi) xyROI.clone());
		super.getXZImage().setRoi((Roi) xzROI.clone());
		super.getYZImage().setRoi((Roi) yzROI.clone());


    }
    
    @Override
    public void dispose() {
    	
    	super.dispose();

    }
    
       
    // ------------------------------------------------------------------------------------------------
    // ------------------------------------------------------------------------------------------------
    // ------------------------------------------------------------------------------------------------
    // GETTER AND SETTER
    // ------------------------------------------------------------------------------------------------
    // ------------------------------------------------------------------------------------------------
    // ------------------------------------------------------------------------------------------------

    
    
    public void setCuboidX(double val) {
    	
		// Setters change only the stored cuboid; the views are redrawn from it on the next update
		// in which no view's selection changed.
		cuboidPosition[0] = val;
		
    }

    
    public void setCuboidY(double val) {
    	
		cuboidPosition[1] = val;
		
    }

    public void setCuboidZ(double val) {
    	
		cuboidPosition[2] = val;
		
    }
    
    public void setCuboidWidth(double val) {
    	
		cuboidSize[0] = val;
		
    }

    public void setCuboidHeight(double val) {
    	
		cuboidSize[1] = val;
		
    }

    public void setCuboidDepth(double val) {
    	
		cuboidSize[2] = val;
		
    }



    /**
     * Getters return the values in pixels for x and y and in slices for z, as last set by update
     * or a setter.
     */
    public double getCuboidX() {
    	
		return cuboidPosition[0];
		
    }

    
    public double getCuboidY() {
    	
		return cuboidPosition[1];
		
    }

    public double getCuboidZ() {
    	
		return cuboidPosition[2];
		
    }
    
    public double getCuboidWidth() {
    	
		return cuboidSize[0];
		
    }

    public double getCuboidHeight() {
    	
		return cuboidSize[1];
		
    }

    public double getCuboidDepth() {
    	
		return cuboidSize[2];
		
    }

	
	/**
	 * Opens a sample stack and builds the creator, which already runs the parent once. It then
	 * calls run again and prints the number of open windows before and after.
	 */
	public static void main(String[] args) {
		
		new ImageJ();
		
		IJ.open("/Users/someuser/Projects/sample_project/Data/memtest_9h after RA cleared foxa2-cy3 cyst21-25.lif - 9h cyst21.tif");

		Interactive3DCuboidCreator cuboidCreator = new Interactive3DCuboidCreator();

		int[] idListBefore = WindowManager.getIDList();

		System.out.println( "ids before " + idListBefore.length  );
		cuboidCreator.run("");
		System.out.println( "ids before " + idListBefore.length  );
		int[] idListAfter = WindowManager.getIDList();
		System.out.println( "ids after " + idListAfter.length  );
		
	}
	
}
