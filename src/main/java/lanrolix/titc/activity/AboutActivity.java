/*
 * Shows an about screen without a title bar and applies the Tibetan font from the himalaya.ttf
 * asset to its text. The back button finishes the activity. While the screen is resumed, it
 * registers itself as MainActivity.s_shared_context and marks itself as in the foreground.
 */
package lanrolix.titc.activity;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import lanrolix.titc.common.TypeFace;

public class AboutActivity extends Activity {

	/**
	 * Static, so the flag is shared by every instance. It is true only between this screen's
	 * onResume and onPause.
	 */
	public static boolean ACTIVITY_FORE_GROUND = false;
	private Button m_btn_back = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.about_activity2);
		// The widget lookup must come before the listener setup, because the listener is attached
		// to m_btn_back, which is null until found.
		init_widget_members();
		init_widgets_behavior();
		TypeFace.setTibetFontForTextWidgets(this, (View[])null);
		
		TextView tv2 = (TextView) findViewById(R.id.about_text2);
		// The font is loaded from assets on every onCreate.
		Typeface tibetFont = Typeface.createFromAsset(this.getAssets(),"himalaya.ttf");
		tv2.setTypeface(tibetFont);
		
	}
	

	
	@Override
	protected void onResume() {
		super.onResume();
		MainActivity.s_shared_context = this;
		ACTIVITY_FORE_GROUND = true;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		ACTIVITY_FORE_GROUND = false;
	}


	private void backNavigate() {
		finish();
	};

	private void init_widgets_behavior() {
		m_btn_back.setOnClickListener(new BackButton_OnClickListener());
	}
	
	private void init_widget_members() {
		m_btn_back = (Button) findViewById(R.id.btn_back_from_about);
	}
	

	class BackButton_OnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			backNavigate();
		}
	} // end of BackButton_OnClickListener		
}
