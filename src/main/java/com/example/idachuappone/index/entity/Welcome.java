/*
 * Holds the home-screen payload built from one JSON object. parseJson walks a fixed set of keys
 * and fills lists of item objects, single nested objects and a few scalar values, which the
 * getters and setters then expose. Each nested value is built by a fresh item instance whose own
 * parseJson reads its part of the JSON, so those classes decide what each entry holds. Keys that
 * are missing leave their field as it was, so a fresh instance keeps null fields and a uid of 0.
 */
package com.example.idachuappone.index.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serializable is only a marker here: writing an instance succeeds only if every non-null field's
 * runtime type is serializable too.
 */
public class Welcome implements Serializable {
	private List<MyIndexButtons> buttons;//图标按钮
	private List<Events> events;//动态
	private List<PersonExpands> expands;//展开
	private List<Top> top;//首页顶部
	private List<Tags> tags;
	private List<Hot> hot;      //热门
	private List<Packages> packages;
	private First first;
	private String flash;
	private ShareContent share;//分享内容
	private Version version;
	private CloseBespeak closeBespeak;
	private String party_id;
	private int uid;//用户id

	/**
	 * Each key is read only when has() reports it, so calling this again with partial JSON keeps
	 * earlier values for absent keys, while each present list key gets a brand-new list. A null
	 * argument changes nothing.
	 */
	public void parseJson(JSONObject jsonObject) {
		if(jsonObject != null){
			JSONArray jsArr;
			if(jsonObject.has("top")){
				jsArr = jsonObject.optJSONArray("top");
				top = new ArrayList<Top>();
				for (int i = 0; i < jsArr.length(); i++) {
					// The try sits inside the loop, so an element that is not an object is logged
					// and skipped while the rest still load; for example, three entries with the
					// second malformed give a two-entry list.
					try {
						JSONObject item = jsArr.getJSONObject(i);
						Top t = new Top();
						// The list receives what Top.parseJson returns, not t itself, so that
						// return value decides what each stored entry is.
						top.add(t.parseJson(item));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			if(jsonObject.has("buttons")){
				jsArr = jsonObject.optJSONArray("buttons");
				buttons = new ArrayList<MyIndexButtons>();
				for (int i = 0; i < jsArr.length(); i++) {
					try {
						JSONObject item = jsArr.getJSONObject(i);
						MyIndexButtons t = new MyIndexButtons();
						buttons.add(t.parseJson(item));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			if(jsonObject.has("events")){
				jsArr = jsonObject.optJSONArray("events");
				events = new ArrayList<Events>();
				for (int i = 0; i < jsArr.length(); i++) {
					try {
						JSONObject item = jsArr.getJSONObject(i);
						Events event = new Events();
						events.add(event.parseJson(item));
	
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			// Unlike the other keys, flash is read without a has() check, so every call overwrites
			// it, with optString's default when the key is absent.
			flash = jsonObject.optString("flash");
			if(jsonObject.has("expands")){
				expands = new ArrayList<PersonExpands>();
				JSONArray jsonArray = jsonObject.optJSONArray("expands");
				for (int i = 0; i < jsonArray.length(); i++) {
					try {
						JSONObject jObj = jsonArray.getJSONObject(i);
						PersonExpands expand = new PersonExpands();
						// Here the return value of parseJson is ignored and the expand instance
						// itself is added, unlike the other list keys.
						expand.parseJson(jObj);
						expands.add(expand);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
	
			if(jsonObject.has("first")){
				First firstObj = new First();
				first = firstObj.parseJson(jsonObject.optJSONObject("first"));
			}
			if(jsonObject.has("tags")){
				tags = new ArrayList<Tags>();
				JSONArray jsArr1 = jsonObject.optJSONArray("tags");
	
				for (int i = 0; i < jsArr1.length(); i++) {
					try {
						JSONObject item = jsArr1.getJSONObject(i);
						Tags tag = new Tags();
						tags.add(tag.parseJson(item));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			if(jsonObject.has("hot")){
				hot = new ArrayList<Hot>();
				JSONArray jsArr2 = jsonObject.optJSONArray("hot");
				for (int i = 0; i < jsArr2.length(); i++) {
					try {
						JSONObject item = jsArr2.getJSONObject(i);
						Hot hots = new Hot();
						hot.add(hots.parseJson(item));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			if(jsonObject.has("version")){
				// version and closeBespeak keep the constructed instance and let parseJson fill it
				// in place, while first and share store parseJson's return value.
				version = new Version();
				JSONObject versionJson = jsonObject.optJSONObject("version");
				version.parseJson(versionJson);
			}
			if(jsonObject.has("share")){
				JSONObject shareJsObj = jsonObject.optJSONObject("share");
				ShareContent share=new ShareContent();
				this.share=share.parseJson(shareJsObj);
			}
			if(jsonObject.has("packages")){
				jsArr = jsonObject.optJSONArray("packages");
				packages = new ArrayList<Packages>();
				for (int i = 0; i < jsArr.length(); i++) {
					try {
						JSONObject item = jsArr.getJSONObject(i);
						Packages pkg = new Packages();
						packages.add(pkg.parseJson(item));
			
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			
			}
			if(jsonObject.has("close_bespeak")){
				closeBespeak = new CloseBespeak();
				closeBespeak.parseJson(jsonObject.optJSONObject("close_bespeak"));
			}
			if(jsonObject.has("party_id")){
				party_id = jsonObject.optString("party_id");
			}
			if(jsonObject.has("uid")){
				// optInt also accepts numeric strings; a present but non-numeric value gives 0.
				uid = jsonObject.optInt("uid");
			}
		}
		
	}

	public List<MyIndexButtons> getButtons() {
		return buttons;
	}
	public void setButtons(List<MyIndexButtons> buttons) {
		this.buttons = buttons;
	}
	public List<Events> getEvents() {
		return events;
	}
	public void setEvents(List<Events> events) {
		this.events = events;
	}
	public List<PersonExpands> getExpands() {
		return expands;
	}
	public void setExpands(List<PersonExpands> expands) {
		this.expands = expands;
	}
	public List<Tags> getTags() {
		return tags;
	}
	public void setTags(List<Tags> tags) {
		this.tags = tags;
	}
	public List<Hot> getHot() {
		return hot;
	}
	public void setHot(List<Hot> hot) {
		this.hot = hot;
	}
	public Version getVersion() {
		return version;
	}
	public void setVersion(Version version) {
		this.version = version;
	}
	public ShareContent getShare() {
		return share;
	}
	public void setShare(ShareContent share) {
		this.share = share;
	}
	public List<Packages> getPackages() {
		return packages;
	}
	public void setPackages(List<Packages> packages) {
		this.packages = packages;
	}
	public First getFirst() {
		return first;
	}
	public void setFirst(First first) {
		this.first = first;
	}
	public List<Top> getTop() {
		return top;
	}
	public void setTop(List<Top> top) {
		this.top = top;
	}
	public String getFlash() {
		return flash;
	}
	public void setFlash(String flash) {
		this.flash = flash;
	}
	public CloseBespeak getCloseBespeak() {
		return closeBespeak;
	}
	public void setCloseBespeak(CloseBespeak closeBespeak) {
		this.closeBespeak = closeBespeak;
	}
	public String getParty_id() {
		return party_id;
	}
	public void setParty_id(String party_id) {
		this.party_id = party_id;
	}
	public int getUid() {
		return uid;
	}
	public void setUid(int uid) {
		this.uid = uid;
	}
	
	
}
