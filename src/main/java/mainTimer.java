/**
 * Program entry point: main ignores its arguments and only constructs a new timerWindow.
 */
public class mainTimer {
	
	public static void main(String args[])
	{
		new timerWindow();
	}
}
