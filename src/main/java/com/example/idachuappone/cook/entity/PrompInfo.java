/*
 * Booking options bean filled by fastjson. It holds the first bookable date with a day count, the
 * bookable hours, packages grouped under string keys, and the working days as a raw JSON string
 * rather than a typed map.
 */
package com.example.idachuappone.cook.entity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import com.example.idachuappone.index.entity.Packages;

/**
 * 预约信息 (fastjson 解析)
 */
public class PrompInfo implements Serializable {
	private String bespeak_begin_date;	//可预约的第一天 yyyy-MM-dd
	private int days;	//可预约的天数
	private List<String> valid_time;	//可预约的钟点
	private Map<String, List<Packages>> packages;	//每天的套餐
	private String work_days;	//json: {"yyyy-MM-dd":["10",...]}

	public String getBespeak_begin_date() {
		return bespeak_begin_date;
	}
	public void setBespeak_begin_date(String bespeak_begin_date) {
		this.bespeak_begin_date = bespeak_begin_date;
	}
	public int getDays() {
		return days;
	}
	public void setDays(int days) {
		this.days = days;
	}
	public List<String> getValid_time() {
		return valid_time;
	}
	public void setValid_time(List<String> valid_time) {
		this.valid_time = valid_time;
	}
	/**
	 * Returns the bean's own map, not a copy, so changes to it change this object.
	 */
	public Map<String, List<Packages>> getPackages() {
		return packages;
	}
	public void setPackages(Map<String, List<Packages>> packages) {
		this.packages = packages;
	}
	public String getWork_days() {
		return work_days;
	}
	public void setWork_days(String work_days) {
		this.work_days = work_days;
	}
}
