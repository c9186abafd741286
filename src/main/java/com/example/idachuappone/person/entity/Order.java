/*
 * Full order record parsed from JSON: contact and address, service time, payment, refund and
 * comment state kept as strings, nested objects for product, provider, status text, participants,
 * information, usage, chef, coupon and payment award, and lists of recipes and price lines.
 * Scalars follow the present-key rule, nested objects are built only when their key holds a JSON
 * object, and both lists are recreated before filling. Product, Provider and StatusText have no
 * setters; parseJson fills their private fields directly, which the outer class may do.
 */
package com.example.idachuappone.person.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.example.idachuappone.cook.entity.CookResult;
import com.example.idachuappone.cook.entity.Recipe;
import com.example.idachuappone.index.entity.Awards;
import com.example.idachuappone.order.entity.Parti_item;

/**
 * 订单
 */
public class Order implements Serializable {
	private String id;
	private String name;	//联系人
	private String phone;
	private String area;
	private String community;
	private String door_number;
	private String memo;	//备注
	private String date;	//服务时间 yyyy-MM-dd HH:mm:ss
	private String date_title;
	/**
	 * Kept as the raw string; convert before counting down.
	 */
	private String downtime;	//剩余支付秒数
	private String ext_status;	//1 已付食材费
	private String is_commented;	//1 已点评
	private String is_deposit;	//0 全额 1 定金
	private String package_id;
	private String package_name;
	private String package_price;
	private String package_type;	//1 厨师 3 聚会
	private String pay_method;	//alipay_pay, weixin_pay ...
	private String pay_price;	//实付
	private String pay_status;	//0 未支付 1 已支付
	private String pay_type;
	private String state;	//订单状态
	private String status;	//5 待支付
	private String refund_status;	//4 已申请退款
	private int ingredient;	//0 代买食材
	/**
	 * Number of dishes in the package; 0 when absent or not numeric.
	 */
	private int package_recipe_num;
	private Parti_item parti_item;	//参与人
	/**
	 * Null unless the JSON carries a "product" object.
	 */
	private Product product;
	private Provider provider;
	private StatusText status_text;	//状态文字
	private Infomation infomation;
	private Usage usage;
	private Awards award;	//支付方式的优惠
	/**
	 * Parsed by CookResult from the "kitchener" object; null when absent.
	 */
	private CookResult kitchener;	//厨师
	/**
	 * Filled from the "coupon" key, not from a key named after the field.
	 */
	private QuanResults quanResults;	//使用的优惠券
	/**
	 * Never null after parseJson; empty when "recipes" is absent.
	 */
	private List<Recipe> recipes;
	private List<OrderPriceItem> price_item;

	/**
	 * Product image and name, written only by Order.parseJson.
	 */
	public static class Product implements Serializable {
		private String img;
		private String name;
		public String getImg() {
			return img;
		}
		public String getName() {
			return name;
		}
	}

	/**
	 * Provider image, title and link, each read with optString, so a missing nested key becomes an
	 * empty string rather than null.
	 */
	public static class Provider implements Serializable {
		private String img;
		private String title;
		private String url;
		public String getImg() {
			return img;
		}
		public String getTitle() {
			return title;
		}
		public String getUrl() {
			return url;
		}
	}

	/**
	 * Status text split into state, name and title, read from the "status_text" object the same
	 * way as Provider.
	 */
	public static class StatusText implements Serializable {
		private String state;
		private String name;
		private String title;
		public String getState() {
			return state;
		}
		public String getName() {
			return name;
		}
		public String getTitle() {
			return title;
		}
	}

