/*
 * Holds a string constant naming this app's custom message permission.
 */
package lanrolix.titc.activity;

public final class Manifest 
{

	public static final class permission 
	{

		public static final String JPUSH_MESSAGE="lanrolix.titc.activity.permission.JPUSH_MESSAGE";
	}
}
