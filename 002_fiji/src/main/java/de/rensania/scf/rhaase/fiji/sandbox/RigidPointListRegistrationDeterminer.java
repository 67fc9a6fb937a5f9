/*
 * Fits a 2D rigid model to two landmark lists. getTransformation pairs the i-th source point with
 * the i-th target point and fits the model that was passed in. Once a fit succeeds, later calls
 * return that same model object without fitting again.
 */
package de.rensania.scf.rhaase.fiji.sandbox;

import de.rensania.scf.imgtools.ui.DebugHelper;

import java.util.ArrayList;

import mpicbg.models.NotEnoughDataPointsException;
import mpicbg.models.Point;
import mpicbg.models.PointMatch;
import mpicbg.models.RigidModel2D;

public class RigidPointListRegistrationDeterminer
{
	private final RigidModel2D model;
	private final ArrayList<Point> sourcePoints;
	private final ArrayList<Point> targetPoints;
	private boolean validResult = false;
	
	public RigidPointListRegistrationDeterminer(final ArrayList<Point> sourcePoints, final ArrayList<Point> targetPoints, final RigidModel2D model)
	{
		this.model = model;
		this.sourcePoints = sourcePoints;
		this.targetPoints = targetPoints;
	}
	
	public RigidModel2D getTransformation()
	{
		// validResult is set only after a successful fit, so a failed fit returns null and is
		// tried again on the next call.
		if(validResult == false)
		{
			ArrayList<PointMatch> matches = new ArrayList<PointMatch>();
			
			// The loop runs over the source list, so the target list must hold at least as many
			// points as the source list.
			for(int i = 0; i < this.sourcePoints.size(); i++)
			{
				matches.add(new PointMatch(this.sourcePoints.get(i), this.targetPoints.get(i)));
			}
	
			try
			{	
				this.model.fit(matches);
			}
			catch (NotEnoughDataPointsException e)
			{
				DebugHelper.print(this, "Not enough landmarks selected to find a transformation model.");
				return null;
			}
			this.validResult = true;
		}
		return model;
	}
}
