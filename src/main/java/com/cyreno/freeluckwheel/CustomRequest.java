/*
 * Every server call uses this request, which sends the shared token and returns both the body and
 * the headers, so callers can read the next token from the reply. Volley calls getParams and
 * getHeaders when it sends the request. It calls parseNetworkResponse on its network thread, and
 * deliverResponse on the main thread with the parsed object.
 */
package com.cyreno.freeluckwheel;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * Posts its params form-encoded with the last token in the header "rendom", and delivers
 * {"data": the JSON body, "headers": the response headers under lower-case names}.
 */
public class CustomRequest extends Request<JSONObject> {

    private final Map<String, String> params;
    private final Response.Listener<JSONObject> listener;

    public CustomRequest(int method, String url, Map<String, String> params,
                         Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.params = params;
        this.listener = listener;
    }

    @Override
    protected Map<String, String> getParams() {
        return params;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<String, String>();
        // This is read at send time, not at construction, so the request carries whatever token
        // TokenHandler holds when Volley dispatches it.
        headers.put("rendom", TokenHandler.getToken());
        return headers;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            JSONObject headers = new JSONObject();
            for (Map.Entry<String, String> header : response.headers.entrySet()) {
                // Lower-casing lets callers ask for "rendom" however the server capitalised it;
                // two headers that differ only in case end up as whichever was put last.
                headers.put(header.getKey().toLowerCase(Locale.ROOT), header.getValue());
            }
            JSONObject result = new JSONObject();
            // The charset comes from the Content-Type header, or UTF-8 when none is named. A body
            // that is not a JSON object throws here and becomes a ParseError, which goes to the
            // error listener.
            result.put("data", new JSONObject(new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers, "UTF-8"))));
            result.put("headers", headers);
            return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        listener.onResponse(response);
    }
}
