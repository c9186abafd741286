/*
 * Robolectric tests of booking without choosing a cook and of the memo editor.
 * PrompTwoCookActivity shows the user's phone and address and lets the user add dishes and memo
 * chips. Its first submit opens the time picker CookDetailTimePackageActivity, whose result is
 * handed back with Session.back; the second submit saves the order and starts PayPromptlyActivity.
 * MessageActivity's chip grid and 150-character limit are tested on their own.
 */
package com.example.idachuappone.cook;

import static com.example.idachuappone.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.example.idachuappone.R;
import com.example.idachuappone.Screens;
import com.example.idachuappone.cook.activity.CookDetailTimePackageActivity;
import com.example.idachuappone.cook.activity.MessageActivity;
import com.example.idachuappone.cook.activity.PayPromptlyActivity;
import com.example.idachuappone.cook.activity.PrompTwoCookActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class QuickBookingTest {

	@Before
	public void reset() {
		Session.reset();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void booksWithoutACookWithMemoChipsAndOpensThePayment() throws Exception {
		String phone = Session.loginWithAddress(Session.WANGJING);
		PrompTwoCookActivity quick = Robolectric.buildActivity(PrompTwoCookActivity.class).setup().get();
		// Waits until the package has loaded from the server before reading the fields.
		await(() -> text(quick, R.id.tv_packages).length() > 0);
		assertEquals("四菜一汤/69元", text(quick, R.id.tv_packages));
		// The phone is split 3-4-4. For example, 13712345678 shows as "137 1234 5678".
		assertEquals(phone.substring(0, 3) + " " + phone.substring(3, 7) + " " + phone.substring(7), text(quick, R.id.tv_user_phone));
		assertEquals("望京花园", text(quick, R.id.tv_user_address));
		// Two taps on the plus row move four dishes at 69 up to six dishes at 99, with a toast
		// about the 6-dish service.
		quick.findViewById(R.id.ll_jia).performClick();
		quick.findViewById(R.id.ll_jia).performClick();
		assertEquals("六菜一汤/99元", text(quick, R.id.tv_packages));
		assertTrue(ShadowToast.getTextOfLatestToast().contains("6菜服务"));

		GridView chips = quick.findViewById(R.id.mgv_meno);
		// Chip 0, then chip 1, then chip 0 again: the second tap on chip 0 takes its text back
		// out, leaving only chip 1's "有小孩".
		chips.performItemClick(null, 0, 0);
		chips.performItemClick(null, 1, 1);
		chips.performItemClick(null, 0, 0);
		assertEquals("有小孩", text(quick, R.id.et_desc_ok).trim());

		// With no time chosen, submit opens the time picker instead of booking.
		quick.findViewById(R.id.btn_submit).performClick();
		Activity time = Screens.next();
		assertTrue(time instanceof CookDetailTimePackageActivity);
		// Lets the time grid fill before an item is clicked.
		Screens.settle(300);
		((GridView) time.findViewById(R.id.gv)).performItemClick(null, 1, 1);
		Session.back(quick, time);
		assertEquals("10:30", text(quick, R.id.tv_hour_min));
		// With a time set, the second submit saves the order and opens the payment page.
		quick.findViewById(R.id.btn_submit).performClick();

		await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent pay = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(PayPromptlyActivity.class.getName(), pay.getComponent().getClassName());
		assertTrue(pay.getBooleanExtra("isprom", false));
		JSONObject order = (JSONObject) Screens.get("/api/bespeak/view/" + pay.getStringExtra("orderid"));
		// The server stored the quick booking with status "5", the six-dish package, the 10:30
		// time, the memo and the address's community.
		assertEquals("5", order.getString("status"));
		assertEquals("六菜一汤", order.getString("package_name"));
		assertTrue(order.getString("date").endsWith(" 10:30"));
		assertEquals("有小孩", order.getString("memo").trim());
		assertEquals("望京花园", order.getString("community"));
	}

	@Test
	public void writesTheMemoWithTagChipsWithin150Characters() {
		MessageActivity memo = Robolectric.buildActivity(MessageActivity.class, new Intent().putExtra("content", "")).setup().get();
		GridView chips = memo.findViewById(R.id.gv_message);
		// Six chips are loaded into the grid.
		await(() -> chips.getAdapter().getCount() == 6);
		// Chip 0, chip 1, chip 0 again: the memo keeps each chip's text once, joined by a comma.
		chips.performItemClick(null, 0, 0);
		chips.performItemClick(null, 1, 1);
		chips.performItemClick(null, 0, 0);
		EditText text = memo.findViewById(R.id.et_message);
		assertEquals("少放辣,不要香菜", text.getText().toString());
		// the chips' statistics strings keep their ids (MessageActivity finds them by name)
		assertEquals("PBlddsm1", memo.getString(2131231169 + 1));
		assertEquals("PBlddsm6", memo.getString(2131231169 + 6));

		// A char array starts filled with '\0', so the replace yields 149 copies of one character.
		String long149 = new String(new char[149]).replace('\0', '好');
		text.setText(long149);
		// The counter shows how many characters are left, 150 - 149 = 1.
		assertEquals("1", text(memo, R.id.tv_num));
		// A chip that would not fit in the one character left leaves the text unchanged.
		chips.performItemClick(null, 2, 2);
		assertEquals(long149, text.getText().toString());
		// At 151 characters the counter goes negative, to -1.
		text.setText(long149 + "好好");
		assertEquals("-1", text(memo, R.id.tv_num));
		// Confirming over the limit shows an alert, and the page stays open.
		memo.findViewById(R.id.btn_index).performClick();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("留言不能超过150个字符！", shadowOf(alert).getMessage().toString());
		assertTrue(!memo.isFinishing());

		text.setText("少放辣");
		memo.findViewById(R.id.btn_index).performClick();
		assertTrue(memo.isFinishing());
		// Text within the limit finishes the page and returns it in the "message" extra.
		assertEquals("少放辣", shadowOf(memo).getResultIntent().getStringExtra("message"));
	}
}
