/*
 * Manages the SQLite database file AddressHistory.db at schema version 2. Three tables are
 * created: address history, cook listings and per-activity init data. For an existing database
 * with an older version, onUpgrade runs the creation steps from the first missing version onward.
 */
package com.example.idachuappone.index.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBHelper extends SQLiteOpenHelper {
	public  DBHelper(Context context) {
		// Version 2 is what Android compares against the stored version, so raising it triggers
		// onUpgrade on existing installs.
		super(context, "AddressHistory.db", null, 2);


	}




	@Override
    public void onCreate(SQLiteDatabase db) {
		String sqlAddress = "create table addresshis(_id integer primary key autoincrement," +
				"name varchar(100),address varchar(200),position varchar(200))";
		db.execSQL(sqlAddress);
		String sqlCook = "create table cook(_id integer primary key autoincrement," +
				"id varchar(10),name varchar(50),head_small varchar(100),location varchar(100)," +
				"star varchar(10),bespeak_num varchar(20),recname varchar(20),recimg varchar(100)," +
				"tag varchar(50))";
		db.execSQL(sqlCook);
		String sqlInitdata = "create table initdata(activityname varchar(100),init CLOB)";
		db.execSQL(sqlInitdata);

	}




	@Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.e("aaaaaaaaa", oldVersion+"");
		// each step falls through to the later ones
		switch (oldVersion+1) {
		// Case n holds the steps that bring the schema to version n, and switching on oldVersion+1
		// starts at the first missing one. For example, oldVersion 1 enters case 2 and only
		// creates initdata, while case 1 falls through into case 2 and creates all three tables.
		case 1:
			String sqlAddress = "create table addresshis(_id integer primary key autoincrement," +
					"name varchar(100),address varchar(200),position varchar(200))";
			db.execSQL(sqlAddress);
			String sqlCook = "create table cook(_id integer primary key autoincrement," +
					"id varchar(10),name varchar(50),head_small varchar(100),location varchar(100)," +
					"star varchar(10),bespeak_num varchar(20),recname varchar(20),recimg varchar(100)," +
					"tag varchar(50))";
			db.execSQL(sqlCook);
		case 2:
		String sqlInitdata = "create table initdata(activityname varchar(100),init CLOB)";
		db.execSQL(sqlInitdata);
		    break;

		}


	}



}
