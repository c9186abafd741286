/*
 * Robolectric tests of the MainTWo screen returned by Me.tab(). They cover the logged-out header,
 * the headers after Me.login for a member and for a new phone, and the feedback and
 * customer-service rows. Each test builds the activity, waits with await on a condition over its
 * views, then asserts visibility, texts and the intents it started. The @Before method resets two
 * static fields that other test classes also write, so every test starts from the same shared
 * state.
 */
package com.example.idachuappone.person;

import static com.example.idachuappone.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.example.idachuappone.LoadingActivity;
import com.example.idachuappone.MainTWo;
import com.example.idachuappone.R;
import com.example.idachuappone.Screens;
import com.example.idachuappone.person.activity.HelpActivity;
import com.example.idachuappone.person.activity.IdeaActivity;
import com.example.idachuappone.utils.AppShareData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MeTabTest {

	/**
	 * Runs before each test: isPersonFrag is set to true and welcome is cleared, undoing what
	 * other tests leave in these statics (SettingsTest stores a parsed Welcome in welcome).
	 */
	@Before
	public void fresh() {
		AppShareData.isPersonFrag = true;
		LoadingActivity.welcome = null;
	}

	/**
	 * Reads getVisibility of the view with that id, so an id that main does not contain throws
	 * NullPointerException rather than returning a value.
	 */
	private static int visibility(MainTWo main, int id) {
		return main.findViewById(id).getVisibility();
	}

	/** Whether the image shows drawable res. */
	private static boolean shows(MainTWo main, int id, int res) {
		ImageView img = main.findViewById(id);
		// The image counts as showing res only if it is VISIBLE, has a drawable, and that
		// drawable's ConstantState equals the one from main.getDrawable(res); comparing
		// ConstantState matches two drawables loaded from the same resource even though they are
		// different objects.
		return img.getVisibility() == View.VISIBLE && img.getDrawable() != null
				&& img.getDrawable().getConstantState().equals(main.getDrawable(res).getConstantState());
	}

	@Test
	public void loggedOutShowsLoginMemberOfferAndPartnerStrip() {
		MainTWo main = Me.tab().get();
		LinearLayout strip = main.findViewById(R.id.ll_hezuo);
		// The test waits until the strip holds three children and tv_present_max is visible before
		// reading any text, so the assertions below never see a half-filled header.
		await(() -> strip.getChildCount() == 3 && visibility(main, R.id.tv_present_max) == View.VISIBLE);
		assertEquals("充值最高送300元", Me.text(main, R.id.tv_present_max));
		assertEquals(View.VISIBLE, visibility(main, R.id.btn_login));
		assertEquals(View.GONE, visibility(main, R.id.tv_phone));
		assertEquals(View.GONE, visibility(main, R.id.img_vip_deg));
		assertEquals(View.GONE, visibility(main, R.id.tv_quan_dian));
		assertEquals(View.VISIBLE, visibility(main, R.id.ll_no_member));
		// Closing the banner must hide ll_no_member, the offer that was asserted VISIBLE just
		// above.
		main.findViewById(R.id.img_close_banner).performClick();
		assertEquals(View.GONE, visibility(main, R.id.ll_no_member));

		// the strip's help entry names the action user.help, which opens the help screen
		strip.getChildAt(1).findViewById(R.id.imghezuo).performClick();
		// getNextStartedActivity returns the next started intent and removes it from Robolectric's
		// queue, so a later call in the same test sees a later start.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("user.help", intent.getAction());
		// Resolving the intent through the package manager proves the manifest routes the action
		// user.help to HelpActivity, not only that some intent was sent.
		ResolveInfo to = main.getPackageManager().resolveActivity(intent, 0);
		assertEquals(HelpActivity.class.getName(), to.activityInfo.name);
		// Building HelpActivity from that same intent and counting 13 rows in listView1 checks
		// that the screen the action reaches fills its list.
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class, intent).setup().get();
		assertEquals(13, ((ListView) help.findViewById(R.id.listView1)).getAdapter().getCount());
	}

	@Test
	public void memberSeesPhoneBadgeAndBalance() {
		Me.login(Me.MEMBER);
		MainTWo main = Me.tab().get();
		// The general badge and the balance text 0 are awaited together, so the phone and
		// member-row assertions run only after both are in place.
		await(() -> shows(main, R.id.img_vip_deg, R.drawable.general) && Me.text(main, R.id.tv_member_yu_e).equals("0"));
		assertEquals(Me.MEMBER, Me.text(main, R.id.tv_phone));
		assertEquals(View.VISIBLE, visibility(main, R.id.ll_my_member));
		assertEquals(View.GONE, visibility(main, R.id.ll_no_member));
		assertEquals(View.GONE, visibility(main, R.id.ll_my_member_no));
	}

	@Test
	public void newUserSeesTheOpenBadgeAndNoDot() {
		Me.login(Me.newPhone());
		MainTWo main = Me.tab().get();
		await(() -> shows(main, R.id.img_vip_deg, R.drawable.open));
		// A wait on the badge alone cannot show that tv_quan_dian stays GONE, so
		// Screens.settle(500) passes before the member rows and the dot are checked.
		Screens.settle(500);
		assertEquals(View.GONE, visibility(main, R.id.ll_my_member));
		assertEquals(View.VISIBLE, visibility(main, R.id.ll_my_member_no));
		assertEquals(View.GONE, visibility(main, R.id.tv_quan_dian));
	}

	@Test
	public void feedbackAndCallingCustomerService() {
		MainTWo main = Me.tab().get();
		main.findViewById(R.id.rl_idea_feedback).performClick();
		IdeaActivity idea = Me.start(IdeaActivity.class).get();
		// Submitting while et_idea is empty must give 请输入您的意见 and keep the screen open; the test
		// relies on this before typing.
		idea.findViewById(R.id.btn_submit).performClick();
		assertEquals("请输入您的意见", Me.toast());
		// System.nanoTime() makes the words differ on each run, so finding FEEDBACK plus these
		// words in Screens.log() points to this submit and not to an earlier one.
		String words = "希望多一些川菜大厨 " + System.nanoTime();
		((EditText) idea.findViewById(R.id.et_idea)).setText(words);
		idea.findViewById(R.id.btn_submit).performClick();
		// The activity finishing is taken as the sign the feedback was accepted; the thanks toast
		// and the log line are only checked after it.
		await(idea::isFinishing);
		assertEquals("感谢您的反馈", Me.toast());
		assertTrue(Screens.log().contains("FEEDBACK " + words));

		main.findViewById(R.id.rl_phone).performClick();
		// getLatestAlertDialog returns the dialog shown most recently, here the one opened by
		// rl_phone; its text is two spaces, AppShareData.cityPhone, then the working hours on a
		// new line.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(Screens.texts(dialog.getWindow().getDecorView()).contains("拨打客服电话  " + AppShareData.cityPhone + "\n工作时间：9:00-20:00"));
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs any work queued by the positive button, so the ACTION_CALL
		// intent has been started when it is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The tel: URI drops every dash from cityPhone; for example 400-123-456 becomes
		// tel:400123456.
		assertEquals("tel:" + AppShareData.cityPhone.replace("-", ""), call.getDataString());
	}
}
