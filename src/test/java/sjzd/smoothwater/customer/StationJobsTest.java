/*
 * Walks the customer screens end to end against the backend: start and the ad, station login by
 * number, nearby and all stations, the main tabs, the station tab and its goods, quick ordering,
 * the paged goods list and placing an order. Each test first prepares UserData, the network and
 * the position. It then starts a screen through the Host and waits for the next with awaitScreen,
 * so time passes as on a device. drag produces a down, move and up touch sequence; it sets the
 * delivery-time picker here and is reused by RulesTest.
 */
package sjzd.smoothwater.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import sjzd.smoothwater.customer.activity.AdvertisingActivity;
import sjzd.smoothwater.customer.activity.LoginActivity;
import sjzd.smoothwater.customer.activity.MainActivity;
import sjzd.smoothwater.customer.activity.NearWaterActivity;
import sjzd.smoothwater.customer.activity.NewOrderActivity;
import sjzd.smoothwater.customer.activity.SuccessfulActivity;
import sjzd.smoothwater.customer.activity.UserLoginActivity;
import sjzd.smoothwater.customer.activity.WaterGoodsActivity;
import sjzd.smoothwater.customer.bean.GoodsItemBean;
import sjzd.smoothwater.customer.frame.Constants.UserData;
import sjzd.smoothwater.customer.view.ScrollerNumberPicker;
import sjzd.smoothwater.customer.view.XListView;

/** Jobs 1 to 10: start, advertising, station login, stations, main tabs, station tab, ordering. */
public class StationJobsTest extends AppTest {

	@Test
	public void startRestoresTheSavedUserAndWithoutAnAdOpensTheSavedStation() {
		String phone = newPhone();
		backend.call("code_interface/getIdentifyCode", "mobile", phone);
		// The user is created the way the app creates one: a code request, then addUser with the
		// issued code. The reply is saved through setUserData.
		UserData.setUserData(app(), backend.call("user_interface/addUser", "moblie", phone, "code", backend.codeFor(phone)));
		UserData.setWaterState(app(), "1002");
		// With the network off no ad can load, so start goes straight on to the saved station.
		network(false);
		host.launch();
		MainActivity m = awaitScreen(MainActivity.class);
		assertEquals(phone, UserData.Phone);
		assertTrue(UserData.UserID.length() > 0);
		assertEquals("1002", m.getIntent().getStringExtra("usercode"));
	}

	@Test
	public void skippingTheAdOpensTheSavedStation() {
		UserData.setWaterState(app(), "1002");
		// Pressing back on an ad screen started without an ad finishes it.
		host.start(new Intent(app(), AdvertisingActivity.class)).onBackPressed();
		host.run(3500);
		// After 3.5 s nothing has replaced it, so the stack is empty.
		assertNull(host.top());
		AdvertisingActivity a = (AdvertisingActivity) host.start(new Intent(app(), AdvertisingActivity.class)
				.putExtra("advertising", "https://localhost:18080/water/images/ad.png"));
		// Skipping the ad opens the main screen for the saved station 1002.
		click(a, R.id.skip_txt);
		MainActivity m = awaitScreen(MainActivity.class);
		await("the station", () -> text(m, R.id.user_water).equals("甘露水站"));
	}

	@Test
	public void stationLoginTakesAKnownNumberOnly() {
		LoginActivity a = (LoginActivity) host.start(new Intent(app(), LoginActivity.class));
		click(a, R.id.main_btn_1);
		// An empty number is rejected with a toast before any request is made.
		assertEquals("请输入编号", toast());
		type(a, R.id.bianhao_input, "9999");
		click(a, R.id.main_btn_1);
		await("the reply", () -> !a.netLoadDialog.isShowing());
		// Once the unknown number's reply closes the dialog, 300 ms more shows that no new screen
		// opened.
		host.run(300);
		assertSame(a, host.top());
		type(a, R.id.bianhao_input, "1001");
		click(a, R.id.main_btn_1);
		MainActivity m = awaitScreen(MainActivity.class);
		assertEquals("清泉水站", text(m, R.id.user_water));
		assertEquals("1001", UserData.getWaterState(app()));
		// The login screen is still under MainActivity, and its near-water button opens
		// NearWaterActivity from there.
		click(a, R.id.near_water);
		awaitScreen(NearWaterActivity.class);
	}

