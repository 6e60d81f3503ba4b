package lanrolix.titc.common;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Arrays;

/**
 * Puts the Tibetan font (asset himalaya.ttf) on text widgets.
 */
public final class TypeFace {

	/**
	 * Shared by every caller once loaded; it comes from the assets of the first activity to ask.
	 */
	private static Typeface s_tibet_font = null;

	// loads the Tibetan font once from the activity's assets
	public static Typeface setTibetFont(Activity activity) {
		if (s_tibet_font == null) {
			s_tibet_font = Typeface.createFromAsset(activity.getAssets(), "himalaya.ttf");
		}
		return s_tibet_font;
	}

	// every text widget of the activity but those in except_list (null: all)
	public static void setTibetFontForTextWidgets(Activity activity, View[] except_list) {
		// The decor view covers the whole window, so every TextView under it is reached.
		setTibetFontForTextWidgets(activity, (ViewGroup) activity.getWindow().getDecorView(), except_list);
	}

	public static void setTibetFontForTextWidgets(Activity activity, TextView widget) {
		widget.setTypeface(setTibetFont(activity));
	}

	// every text widget of the group but those in except_list (null: all)
	public static void setTibetFontForTextWidgets(Activity activity, ViewGroup group, View[] except_list) {
		// Walks the tree depth first. A ViewGroup is only descended into, never given the font
		// itself.
		for (int i = 0; i < group.getChildCount(); ++i) {
			View child = group.getChildAt(i);
			// Exclusions are matched with equals, which for views is identity. Buttons and
			// EditTexts are TextViews, so they get the font unless excluded.
			if (child instanceof ViewGroup) {
				setTibetFontForTextWidgets(activity, (ViewGroup) child, except_list);
			} else if (child instanceof TextView
					&& (except_list == null || !Arrays.asList(except_list).contains(child))) {
				setTibetFontForTextWidgets(activity, (TextView) child);
			}
		}
	}
}
