/*
 * Drives the account screens end to end under Robolectric against a test backend: each test starts
 * screens through host, acts with click and type, waits with await while requests finish, and
 * checks toasts, view texts, the stored user data and the backend's state.
 */
package sjzd.smoothwater.customer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import sjzd.smoothwater.customer.activity.AboutActivity;
import sjzd.smoothwater.customer.activity.EditInfoActivity;
import sjzd.smoothwater.customer.activity.FeedBackActivity;
import sjzd.smoothwater.customer.activity.InstructionsActivity;
import sjzd.smoothwater.customer.activity.LoginActivity;
import sjzd.smoothwater.customer.activity.MainActivity;
import sjzd.smoothwater.customer.activity.OrderDetailsActivity;
import sjzd.smoothwater.customer.activity.SplashActivity;
import sjzd.smoothwater.customer.activity.UserLoginActivity;
import sjzd.smoothwater.customer.cache.CacheParams;
import sjzd.smoothwater.customer.frame.Controler;
import sjzd.smoothwater.customer.frame.Constants.UserData;
import sjzd.smoothwater.customer.network.ActivityUtils;
import sjzd.smoothwater.customer.network.NetworkPath;
import sjzd.smoothwater.customer.network.Netpath;
import sjzd.smoothwater.customer.view.XListView;

/** Jobs 11 to 22: user login, orders, details, the Me tab and its screens, errors and push. */
public class AccountJobsTest extends AppTest {

	/**
	 * Push is enabled first so a registration id exists, and the last check compares the token the
	 * backend stored with that id.
	 */
	@Test
	public void userLoginChecksItsFieldsAndTheCodeThenLogsInWithThePushToken() {
		PushAgent.getInstance(app()).enable();
		UserData.Device_token = PushAgent.getInstance(app()).getRegistrationId();
		UserLoginActivity a = (UserLoginActivity) host.start(new Intent(app(), UserLoginActivity.class));
		// The field checks run in order: empty phone, then empty code, then a typed code without a
		// requested one, each with its own toast.
		click(a, R.id.user_login);
		assertEquals("请输入手机号", toast());
		String phone = newPhone();
		type(a, R.id.phone_input, phone);
		click(a, R.id.user_login);
		assertEquals("请输入验证码", toast());
		type(a, R.id.input_yzm, "1234");
		click(a, R.id.user_login);
		assertEquals("请获取验证码", toast());
		click(a, R.id.inplate_button_1);
		// Reads the activity's resultCode field by reflection and waits until the code request's
		// answer has filled it.
		await("the code", () -> !"".equals(ReflectionHelpers.getField(a, "resultCode")));
		// After 1.5 s of simulated time the countdown view is visible and ends with the seconds
		// unit.
		host.run(1500);
		assertEquals(View.VISIBLE, a.findViewById(R.id.time_count).getVisibility());
		assertTrue(text(a, R.id.time_count).endsWith("秒"));
		String code = backend.codeFor(phone);
		// Picks a wrong code that surely differs from the real one.
		type(a, R.id.input_yzm, code.equals("000000") ? "111111" : "000000");
		click(a, R.id.user_login);
		await("the refusal", () -> "验证码不正确".equals(toast()));
		// The right code with a different phone must fail: the loading dialog closes while the
		// screen stays open.
		type(a, R.id.phone_input, newPhone());
		type(a, R.id.input_yzm, code);
		click(a, R.id.user_login);
		await("the refusal for another phone", () -> !a.netLoadDialog.isShowing());
		host.run(300);
		assertFalse(a.isFinishing());
		// The same code with the original phone is accepted; the screen finishes and the phone
		// ends up in memory and in the saved data, with the token on the backend.
		type(a, R.id.phone_input, phone);
		click(a, R.id.user_login);
		await("the login", a::isFinishing);
		assertEquals(phone, UserData.Phone);
		assertTrue(UserData.getUserData(app()).contains(phone));
		assertEquals(UserData.Device_token, backend.deviceTokenOf(phone));
	}

