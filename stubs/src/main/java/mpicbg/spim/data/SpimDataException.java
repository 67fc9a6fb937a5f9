// Stand-in for the SpimDataException of the spim_data library, which no registry here serves.
package mpicbg.spim.data;

public class SpimDataException extends Exception
{
}
