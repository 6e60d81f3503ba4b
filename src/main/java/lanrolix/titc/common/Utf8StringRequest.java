/*
 * Changes only how the response bytes are turned into the delivered String; the URL, the listeners
 * and the caching all come from Volley's StringRequest.
 */
package lanrolix.titc.common;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

import java.io.UnsupportedEncodingException;

/**
 * A string request whose body is always decoded as UTF-8, whatever charset the server names.
 */
public class Utf8StringRequest extends StringRequest {

	public Utf8StringRequest(String url, Listener<String> listener, ErrorListener errorListener) {
		super(url, listener, errorListener);
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		// The cache headers are still parsed, so Volley's cache keeps working. The JVM always
		// supports UTF-8, so the error branch is not reached in practice.
		try {
			return Response.success(new String(response.data, "UTF-8"),
					HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			return Response.error(new ParseError(e));
		}
	}
}
