/*
 * Turns a welcome-response JSON string into a Welcome. A code of 10000 means success, and its data
 * object is parsed into a new Welcome; any other code is an error.
 */
package com.example.idachuappone.index.action;

import android.content.Context;

import com.example.idachuappone.R;
import com.example.idachuappone.index.entity.Welcome;

import org.json.JSONObject;

public class WelcomeDto {
    public Welcome getWelcome(Context context, String jsonStr) throws Exception{
        try {
            JSONObject jsonObject=new JSONObject(jsonStr);
            int errorId=jsonObject.getInt("code");
            if(errorId!=10000){
                String errorStr=jsonObject.getString("error");
                throw new Exception(errorStr);
            }else{
                Welcome welcome=new Welcome();
                JSONObject jsonObjectData=jsonObject.getJSONObject("data");
                welcome.parseJson(jsonObjectData);
                return welcome;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Every failure, including the server's own error text thrown above, is replaced by
            // the app_error resource string, so callers never see the server message.
            throw new Exception(context.getResources().getString(R.string.app_error));
        }
    }
}
