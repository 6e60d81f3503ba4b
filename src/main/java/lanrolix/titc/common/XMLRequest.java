/*
 * Fetches a URL with Volley and hands the listener a pull parser over the whole body. The body is
 * decoded with the charset named in the response headers. parseNetworkResponse builds the parser
 * on Volley's network thread, and deliverResponse passes it to the listener.
 */
package lanrolix.titc.common;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.StringReader;
import java.io.UnsupportedEncodingException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * A GET request that delivers its body as an XmlPullParser set on the start of the document.
 */
public class XMLRequest extends Request<XmlPullParser> {

	private final Listener<XmlPullParser> mListener;

	public XMLRequest(String url, Listener<XmlPullParser> listener, ErrorListener errorListener) {
		super(Method.GET, url, errorListener);
		mListener = listener;
	}

	@Override
	protected Response<XmlPullParser> parseNetworkResponse(NetworkResponse response) {
		try {
			// parseCharset falls back to ISO-8859-1 when the Content-Type header names no charset.
			String xml = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
			XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
			parser.setInput(new StringReader(xml));
			// The parser has not been advanced, so the listener starts reading at the beginning of
			// the document. Errors in the XML itself only surface later, while the listener is
			// reading.
			return Response.success(parser, HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			return Response.error(new ParseError(e));
		} catch (XmlPullParserException e) {
			return Response.error(new ParseError(e));
		}
	}

	@Override
	protected void deliverResponse(XmlPullParser response) {
		mListener.onResponse(response);
	}
}
