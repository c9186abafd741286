/*
 * Plain holder pairing a day string with a year, kept both as an int and as a string, plus a list
 * of strings. It is filled by the full constructor or by setters.
 */
package com.example.idachuappone.index.entity;

import java.util.List;

/**
 * 日期的实体类
 *
 */
public class DateTime {

	private String day;
	private int yearnum;
	private String year;
	private List<String> list;



	public DateTime(String day, int yearnum, String year, List<String> list) {
		super();
		this.day = day;
		this.yearnum = yearnum;
		this.year = year;
		// The caller's list reference is stored as is, so later changes to it show through
		// getList.
		this.list = list;
	}

	public DateTime() {
		super();
	}

	public List<String> getList() {
		return list;
	}

	public void setList(List<String> list) {
		this.list = list;
	}

	public String getDay() {
		return day;
	}
	public void setDay(String day) {
		this.day = day;
	}
	public int getYearnum() {
		return yearnum;
	}
	public void setYearnum(int yearnum) {
		this.yearnum = yearnum;
	}
	public String getYear() {
		return year;
	}
	public void setYear(String year) {
		this.year = year;
	}



}
