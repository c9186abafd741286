package com.example.idachuappone.index;


import android.app.Activity;

import com.example.idachuappone.Screens;
import com.example.idachuappone.person.activity.LoginActivity;


import org.robolectric.Robolectric;

/** Logs in through the app's LoginActivity with the SMS code the stand-in server prints to its log. */
class Login {
	static Activity as(String phone) {
		return as(Robolectric.buildActivity(LoginActivity.class).setup().get(), phone);
	}

	static Activity as(Activity login, String phone) {
		Screens.login(login, phone);
		return login;
	}

	static String phone() {
		// The clock's microseconds, last eight digits: 123456789012 becomes 13956789012. Two calls
		// within the same microsecond give the same phone.
		return "139" + String.format("%08d", (System.nanoTime() / 1000) % 100000000);
	}
}