	/**
	 * Returns null for null input, otherwise this. Reparsing a partial object into an existing
	 * Order keeps older scalar values whose keys are missing, and nested objects also keep theirs
	 * when the key is missing or not an object; only the two lists are always reset.
	 */
	public Order parseJson(JSONObject json) {
		if (json == null) return null;
		if (json.has("id")) id = json.optString("id");
		if (json.has("name")) name = json.optString("name");
		if (json.has("phone")) phone = json.optString("phone");
		if (json.has("area")) area = json.optString("area");
		if (json.has("community")) community = json.optString("community");
		if (json.has("door_number")) door_number = json.optString("door_number");
		if (json.has("memo")) memo = json.optString("memo");
		if (json.has("date")) date = json.optString("date");
		if (json.has("date_title")) date_title = json.optString("date_title");
		if (json.has("downtime")) downtime = json.optString("downtime");
		if (json.has("ext_status")) ext_status = json.optString("ext_status");
		if (json.has("is_commented")) is_commented = json.optString("is_commented");
		if (json.has("is_deposit")) is_deposit = json.optString("is_deposit");
		if (json.has("package_id")) package_id = json.optString("package_id");
		if (json.has("package_name")) package_name = json.optString("package_name");
		if (json.has("package_price")) package_price = json.optString("package_price");
		if (json.has("package_type")) package_type = json.optString("package_type");
		if (json.has("pay_method")) pay_method = json.optString("pay_method");
		if (json.has("pay_price")) pay_price = json.optString("pay_price");
		if (json.has("pay_status")) pay_status = json.optString("pay_status");
		if (json.has("pay_type")) pay_type = json.optString("pay_type");
		if (json.has("state")) state = json.optString("state");
		if (json.has("status")) status = json.optString("status");
		if (json.has("refund_status")) refund_status = json.optString("refund_status");
		// A non-numeric "ingredient" becomes 0 through optInt.
		if (json.has("ingredient")) ingredient = json.optInt("ingredient");
		if (json.has("package_recipe_num")) package_recipe_num = json.optInt("package_recipe_num");
		// optJSONObject returns null for a missing key or for a string or null value, so those
		// cases skip building the nested object.
		JSONObject jo = json.optJSONObject("product");
		if (jo != null) {
			product = new Product();
			product.img = jo.optString("img");
			product.name = jo.optString("name");
		}
		jo = json.optJSONObject("provider");
		if (jo != null) {
			provider = new Provider();
			provider.img = jo.optString("img");
			provider.title = jo.optString("title");
			provider.url = jo.optString("url");
		}
		jo = json.optJSONObject("status_text");
		if (jo != null) {
			status_text = new StatusText();
			status_text.state = jo.optString("state");
			status_text.name = jo.optString("name");
			status_text.title = jo.optString("title");
		}
		// Each helper parser runs only after confirming the key holds an object, and the lookup is
		// done twice per key.
		if (json.optJSONObject("parti_item") != null) parti_item = new Parti_item().parseJson(json.optJSONObject("parti_item"));
		if (json.optJSONObject("infomation") != null) infomation = new Infomation().parseJson(json.optJSONObject("infomation"));
		if (json.optJSONObject("usage") != null) usage = new Usage().parseJson(json.optJSONObject("usage"));
		if (json.optJSONObject("kitchener") != null) kitchener = new CookResult().parseJson(json.optJSONObject("kitchener"));
		// The order's coupon reuses the QuanResults parser and is exposed as quanResults.
		if (json.optJSONObject("coupon") != null) quanResults = new QuanResults().parseJson(json.optJSONObject("coupon"));
		// Awards is constructed and parsed in two statements; award is the instance itself,
		// whatever its parseJson returns.
		if (json.optJSONObject("award") != null) {
			award = new Awards();
			award.parseJson(json.optJSONObject("award"));
		}
		// Both lists are recreated on every parse, so a missing array leaves an empty list with no
		// stale entries from an earlier parse.
		recipes = new ArrayList<Recipe>();
		price_item = new ArrayList<OrderPriceItem>();
		JSONArray arr = json.optJSONArray("recipes");
		for (int i = 0; arr != null && i < arr.length(); i++) {
			// Parsed in array order, so recipes keeps the order the server sent.
			recipes.add(new Recipe().parseJson(arr.optJSONObject(i)));
		}
		arr = json.optJSONArray("price_item");
		for (int i = 0; arr != null && i < arr.length(); i++) {
			// Price lines likewise keep their array order.
			price_item.add(new OrderPriceItem().parseJson(arr.optJSONObject(i)));
		}
		return this;
	}
	public String getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public String getPhone() {
		return phone;
	}
	public String getArea() {
		return area;
	}
	public String getCommunity() {
		return community;
	}
	public String getDoor_number() {
		return door_number;
	}
	public String getMemo() {
		return memo;
	}
	public String getDate() {
		return date;
	}
	public String getDate_title() {
		return date_title;
	}
	public String getDowntime() {
		return downtime;
	}
	public String getExt_status() {
		return ext_status;
	}
	public String getIs_commented() {
		return is_commented;
	}
	public String getIs_deposit() {
		return is_deposit;
	}
	public String getPackage_id() {
		return package_id;
	}
	public String getPackage_name() {
		return package_name;
	}
	public String getPackage_price() {
		return package_price;
	}
	public String getPackage_type() {
		return package_type;
	}
	public String getPay_method() {
		return pay_method;
	}
	public String getPay_price() {
		return pay_price;
	}
	public String getPay_status() {
		return pay_status;
	}
	public String getPay_type() {
		return pay_type;
	}
	public String getState() {
		return state;
	}
	public String getStatus() {
		return status;
	}
	public String getRefund_status() {
		return refund_status;
	}
	/**
	 * 0 when the key was missing, which matches the 0 code in the field note.
	 */
	public int getIngredient() {
		return ingredient;
	}
	public int getPackage_recipe_num() {
		return package_recipe_num;
	}
	/**
	 * Null when the order JSON had no "parti_item" object.
	 */
	public Parti_item getParti_item() {
		return parti_item;
	}
	public Product getProduct() {
		return product;
	}
	public Provider getProvider() {
		return provider;
	}
	public StatusText getStatus_text() {
		return status_text;
	}
	public Infomation getInfomation() {
		return infomation;
	}
	public Usage getUsage() {
		return usage;
	}
	/**
	 * Null when "award" was absent or not an object.
	 */
	public Awards getAward() {
		return award;
	}
	public CookResult getKitchener() {
		return kitchener;
	}
	/**
	 * Coupon used on this order; null when no "coupon" object was sent.
	 */
	public QuanResults getQuanResults() {
		return quanResults;
	}
	/**
	 * Returns the live list, not a copy, so caller changes alter this order.
	 */
	public List<Recipe> getRecipes() {
		return recipes;
	}
	/**
	 * Live list like recipes; empty rather than null after any parse.
	 */
	public List<OrderPriceItem> getPrice_item() {
		return price_item;
	}
}
