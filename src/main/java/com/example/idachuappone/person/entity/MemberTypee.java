/*
 * Describes one entry read from JSON: twelve text values plus a list of MemberYouHui objects built
 * from a nested array. parseJson fills the fields in place and returns nothing, so a caller
 * constructs the object first, then parses, then reads through the getters.
 */
package com.example.idachuappone.person.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MemberTypee implements Serializable{
	private String degree;	//等级
	private String name;	//名称
	private String price;
	private String present;
	private String img;			//图片
	private String img2;		//图片2
	private String img3;		//图片3
	private String flash;
	private String banner;
	private String present_max;
	private String label;
	private String color;		//颜色
	private List<MemberYouHui> privilege;
	/**
	 * Null input returns at once. Otherwise each key that is present overwrites its field and
	 * absent keys leave the field untouched, so parsing two objects in turn merges them, with the
	 * later one winning.
	 */
	public void parseJson(JSONObject json){
		 
	     if(json==null) return ;
	     	if(json.has("degree"))degree = json.optString("degree");
	     	if(json.has("name"))name = json.optString("name");
	     	if(json.has("price"))price = json.optString("price");
	     	if(json.has("present"))present = json.optString("present");
	     	if(json.has("img"))img = json.optString("img");
	     	if(json.has("img2"))img2 = json.optString("img2");
	     	if(json.has("img3"))img3 = json.optString("img3");
	     	if(json.has("flash"))flash = json.optString("flash");
	     	if(json.has("banner"))banner = json.optString("banner");
	     	if(json.has("present_max"))present_max = json.optString("present_max");
	     	if(json.has("label"))label = json.optString("label");
	     	if(json.has("color"))color = json.optString("color");
	     	// A present privilege key replaces the whole list with a new one rather than appending
	     	// to a list from an earlier call.
	     	if(json.has("privilege")){
	     		privilege = new ArrayList<MemberYouHui>();
	     		JSONArray jsonArray = json.optJSONArray("privilege");
	     		// Each element is handed to a fresh MemberYouHui and kept in the array's order, so
	     		// index i of the list matches index i of the JSON array.
	     		for(int i=0;i<jsonArray.length();i++){
	     			MemberYouHui memberYouHui = new MemberYouHui();
	     			memberYouHui.parseJson(jsonArray.optJSONObject(i));
	     			privilege.add(memberYouHui);
	     		}
	     	}
	}
	public String getDegree() {
		return degree;
	}
	public void setDegree(String degree) {
		this.degree = degree;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getPresent() {
		return present;
	}
	public void setPresent(String present) {
		this.present = present;
	}
	public String getImg() {
		return img;
	}
	public void setImg(String img) {
		this.img = img;
	}
	public String getImg2() {
		return img2;
	}
	public void setImg2(String img2) {
		this.img2 = img2;
	}
	public String getImg3() {
		return img3;
	}
	public void setImg3(String img3) {
		this.img3 = img3;
	}
	public String getFlash() {
		return flash;
	}
	public void setFlash(String flash) {
		this.flash = flash;
	}
	public String getBanner() {
		return banner;
	}
	public void setBanner(String banner) {
		this.banner = banner;
	}
	public String getLabel() {
		return label;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	/**
	 * Stays null until a parsed object has held a privilege key or the setter is used, so readers
	 * should check for null before iterating.
	 */
	public List<MemberYouHui> getPrivilege() {
		return privilege;
	}
	public void setPrivilege(List<MemberYouHui> privilege) {
		this.privilege = privilege;
	}
	public String getPresent_max() {
		return present_max;
	}
	public String getColor() {
		return color;
	}
	public void setColor(String color) {
		this.color = color;
	}
	public void setPresent_max(String present_max) {
		this.present_max = present_max;
	}
	
}
