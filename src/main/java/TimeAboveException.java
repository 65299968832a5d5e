/**
 * Checked exception carrying a single int, set by the constructor and returned unchanged by getFN.
 */
class TimeAboveException extends Exception
{
	private static final long serialVersionUID = 1L;
	private int value;
	
	public TimeAboveException(int value)
	{
		this.value = value;
	}
	
	public int getFN()
	{
		return this.value;
	}
}
