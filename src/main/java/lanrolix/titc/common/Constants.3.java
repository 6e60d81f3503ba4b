package lanrolix.titc.common;

public class Constants {
	public static final String MONTH_TEXT_JUNE = "";

	public static final String MONTH_TEXT_JULY = "";
}
