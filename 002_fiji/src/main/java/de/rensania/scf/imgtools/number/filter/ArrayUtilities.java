package de.rensania.scf.imgtools.number.filter;

public class ArrayUtilities
{
	/**
	 * Each element must be a Number, e.g. the boxed values of a list's toArray().
	 */
	public static double[] typeConvertToDouble(Object[] array)
	{
		double[] result = new double[array.length];
		for (int i = 0; i < array.length; i++)
		{
			result[i] = ((Number) array[i]).doubleValue();
		}
		return result;
	}
}