	/**
	 * Places an order for the logged-in user straight on the backend and returns the id of the
	 * first entry in the recent list, which the tests treat as the new order.
	 */
	private String order(String station, String good, String sum) {
		backend.call("order_interface/createOrder", "merchantId", station, "infoId", good, "orderSum", sum,
				"orderLocation", "和平路1号", "orderUser", "李四", "userId", UserData.UserID, "sendDate", "2026-12-16 10:00:00");
		JsonObject o = new Gson().fromJson(backend.call("order_interface/getRecentOrders", "userId", UserData.UserID), JsonObject.class);
		return o.getAsJsonArray("result").get(0).getAsJsonObject().get("id").getAsString();
	}

	@Test
	public void ordersTabListsRecentAndHistoryWithLabelsAndLoadsMore() {
		login();
		// Ten waiting orders from station 1 and one delivering order from station 2, then three
		// more set to "2", "3" and "4", which then appear only in history.
		for (int i = 0; i < 10; i++) {
			order("1", "101", "1");
		}
		String delivering = order("2", "201", "1");
		backend.call("order_interface/changeState", "id", delivering, "state", "1");
		for (String state : new String[] { "2", "3", "4" }) {
			backend.call("order_interface/changeState", "id", order("1", "102", "2"), "state", state);
		}
		MainActivity m = openMain("1001");
		click(m, R.id.main_dingdan);
		host.run(100);
		XListView recent = m.findViewById(R.id.re_order_list);
		// The first page holds 10 rows although 11 recent orders exist; row 0 is the delivering
		// order and row 1 a waiting one.
		await("the recent orders", () -> recent.getAdapter() != null && rows(recent) == 10);
		assertEquals("配送中", label(recent, 0));
		assertEquals("等待接单", label(recent, 1));
		// The footer tap made offline fails, and it must not leave the list stuck loading, because
		// the next tap, made online, loads the eleventh row.
		network(false);
		((View) recent.findViewById(R.id.xlistview_footer_content).getParent()).performClick();
		network(true);
		((View) recent.findViewById(R.id.xlistview_footer_content).getParent()).performClick();
		await("the next page", () -> rows(recent) == 11);
		click(m, R.id.order_ra2);
		XListView history = m.findViewById(R.id.his_order_list);
		await("the history", () -> rows(history) == 3);
		assertEquals("无应答", label(history, 0));
		assertEquals("已取消", label(history, 1));
		assertEquals("已完成", label(history, 2));
		// Position 3 is the third history row, since the header takes position 0; the details
		// screen shows that order as completed.
		history.performItemClick(null, 3, 0);
		OrderDetailsActivity d = awaitScreen(OrderDetailsActivity.class);
		await("the details", () -> text(d, R.id.details_view13).equals("状态:已完成"));
	}

	private static String label(XListView list, int row) {
		// row + 1 steps past the XListView header row.
		View v = list.getAdapter().getView(row + 1, null, list);
		return ((TextView) v.findViewById(R.id.send_type)).getText().toString();
	}

	@Test
	public void ordersTabWithoutLoginToastsAndStaysEmpty() {
		MainActivity m = openMain("1001");
		click(m, R.id.main_dingdan);
		host.run(100);
		click(m, R.id.order_ra2);
		assertEquals("无法查询订单，请先登陆", toast());
		// Lets any queued request finish before the rows are counted.
		host.run(300);
		assertEquals(0, rows(m.findViewById(R.id.his_order_list)));
		assertEquals(0, rows(m.findViewById(R.id.re_order_list)));
	}

