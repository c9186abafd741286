/*
 * Parses a JSON object into three lists, tag, city and area, building each element with the
 * parseJson of a new Tags, City or Area. An absent key leaves its list as it was, and a present
 * key replaces the list with a fresh one.
 */
package com.example.idachuappone.cook.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Set {
    private List<Tags> tag;
    private List<City> city;
    private List<Area> area;

    public void parseJson(JSONObject jsonObject){
        if (jsonObject!=null){
            if (jsonObject.has("tag")){
                JSONArray jsonArray= null;
                // getJSONArray throws when "tag" is not an array. The catch then logs it, and tag
                // keeps its earlier value because the new list is assigned only after that call.
                try {
                    jsonArray = jsonObject.getJSONArray("tag");
                    tag=new ArrayList<Tags>();
                    for (int i = 0; i <jsonArray.length() ; i++) {
                        Tags tags=new Tags();
                        // optJSONObject returns null for an element that is not an object, and
                        // that null is passed on to parseJson.
                        tag.add(tags.parseJson(jsonArray.optJSONObject(i)));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            if (jsonObject.has("city")){
                JSONArray jsonArray=jsonObject.optJSONArray("city");
                city=new ArrayList<City>();
                for (int i = 0; i <jsonArray.length() ; i++) {
                    City citys=new City();
                    city.add(citys.parseJson(jsonArray.optJSONObject(i)));
                }
            }
            if (jsonObject.has("area")){
                JSONArray jsonArray=jsonObject.optJSONArray("area");
                area=new ArrayList<Area>();
                for (int i = 0; i <jsonArray.length() ; i++) {
                    Area areas=new Area();
                    area.add(areas.parseJson(jsonArray.optJSONObject(i)));
                }
            }
        }
    }



    public List<Tags> getTag() {
        return tag;
    }

    public void setTag(List<Tags> tag) {
        this.tag = tag;
    }

    public List<City> getCity() {
        return city;
    }

    public void setCity(List<City> city) {
        this.city = city;
    }

    public List<Area> getArea() {
        return area;
    }

    public void setArea(List<Area> area) {
        this.area = area;
    }
}
