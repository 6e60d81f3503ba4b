package lanrolix.titc.common;

public class Constants {

	public static final int MONTH_TEXT_NEXT = 2;
	public static final String MONTH_TEXT_NOVEMBER = "";
	public static final String MONTH_TEXT_MARCH = "";
	public static final String MONTH_TEXT_MAY = "";

}
