package lanrolix.titc.common;

public class Constants {
    //年份文字
    public final static String YEAR_TEXT_SHEEP = "";
}
