/*
 * Holds one page of a recipe listing: the total, page size and page number as strings, plus a list
 * of CookResult entries. parseJson builds that list by passing each element of the "results" array
 * to a new CookResult and adding what it returns.
 */
package com.example.idachuappone.cook.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Cook implements Serializable {

    //总菜谱
    private String total;
    //菜谱每页数量
    private String page_size;
    private String page;
    private List<CookResult> results;

    /**
     * Sets a field only when its key is present, so a null argument or a missing key keeps the
     * current value, and repeated calls can mix data from different responses.
     */
    public void parseJson(JSONObject jsonObject){
        if (null!=jsonObject){
            if (jsonObject.has("total")){
                // optString turns a numeric value into text, so a total of 120 is stored as "120".
                total=jsonObject.optString("total");
            }
            if (jsonObject.has("page_size")){
                page_size=jsonObject.optString("page_size");
            }
            if (jsonObject.has("page")){
                page=jsonObject.optString("page");
            }
            if (jsonObject.has("results")){
                JSONArray jsonArray=jsonObject.optJSONArray("results");
                // Each call replaces any earlier results with a new list.
                results=new ArrayList<CookResult>();
                for (int i = 0; i <jsonArray.length() ; i++) {
                    try {
                        JSONObject jsonObject1 =jsonArray.getJSONObject(i);
                        CookResult cookResult =new CookResult();
                        results.add(cookResult.parseJson(jsonObject1));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }


    public Cook(String total, String page_size, String page, List<CookResult> results) {
        this.total = total;
        this.page_size = page_size;
        this.page = page;
        this.results = results;
    }

    public Cook() {
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getPage_size() {
        return page_size;
    }

    public void setPage_size(String page_size) {
        this.page_size = page_size;
    }

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public List<CookResult> getResults() {
        return results;
    }

    public void setResults(List<CookResult> results) {
        this.results = results;
    }


}