	@Test
	public void nearbyAndAllStationsAreListedAndPickingOneOpensIt() {
		NearWaterActivity a = (NearWaterActivity) host.start(new Intent(app(), NearWaterActivity.class));
		host.run(200);
		// Without a fix, no longitude is stored.
		assertNull(UserData.LonX);
		position(38.0428, 114.5149);
		ListView list = a.findViewById(R.id.near_listview);
		// Once a position is known, the list fills with 2 nearby stations and LonX holds the
		// longitude as text.
		await("the nearby stations", () -> list.getAdapter() != null && rows(list) == 2);
		assertEquals("114.5149", UserData.LonX);
		// Measuring and laying out the list makes it create row views; child 1 is the first data
		// row after the header.
		list.measure(0, 0);
		list.layout(0, 0, 480, 2000);
		assertEquals("距离0.0km", ((android.widget.TextView) list.getChildAt(1).findViewById(R.id.near_dic)).getText().toString());
		// show_all_state switches to all 3 stations; position 2 is the second station after the
		// header.
		click(a, R.id.show_all_state);
		await("all stations", () -> rows(list) == 3);
		assertEquals("全部水站", text(a, R.id.top_title));
		list.performItemClick(null, 2, 0);
		MainActivity m = awaitScreen(MainActivity.class);
		assertEquals("1002", UserData.getWaterState(app()));
		await("the picked station", () -> text(m, R.id.user_water).equals("甘露水站"));
	}

	@Test
	public void withNoStationNearTheEmptyFrameShows() {
		// A position at 0,0 has no station nearby, so the list is hidden and the empty frame is
		// shown.
		position(0, 0);
		NearWaterActivity a = (NearWaterActivity) host.start(new Intent(app(), NearWaterActivity.class));
		await("the empty frame", () -> a.findViewById(R.id.all_state_fram).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, a.findViewById(R.id.near_listview).getVisibility());
	}

	@Test
	public void mainSwitchesTabsAndBackAsksBeforeClosingTheApp() {
		MainActivity m = openMain("1001");
		// Without a login, the orders tab shows a toast but still switches to the orders view.
		click(m, R.id.main_dingdan);
		assertEquals("无法查询订单，请先登陆", toast());
		host.run(100);
		assertTrue(m.findViewById(R.id.order_ra1).isShown());
		click(m, R.id.main_me);
		host.run(100);
		assertTrue(m.findViewById(R.id.my_name).isShown());
		assertFalse(m.findViewById(R.id.order_ra1).isShown());
		click(m, R.id.main_shuizhan);
		host.run(100);
		assertTrue(m.findViewById(R.id.user_water).isShown());
		// Back opens a confirmation dialog instead of finishing the activity.
		m.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("确定要退出？", ((android.widget.TextView) dialog().findViewById(R.id.dialog_title)).getText().toString());
		assertFalse(m.isFinishing());
		// The dialog's determine button confirms, and only then does the activity finish.
		dialog().findViewById(R.id.cancle_determine).performClick();
		await("the exit", m::isFinishing);
	}

	@Test
	public void stationTabShowsTheStationAndItsGoods() {
		// The fix is set first so the station tab can store a position, which is awaited after
		// returning from the order screen.
		position(38.05, 114.53);
		MainActivity m = openMain("1001");
		assertEquals("08:00-20:00", text(m, R.id.user_data));
		assertEquals("和平路12号", text(m, R.id.user_address));
		ListView goods = m.findViewById(R.id.water_list);
		// The station tab lists all 12 goods at once, unlike the goods list's pages of ten.
		assertEquals(12, goods.getAdapter().getCount());
		goods.performItemClick(null, 4, 0);
		NewOrderActivity o = awaitScreen(NewOrderActivity.class);
		assertEquals(105, ((GoodsItemBean) o.getIntent().getSerializableExtra("GoodsItemBean")).getId());
		assertEquals("返回", text(o, R.id.new_back_img));
		click(o, R.id.new_back_img);
		awaitScreen(MainActivity.class);
		await("the position", () -> UserData.LonX != null);
		assertEquals("附近水站", text(m, R.id.near_img));
		click(m, R.id.near_img);
		awaitScreen(NearWaterActivity.class);
	}

