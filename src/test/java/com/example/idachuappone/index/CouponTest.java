/*
 * Robolectric tests of coupons. YouHuiMaActivity lists an order's valid coupons, redeems a typed
 * code and returns a chosen coupon as its result. LingQuanActivity2 claims a coupon by phone
 * number without a login, and LingQuanActivity asks for a login first. A second claim by the same
 * phone is refused on both pages. dialogMessage lets awaits poll for a given alert text.
 */
package com.example.idachuappone.index;

import static com.example.idachuappone.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.example.idachuappone.MainTWo;
import com.example.idachuappone.R;
import com.example.idachuappone.index.activity.LingQuanActivity;
import com.example.idachuappone.index.activity.LingQuanActivity2;
import com.example.idachuappone.index.activity.YouHuiMaActivity;
import com.example.idachuappone.utils.PrefUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CouponTest {

	private static String dialogMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Returns null while no alert is up or the latest one is dismissed, so an await keeps
		// polling until the expected alert shows.
		return dialog == null || !dialog.isShowing() ? null : shadowOf(dialog).getMessage().toString();
	}

	@Test
	public void validCouponsOfAnOrderAndRedeemingACode() {
		Login.as("13800138000");
		// 101: an order of that user in the stand-in's seed; the pay page opens this list with its id
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), YouHuiMaActivity.class).putExtra("order_id", "101");
		YouHuiMaActivity a = Robolectric.buildActivity(YouHuiMaActivity.class, intent).setup().get();
		ListView list = a.findViewById(R.id.lv_quan_ma);
		// Waits for either a filled list or the empty view, since the order may have no coupons
		// yet.
		await(() -> list.getAdapter().getCount() > 0 || a.findViewById(R.id.ll_no_data).getVisibility() == View.VISIBLE);
		// The count before redeeming, so the check below needs exactly one more coupon.
		int before = list.getAdapter().getCount();
		EditText code = a.findViewById(R.id.et_quan_ma);
		code.setText("WRONG123");
		a.findViewById(R.id.btn_index).performClick();
		// An unknown code gives the "优惠码无效" toast, and the list stays as it was.
		await(() -> "优惠码无效".equals(ShadowToast.getTextOfLatestToast()));
		code.setText("JIAYAN30");
		a.findViewById(R.id.btn_index).performClick();
		await(() -> list.getAdapter().getCount() == before + 1);
		assertEquals("添加成功！", ShadowToast.getTextOfLatestToast());
		// After a successful redeem the code field is cleared.
		assertEquals("", code.getText().toString());
		// choosing a coupon hands it back to the pay page
		list.performItemClick(null, 0, 0);
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals("家宴30元券", ((com.example.idachuappone.person.entity.QuanResults) shadowOf(a).getResultIntent()
				.getSerializableExtra("quanResults")).getCoupon().getName());
	}

	@Test
	public void claimingACouponByPhoneOncePerPhone() {
		LingQuanActivity2 a = Robolectric.buildActivity(LingQuanActivity2.class).setup().get();
		a.findViewById(R.id.btn_liangquan).performClick();
		// With the phone field empty, nothing is sent and a toast asks for the number.
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
		String phone = Login.phone();
		((EditText) a.findViewById(R.id.et_phone)).setText(phone);
		a.findViewById(R.id.btn_liangquan).performClick();
		await(() -> "恭喜您成功领取年夜饭优惠券，请注册登录后在个人中心－优惠券查看".equals(dialogMessage()));
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		a.findViewById(R.id.btn_liangquan).performClick();
		// The same phone claiming again is refused with "您已经领取过了".
		await(() -> "您已经领取过了".equals(dialogMessage()));
		// Confirming that alert starts MainTWo and sets the stored claimed flag.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(MainTWo.class.getName(), Home.nextIntent().getComponent().getClassName());
		assertTrue(PrefUtil.getInstance(a).getLingQuan());
	}

	@Test
	public void claimingACouponAfterLoggingIn() {
		LingQuanActivity a = Robolectric.buildActivity(LingQuanActivity.class).setup().get();
		a.findViewById(R.id.btn_liangquan).performClick();
		// Tapping claim while logged out starts the login page. Its RESULT_OK, handed back below,
		// lets the claim go through.
		Intent login = Home.nextIntent();
		Login.as(Home.start(login), Login.phone());
		shadowOf(a).receiveResult(login, Activity.RESULT_OK, null);
		await(() -> "领取成功！请到个人中心－优惠券查看".equals(dialogMessage()));
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		a.findViewById(R.id.btn_liangquan).performClick();
		await(() -> "您已经领取过了".equals(dialogMessage()));
	}
}
