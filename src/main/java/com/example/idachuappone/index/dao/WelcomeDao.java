/*
 * Storage contract for InitData records: fetch one by activity name, insert, or update.
 */
package com.example.idachuappone.index.dao;

import com.example.idachuappone.index.entity.InitData;

public interface WelcomeDao {
    public InitData selectByName(String activityname);
	public void add(InitData initData);
	public void update(InitData initData);
}
