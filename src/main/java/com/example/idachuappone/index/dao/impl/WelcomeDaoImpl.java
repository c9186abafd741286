/*
 * Reads, inserts and updates rows of the initdata table, which pairs an activity name with an init
 * value, through DBHelper. Each method opens its own database handle and closes it before
 * returning.
 */
package com.example.idachuappone.index.dao.impl;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.example.idachuappone.index.dao.DBHelper;
import com.example.idachuappone.index.dao.WelcomeDao;
import com.example.idachuappone.index.entity.InitData;

public class WelcomeDaoImpl implements WelcomeDao {
	private Context context;
	DBHelper dbHelper;
	private SQLiteDatabase wd;
	private SQLiteDatabase rd;
	public WelcomeDaoImpl(Context context) {
		this.context=context;
		dbHelper = new DBHelper(context);
	}
	@Override
	public InitData selectByName(String activityname) {
		rd = dbHelper.getReadableDatabase();

	   // Appending "" turns a null name into the text "null", so the bound argument is never null.
	   Cursor cursor = rd.rawQuery("select * from initdata where activityname=?", new String[] { activityname+"" });
	   InitData initData=null;
	   // Only the first matching row is read; any duplicates are ignored, and with no match the
	   // result stays null.
	   if(cursor.moveToNext()){
		   initData=new InitData(cursor.getString(0), cursor.getString(1));
	    }
	   
	    cursor.close();
	    rd.close();
		
		return initData;
	}
	@Override
	public void add(InitData initData) {
		wd = dbHelper.getWritableDatabase();
		wd.execSQL("insert into initdata(activityname,init) values(?,?)", new String[] { initData.getActivityname(),
				initData.getInit() });
		wd.close();
	}
	@Override
	public void update(InitData initData) {
		wd = dbHelper.getWritableDatabase();
		// If no row has this name, nothing changes, so a row must be inserted with add first.
		wd.execSQL("update initdata set init=? where activityname=?",new String[]{initData.getInit(),initData.getActivityname()});
		wd.close();
	}


}