	@Test
	public void quickOrderNeedsALoginThenOrdersTheLastProductOrOpensTheGoods() {
		MainActivity m = openMain("1001");
		// Without a login, quick order opens UserLoginActivity; it is closed here so login() can
		// run instead.
		click(m, R.id.order_water);
		awaitScreen(UserLoginActivity.class).finish();
		login();
		// With the network off, quick order opens nothing, so this screen stays on top.
		network(false);
		MainActivity early = (MainActivity) host.start(new Intent(app(), MainActivity.class).putExtra("usercode", "1001"));
		click(early, R.id.order_water);
		assertSame(early, host.top());
		early.finish();
		network(true);
		// With no past order, quick order opens the station's goods list.
		click(m, R.id.order_water);
		WaterGoodsActivity g = awaitScreen(WaterGoodsActivity.class);
		assertEquals("1001", text(g, R.id.top_water_bianhao));
		g.finish();
		awaitScreen(MainActivity.class);
		// An order for product 105 is placed directly on the backend, so the next quick order has
		// a last product.
		backend.call("order_interface/createOrder", "merchantId", "1", "infoId", "105", "orderSum", "2",
				"orderLocation", "和平路1号", "orderUser", "李四", "userId", UserData.UserID, "sendDate", "及时配送");
		// Quick order now opens NewOrderActivity for that last product.
		click(m, R.id.order_water);
		NewOrderActivity o = awaitScreen(NewOrderActivity.class);
		assertEquals(105, ((GoodsItemBean) o.getIntent().getSerializableExtra("GoodsItemBean")).getId());
	}

	@Test
	public void goodsListLoadsTenAPageAndMoreOnRequest() {
		// -1 leaves out the product extra, so the screen starts with only the merchant.
		WaterGoodsActivity g = (WaterGoodsActivity) host.start(orderIntent(WaterGoodsActivity.class, "1001", -1));
		XListView list = g.findViewById(R.id.goods_listview);
		await("the first page", () -> rows(list) == 10);
		View footer = list.findViewById(R.id.xlistview_footer_content);
		assertEquals(View.VISIBLE, footer.getVisibility());
		// The offline click must not block the next one: after the network returns, a second click
		// loads the last 2 rows.
		network(false);
		((View) footer.getParent()).performClick();
		network(true);
		((View) footer.getParent()).performClick();
		await("the second page", () -> rows(list) == 12);
		// With all 12 rows loaded, the footer hides.
		assertEquals(View.GONE, footer.getVisibility());
		// Position 11 is the eleventh data row after the header, product 111.
		list.performItemClick(null, 11, 0);
		NewOrderActivity o = awaitScreen(NewOrderActivity.class);
		assertEquals(111, ((GoodsItemBean) o.getIntent().getSerializableExtra("GoodsItemBean")).getId());
	}

