package lanrolix.titc.common;

/**
 * How CalendarUpdateService updates: only checks the manifest, or downloads all, or up to a day.
 */
public enum UpdateMethod {
	MANIFEST_ONLY, ALL_IN_ONE, CUSTOMIZED;

	// key of the method in intents and result bundles
	public static final String NAME = UpdateMethod.class.getName();

	// null for a name that is no method
	public static UpdateMethod get(String name) {
		// Names match exactly, case included; null or an unknown name gives null.
		for (UpdateMethod m : values()) {
			if (m.toString().equals(name)) {
				return m;
			}
		}
		return null;
	}
}
