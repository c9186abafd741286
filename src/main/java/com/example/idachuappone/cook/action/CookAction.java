/*
 * Helper logic for the cook screens, with no state of its own. It turns a yyyy-MM-dd string into a
 * label for today, tomorrow or the day after. It finds list positions by name and picks a
 * dish-type label from tag names. It also decides whether a cook can be booked by the current
 * user.
 */
package com.example.idachuappone.cook.action;

import com.example.idachuappone.cook.entity.City;
import com.example.idachuappone.cook.entity.CookResult;
import com.example.idachuappone.cook.entity.Tags;
import com.example.idachuappone.utils.AppShareData;

import java.util.Calendar;
import java.util.List;

public class CookAction {

	public String getTimeDay(String date){
		String htime = "";
		Calendar calendar = Calendar.getInstance();
		// The clone keeps the current time of day, so after the date is set both calendars differ
		// by whole days.
		Calendar day = (Calendar) calendar.clone();
		String[] temp = date.split("-");
		day.set(Integer.parseInt(temp[0]), Integer.parseInt(temp[1]) - 1, Integer.parseInt(temp[2]));
		// Rounding absorbs any daylight-saving hour. Example: tomorrow gives 86400000 ms /
		// 86400000 = 1, so the result is "明天". Past days and days three or more ahead give "".
		long time = Math.round((day.getTimeInMillis() - calendar.getTimeInMillis()) / 86400000d);// 与今天相差的天数
		if(time == 0){
			htime = "今天";
		}else if(time == 1){
			htime = "明天";
		}else if(time == 2){
			htime = "后天";
		}
		
		return htime;
	}
	
	/**
	 * Returns the first exact name match, or 0 when nothing matches, so a miss looks the same as a
	 * match at position 0.
	 */
	public int getBreedIndex(String breed,List<Tags> list){
		int index = 0;
		for (int i = 0; i < list.size(); i++) {
			if(breed.equals(list.get(i).getName())){
				index = i;
				break;
			}
		}
		return index;
	}
	
	public String getBreed(String breed,List<Tags> list){
		String temp = "";
		// With no breed, joins up to the first three names, each followed by a space. For example
		// [A, B, C, D] gives "A B C ". A null or empty list gives "家常菜".
		if(breed == null || breed.length()==0){
			int size = 3;
			if(list != null && list.size() <=3){
				size = list.size();
			}
			if(breed!=null&&breed.length()>0){
				size = list.size();
			}
			if(list!= null&&list.size()>0){
				for (int i = 0; i < size; i++) {
					temp +=list.get(i).getName()+" ";
				}
			}else{
				temp ="家常菜";
			}
		}else{
			// With a breed, every entry is scanned. The first name containing the breed wins;
			// otherwise the first name is used.
			if(list!= null&&list.size()>0){
				int size = 3;
				if(list.size() <=3){
					size = list.size();
				}
				if(breed!=null&&breed.length()>0){
					size = list.size();
				}
				for(int i=0; i<size; i++){
					if(list.get(i).getName().indexOf(breed)!=-1){
						temp = list.get(i).getName();
						break;
					}else{
						temp = list.get(0).getName();
					}
				}
			}else{
				temp ="家常菜";
			}
		}
		return temp;
	}
	
	public int getCityIndex(String cityname,List<City> list){
		int index = 0;
		for (int i = 0; i < list.size(); i++) {
			// Matches when the given city name contains the entry's name, not on equality. Returns
			// 0 when there is no match.
			if(cityname.indexOf(list.get(i).getName())!=-1){
				index = i;
				break;
			}
		}
		return index;
	}
	
	public String isCookService(CookResult cookResult){
		// A null result means the cook can be booked. A city mismatch is reported before status 0.
		String reason = null;
		if(cookResult.getCity_id() != AppShareData.city_id){//厨师与当前用户不在同一城市
			reason="本厨师与您不再同一个城市，请您预约其他厨师吧！";
		}else if(cookResult.getStatus()==0){//0表示暂不提供服务
			reason="该厨师暂不提供服务";
		}
		return reason;
	}
	
}
