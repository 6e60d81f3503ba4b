/*
 * Shows a remote activity page in a full-screen WebView. The page URL carries the user's phone and
 * any "push_id" intent extra in its query. Links open inside the WebView, downloads are handed to
 * another app through an ACTION_VIEW intent, and a progress bar is hidden once a page finishes
 * loading. onResume and onPause keep the static foreground flag and MainActivity's shared context
 * pointing at this screen while it is visible.
 */
package lanrolix.titc.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

import lanrolix.titc.common.TypeFace;
import lanrolix.titc.szsf.TApp;

public class WebViewActivity extends Activity {
	
	/**
	 * Static so other classes can read it; it is true only between onResume and onPause of the
	 * latest instance.
	 */
	public static boolean ACTIVITY_FORE_GROUND = false;
	private Button m_btn_back = null;
	private WebView webView;
	private ProgressBar progressBar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_wb);
		
		// The widgets must be looked up before their listeners are attached, so these two calls
		// keep this order.
		init_widget_members();
		
		init_widgets_behavior();
		
		TypeFace.setTibetFontForTextWidgets( this, (View[])null );
	}
	
	@Override
	protected void onResume() {
		
		super.onResume();
		// Registers this activity as the app-wide shared context each time it comes to the front,
		// not only when it is created.
		MainActivity.s_shared_context = this;
		ACTIVITY_FORE_GROUND 			= true;
	}
	
	@Override
	protected void onPause() {
		
		super.onPause();
		ACTIVITY_FORE_GROUND = false;
	}
	
	private void backNavigate() {
		this.finish();
	}
	
	private void init_widgets_behavior() {
		
		m_btn_back.setOnClickListener( new BackButton_OnClickListener() );
	}
	
	private void init_widget_members() {
		
		m_btn_back = (Button)findViewById( R.id.btn_back_from_about );
		
		String url = "http://203.0.113.20:8090/calendar/activity_page.php?user_id=0&user_phone="+TApp.phone+"&push_id=";
		// Without the extra, the query ends with an empty push_id value.
		if ( getIntent().hasExtra( "push_id" ) ) {
			url = url + getIntent().getStringExtra( "push_id" );
		}
		
		webView = (WebView)findViewById(R.id.wb);
		webView.getSettings().setJavaScriptEnabled( true );
		webView.setWebViewClient( new webViewClient() );
		// Download links are not fetched by the WebView itself; MyWebViewDownLoadListener passes
		// them on to another app.
		webView.setDownloadListener( new MyWebViewDownLoadListener() ); 
		webView.loadUrl( url );
		// onPageFinished reads this field, so it must be assigned before the first page finishes
		// loading.
		progressBar = (ProgressBar)this.findViewById( R.id.pb );
	}
	
	class BackButton_OnClickListener implements View.OnClickListener {
		
		@Override
		public void onClick(View view) {
			
			backNavigate();
		}//onClick
	}//class BackButton_OnClickListener
	
	private class MyWebViewDownLoadListener implements DownloadListener { 
	
        @Override
        public void onDownloadStart(String url, String userAgent,  
                                    String contentDisposition, String mimetype,  
                                    long contentLength) { 
           Uri uri = Uri.parse(url); 
           // Opens the download URL with whichever app handles ACTION_VIEW for it; the other
           // download details are not used.
           Intent intent = new Intent(Intent.ACTION_VIEW, uri); 
           startActivity(intent); 
        } 
          
    }
	
	/**
	 *内部类
	 */
	class webViewClient extends WebViewClient {
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			
			//重写此方法表明点击网页里面的链接还是在当前的webView里跳转，不跳到浏览器那边
			view.loadUrl(url);
			// Returning true tells the WebView this load was handled here, after loading the URL
			// in the same view.
			return true;
		}
		public void onPageFinished( WebView view, String url ) {
			
			// The bar is only hidden here and is never shown again, so later page loads show no
			// progress.
			progressBar.setVisibility( ProgressBar.GONE );
		}
	}
	//end 内部类
}//class WebViewActivity
