/*
 * Wraps Volley so callers issue string, XML and image requests through one request queue, held in
 * a static field and shared by every instance. The first constructor call creates the queue from
 * its context. Each do method builds a request and passes it to startVolley, which adds it and
 * starts the queue.
 */
package lanrolix.titc.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import org.xmlpull.v1.XmlPullParser;

import lanrolix.titc.activity.R;

public class HttpUtil {
	static RequestQueue mQueue;
	Context context;

	/**
	 * The context is used only to build the first queue, so later instances share a queue made
	 * from an earlier context.
	 */
	public HttpUtil(Context context) {
		if (mQueue == null)
			mQueue = Volley.newRequestQueue(context);
	}

	private void startVolley(Request req) {
		mQueue.add(req);
		mQueue.start();
	}

	public void doStringRequest(String url, Listener<String> res,
			ErrorListener error) {
		StringRequest request = new StringRequest(url, res, error);
		startVolley(request);
	}

	public void doUtf8StringRequest(String url, Listener<String> res,
			ErrorListener error) {
		Utf8StringRequest request = new Utf8StringRequest(url, res, error);
		startVolley(request);
	}

	public void doXmlRequest(String url, Listener<XmlPullParser> res,
			ErrorListener error) {
		XMLRequest xmlRequest = new XMLRequest(url, res, error);
		startVolley(xmlRequest);
	}

	public void doImageRequest(final ImageView iv, String url) {
		// Sizes of 0 leave the bitmap unscaled, decoded as ARGB_8888; on error the launcher icon
		// is shown instead.
		ImageRequest imReq = new ImageRequest(url, new Response.Listener<Bitmap>() {
			@Override
			public void onResponse(Bitmap bitmap) {
				iv.setImageBitmap(bitmap);
			}
		}, 0, 0, Config.ARGB_8888, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				iv.setImageResource(R.drawable.ic_launcher);
			}
		});
		startVolley(imReq);
	}
}
