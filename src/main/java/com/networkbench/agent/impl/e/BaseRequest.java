/*
 * Base class for API requests. A request carries a key derived from its URL, an HTTP method type,
 * headers, params and caching hints, and it turns a JSON reply into a Response. parseResponse
 * fills the response field from the reply's status and message fields, and throws ApiException
 * unless status is "ok". Only then does it pass the full text to the subclass's parseBody.
 */
package com.networkbench.agent.impl.e;

import com.networkbench.agent.impl.b.Format;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

abstract public class BaseRequest implements ApiCallback {
    public final static int TYPE_GET = 0;
    public final static int TYPE_POST = 1;
    public final static int TYPE_PUT = 2;
    public String tag;
    protected HashMap<String, Object> extras;
    public boolean enabled = true;
    public boolean retryable = false;
    public int type;
    protected Map<String,String> headers;
    protected List<BasicNameValuePair> params;
    private String key;
    protected Format parseType = Format.DEFAULT;
    protected String responseText;
    protected String version = "1.0";
    public Response response;
    public String originalUrl;
    
    public File cacheFile;
    
    public BaseRequest() {
        super();
    }

    public BaseRequest(String url, int type) {
        // With the no-argument constructor, key stays null until setKey is called.
        key = UrlUtils.toKey(url);
        this.type = type;
    }

    public BaseRequest(String url, int type, String tag) {
        key = UrlUtils.toKey(url);
        this.type = type;
        this.tag = tag;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
    
    public void setType(int type) {
        this.type = type;
    }
    
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void parseResponse(String response) throws ApiException {
        this.createResponse(response);
        // A missing status gives an empty string, so it fails this check and parseBody is never
        // reached.
        if (!"ok".equals(this.response.status)) {
            throw new ApiException(this.response.message);
        }
        try {
            parseBody(response);
        } catch (JSONException e) {
            throw new ApiException("json.exception");
        }
    }

    private Response createResponse(String response) {
        this.response = new Response();
        this.response = parseResponseBody(response);
        return this.response;
    }

    public static Response parseResponseBody(String response) {
        Response r = new Response();
        // Null or empty text returns a Response with no status, which parseResponse then rejects.
        if (response != null && !"".trim().equals(response)) {
            try {
                JSONObject json = new JSONObject(response);
                r.status = json.optString("status");
                r.message = json.optString("message");
            } catch (JSONException e) {
                // Malformed JSON leaves status unset, so parseResponse throws with this message.
                r.message = "json.exception";
            }
        }
        return r;
    }

    abstract protected void parseBody(String response) throws ApiException, JSONException;
    
    /**
     * Subclasses override this to opt in to caching.
     */
    public boolean shouldCache() {
        return false;
    }

}
