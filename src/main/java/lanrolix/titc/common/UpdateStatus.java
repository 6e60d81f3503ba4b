package lanrolix.titc.common;

/**
 * The steps of a calendar update that CalendarUpdateService reports.
 */
public enum UpdateStatus {
	UNKNOWN,
	DL_CALENDAR_MANIFEST_FILE_BEGIN, DL_CALENDAR_MANIFEST_FILE_END,
	DL_SQLITE_DATABASE_BEGIN, DL_SQLITE_DATABASE_END,
	DL_AUDIO_ONE_FILE_BEGIN, DL_AUDIO_ONE_FILE_END,
	DL_ALL_END;

	// key of the status in result bundles
	public static final String NAME = UpdateStatus.class.getName();

	// UNKNOWN for a name that is no status
	public static UpdateStatus get(String name) {
		// Names match exactly, case included. Null or an unknown name gives UNKNOWN, never null,
		// so a switch on the result is safe from null.
		for (UpdateStatus s : values()) {
			if (s.toString().equals(name)) {
				return s;
			}
		}
		return UNKNOWN;
	}
}
