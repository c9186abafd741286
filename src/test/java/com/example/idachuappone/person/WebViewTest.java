/*
 * Robolectric tests of WebViewActivity: its title and first load, how its WebViewClient routes app
 * links and tel: links, the idachuapp JavaScript bridge and the login it hands to the page,
 * sharing, and which hosts get the bridge. The client and the bridge are taken from the shadow
 * WebView and called directly, so no page really loads; getLastLoadedUrl shows what the activity
 * asked the WebView to load.
 */
package com.example.idachuappone.person;

import static com.example.idachuappone.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.example.idachuappone.Screens;
import com.example.idachuappone.R;
import com.example.idachuappone.person.activity.LoginActivity;
import com.example.idachuappone.person.activity.MemberDetailActivity;
import com.example.idachuappone.person.activity.MemberTypeActivity;
import com.example.idachuappone.person.activity.WebViewActivity;
import com.example.idachuappone.utils.AppShareData;
import com.example.idachuappone.utils.PrefUtil;

import java.net.URLEncoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WebViewTest {

	@Test
	public void titleLinksJsLoginAndShare() throws Exception {
		String url = "http://www.cookapp.example/document/view/40";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("url", url)
				.putExtra("title", "爱大厨会员协议");
		WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
		WebView web = page.findViewById(R.id.webView1);
		assertEquals("爱大厨会员协议", Me.text(page, R.id.tv_title));
		// The url extra is loaded unchanged and the title extra fills tv_title.
		assertEquals(url, shadowOf(web).getLastLoadedUrl());

		WebViewClient client = shadowOf(web).getWebViewClient();
		// the app's links and the phone link open their screens; the page does not load them too
		assertTrue(client.shouldOverrideUrlLoading(web, "idachu://member/list"));
		Me.start(MemberTypeActivity.class);
		assertTrue(client.shouldOverrideUrlLoading(web, "idachu://member/info?id=3"));
		MemberDetailActivity detail = Me.start(MemberDetailActivity.class).get();
		await(() -> Me.text(detail, R.id.tv_title).equals("金卡会员详情"));
		// tel: links start ACTION_DIAL, which fills in the number without calling, unlike the
		// customer-service row in MeTabTest, which uses ACTION_CALL.
		assertTrue(client.shouldOverrideUrlLoading(web, "tel:4000000000"));
		Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4000000000", dial.getDataString());

		// the page's login call: logged out it opens the login screen, then hands the page the login
		WebViewActivity.WebJsInterface js = (WebViewActivity.WebJsInterface) shadowOf(web).getJavascriptInterface("idachuapp");
		js.login();
		LoginActivity login = Me.start(LoginActivity.class).get();
		Screens.login(login, Me.newPhone());
		Me.back(login, page);
		// The auth is URL-encoded as UTF-8 before it goes into the script, so for example a space
		// becomes +.
		String auth = URLEncoder.encode(PrefUtil.getInstance(page).getAuth(), "UTF-8");
		// The expected last load is a javascript: call of idachuapplogin with auth and city_id
		// joined by a semicolon and a space; it is awaited because it comes after returning from
		// login.
		await(() -> ("javascript:idachuapplogin('auth=" + auth + "; city_id=" + AppShareData.city_id + "')").equals(shadowOf(web).getLastLoadedUrl()));

		// share: the title and text come from /api/common/share; the sharing stand-in cannot share
		page.findViewById(R.id.btn_share).performClick();
		// Both checks are needed: before the share panel shows, getLatestDialog() may be null or a
		// dialog without the weixin row.
		await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.lLayout_share_to_weixin) != null);
		Dialog share = ShadowDialog.getLatestDialog();
		share.findViewById(R.id.lLayout_share_to_weixin).performClick();
		await(() -> "分享失败".equals(Me.toast()));
	}

	@Test
	public void aForeignPageGetsNeitherTheBridgeNorTheLogin() {
		Me.login(Me.newPhone());
		String own = "https://www.cookapp.example/document/view/40", foreign = "https://api.map.baidu.com/place";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("url", own);
		WebView web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get().findViewById(R.id.webView1);
		WebViewClient client = shadowOf(web).getWebViewClient();
		// Following a foreign link loads it in the same WebView and removes the idachuapp
		// interface that the own page had.
		client.shouldOverrideUrlLoading(web, foreign);
		assertEquals(foreign, shadowOf(web).getLastLoadedUrl());
		assertNull(shadowOf(web).getJavascriptInterface("idachuapp"));
		// Finishing the foreign page, plus an idle for anything posted, must not load the login
		// script.
		client.onPageFinished(web, foreign);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(shadowOf(web).getLastLoadedUrl().startsWith("javascript:idachuapplogin"));

		// a link to the app's own host again: the bridge and the login
		client.shouldOverrideUrlLoading(web, own);
		// Back on the own host the bridge returns and onPageFinished loads the login script, so
		// both follow the host of the URL being loaded, not the activity's first URL.
		assertNotNull(shadowOf(web).getJavascriptInterface("idachuapp"));
		client.onPageFinished(web, own);
		await(() -> shadowOf(web).getLastLoadedUrl().startsWith("javascript:idachuapplogin('auth="));
	}
}
