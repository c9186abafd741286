/*
 * Holds the award or payment options read from one JSON object, with one field per known key. Each
 * key that is present has its nested object handed to that field type's own parseJson. The value
 * that call returns becomes the field.
 */
package com.example.idachuappone.index.entity;

import java.io.Serializable;

import org.json.JSONObject;

public class Awards implements Serializable {
	private CommentWel comment;
	private Friend friend;
	private Zhaohang zhaohang;
	private Weixin weixin;
	private Alipay alipay;
	private Baidu baidu;
	private Offline offline;
	private Balance balance;
	private Offline balance_no;
	
	/**
	 * Sets only fields whose key is present, so absent keys keep their earlier values, and a null
	 * json changes nothing. optJSONObject yields null when the value is not an object, so the
	 * nested parseJson may receive null.
	 */
	public void parseJson(JSONObject json) {
		if (json == null) {
			return;
		} else {
			if (json.has("comment")) {
				comment = new CommentWel();
				JSONObject jsoncom = json.optJSONObject("comment");
				// The field takes whatever parseJson returns, which need not be the instance
				// created just above.
				comment = comment.parseJson(jsoncom);
			}
			if (json.has("friend")) {
				friend = new Friend();
				JSONObject jsoncom = json.optJSONObject("friend");
				friend = friend.parseJson(jsoncom);
			}
			if (json.has("zhaohang")) {
				zhaohang = new Zhaohang();
				JSONObject jsoncom = json.optJSONObject("zhaohang");
				zhaohang = zhaohang.parseJson(jsoncom);
			}
			if (json.has("weixin")) {
				weixin = new Weixin();
				JSONObject jsoncom = json.optJSONObject("weixin");
				weixin = weixin.parseJson(jsoncom);
			}
			if (json.has("alipay")) {
				alipay = new Alipay();
				JSONObject jsoncom = json.optJSONObject("alipay");
				alipay = alipay.parseJson(jsoncom);
			}
			if (json.has("baidu")) {
				baidu = new Baidu();
				JSONObject jsoncom = json.optJSONObject("baidu");
				baidu = baidu.parseJson(jsoncom);
			}
			if (json.has("offline")) {
				offline = new Offline();
				JSONObject jsoncom = json.optJSONObject("offline");
				offline = offline.parseJson(jsoncom);
			}
			if (json.has("balance_no")) {
				// balance_no is read with the Offline type, so it expects the same structure as
				// the "offline" entry.
				balance_no = new Offline();
				JSONObject jsoncom = json.optJSONObject("balance_no");
				balance_no = balance_no.parseJson(jsoncom);
			}
			if (json.has("balance")) {
				balance = new Balance();
				JSONObject jsoncom = json.optJSONObject("balance");
				balance = balance.parseJson(jsoncom);
			}
		}
	}
	public Zhaohang getZhaohang() {
		return zhaohang;
	}

	public void setZhaohang(Zhaohang zhaohang) {
		this.zhaohang = zhaohang;
	}

	public CommentWel getComment() {
		return comment;
	}

	public void setComment(CommentWel comment) {
		this.comment = comment;
	}

	public Friend getFriend() {
		return friend;
	}

	public void setFriend(Friend friend) {
		this.friend = friend;
	}

	public Weixin getWeixin() {
		return weixin;
	}

	public void setWeixin(Weixin weixin) {
		this.weixin = weixin;
	}

	public Alipay getAlipay() {
		return alipay;
	}

	public void setAlipay(Alipay alipay) {
		this.alipay = alipay;
	}

	public Baidu getBaidu() {
		return baidu;
	}

	public void setBaidu(Baidu baidu) {
		this.baidu = baidu;
	}

	public Offline getOffline() {
		return offline;
	}

	public void setOffline(Offline offline) {
		this.offline = offline;
	}

	public Balance getBalance() {
		return balance;
	}

	public void setBalance(Balance balance) {
		this.balance = balance;
	}

	public Offline getBalance_no() {
		return balance_no;
	}

	public void setBalance_no(Offline balance_no) {
		this.balance_no = balance_no;
	}
	

}
