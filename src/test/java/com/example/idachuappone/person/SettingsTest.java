/*
 * Robolectric tests of PersonSettingActivity and what it leads to: sharing, the market rating
 * link, the help and about pages, clearing the image cache, logging out, and the version check
 * with its update dialogs. Several tests set the static LoadingActivity.welcome first. The tests
 * show that null leaves the version row disabled with tv_update_no shown, while a Welcome holding
 * version 1.1 turns the row into a download link. The share tests rely on Platform.share answering
 * each call with onError, which the dialog turns into the 分享失败 toast.
 */
package com.example.idachuappone.person;

import static com.example.idachuappone.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.example.idachuappone.LoadingActivity;
import com.example.idachuappone.MainTWo;
import com.example.idachuappone.R;
import com.example.idachuappone.dialog.ShareDialog;
import com.example.idachuappone.dialog.VersionUpdateDialog;
import com.example.idachuappone.index.entity.Version;
import com.example.idachuappone.index.entity.Welcome;
import com.example.idachuappone.person.activity.AboutActivity;
import com.example.idachuappone.person.activity.LoginActivity;
import com.example.idachuappone.person.activity.PersonSettingActivity;
import com.example.idachuappone.person.activity.WebViewActivity;
import com.example.idachuappone.utils.BitmapUtilHelper;
import com.example.idachuappone.utils.CheckVersionUpdate;
import com.example.idachuappone.utils.FileUtil;
import com.example.idachuappone.utils.PrefUtil;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.io.File;
import java.util.Calendar;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * Builds a Version from JSON where only the version string varies; the title, the single
	 * content line, align 1 and the android download link stay fixed, so the checks differ by
	 * version alone.
	 */
	private static Version version(String v) throws Exception {
		return new Version().parseJson(new JSONObject("{\"version\":\"" + v + "\",\"title\":\"发现新版本\",\"content\":[\"修复了一些问题\"],"
				+ "\"align\":1,\"android\":\"http://www.kitchen-app.example/download/app.apk\"}"));
	}

	/**
	 * Each call takes the next started intent off Robolectric's queue, so successive calls see
	 * successive starts in order.
	 */
	private static Intent started() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void shareVersionRateHelpAndAbout() {
		LoadingActivity.welcome = null;
		PersonSettingActivity s = Robolectric.buildActivity(PersonSettingActivity.class).setup().get();
		// tv_update_no becoming visible marks that the version lookup finished with no newer
		// version; only then is rl_new_version checked as disabled.
		await(() -> s.findViewById(R.id.tv_update_no).getVisibility() == View.VISIBLE);
		assertFalse(s.findViewById(R.id.rl_new_version).isEnabled());

		s.findViewById(R.id.rl_share).performClick();
		// DialogFragment.show commits its transaction asynchronously, so the main looper is idled
		// before findFragmentByTag can find sharedialog.
		shadowOf(Looper.getMainLooper()).idle();
		ShareDialog share = (ShareDialog) s.getSupportFragmentManager().findFragmentByTag("sharedialog");
		share.getDialog().findViewById(R.id.lLayout_share_to_weixin).performClick();
		// Platform.share posts onError to the main looper instead of calling it at once, so the
		// failure toast comes later and is awaited rather than asserted straight away.
		await(() -> "分享失败".equals(Me.toast()));

		s.findViewById(R.id.rl_comment_pro).performClick();
		// The rating row must start a market details intent for the app's own package name.
		assertEquals("market://details?id=com.example.idachuappone", started().getDataString());
		s.findViewById(R.id.rl_help).performClick();
		WebViewActivity help = Me.start(WebViewActivity.class).get();
		assertTrue(help.getIntent().getStringExtra("url").endsWith("/document/view/70"));
		// the app's own page gets the JS bridge: its login call opens the login screen
		((WebViewActivity.WebJsInterface) shadowOf((WebView) help.findViewById(R.id.webView1)).getJavascriptInterface("idachuapp")).login();
		Me.start(LoginActivity.class);
		// A page on another host is loaded for comparison: it must get no idachuapp interface,
		// unlike the help page.
		Intent other = new Intent(s, WebViewActivity.class).putExtra("url", "https://api.map.baidu.com/place");
		WebView page = Robolectric.buildActivity(WebViewActivity.class, other).setup().get().findViewById(R.id.webView1);
		assertNull(shadowOf(page).getJavascriptInterface("idachuapp"));
		s.findViewById(R.id.rl_about_my).performClick();
		// The about screen's version text must end in V1.0, the current version that the update
		// checks in the last test compare against.
		assertTrue(Me.text(Me.start(AboutActivity.class).get(), R.id.tv_version).endsWith(" V1.0"));
	}

	@Test
	public void aShareAnswerArrivingAfterThePanelClosedIsIgnored() throws Exception {
		LoadingActivity.welcome = null;
		PersonSettingActivity s = Robolectric.buildActivity(PersonSettingActivity.class).setup().get();
		await(() -> s.findViewById(R.id.tv_update_no).getVisibility() == View.VISIBLE);
		s.findViewById(R.id.rl_share).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ShareDialog share = (ShareDialog) s.getSupportFragmentManager().findFragmentByTag("sharedialog");
		// paListener is private, so reflection reads it, letting the test call the listener after
		// the panel is gone.
		java.lang.reflect.Field listener = ShareDialog.class.getDeclaredField("paListener");
		listener.setAccessible(true);
		PlatformActionListener answer = (PlatformActionListener) listener.get(share);
		share.getDialog().findViewById(R.id.txt_share_sel_cancel).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// After cancel and an idled looper the fragment is gone, so the onCancel below reaches a
		// ShareDialog no longer attached to s.
		assertNull(s.getSupportFragmentManager().findFragmentByTag("sharedialog"));
		// the sharing app (the stand-in answers at once) answers when the user comes back, after the panel closed
		answer.onCancel(null, Platform.ACTION_SHARE);
		// No assertion follows: the test passes if onCancel, and the idle that runs anything it
		// posted, throw nothing.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void theVersionRowBeforeTheVersionIsKnownDoesNothing() {
		LoadingActivity.welcome = null;
		// Only create() runs, not setup(), so the activity is neither started nor resumed when the
		// row is clicked; the test passes if that click throws nothing and tv_update_no still
		// becomes visible.
		PersonSettingActivity s = Robolectric.buildActivity(PersonSettingActivity.class).create().get();
		s.findViewById(R.id.rl_new_version).performClick();// the version's answer is still on its way
		await(() -> s.findViewById(R.id.tv_update_no).getVisibility() == View.VISIBLE);
	}

	@Test
	public void clearsTheImagesTheAppCached() {
		// External storage is marked mounted before the first image load, so the load and the
		// cache run with storage available.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ImageView image = new ImageView(RuntimeEnvironment.getApplication());
		// Displaying one image fills the cache before the settings screen reads its size; the wait
		// ends once the ImageView has a drawable.
		BitmapUtilHelper.createBitmapUtil(image.getContext()).display(image, "http://www.kitchen-app.example/img/r1.png");
		await(() -> image.getDrawable() != null);
		File cache = new File(FileUtil.getCacheDir());
		PersonSettingActivity s = Robolectric.buildActivity(PersonSettingActivity.class).setup().get();
		// The expected text comes from the same FileUtil size and format calls on the cache
		// directory, so the test does not depend on the image's byte count.
		assertEquals(FileUtil.FormetFileSize(FileUtil.getFileSize(cache.getPath())), Me.text(s, R.id.tv_img_cache_num));
		s.findViewById(R.id.rl_clear_cache).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		await(() -> "清理成功".equals(Me.toast()));
		// After clearing, the size text is empty rather than a zero size, and the directory holds
		// no files; cache.list() returns null if the directory itself were removed, which would
		// make this line throw.
		assertEquals("", Me.text(s, R.id.tv_img_cache_num));
		assertEquals(0, cache.list().length);
	}

	@Test
	public void logsOutBackToTheLoggedOutMeTab() {
		Me.login(Me.newPhone());
		ActivityController<MainTWo> main = Me.tab();
		main.get().findViewById(R.id.rl_setting).performClick();
		PersonSettingActivity s = Me.start(PersonSettingActivity.class).get();
		s.findViewById(R.id.rl_out_login).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		await(s::isFinishing);
		assertNull(PrefUtil.getInstance(s).getUID());
		// The tab is paused and resumed as on returning from settings; after that it must show
		// btn_login again and hide tv_phone.
		main.pause().resume();
		assertEquals(View.VISIBLE, main.get().findViewById(R.id.btn_login).getVisibility());
		assertEquals(View.GONE, main.get().findViewById(R.id.tv_phone).getVisibility());
	}

	@Test
	public void theVersionDecidesBetweenForcedOptionalAndNoUpdate() throws Exception {
		CheckVersionUpdate check = new CheckVersionUpdate();
		android.content.Context app = RuntimeEnvironment.getApplication();
		// With the app at V1.0, isYesUpdate is true for 2.0 and false for 1.1, while isUpdate is
		// true for 1.1 and false for 1.0; so 2.0 forces an update, 1.1 offers one and 1.0 offers
		// none.
		assertTrue(check.isYesUpdate(app, version("2.0")));
		assertFalse(check.isYesUpdate(app, version("1.1")));
		assertTrue(check.isUpdate(app, version("1.1")));
		assertFalse(check.isUpdate(app, version("1.0")));

		// The static welcome is set before the activity is built, giving it a known version 1.1,
		// so tv_update_yes reads V.1.1 and the row starts the android link.
		LoadingActivity.welcome = new Welcome();
		LoadingActivity.welcome.parseJson(new JSONObject().put("version", new JSONObject("{\"version\":\"1.1\","
				+ "\"android\":\"http://www.kitchen-app.example/download/app.apk\"}")));
		PersonSettingActivity s = Robolectric.buildActivity(PersonSettingActivity.class).setup().get();
		assertEquals("V.1.1", Me.text(s, R.id.tv_update_yes));
		s.findViewById(R.id.rl_new_version).performClick();
		assertEquals("http://www.kitchen-app.example/download/app.apk", started().getDataString());

		// A one-element array lets the lambda record the dismissal, since a lambda may only
		// capture effectively final locals.
		boolean[] dismissed = new boolean[1];
		// Each dialog is added with its version string as tag, so the 1.1 one can be found later;
		// the forced 2.0 dialog must hide btn_cancle and the optional 1.1 dialog must show it.
		for (String v : new String[] { "2.0", "1.1" }) {
			VersionUpdateDialog dialog = new VersionUpdateDialog();
			Bundle args = new Bundle();
			args.putSerializable("version", version(v));
			dialog.setArguments(args);
			dialog.setCallBackDismiss(() -> dismissed[0] = true);
			dialog.show(s.getSupportFragmentManager(), v);
			// Idling commits the show transaction so getView() is not null.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("修复了一些问题", Me.text(dialog.getView(), R.id.tv_content));
			assertEquals(v.equals("2.0") ? View.GONE : View.VISIBLE, dialog.getView().findViewById(R.id.btn_cancle).getVisibility());
		}
		s.getSupportFragmentManager().findFragmentByTag("1.1").getView().findViewById(R.id.btn_cancle).performClick();
		assertTrue(dismissed[0]);
		// Cancelling the optional dialog calls the dismiss callback and stores today's day of
		// month through PrefUtil; on the 15th getMainVersion returns 15.
		assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_MONTH), PrefUtil.getInstance(s).getMainVersion());
	}
}
