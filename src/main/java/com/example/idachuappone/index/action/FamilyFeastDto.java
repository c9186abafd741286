/*
 * Turns JSON response envelopes into FamilyFeast objects, either a list or a single item. Both
 * methods make the same check: only a code of 10000 gets through, and otherwise the error string
 * is thrown as an Exception. A malformed body surfaces as JSONException.
 */
package com.example.idachuappone.index.action;

import android.content.Context;

import com.example.idachuappone.index.entity.FamilyFeast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FamilyFeastDto {
    public FamilyFeastDto() {
        super();
    }

    public List<FamilyFeast> getFamilyFeastList(Context context,String jsonStr)throws Exception {
        JSONObject jsonObject=new JSONObject(jsonStr);
        int errorId=jsonObject.getInt("code");
        if(errorId!=10000){
            String errorStr=jsonObject.getString("error");
            throw new Exception(errorStr);
        }else{
            List<FamilyFeast> lists=new ArrayList<>();
            JSONObject jsonObjectData=jsonObject.getJSONObject("data");
            // The list lives under data.results, and each element is parsed in array order, so an
            // empty results array yields an empty, non-null list.
            JSONArray jsonArray=jsonObjectData.getJSONArray("results");
            for(int i=0;i<jsonArray.length();i++){
                FamilyFeast familyFeast=new FamilyFeast();
                // The object that parseJson returns is the one added, not the fresh instance made
                // above.
                familyFeast=familyFeast.parseJson(jsonArray.getJSONObject(i));
                lists.add(familyFeast);
            }
            return lists;
        }
    }

    public FamilyFeast getFamilyFeast(Context context,String jsonStr)throws Exception {
        JSONObject jsonObject=new JSONObject(jsonStr);
        int errorId=jsonObject.getInt("code");
        if(errorId!=10000){
            String errorStr=jsonObject.getString("error");
            throw new Exception(errorStr);
        }else{
            FamilyFeast familyFeast=new FamilyFeast();
            JSONObject jsonObjectData=jsonObject.getJSONObject("data");
            return familyFeast.parseJson(jsonObjectData);
        }
    }
}
