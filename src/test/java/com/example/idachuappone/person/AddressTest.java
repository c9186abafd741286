/*
 * Exercises the user's address book under Robolectric: adding through the community search,
 * setting a default, editing, deleting from the list or from a detail, and picking an address on
 * the booking screen and from the main screen's partner strip. Most screens are reached by
 * clicking a view and then building the activity the app started through Me.start, with results
 * passed back through Me.back. The default is checked both on screen and through PrefUtil, which
 * holds the stored community and door. userWith seeds addresses straight through the server API
 * and logs in again so the default is stored.
 */
package com.example.idachuappone.person;

import static com.example.idachuappone.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.idachuappone.Screens;
import com.example.idachuappone.LoadingActivity;
import com.example.idachuappone.MainTWo;
import com.example.idachuappone.R;
import com.example.idachuappone.cook.activity.PrompTwoCookActivity;
import com.example.idachuappone.person.activity.AddAddressActivity;
import com.example.idachuappone.person.activity.AddressSearchListActivity;
import com.example.idachuappone.person.activity.CookAddressListActivity;
import com.example.idachuappone.person.activity.CookAddressListPersonActivity;
import com.example.idachuappone.person.activity.PersonSettingActivity;
import com.example.idachuappone.person.activity.SelectAddressActivity;
import com.example.idachuappone.person.activity.UpdateAddressActivity;
import com.example.idachuappone.person.entity.Addresses;
import com.example.idachuappone.utils.PrefUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AddressTest {

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Builds row i anew from the adapter rather than reading the ListView's laid-out children, so
	 * its text reflects the adapter's current data without a layout pass.
	 */
	private static View row(Activity list, int i) {
		ListView lv = list.findViewById(R.id.Lv_address_list);
		return lv.getAdapter().getView(i, null, lv);
	}

	private static int rows(Activity list) {
		return ((ListView) list.findViewById(R.id.Lv_address_list)).getAdapter().getCount();
	}

	/** 常用地址 from the settings: the address list. */
	private static ActivityController<CookAddressListPersonActivity> myAddresses() {
		// Opens the list as the settings row does; Me.start then checks that the started screen is
		// CookAddressListPersonActivity.
		Robolectric.buildActivity(PersonSettingActivity.class).setup().get().findViewById(R.id.rl_often_address).performClick();
		return Me.start(CookAddressListPersonActivity.class);
	}

	/** The detail of the list's row i. */
	private static SelectAddressActivity detail(Activity list, int i) {
		((ListView) list.findViewById(R.id.Lv_address_list)).performItemClick(null, i, i);
		// The item click with position and id i starts the detail, which Me.start checks by class.
		return Me.start(SelectAddressActivity.class).get();
	}

	/** 删除, confirmed, on the edit screen that the button opens. */
	private static UpdateAddressActivity delete(View edit) {
		// edit is a row's btn_update or a detail's btn_index, either of which opens
		// UpdateAddressActivity.
		edit.performClick();
		UpdateAddressActivity delete = Me.start(UpdateAddressActivity.class).get();
		delete.findViewById(R.id.tv_delete).performClick();
		// The delete asks for confirmation; the positive button sends it, and the edit screen
		// finishes once it is done.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		await(delete::isFinishing);
		return delete;
	}

	/** 新增地址 from the list: the community through the search, then door, name and phone. */
	private static void add(Activity list, String community, String door, String phone) {
		list.findViewById(R.id.ll_add_address).performClick();
		AddAddressActivity add = Me.start(AddAddressActivity.class).get();
		add.findViewById(R.id.et_address_xiaoqu).performClick();
		// The community field takes no typing: it opens a search, and the single match is awaited
		// before it is picked.
		AddressSearchListActivity search = Me.start(AddressSearchListActivity.class).get();
		type(search, R.id.et_search, community);
		search.findViewById(R.id.btn_search).performClick();
		ListView found = search.findViewById(R.id.lv_address);
		await(() -> found.getAdapter().getCount() == 1);
		found.performItemClick(null, 0, 0);
		// The search's result goes back to the form, which fills the community field with the
		// picked name.
		Me.back(search, add);
		assertEquals(community, Me.text(add, R.id.et_address_xiaoqu));
		type(add, R.id.et_address_dizi, door);
		type(add, R.id.et_name, "张伟");
		type(add, R.id.et_phone, phone);
		// btn_index saves; the form finishes and toasts success, and its result is then passed
		// back to the list.
		add.findViewById(R.id.btn_index).performClick();
		await(add::isFinishing);
		assertEquals("地址添加成功", Me.toast());
		Me.back(add, list);
	}

	@Test
	public void addSetDefaultEditAndDelete() {
		// A new phone for each run keeps this user's addresses apart from other tests'.
		String phone = Me.newPhone();
		Me.login(phone);
		PersonSettingActivity settings = Robolectric.buildActivity(PersonSettingActivity.class).setup().get();
		settings.findViewById(R.id.rl_often_address).performClick();
		ActivityController<CookAddressListPersonActivity> controller = Me.start(CookAddressListPersonActivity.class);
		CookAddressListPersonActivity list = controller.get();
		assertEquals("地址管理", Me.text(list, R.id.tv_title));
		// A new user's list starts empty, shown by the no-data view.
		await(() -> list.findViewById(R.id.ll_no_data).getVisibility() == View.VISIBLE);

		add(list, "望京花园", "1号楼101", phone);
		await(() -> rows(list) == 1);
		add(list, "中关村小区", "2号楼202", phone);
		// The newest address comes first in the list and becomes the stored community.
		await(() -> rows(list) == 2 && Me.text(row(list, 0), R.id.tv_address).equals("中关村小区2号楼202"));
		assertEquals("中关村小区", PrefUtil.getInstance(list).getXiaoQu());

		// the older address: its detail, set as default
		((ListView) list.findViewById(R.id.Lv_address_list)).performItemClick(null, 1, 1);
		// Row 1 is the older address, 望京花园.
		SelectAddressActivity select = Me.start(SelectAddressActivity.class).get();
		assertEquals("望京花园", Me.text(select, R.id.tv_address_xiaoqu));
		select.findViewById(R.id.btn_set_default).performClick();
		await(select::isFinishing);
		assertEquals("默认地址设置成功", Me.toast());
		// Setting the default updates the stored community at once; the list shows it in row 0
		// only after the pause and resume reload it.
		assertEquals("望京花园", PrefUtil.getInstance(list).getXiaoQu());
		controller.pause().resume();
		await(() -> Me.text(row(list, 0), R.id.tv_address).equals("望京花园1号楼101"));

		// edit the default one
		row(list, 0).findViewById(R.id.btn_update).performClick();
		// The edit screen opens with the address's door filled in.
		UpdateAddressActivity edit = Me.start(UpdateAddressActivity.class).get();
		assertEquals("1号楼101", Me.text(edit, R.id.et_address_dizi));
		type(edit, R.id.et_address_dizi, "3号楼303");
		// The log size is noted so the search below only looks at requests sent by this save.
		int seen = Screens.log().size();
		edit.findViewById(R.id.btn_index).performClick();
		await(edit::isFinishing);
		assertEquals("地址修改成功", Me.toast());
		// the edit sends the place the address has along: it was not chosen again
		String lng = ((Addresses) edit.getIntent().getExtras().getSerializable("address")).getLng();
		assertTrue(Screens.log().stream().skip(seen).anyMatch(l -> l.contains("/api/user/address/edit ") && l.contains("lng=" + lng)));
		// Editing the default address also updates the stored door.
		assertEquals("3号楼303", PrefUtil.getInstance(list).getDoor());
		Me.back(edit, list);
		await(() -> Me.text(row(list, 0), R.id.tv_address).equals("望京花园3号楼303"));

		// delete the other one
		Me.back(delete(row(list, 1).findViewById(R.id.btn_update)), list);
		// Deleting the other address leaves only the default.
		await(() -> rows(list) == 1);
	}

	@Test
	public void deletingTheLastAddressEmptiesTheList() {
		userWith("望京花园");
		CookAddressListPersonActivity list = myAddresses().get();
		await(() -> rows(list) == 1);
		// Deleting the only address brings back the no-data view and zero rows.
		Me.back(delete(row(list, 0).findViewById(R.id.btn_update)), list);
		await(() -> list.findViewById(R.id.ll_no_data).getVisibility() == View.VISIBLE);
		assertEquals(0, rows(list));
	}

	@Test
	public void deletingFromAnAddressDetailClosesTheDetail() {
		userWith("望京花园", "中关村小区");
		ActivityController<CookAddressListPersonActivity> controller = myAddresses();
		await(() -> rows(controller.get()) == 2);
		SelectAddressActivity select = detail(controller.get(), 1);
		// Here delete gets the detail's btn_index, which opens the edit screen; its result goes
		// back to the detail, which then closes itself.
		Me.back(delete(select.findViewById(R.id.btn_index)), select);
		await(select::isFinishing);
		// The list is reloaded only on resume, so it drops the deleted row then.
		controller.pause().resume();
		await(() -> rows(controller.get()) == 1);
	}

	@Test
	public void settingAsDefaultAnAddressDeletedElsewhere() {
		userWith("望京花园", "中关村小区");
		CookAddressListPersonActivity list = myAddresses().get();
		await(() -> rows(list) == 2);
		SelectAddressActivity select = detail(list, 1);
		// The address is deleted on the server behind the detail's back, so the screen still holds
		// it.
		Screens.post("/api/user/address/delete", "id", ((Addresses) select.getIntent().getSerializableExtra("address")).getId());
		select.findViewById(R.id.btn_set_default).performClick();
		// The refusal is toasted, the detail stays open, and the stored default is still the last
		// community added.
		await(() -> "地址不存在".equals(Me.toast()));
		assertFalse(select.isFinishing());
		assertEquals("中关村小区", PrefUtil.getInstance(list).getXiaoQu());
	}

	@Test
	public void theFormAndTheSearchCheckTheirInput() {
		AddAddressActivity add = Robolectric.buildActivity(AddAddressActivity.class).setup().get();
		// The form checks fields in order (community, door, name, phone) and each click toasts the
		// first empty one.
		add.findViewById(R.id.btn_index).performClick();
		assertEquals("请选择小区地址", Me.toast());
		((TextView) add.findViewById(R.id.et_address_xiaoqu)).setText("望京花园");
		add.findViewById(R.id.btn_index).performClick();
		assertEquals("请补充详情地址", Me.toast());
		type(add, R.id.et_address_dizi, "1号楼");
		add.findViewById(R.id.btn_index).performClick();
		assertEquals("请填写姓名", Me.toast());
		type(add, R.id.et_name, "张伟");
		add.findViewById(R.id.btn_index).performClick();
		assertEquals("请填写手机号码", Me.toast());

		// The search refuses an empty query before sending anything.
		AddressSearchListActivity search = Robolectric.buildActivity(AddressSearchListActivity.class).setup().get();
		search.findViewById(R.id.btn_search).performClick();
		assertEquals("请输入小区名称", Me.toast());
	}

	/** A new user with these communities as addresses (the last is the default), logged in. */
	private static void userWith(String... communities) {
		String phone = Me.newPhone();
		Me.login(phone);
		// Each community is added in turn with the same name, door and coordinates, so the last
		// one added is the default.
		for (String c : communities) {
			Screens.post("/api/user/address/add", "name", "张伟", "phone", phone, "area", "朝阳区", "community", c,
					"door_number", "1号楼101", "lng", "116.46", "lat", "39.92");
		}
		Me.login(phone);// stores the default address
	}

	@Test
	public void pickingAnAddressOnTheBookingScreen() {
		userWith("望京花园", "中关村小区");
		// The booking screen starts with the stored default community.
		PrompTwoCookActivity booking = Robolectric.buildActivity(PrompTwoCookActivity.class).setup().get();
		assertEquals("中关村小区", Me.text(booking, R.id.tv_user_address));
		booking.findViewById(R.id.ll_address).performClick();
		CookAddressListPersonActivity list = Me.start(CookAddressListPersonActivity.class).get();
		await(() -> rows(list) == 2);
		((ListView) list.findViewById(R.id.Lv_address_list)).performItemClick(null, 1, 1);
		// Picking row 1 hands it back to booking through the list's result.
		Me.back(list, booking);
		assertEquals("望京花园", Me.text(booking, R.id.tv_user_address));

		// made the default on another device, it is now the list's first: the list keeps it as the chosen one
		Screens.post("/api/user/address/default", "id", ((Addresses) shadowOf(list).getResultIntent().getSerializableExtra("address")).getId());
		booking.findViewById(R.id.ll_address).performClick();
		CookAddressListPersonActivity again = Me.start(CookAddressListPersonActivity.class).get();
		// After the server change, 望京花园 is in row 0.
		await(() -> rows(again) == 2 && Me.text(row(again, 0), R.id.tv_address).startsWith("望京花园"));
		// The back key goes through onKeyDown so the list finishes that way; its result still
		// keeps 望京花园 on booking.
		again.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Me.back(again, booking);
		assertEquals("望京花园", Me.text(booking, R.id.tv_user_address));
	}

	@Test
	public void myAddressesFromThePartnerStrip() {
		userWith("望京花园");
		LoadingActivity.welcome = null;
		MainTWo main = Me.tab().get();
		LinearLayout strip = main.findViewById(R.id.ll_hezuo);
		// The strip fills in later; its third entry is the one clicked.
		await(() -> strip.getChildCount() == 3);
		strip.getChildAt(2).findViewById(R.id.imghezuo).performClick();
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// resolveActivity finds the target class whether the intent names a component or only an
		// action.
		assertEquals(CookAddressListActivity.class.getName(), main.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
		CookAddressListActivity list = Robolectric.buildActivity(CookAddressListActivity.class, intent).setup().get();
		await(() -> rows(list) == 1);
		// This list shows the address with a bracketed label and checks its single row as the
		// chosen one.
		assertEquals("[家] 望京花园1号楼101", Me.text(row(list, 0), R.id.tv_address));
		assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.img_check).getVisibility());
	}
}