	@Test
	public void newOrderSendsTheQuantityAndChosenTimeAndOpensTheSuccessScreen() {
		login();
		NewOrderActivity o = (NewOrderActivity) host.start(orderIntent(NewOrderActivity.class, "1001", 0));
		// Minus at a count of 1 keeps it at 1; the two plus clicks then make 3.
		click(o, R.id.jianhao);
		assertEquals("1", text(o, R.id.water_count));
		click(o, R.id.jiahao);
		click(o, R.id.jiahao);
		assertEquals("3", text(o, R.id.water_count));
		// The address is checked before the name, and each missing field shows a toast and blocks
		// sending.
		click(o, R.id.my_login);
		assertEquals("请输入收货地址", toast());
		type(o, R.id.water_location, "和平路3号");
		click(o, R.id.my_login);
		assertEquals("请输入收货人姓名", toast());
		type(o, R.id.water_view4, "王五");
		// sendArray is read by reflection, and the picker is opened only once it holds 24 entries.
		ArrayList<String> slots = ReflectionHelpers.getField(o, "sendArray");
		await("the delivery times", () -> slots.size() == 24);
		click(o, R.id.water_data);
		ScrollerNumberPicker np = dialog().findViewById(R.id.dialog_numberPicker);
		float unit = 40 * np.getResources().getDisplayMetrics().density;
		// Dragging up two rows from the default row selects index 2.
		drag(np, 100, 100 - 2 * unit);
		dialog().findViewById(R.id.dialog_age_determine).performClick();
		ArrayList<String> labels = ReflectionHelpers.getField(o, "dateArray");
		// The field shows dateArray's label for the chosen index, while the order sends
		// sendArray's value at that same index.
		assertEquals(labels.get(2), text(o, R.id.water_data));
		click(o, R.id.water_data);
		// A second choice is dropped with cancel, leaving the label at index 2.
		drag(np, 100, 100 - unit);
		dialog().findViewById(R.id.dialog_age_cancle).performClick();
		assertEquals(labels.get(2), text(o, R.id.water_data));
		click(o, R.id.my_login);
		SuccessfulActivity s = awaitScreen(SuccessfulActivity.class);
		assertEquals("清泉水站", text(s, R.id.top_user_name));
		// The newest order carries quantity 3 and slot 2, and the receiver's name has become
		// UserData.UserName.
		JsonObject order = new Gson().fromJson(backend.call("order_interface/getRecentOrders", "userId", UserData.UserID), JsonObject.class)
				.getAsJsonArray("result").get(0).getAsJsonObject();
		assertEquals(3, order.get("orderSum").getAsInt());
		assertEquals(slots.get(2), order.get("sendDate").getAsString());
		assertEquals("王五", UserData.UserName);
	}

	@Test
	public void newOrderWithoutLoginOpensLoginAndARefusedOrderToasts() {
		// The product extra comes from station 1002 while the merchant is 1001's, a pairing the
		// backend refuses.
		NewOrderActivity o = (NewOrderActivity) host.start(orderIntent(NewOrderActivity.class, "1001", 0)
				.putExtra("GoodsItemBean", orderIntent(NewOrderActivity.class, "1002", 0).getSerializableExtra("GoodsItemBean")));
		// Without a login, send opens the login screen.
		click(o, R.id.my_login);
		awaitScreen(UserLoginActivity.class).finish();
		login();
		type(o, R.id.water_location, "和平路3号");
		type(o, R.id.water_view4, "王五");
		click(o, R.id.my_login);
		// The refusal shows 下单失败 and leaves the order screen on top.
		await("the refusal", () -> "下单失败".equals(toast()));
		assertSame(o, host.top());
	}

	@Test
	public void orderPlacedScreenClosesAndMainShowsTheOrders() {
		login();
		MainActivity m = openMain("1001");
		// The success screen shows the station code and then closes by itself, bringing
		// MainActivity back.
		host.start(new Intent(app(), SuccessfulActivity.class).putExtra("name", "清泉水站").putExtra("code", "1001"));
		assertEquals("水站编号:1001", text(host.top(), R.id.top_user_bianhao));
		awaitScreen(MainActivity.class);
		host.run(200);
		// Back on main, the orders tab is checked and shown, and IsShow has been cleared.
		assertTrue(((android.widget.RadioButton) m.findViewById(R.id.main_dingdan)).isChecked());
		assertTrue(m.findViewById(R.id.re_order_list).isShown());
		assertFalse(UserData.IsShow);
	}

	/** A finger moving on the view from y0 to y1. */
	static void drag(View v, float y0, float y1) {
		// Down at y0, a move to y1 after 50 ms, then up at y1 after 100 ms, with x fixed at 10; a
		// y1 below y0 drags upward.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y0, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, y1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, y1, 0));
	}
}
