/*
 * Sends a POST whose form fields come from the given map and turns the reply body into a
 * JSONObject for the success listener. Volley reads the body fields from getParams, parses the
 * reply in parseNetworkResponse and then hands the object to deliverResponse. The reply's cache
 * headers set its cache entry.
 */
package com.android.volley;

import com.android.volley.toolbox.HttpHeaderParser;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/** 以POST表单参数请求，响应为JSON对象 */
public class JsonObjectPostRequest extends Request<JSONObject> {

	private Response.Listener<JSONObject> mListener;
	private Map<String, String> mParams;

	public JsonObjectPostRequest(String url, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener, Map<String, String> params) {
		super(Method.POST, url, errorListener);
		mListener = listener;
		mParams = params;
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		return mParams;
	}

	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		try {
			// The body is always read as UTF-8, whatever charset the headers give. Text that is
			// not a JSON object becomes a ParseError, which goes to the error listener instead of
			// the success listener.
			String json = new String(response.data, "UTF-8");
			return Response.success(new JSONObject(json), HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			return Response.error(new ParseError(e));
		} catch (JSONException e) {
			return Response.error(new ParseError(e));
		}
	}

	@Override
	protected void deliverResponse(JSONObject response) {
		mListener.onResponse(response);
	}
}
