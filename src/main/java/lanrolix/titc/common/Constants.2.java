package lanrolix.titc.common;

public class Constants
{
	public static final String MONTH_TEXT_JANUARY = "";
	public static final String MONTH_TEXT_FEBRUARY = "";

}
