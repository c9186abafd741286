/*
 * Static helpers for a rotating progress dialog, age calculations, distance text between two
 * "longitude,latitude" strings, and date-string reformatting. The date helpers parse with
 * SimpleDateFormat in the CHINA locale and build a new pattern. Most of them swallow parse errors
 * and return their input unchanged. getDateLong and getDateLong1 instead return 0, and getAge
 * returns -1. getTwoSum feeds parsed coordinates to getDistance. It then formats the result as
 * whole metres, or as kilometres through FormatDistance.
 */
package com.example.idachuappone.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.example.idachuappone.R;
import com.example.idachuappone.cook.action.CookAction;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ComUtil {
	
	public static Dialog createCusProgressSmallBlackBgDialog(Context mContext){
		// Builds a dialog whose image spins while it is visible. The caller still has to call
		// show, because the animation starts in the show listener and is cleared on dismiss.
		View view = LayoutInflater.from(mContext).inflate(R.layout.view_cus_progress_small_black_bg_dialog, null);
		final ImageView img_dg = (ImageView) view.findViewById(R.id.img_dg);
		final Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.cus_dialog_progress_rotate);
		anim.setInterpolator(new LinearInterpolator()); 
		Dialog dialog = new Dialog(mContext,R.style.cusProgressDialog);
		dialog.setContentView(view);
		// Touches outside the dialog do not dismiss it.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {

			@Override
			public void onShow(DialogInterface dialog) {
				img_dg.startAnimation(anim);
				
			}
		});
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				img_dg.clearAnimation();
			}
		});
		
		return dialog;
	}
	
	//返回年
	public static int getAgeYear(String year){
		
		Calendar calendar = Calendar.getInstance();
		int nowYear = calendar.get(Calendar.YEAR);
		// Parses the year text itself and subtracts it from the current calendar year; non-numeric
		// text throws NumberFormatException to the caller.
		int disYear = nowYear - Integer.parseInt(year);
		
		return disYear;
	}
	
	//返回年龄
	public static int getAge(String birth){
		// Stays -1 when the text does not parse as yyyy-MM-dd or the birth date is later than now.
		int age = -1;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
			Date birthDay = sdf.parse(birth);
			Calendar cal = Calendar.getInstance();
			
			if (!cal.getTime().before(birthDay)) { //出生日期晚于当前时间时无法计算，返回-1
				int yearNow = cal.get(Calendar.YEAR);  //当前年份  
	            int monthNow = cal.get(Calendar.MONTH);  //当前月份  
	            int dayOfMonthNow = cal.get(Calendar.DAY_OF_MONTH); //当前日期  
	            
	            // The current year, month and day were read above before the same Calendar is
	            // reused for the birth date.
	            cal.setTime(birthDay);  
	            int yearBirth = cal.get(Calendar.YEAR);  
	            int monthBirth = cal.get(Calendar.MONTH);  
	            int dayOfMonthBirth = cal.get(Calendar.DAY_OF_MONTH);  
	            age = yearNow - yearBirth;   //计算整岁数  
	            // If the year difference is 24 and the birthday falls later in this year, it is
	            // subtracted once: either the birth month is later, or it is the same month with
	            // birth day 15 after today's day 10. The result is 23.
	            if (monthNow <= monthBirth) {  
	                if (monthNow == monthBirth) {  
	                    if (dayOfMonthNow < dayOfMonthBirth) age--;//当前日期在生日之前，年龄减一  
	                }else{  
	                    age--;//当前月份在生日之前，年龄减一  
	                }  
	            }  
			}
            
		} catch (ParseException e) {
        	
        }
		return age;
		
	}
	
	//返回字符串两点之间距离
	public static String getTwoSum(String loc1,String loc2){
		String sum = "";
		// A null or blank location on either side gives the fixed "cannot get address" text
		// instead of a distance.
		if( loc1 == null||loc1.trim().length()<=0){
			return "无法获取地址";
		}else if(loc2==null||loc2.trim().length()<=0){
			return "无法获取地址";
		}
		
		// Each location is read as longitude then latitude, the order getDistance's parameters
		// expect; a string without a comma makes split[1] throw.
		String[] split1 = loc1.split(",");
		String[] split2 = loc2.split(",");
		double distance = ComUtil.getDistance(Double.valueOf(split1[0]), Double.valueOf(split1[1]), 
				Double.valueOf(split2[0]), Double.valueOf(split2[1]));
		
		
		if(distance<1000){ //保留？M,整数
			// sum is still empty, so index is -1 and the substring step runs only when distance
			// exceeds 1; for example 523.0 becomes "523", then "523M".
			int index = sum.lastIndexOf(".");
			double sumchange = distance + index;
			if(sumchange>0){
				int dotIndex = String.valueOf(distance).lastIndexOf(".");
				sum = String.valueOf(distance).substring(0, dotIndex);
			}
			
			sum+="M";
		}else{//保留？KM 保留两位小数
			// For example 1523.0 metres becomes "1.523", which FormatDistance turns into "1.52",
			// giving "1.52KM".
			sum = String.valueOf(distance/1000);
			sum  = FormatDistance(sum);
			sum+="KM";
		}
		return sum;
		
	}
	
	//两位小数
	public static String FormatDistance(String s){
		DecimalFormat df = new DecimalFormat( "0.00"); 
		// Going through BigDecimal formats the exact decimal text, and DecimalFormat then rounds
		// it to two decimal places with its default half-even mode.
		BigDecimal bd = new BigDecimal(s);   
		String str = df.format(bd);
		return str;
	}
	
	//返回两点距离
	public static double getDistance(double longitude1, double latitude1,  
	        double longitude2, double latitude2) {  
	    double Lat1 = rad(latitude1); // 纬度  
	    double Lat2 = rad(latitude2);  
	    double a = Lat1 - Lat2;//两点纬度之差  
	    double b = rad(longitude1) - rad(longitude2); //经度之差  
	    // Haversine formula: the central angle between the two points in radians. Multiplying it
	    // by the equatorial radius on the next line gives metres.
	    double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) + Math.cos(Lat1) * Math.cos(Lat2)//计算两点距离的公式  
	                    * Math.pow(Math.sin(b / 2), 2)));  
	    s = s * 6378137.0;//弧长乘地球半径，返回单位：米  
	    s = Math.round(s * 10000) / 10000;  
	    return s;  
	}
	
	private static double rad(double d) {
	    return d * Math.PI / 180.0;}
	
	
	//yyyy年MM月dd日 HH:mm-->yyyy-MM-dd HH:mm
		public static String FormatCalenderTime3(String strDate){
			
			try{
				// Converts Chinese year-month-day text such as "yyyy年MM月dd日 HH:mm"; unparsable
				// input is returned unchanged.
				SimpleDateFormat df = new SimpleDateFormat("yyyy年MM月dd日 HH:mm",Locale.CHINA);
				Date oriDate = df.parse(strDate);
				SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd HH:mm",Locale.CHINA);
				strDate = df1.format(oriDate);
			}catch(Exception e){
				
			}
			
			return strDate;
		}

		//yyyy-MM-dd HH:mm-->MM-dd HH:mm，有日期说明时插在日期与时间之间
		public static String FormatCalenderTime4(String strDate) {

			try {
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm",
						Locale.CHINA);
				Date oriDate = df.parse(strDate);
				SimpleDateFormat df1 = new SimpleDateFormat("MM-dd HH:mm",
						Locale.CHINA);
				String s = df1.format(oriDate);
				CookAction cookAction = new CookAction();
				// The date part before the first space is passed to CookAction.getTimeDay.
				// Non-empty text T returned from it turns "03-05 08:30" into "03-05 (T) 08:30".
				String temp = cookAction.getTimeDay(strDate.substring(0,
						strDate.indexOf(" ")));
				if (temp.length() > 0) {

					s = s.replace(" ", " (" + temp + ") ");
				}
				// Only reached when every step succeeded; any exception leaves strDate as the
				// original input.
				strDate = s;
			} catch (Exception e) {

			}

			return strDate;
		}
	
	//yyyy-MM-dd HH:mm:ss-->yyyy-MM-dd，当年省略年份
	public static String FormatCalenderTime2(String strDate){
		String front = "";
		try{
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.CHINA);
			Date oriDate = df.parse(strDate);
			SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd",Locale.CHINA);
			front = df1.format(oriDate);
			Calendar cal = Calendar.getInstance();
			int yearNow = cal.get(Calendar.YEAR);  //当前年份
			// The current year is compared as a text prefix; on a match, everything up to the
			// first dash is dropped, so "yyyy-03-05" becomes "03-05".
			if(front.startsWith(String.valueOf(yearNow))){
				front = front.substring(front.indexOf("-")+1);
			}
			
		}catch(Exception e){
			// On a parse failure the raw input is returned instead of an empty string.
			front = strDate;
		}
		
		return front;
	}
	
	//nowFormat格式-->toFormat格式
	public static String FormatCalenderTime(String nowFormat,String toFormat,String date){
		
		try{
			SimpleDateFormat df = new SimpleDateFormat(nowFormat,Locale.CHINA);
			// Shared converter between two caller-supplied patterns; a bad pattern or unparsable
			// date returns the input unchanged.
			Date oriDate = df.parse(date);
			SimpleDateFormat df1 = new SimpleDateFormat(toFormat,Locale.CHINA);
			String strDate = df1.format(oriDate);
			return strDate;
			
		}catch(Exception e){
			
		}
		
		return date;
	}
	
	//yyyy-MM-dd-->周一 MM-dd
	public static String FormatCalenderTime(String strDate){
		 try{
			 SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd",Locale.CHINA);
			 Date oriDate = df.parse(strDate);
			 Calendar cal = Calendar.getInstance();
			 cal.setTime(oriDate);
			 // DAY_OF_WEEK yields the Calendar constants SUNDAY through SATURDAY, each mapped to a
			 // Chinese weekday label.
			 int week = cal.get(Calendar.DAY_OF_WEEK);
			 String weekValue = "";
			 switch(week){
			 case Calendar.MONDAY:
				 weekValue = "周一";
				 break;
			 case Calendar.TUESDAY:
				 weekValue = "周二";
				 break;
			 case Calendar.WEDNESDAY:
				 weekValue = "周三";
				 break;
			 case Calendar.THURSDAY:
				 weekValue = "周四";
				 break;
			 case Calendar.FRIDAY:
				 weekValue = "周五";
				 break;
			 case Calendar.SATURDAY:
				 weekValue = "周六";
				 break;
			 case Calendar.SUNDAY:
				 weekValue = "周日";
				 break;
			 }
			
			 SimpleDateFormat df1 = new SimpleDateFormat("MM-dd",Locale.CHINA);
			 String front = df1.format(oriDate);
			 cal.setTime(new Date());
			 // Result looks like "周三 03-05"; unparsable input is returned unchanged.
			 strDate = weekValue+" "+front;
		 }catch(Exception e){
			 
		 }
		return strDate;
	}
	
	//yyyy-MM-dd->MM月dd日 周一
	public static String  FormatCalenderTimePromp(String strDate){
		 try{
			 SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd",Locale.CHINA);
			 Date oriDate = df.parse(strDate);
			 Calendar cal = Calendar.getInstance();
			 cal.setTime(oriDate);
			 int week = cal.get(Calendar.DAY_OF_WEEK);
			 String weekValue = "";
			 switch(week){
			 case Calendar.MONDAY:
				 weekValue = "周一";
				 break;
			 case Calendar.TUESDAY:
				 weekValue = "周二";
				 break;
			 case Calendar.WEDNESDAY:
				 weekValue = "周三";
				 break;
			 case Calendar.THURSDAY:
				 weekValue = "周四";
				 break;
			 case Calendar.FRIDAY:
				 weekValue = "周五";
				 break;
			 case Calendar.SATURDAY:
				 weekValue = "周六";
				 break;
			 case Calendar.SUNDAY:
				 weekValue = "周日";
				 break;
			 }
			
			 SimpleDateFormat df1 = new SimpleDateFormat("MM月dd日",Locale.CHINA);
			 String front = df1.format(oriDate);
			 cal.setTime(new Date());
			 // Same weekday lookup as above, but with the label placed after a Chinese month-day
			 // text, as in "03月05日 周三".
			 strDate = front+" "+weekValue;
		 }catch(Exception e){
			 
		 }
		return strDate;
	}
	
	//yyyy-MM-dd HH:mm:ss-->yyyy-MM-dd(周一)HH:mm
	public static String FormatCalenderTime1(String strDate){
		 try{
			 SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.CHINA);
			 Date oriDate = df.parse(strDate);
			 Calendar cal = Calendar.getInstance();
			 cal.setTime(oriDate);
			 int week = cal.get(Calendar.DAY_OF_WEEK);
			 String weekValue = "";
			 switch(week){
			 case Calendar.MONDAY:
				 weekValue = "周一";
				 break;
			 case Calendar.TUESDAY:
				 weekValue = "周二";
				 break;
			 case Calendar.WEDNESDAY:
				 weekValue = "周三";
				 break;
			 case Calendar.THURSDAY:
				 weekValue = "周四";
				 break;
			 case Calendar.FRIDAY:
				 weekValue = "周五";
				 break;
			 case Calendar.SATURDAY:
				 weekValue = "周六";
				 break;
			 case Calendar.SUNDAY:
				 weekValue = "周日";
				 break;
			 }
			
			 SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd HH:mm",Locale.CHINA);
			 String front = df1.format(oriDate);
			 cal.setTime(new Date());
			 
			 // Splits at the first space and puts the weekday in parentheses between date and time
			 // with no spaces, as in "yyyy-03-05(周三)08:30".
			 strDate =  front.substring(0,front.indexOf(" "))+"("+weekValue+")"+ front.substring(front.indexOf(" ")+1);
		 }catch(Exception e){
			 
		 }
		return strDate;
	}
	
	
	//字符串日期转换为一个Long型数据单位是毫秒
	public static long getDateLong(String date)
	{
		// No locale is given, so the default locale and time zone apply. A parse failure prints
		// the stack trace and returns 0 milliseconds.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date parsedDate = null;
		try {
			parsedDate = sdf.parse(date);
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
		long dateLong = parsedDate.getTime();
		return dateLong;
	}
	//字符串日期转换为一个Long型数据单位是毫秒
	public static long getDateLong1(String date)
	{
		// Same as getDateLong but for date-only text, so the result is midnight local time of that
		// day, or 0 on failure.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date parsedDate = null;
		try {
			parsedDate = sdf.parse(date);
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
		long dateLong = parsedDate.getTime();
		return dateLong;
	}
	
}
