package lanrolix.titc.common;

public class Constants {
    public static final String TCALENDAR_APK_DOWNLOAD_URL = "http://download.example:9501";
    public static final String TCALENDAR_APP_DATA_DOWNLOAD_URL = "http://download.example:9501";

    public static final String MONTH_TEXT_SEPTEMBER = "";
    public static final String MONTH_TEXT_OCTOBER = "";

    public static final int START_YEAR = 2001;
    public static final int STOP_YEAR = 2020;

    public static final int TOTAL_MONTHS_FOR_PAGER = (STOP_YEAR - START_YEAR + 1) * 12;

    public static final int MONTH_TEXT_PRE = 1;
    public static final int MONTH_TEXT_UPDATE_TEXT = 3;
    public static final int MONTH_TEXT_UPDATE_CONTENT = 4;

    public static final int TODAY_VIEW_ID = 0xFF;
    public static final int NON_TODAY_VIEW_ID = 1;

    public static final int TAB_INDEX_SWEAT_CATTLE_VIEW = 0;
    public static final int TAB_INDEX_MONTH_TEXT_VIEW = 1;
    public static final int TAB_INDEX_DAY_VIEW = 2;
    public static final int TAB_INDEX_MONTH_VIEW = 3;
    public static final int TAB_INDEX_SETTING_VIEW = 4;

    public static final String NOTIFICATION_MANAGER = "notification_manager";

    public static final String UPDATE_MANIFEST_KEY = "UPDATE_MANIFEST_FILE";
    public static final String UPDATE_BEGIN_DAY_KEY = "UPDATE_BEGIN_DAY_INCLUSIVE";
    public static final String UPDATE_END_DAY_KEY = "UPDATE_END_DAY_INCLUSIVE";

    public static final String TCALENDAR_SOFTWARE_DOWNLOAD_WEB_PAGE = "";
}
