/*
 * Robolectric tests of the member screens: choosing a tier and opening its detail, two payment
 * paths that both end unpaid, buying rules that depend on login and the trial card, the balance
 * screen with its log and recharge list, and the balance screen with no network. Screens are
 * reached by clicking the rows that start them and are checked through list rows, texts and
 * toasts. List rows are always read through rows(), so a header-wrapped adapter is looked past.
 */
package com.example.idachuappone.person;

import static com.example.idachuappone.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.example.idachuappone.MainTWo;
import com.example.idachuappone.R;
import com.example.idachuappone.person.activity.LoginActivity;
import com.example.idachuappone.person.activity.MemberDetailActivity;
import com.example.idachuappone.person.activity.MemberTypeActivity;
import com.example.idachuappone.person.activity.MemberYuEActivity;
import com.example.idachuappone.person.activity.MemberYuEDetailActivity;
import com.example.idachuappone.utils.AppShareData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MemberTest {

	/**
	 * ListView wraps its adapter in a HeaderViewListAdapter once header or footer views are added;
	 * rows() unwraps it so getCount and getView indices count data rows only, for example 3 tiers
	 * rather than 3 plus a header.
	 */
	private static ListAdapter rows(ListView list) {
		ListAdapter a = list.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	@Test
	public void tiersTheirDetailAndBuyingEndsUnpaid() {
		Me.login(Me.newPhone());
		MainTWo main = Me.tab().get();
		main.findViewById(R.id.ll_my_member_no).performClick();
		MemberTypeActivity types = Me.start(MemberTypeActivity.class).get();
		ListView list = types.findViewById(R.id.mlv_main);
		await(() -> rows(list).getCount() == 3);
		assertEquals("选择会员", Me.text(types, R.id.tv_title));
		// Row 1 of the three tiers is the one whose button reads 开通 and whose detail title is
		// 银卡会员详情; clicking its rl_bg is what opens MemberDetailActivity.
		View row = rows(list).getView(1, null, list);
		assertEquals("开通", Me.text(row, R.id.btn_member));
		row.findViewById(R.id.rl_bg).performClick();
		// The controller is kept, not just the activity, because the WeChat case below needs
		// pause() and resume() on this same screen.
		ActivityController<MemberDetailActivity> detail = Me.start(MemberDetailActivity.class);
		MemberDetailActivity d = detail.get();
		assertEquals("银卡会员详情", Me.text(d, R.id.tv_title));
		assertEquals("订单享9.5折", Me.text(d, R.id.tv_label));
		ListView privileges = d.findViewById(R.id.mlv_main);
		assertEquals("9.5折", Me.text(rows(privileges).getView(1, null, privileges), R.id.tv_member_youhui_title));

		// WeChat (chosen at first): the request is sent, WeChat never answers; back on the screen it is unpaid
		d.findViewById(R.id.btn_ok).performClick();
		// The test waits for the static MemberDetailActivity.code to reach 100 before driving
		// pause() and resume(), so the resume runs after the WeChat request went out.
		await(() -> MemberDetailActivity.code == 100);
		detail.pause().resume();
		assertEquals("支付未成功", Me.toast());
		// Alipay: the stand-in answers that the user cancelled
		ShadowToast.reset();
		d.findViewById(R.id.ll_alipay).performClick();
		d.findViewById(R.id.btn_ok).performClick();
		await(() -> "支付未成功".equals(Me.toast()));
	}

	@Test
	public void buyingNeedsLoginAndTheTrialCardOnlyOnce() {
		// Extra id 1 gives the detail titled 体验会员详情; the same intent is built again after login so
		// both screens show this one tier.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MemberDetailActivity.class).putExtra("id", "1");
		MemberDetailActivity d = Robolectric.buildActivity(MemberDetailActivity.class, intent).setup().get();
		await(() -> Me.text(d, R.id.tv_title).equals("体验会员详情"));
		d.findViewById(R.id.btn_ok).performClick();
		// Without any login in this test, btn_ok must give 请先登录 instead of starting a payment.
		assertEquals("请先登录", Me.toast());
		Me.start(LoginActivity.class);

		Me.login(Me.MEMBER);// has had the trial card
		// A fresh activity is built rather than reusing the first, so the tier is loaded again
		// with the member's login in place.
		MemberDetailActivity again = Robolectric.buildActivity(MemberDetailActivity.class, intent).setup().get();
		Button ok = again.findViewById(R.id.btn_ok);
		// For a user who has already had the trial card the button text becomes 每人仅可购买一次; the test
		// waits on the text, then checks the button is disabled.
		await(() -> ok.getText().toString().equals("每人仅可购买一次"));
		assertFalse(ok.isEnabled());
	}

	@Test
	public void balanceItsLogAndRecharging() {
		Me.login(Me.MEMBER);
		// This class has no @Before, so isPersonFrag is set here before the tab is built.
		AppShareData.isPersonFrag = true;
		ActivityController<MainTWo> main = Me.tab();
		// The tab's balance 0 is checked again at the end, after returning from the balance
		// screens, to show the visit leaves it unchanged.
		await(() -> Me.text(main.get(), R.id.tv_member_yu_e).equals("0"));
		main.get().findViewById(R.id.ll_my_member).performClick();
		MemberYuEActivity yue = Me.start(MemberYuEActivity.class).get();
		// The balance screen shows the same amount as ￥0.00 with two decimals, while the tab shows
		// 0.
		await(() -> Me.text(yue, R.id.tv_member_yue).equals("￥0.00"));

		yue.findViewById(R.id.btn_index).performClick();
		MemberYuEDetailActivity log = Me.start(MemberYuEDetailActivity.class).get();
		ListView list = log.findViewById(R.id.lv_yue_item);
		await(() -> rows(list).getCount() == 3);
		// Of the log's three rows, row 0 is an expense of 580.00 and row 2 a recharge of 500.00;
		// the recharge date must be 10 characters, the length of a year-month-day date with
		// separators.
		View expend = rows(list).getView(0, null, list), recharge = rows(list).getView(2, null, list);
		assertEquals("消费", Me.text(expend, R.id.tv_yue_type));
		assertEquals("580.00", Me.text(expend, R.id.tv_money_number));
		assertEquals("充值", Me.text(recharge, R.id.tv_yue_type));
		assertEquals("500.00", Me.text(recharge, R.id.tv_money_number));
		assertEquals(10, Me.text(recharge, R.id.tv_yue_date).length());

		// btn_add_money opens MemberTypeActivity titled 选择充值会员 instead of 选择会员, and its row 2
		// button reads 充值 rather than 开通.
		yue.findViewById(R.id.btn_add_money).performClick();
		MemberTypeActivity types = Me.start(MemberTypeActivity.class).get();
		assertEquals("选择充值会员", Me.text(types, R.id.tv_title));
		ListView tiers = types.findViewById(R.id.mlv_main);
		await(() -> rows(tiers).getCount() == 3);
		assertEquals("充值", Me.text(rows(tiers).getView(2, null, tiers), R.id.btn_member));

		yue.findViewById(R.id.btn_back).performClick();
		Me.back(yue, main.get());
		assertEquals("0", Me.text(main.get(), R.id.tv_member_yu_e));
	}

	@Test
	public void theBalanceOfflineSaysSoWithoutBlockingThePage() {
		Context app = RuntimeEnvironment.getApplication();
		// Setting the active network info to null makes ConnectivityManager report no network
		// before the balance screen is set up.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Robolectric.buildActivity(MemberYuEActivity.class).setup();
		// The expected toast is read from R.string.txt_network, so the test follows the resource
		// rather than a fixed string.
		assertEquals(app.getString(R.string.txt_network), Me.toast());
		// The screen must have shown a dialog at some point, since getLatestDialog() would
		// otherwise be null and isShowing would throw; being offline must not leave that dialog
		// over the page.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