	@Test
	public void orderDetailsShowTheTotalAndCancelWhileWaiting() {
		login();
		// Three units give a total of 30 and a count of 3, so 10 each; the send time is shown
		// without seconds.
		String id = order("1", "104", "3");
		OrderDetailsActivity d = (OrderDetailsActivity) host.start(new Intent(app(), OrderDetailsActivity.class).putExtra("orderId", id));
		await("the details", () -> text(d, R.id.details_view4).length() > 0);
		assertEquals("30", text(d, R.id.details_view4));
		assertEquals("3", text(d, R.id.details_count));
		assertEquals("2026-12-16 10:00", text(d, R.id.details_view8));
		assertEquals("由清泉水站进行配送", text(d, R.id.details_view12));
		assertEquals("状态:等待接单", text(d, R.id.details_view13));
		click(d, R.id.order_cancel);
		await("the cancel", d::isFinishing);
		// A cancel that succeeds leaves state "3" on the backend.
		assertTrue(backend.call("order_interface/getUserOrdersDetail", "id", id).contains("\"state\":\"3\""));
	}

	@Test
	public void cancellingAnAcceptedOrderToastsWhyAndCallDialsTheStation() {
		login();
		String id = order("2", "201", "1");
		OrderDetailsActivity d = (OrderDetailsActivity) host.start(new Intent(app(), OrderDetailsActivity.class).putExtra("orderId", id));
		// Waiting for the cancel button makes sure the details have arrived before the backend
		// moves the order to "1", so the cancel meets that state and is refused.
		await("the details", () -> d.findViewById(R.id.order_cancel).getVisibility() == View.VISIBLE);
		backend.call("order_interface/changeState", "id", id, "state", "1");
		click(d, R.id.order_cancel);
		await("the refusal", () -> "订单配送中，无法取消".equals(toast()));
		assertFalse(d.isFinishing());
		click(d, R.id.tell_phone);
		// The call dialog's title shows the station's phone; confirming starts a call intent that
		// leaves the app.
		assertEquals("13800000002", ((TextView) dialog().findViewById(R.id.dialog_title)).getText().toString());
		dialog().findViewById(R.id.cancle_determine).performClick();
		host.run(50);
		Intent call = host.outside.get(host.outside.size() - 1);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13800000002", call.getDataString());
	}

	/**
	 * Opens the main screen, switches to the Me tab and lets 100 ms pass for it to fill.
	 */
	private MainActivity meTab() {
		MainActivity m = openMain("1001");
		click(m, R.id.main_me);
		host.run(100);
		return m;
	}

	@Test
	public void meTabShowsTheUserOrDefaultsAndLogsOut() {
		MainActivity m = meTab();
		assertEquals("客户姓名", text(m, R.id.my_name));
		assertEquals("手机", text(m, R.id.my_phone));
		// Tapping the login button while logged out opens the login screen; finishing it returns
		// without a user, and then login() logs in.
		click(m, R.id.my_login);
		awaitScreen(UserLoginActivity.class).finish();
		String phone = login();
		// After login() the main screen is back on top, the Me tab shows the new phone and the
		// button turns to log out.
		assertSame(m, host.top());
		assertEquals(phone, text(m, R.id.my_phone));
		assertEquals("退出", text(m, R.id.my_login));
		click(m, R.id.my_login);
		assertEquals("确定要退出账户吗？", ((TextView) dialog().findViewById(R.id.dialog_title)).getText().toString());
		dialog().findViewById(R.id.cancle_determine).performClick();
		// Confirming log out clears the user id and the saved data and turns the button back to
		// log in.
		assertNull(UserData.UserID);
		assertEquals("", UserData.getUserData(app()));
		assertEquals("登陆", text(m, R.id.my_login));
		click(m, R.id.call_phone_fram);
		dialog().findViewById(R.id.cancle_determine).performClick();
		host.run(50);
		assertEquals("tel:4000000000", host.outside.get(host.outside.size() - 1).getDataString());
	}

