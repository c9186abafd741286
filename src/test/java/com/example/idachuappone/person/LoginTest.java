/*
 * Tests login by SMS and by voice code. One test starts from the Me tab and checks the stored auth
 * and the phone shown after a resume. Another checks the refusal of an empty or bad phone, the
 * dashed display of the number, the 60-second countdown on the code button and the server's error
 * for a wrong code. The last sends a voice code and logs in with the code that Screens.sms reads
 * from the log.
 */
package com.example.idachuappone.person;

import static com.example.idachuappone.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.example.idachuappone.Screens;
import com.example.idachuappone.MainTWo;
import com.example.idachuappone.R;
import com.example.idachuappone.person.activity.LoginActivity;
import com.example.idachuappone.utils.PrefUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@Test
	public void logsInFromTheMeTabWithTheSmsCode() {
		ActivityController<MainTWo> main = Me.tab();
		main.get().findViewById(R.id.btn_login).performClick();
		LoginActivity login = Me.start(LoginActivity.class).get();
		String phone = Me.newPhone();
		Screens.login(login, phone);
		assertEquals("登录成功！", Me.toast());
		assertNotNull(PrefUtil.getInstance(login).getAuth());
		// Resuming the main screen makes the Me tab show the phone and hide its login button.
		main.pause().resume();
		await(() -> Me.text(main.get(), R.id.tv_phone).equals(phone));
		assertEquals(View.GONE, main.get().findViewById(R.id.btn_login).getVisibility());
	}

	@Test
	public void refusesABadPhoneCountsDownAndShowsTheServersErrorForAWrongCode() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		EditText phone = login.findViewById(R.id.edit_inputphone), code = login.findViewById(R.id.edit_inputSmsCode);
		Button get = login.findViewById(R.id.btn_getsmscode);
		get.performClick();
		assertEquals("请输入手机号", Me.toast());
		phone.setText("12345678901");
		// The number is shown grouped 3-4-4 with dashes.
		assertEquals("123-4567-8901", phone.getText().toString());
		get.performClick();
		assertEquals("诶，手机号填错了呢~", Me.toast());
		code.setText("1234");
		login.findViewById(R.id.btn_next).performClick();
		assertEquals("诶，手机号填错了呢~", Me.toast());
		// Neither refused attempt sent a request carrying the bad number.
		assertTrue(Screens.log().stream().noneMatch(l -> l.contains("12345678901")));

		// the countdown: 60s down to 0s with the button off, then it may be asked again
		List<String> shown = new ArrayList<String>();
		// Records every text the code button shows, with " off" added while it is disabled.
		get.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			public void afterTextChanged(Editable s) {
				shown.add(s + (get.isEnabled() ? "" : " off"));
			}
		});
		phone.setText(Me.newPhone());
		shown.clear();
		get.performClick();
		// The label going back to 请求验证码 marks the end of the countdown.
		await(() -> shown.contains("请求验证码"));
		assertEquals("验证码已发送至您手机，请注意查收", Me.toast());
		// The first two ticks are 60s and 59s with the button off; it reaches 0s before being
		// enabled again.
		assertEquals(Arrays.asList("60s off", "59s off"), shown.subList(0, 2));
		assertTrue(shown.contains("0s off"));
		assertTrue(get.isEnabled());

		code.setText("x");
		login.findViewById(R.id.btn_next).performClick();
		await(() -> "验证码错误".equals(Me.toast()));
		// A wrong code leaves the login screen open.
		assertFalse(login.isFinishing());
	}

	@Test
	public void sendsAVoiceCodeThatLogsIn() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		String phone = Me.newPhone();
		((EditText) login.findViewById(R.id.edit_inputphone)).setText(phone);
		// The log size is noted so Screens.sms reads only the code sent by this request.
		int seen = Screens.log().size();
		login.findViewById(R.id.tv_yuyin_phone).performClick();
		// The voice code needs confirming in a dialog first.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		await(() -> "电话验证码发送成功".equals(Me.toast()));
		((EditText) login.findViewById(R.id.edit_inputSmsCode)).setText(Screens.sms(phone, seen));
		login.findViewById(R.id.btn_next).performClick();
		await(login::isFinishing);
		assertEquals(phone, PrefUtil.getInstance(login).getLoginPhone());
	}
}
