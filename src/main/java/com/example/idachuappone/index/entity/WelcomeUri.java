/*
 * Copies a JSON object's url and params (as a string map) into this instance and returns it, or
 * returns null for null input; accessors then expose both fields.
 */
package com.example.idachuappone.index.entity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class WelcomeUri {
	private String url;
	private Map<String, String> params;
	
	public WelcomeUri parseJson(JSONObject json_url) {
		WelcomeUri uri = this;
		if (json_url == null) {
			uri = null;
		} else {
			if(json_url.has("url")){
				this.url = json_url.optString("url");
			}
			if(json_url.has("params")){
				Iterator<String> iter;
				iter = json_url.optJSONObject("params").keys();
				// A fresh map replaces earlier params only when the key is present; absent keys
				// keep prior values.
				params = new HashMap<String, String>();
				while (iter.hasNext()) {
					try {
						String key = iter.next();
						// When getString throws for a key, the empty catch skips it and the loop
						// continues.
						String value = json_url.optJSONObject("params").getString(key);
						params.put(key, value);
					} catch (Exception e) {
					}
				}
			}
		}
		return uri;
		
	}
	
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public Map<String, String> getParams() {
		return params;
	}
	public void setParams(Map<String, String> params) {
		this.params = params;
	}
	
	
	
	
}
