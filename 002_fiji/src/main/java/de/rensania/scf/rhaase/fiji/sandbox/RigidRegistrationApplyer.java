/*
 * Warps an ImageJ image with a rigid model and keeps the result. The first getTransformedImage
 * call creates an empty processor of the same type and size and fills it through an
 * inverse-transform mapping. Later calls return that same processor.
 */
package de.rensania.scf.rhaase.fiji.sandbox;

import ij.process.ImageProcessor;

import mpicbg.ij.InverseTransformMapping;
import mpicbg.ij.Mapping;
import mpicbg.models.InverseCoordinateTransform;
import mpicbg.models.RigidModel2D;

public class RigidRegistrationApplyer
{
	private final ImageProcessor ip;
	private final RigidModel2D model;
	private final boolean interpolate;
	private ImageProcessor ipTarget = null;	
	
	public RigidRegistrationApplyer(ImageProcessor ip, RigidModel2D model, boolean interpolate)
	{
		this.ip = ip;
		this.model = model;
		this.interpolate = interpolate;
	}
	
	public ImageProcessor getTransformedImage()
	{
		if(ipTarget == null)
		{
			ipTarget = ip.createProcessor(ip.getWidth(), ip.getHeight());
		
			final Mapping< InverseCoordinateTransform > mapping = new InverseTransformMapping<InverseCoordinateTransform>( model ); 
			
			// For interpolation, bilinear mode is set on the source processor before
			// mapInterpolated. Otherwise pixels are mapped without interpolation.
			if ( interpolate )
			{
				ip.setInterpolationMethod( ImageProcessor.BILINEAR );
				mapping.mapInterpolated( ip, ipTarget );
			}
			else
				mapping.map( ip, ipTarget );
		}
		return ipTarget;
	}	
}
