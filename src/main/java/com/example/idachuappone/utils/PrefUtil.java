/*
 * Wraps the private SharedPreferences file idachu. It holds the logged-in user's identity, the
 * default address, location data and several per-day or seen-once markers. getInstance builds a
 * new wrapper on each call, but every wrapper reads the same file. Each setter commits before it
 * returns.
 */
package com.example.idachuappone.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地保存的用户与设置数据(SharedPreferences).
 */
public class PrefUtil {

	private SharedPreferences sp;

	private PrefUtil(Context context) {
		// Taking the application context means a wrapper that is kept around does not hold on to
		// an Activity.
		sp = context.getApplicationContext().getSharedPreferences("idachu", Context.MODE_PRIVATE);
	}

	public static PrefUtil getInstance(Context context) {
		return new PrefUtil(context);
	}

	private void put(String key, String value) {
		// commit writes on the calling thread and waits for the write to finish. Each setter opens
		// its own editor, so setting several keys costs several writes.
		sp.edit().putString(key, value).commit();
	}

	private void put(String key, int value) {
		sp.edit().putInt(key, value).commit();
	}

	// 登录用户,未登录时为null
	public String getUID() { return sp.getString("uid", null); }
	/**
	 * NetUtil adds its Cookie only while this key is non-null. Storing null through putString
	 * removes the key, so getUID then returns null again.
	 */
	public void setUID(String uid) { put("uid", uid); }

	/**
	 * NetUtil sends this value URL-encoded in the Cookie, next to uid.
	 */
	public String getAuth() { return sp.getString("auth", null); }
	public void setAuth(String auth) { put("auth", auth); }

	public void setMa(String ma) { put("ma", ma); }
	public void setDevid(String devid) { put("devid", devid); }

	public String getLoginPhone() { return sp.getString("loginPhone", null); }
	public void setLoginPhone(String phone) { put("loginPhone", phone); }

	// 默认地址
	public String getUserAddressId() { return sp.getString("userAddressId", null); }
	/**
	 * The default address is spread over separate keys, one per field, so changing it means
	 * calling each setter to keep the fields consistent.
	 */
	public void setUserAddressId(String id) { put("userAddressId", id); }
	public String getName() { return sp.getString("name", null); }
	public void setName(String name) { put("name", name); }
	public String getPhone() { return sp.getString("phone", null); }
	public void setPhone(String phone) { put("phone", phone); }
	public String getArea() { return sp.getString("area", null); }
	public void setArea(String area) { put("area", area); }
	public String getXiaoQu() { return sp.getString("xiaoQu", null); }
	public void setXiaoQu(String xiaoQu) { put("xiaoQu", xiaoQu); }
	public String getDoor() { return sp.getString("door", null); }
	public void setDoor(String door) { put("door", door); }
	// 默认地址坐标 "经度,纬度"
	public String getFimallyLocateCoor() { return sp.getString("fimallyLocateCoor", null); }
	/**
	 * Kept as one unparsed string; callers split it on the comma themselves.
	 */
	public void setFimallyLocateCoor(String coor) { put("fimallyLocateCoor", coor); }

	// 定位坐标及定位时间
	public String getLocateCoor() { return sp.getString("locateCoor", null); }
	public void setLocateCoor(String coor) { put("locateCoor", coor); }
	/**
	 * Returns 0 until setLocateTime is first called.
	 */
	public long getLocateTime() { return sp.getLong("locateTime", 0); }
	/**
	 * putLong needs its own editor here because put has only String and int overloads.
	 */
	public void setLocateTime(long time) { sp.edit().putLong("locateTime", time).commit(); }

	// 引导页已显示的版本号
	public int getVersion() { return sp.getInt("version", 0); }
	/**
	 * Returns 0 before the first write, so any positive versionCode compares greater on a fresh
	 * install.
	 */
	public void setVersion(int version) { put("version", version); }

	// 当天已取消更新提示的日期
	public int getMainVersion() { return sp.getInt("mainVersion", 0); }
	public void setMainVersion(int day) { put("mainVersion", day); }

	/**
	 * Like mainVersion, this int holds a day value chosen by the caller, and it is 0 before the
	 * first write.
	 */
	public int getPersonImgBanner() { return sp.getInt("personImgBanner", 0); }
	public void setPersonImgBanner(int day) { put("personImgBanner", day); }

	public int getHasDegree() { return sp.getInt("hasDegree", 0); }
	public void setHasDegree(int hasDegree) { put("hasDegree", hasDegree); }

	/**
	 * Both boolean flags default to false and use their own editors, because put has no boolean
	 * overload.
	 */
	public boolean getLingQuan() { return sp.getBoolean("lingQuan", false); }
	public void setLingQuan(boolean lingQuan) { sp.edit().putBoolean("lingQuan", lingQuan).commit(); }

	public boolean getIsAddressIndexDialog() { return sp.getBoolean("isAddressIndexDialog", false); }
	public void setIsAddressIndexDialog(boolean show) { sp.edit().putBoolean("isAddressIndexDialog", show).commit(); }

	// 已看过的最新优惠券id
	public String getYouhuiPersonDianId() { return sp.getString("youhuiPersonDianId", "0"); }
	/**
	 * Unlike the other string getters here, this one defaults to the string "0" rather than null.
	 */
	public void setYouhuiPersonDianId(String id) { put("youhuiPersonDianId", id); }

	// 当天关闭的公告 "id-日"
	public String getNoticeId(String key) { return sp.getString(key, null); }
	/**
	 * The caller picks the key, so these entries share the file with the fixed keys above, and a
	 * key equal to one of those would overwrite it.
	 */
	public void setNoticeId(String key, String value) { put(key, value); }
}
