/*
 * Parses a JSON response envelope into a CookResult. A code of 10000 hands the data object to
 * CookResult.parseJson; any other code becomes an exception.
 */
package com.example.idachuappone.index.action;

import android.content.Context;

import com.example.idachuappone.cook.entity.CookResult;

import org.json.JSONObject;

public class CookDto {
	public CookDto() {
		super();
	}
	
	public CookResult getCookResult(Context context,String jsonStr) throws Exception {
		  JSONObject jsonObject=new JSONObject(jsonStr);
          int errorId=jsonObject.getInt("code");
          // The failure message comes from the error field, and missing keys throw JSONException
          // from org.json.
          if(errorId!=10000){
              String errorStr=jsonObject.getString("error");
              throw new Exception(errorStr);
          }else{
        	 CookResult cookResult=new CookResult();
        	 JSONObject jsonObjectData=jsonObject.getJSONObject("data");
              return cookResult.parseJson(jsonObjectData);
          }
	}
	
}