	@Test
	public void editInfoPostsNameAndAddressAndKeepsTheUser() {
		// Without a user, sending opens the login screen; after login an empty name keeps the
		// screen open, and a filled one finishes it, stores the name and address and leaves the
		// phone as it was.
		EditInfoActivity e = (EditInfoActivity) host.start(new Intent(app(), EditInfoActivity.class));
		type(e, R.id.name_input, "赵六");
		type(e, R.id.ad_input, "建设路8号");
		click(e, R.id.send_edit);
		awaitScreen(UserLoginActivity.class).finish();
		String phone = login();
		type(e, R.id.name_input, "");
		click(e, R.id.send_edit);
		host.run(300);
		assertFalse(e.isFinishing());
		type(e, R.id.name_input, "赵六");
		click(e, R.id.send_edit);
		await("the update", e::isFinishing);
		assertEquals("赵六", UserData.UserName);
		assertEquals("建设路8号", UserData.Address);
		assertEquals(phone, UserData.Phone);
		assertTrue(UserData.getUserData(app()).contains("建设路8号"));
	}

	@Test
	public void avatarIsPickedCroppedUploadedAndShown() throws Exception {
		MainActivity m = meTab();
		click(m, R.id.my_head);
		assertEquals("请先登陆", toast());
		login();
		click(m, R.id.my_head);
		dialog().findViewById(R.id.dialog_photo).performClick();
		ShadowActivity sm = shadowOf(m);
		ShadowActivity.IntentForResult pick = sm.getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// A content uri whose cursor has the DATA column but no rows gives the
		// picked-image-not-found toast.
		Uri gone = Uri.parse("content://media/external/images/media/7");
		RoboCursor none = new RoboCursor();
		none.setColumnNames(Collections.singletonList(MediaStore.Images.Media.DATA));
		shadowOf(app().getContentResolver()).setCursor(gone, none);
		sm.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(gone));
		assertEquals("找不到图片", toast());
		File photo = new File(app().getCacheDir(), "photo.jpg");
		// A real JPEG is written so the pick resolves to a file; its bytes are kept to show that
		// the upload leaves the file unchanged.
		Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, new FileOutputStream(photo));
		byte[] picked = Files.readAllBytes(photo.toPath());
		sm.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		ShadowActivity.IntentForResult crop = sm.getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		// The crop returns a bitmap under "data"; the upload then leaves an image url containing
		// /uploads/ in memory and in the saved data.
		sm.receiveResult(crop.intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888)));
		await("the new avatar", () -> UserData.Image != null && UserData.Image.contains("/uploads/"));
		assertTrue(UserData.getUserData(app()).contains("/uploads/"));
		assertArrayEquals(picked, Files.readAllBytes(photo.toPath()));
	}

	@Test
	public void avatarFromTheCameraIsCroppedToo() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MainActivity m = meTab();
		login();
		click(m, R.id.my_head);
		dialog().findViewById(R.id.dialog_taking).performClick();
		ShadowActivity sm = shadowOf(m);
		ShadowActivity.IntentForResult shot = sm.getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
		Uri out = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The capture result carries no data, so a JPEG is written by hand to the EXTRA_OUTPUT
		// path before the result is delivered.
		Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, new FileOutputStream(out.getPath()));
		sm.receiveResult(shot.intent, Activity.RESULT_OK, null);
		assertEquals("com.android.camera.action.CROP", sm.getNextStartedActivityForResult().intent.getAction());
	}

	@Test
	public void changingTheWaterCardForgetsTheStation() {
		MainActivity m = meTab();
		click(m, R.id.replace_fram);
		dialog().findViewById(R.id.dialog_water).performClick();
		awaitScreen(LoginActivity.class);
		assertTrue(m.isFinishing());
		assertEquals("", UserData.getWaterState(app()));
	}

	@Test
	public void feedbackIsSentThankedAndClosedButNotWhenEmpty() {
		FeedBackActivity f = (FeedBackActivity) host.start(new Intent(app(), FeedBackActivity.class));
		// The count taken before shows that an empty send posts nothing.
		int before = backend.feedback().size();
		click(f, R.id.add_content);
		host.run(300);
		assertEquals(before, backend.feedback().size());
		type(f, R.id.add_content_show, "送水很快");
		click(f, R.id.add_content);
		await("the thanks", f::isFinishing);
		assertEquals("回馈问题已收到,谢谢你的意见", toast());
		// Without a user, the backend stores the text under an anonymous prefix.
		assertTrue(backend.feedback().contains("匿名: 送水很快"));
	}

	@Test
	public void aboutShowsTheIntroductionAndTheMeTabOpensTheInstructions() {
		AboutActivity a = (AboutActivity) host.start(new Intent(app(), AboutActivity.class));
		await("the introduction", () -> text(a, R.id.show_content).startsWith("顺水是一款送水上门的应用"));
		a.finish();
		MainActivity m = meTab();
		click(m, R.id.instruc_fram);
		assertEquals("使用说明", text(awaitScreen(InstructionsActivity.class), R.id.top_title));
	}

	@Test
	public void withoutNetworkTheDialogShowsAndRetrySendsTheRequestAgain() {
		// Starting offline shows the no-network text in the error dialog; retry, once online,
		// sends the same request again and fills the text.
		network(false);
		AboutActivity a = (AboutActivity) host.start(new Intent(app(), AboutActivity.class));
		assertEquals(app().getString(R.string.errmsg_nonetwork),
				((TextView) dialog().findViewById(R.id.errmsg)).getText().toString());
		network(true);
		dialog().findViewById(R.id.btn_retry).performClick();
		await("the retried request", () -> text(a, R.id.show_content).length() > 0);
	}

	@Test
	public void anEmptyReplyShowsTheErrorDialogAndToastsUseTheAppsLayout() {
		AboutActivity a = (AboutActivity) host.start(new Intent(app(), AboutActivity.class));
		// Sends a request with the NET_ONLY policy to a file path that yields no usable reply, so
		// the error dialog shows the network error text.
		new Controler(a, null, 0, new CacheParams(new Netpath("https://" + app().getString(R.string.network_protext) + "/images/none.png",
				NetworkPath.API_POLICY_NET_ONLY)), a);
		await("the error dialog", () -> dialog() != null && dialog().isShowing());
		assertEquals(app().getString(R.string.errmsg_network_error),
				((TextView) dialog().findViewById(R.id.errmsg)).getText().toString());
		dialog().dismiss();
		// Called directly with an empty reply, the prehandle returns false and shows the same
		// dialog.
		assertFalse(ActivityUtils.prehandleNetwokdata(a, null, a, 0, null, ""));
		assertEquals(app().getString(R.string.errmsg_network_error),
				((TextView) dialog().findViewById(R.id.errmsg)).getText().toString());
		ActivityUtils.showToast(a, "已保存", Toast.LENGTH_SHORT);
		assertEquals("已保存", toast());
		// showToast's custom toast view still holds the platform's message TextView.
		assertNotNull(ShadowToast.getLatestToast().getView().findViewById(android.R.id.message));
	}

	@Test
	public void pushTokenReachesTheAppAndOpeningANotificationStartsTheApp() throws Exception {
		host.start(new Intent(app(), LoginActivity.class));
		// Starting the login screen lets the push agent register and hand its token to UserData.
		await("the push token", () -> UserData.Device_token != null);
		assertEquals(PushAgent.getInstance(app()).getRegistrationId(), UserData.Device_token);
		PushAgent.getInstance(app()).receive(new UMessage("顺水", "您的水已送达"));
		NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		// With no tasks reported, opening the notification starts at the splash screen; once a
		// task with main at its base is reported, the same intent brings up main instead.
		n.contentIntent.send();
		await("the splash", () -> host.top() instanceof SplashActivity);
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.baseActivity = new ComponentName(app(), MainActivity.class);
		shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
		n.contentIntent.send();
		awaitScreen(MainActivity.class);
	}
}
