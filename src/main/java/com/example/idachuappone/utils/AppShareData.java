/*
 * Holds mutable static flags and city settings that screens share for the life of the process. The
 * refresh flags are plain booleans with no synchronization, and nothing in this class resets them
 * after they are read.
 */
package com.example.idachuappone.utils;

public class AppShareData {
	
	public static boolean isPersonFrag = true;
	
	public static boolean isClearData = false;//全部数据重新加载
	
	/**
	 * The three order flags are independent, so setting one does not mark the other order lists
	 * for refresh.
	 */
	public static boolean isRefreshOrderAll = false;
	
	public static boolean isRefreshOrderPay = false;
	
	public static boolean isRefreshOrderComment = false;
	
	//收藏菜谱更新
	public static boolean isRefreshCollect = false;
	
	//地址更新
	public static boolean isRefreshAddress = false;
	
	//地址选择更新
	public static boolean isRefreshAddressChoose = false;
	
	//头像上传更新
	public static boolean isRefreshImageUpload = false;
	
	//首页城市内容更新
	public static boolean isRefreshCityIndex = true;
	
	//美味厨房城市内容更新
	public static boolean isRefreshCityCook = false;
	
	//城市切换名字
	public static String cityName = "北京";
	
	//城市id
	public static int city_id = 1;
	
	//城市客服电话
	public static String cityPhone = "0000-0000";
	
	//首页城市内容
	public static int cityIndex = 0;
}
