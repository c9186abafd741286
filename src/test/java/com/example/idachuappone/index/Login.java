package com.example.idachuappone.index;

import static com.example.idachuappone.Screens.await;

import android.app.Activity;
import android.widget.EditText;

import com.example.idachuappone.R;
import com.example.idachuappone.person.activity.LoginActivity;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.robolectric.Robolectric;

/** Logs in through the app's LoginActivity with the SMS code the stand-in server prints to its log. */
class Login {
	static Activity as(String phone) {
		return as(Robolectric.buildActivity(LoginActivity.class).setup().get(), phone);
	}

	static Activity as(Activity login, String phone) {
		((EditText) login.findViewById(R.id.edit_inputphone)).setText(phone);
		int seen = log().size();
		login.findViewById(R.id.btn_getsmscode).performClick();
		String[] code = new String[1];
		await(() -> (code[0] = smsCode(phone, seen)) != null);
		((EditText) login.findViewById(R.id.edit_inputSmsCode)).setText(code[0]);
		login.findViewById(R.id.btn_next).performClick();
		await(login::isFinishing);
		return login;
	}

	static String phone() {
		return "139" + String.format("%08d", (System.nanoTime() / 1000) % 100000000);
	}

	private static String smsCode(String phone, int seen) {
		List<String> lines = log();
		for (int i = seen; i < lines.size(); i++) {
			if (lines.get(i).startsWith("SMS " + phone + " ")) return lines.get(i).split(" ")[2];
		}
		return null;
	}

	private static List<String> log() {
		try {
			return Files.readAllLines(Paths.get("target/server/server.log"));
		} catch (java.io.IOException e) {
			throw new RuntimeException(e);
		}
	}
}
