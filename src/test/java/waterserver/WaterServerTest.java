package waterserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;

import org.junit.Test;

/** The backend replacement's own rules, which the app's jobs rely on. */
public class WaterServerTest {

	private final WaterServer server;

	public WaterServerTest() throws Exception {
		server = new WaterServer(new File("stubs/water-data.json"));
	}

	private JsonObject call(String path, String... q) {
		return new Gson().fromJson(server.call(path, q), JsonObject.class);
	}

	@Test
	public void nearbyStationsLieWithinTheRadiusNearestFirstAndAllStationsAreAll() {
		JsonArray near = call("merchant_interface/getMerchantByLocation", "userX", "114.53", "userY", "38.05").getAsJsonArray("result");
		assertEquals(2, near.size());
		assertEquals("1002", near.get(0).getAsJsonObject().get("userCode").getAsString());
		assertEquals("0.0km", near.get(0).getAsJsonObject().get("distance").getAsString());
		assertEquals(3, call("merchant_interface/getMerchantAll", "userX", "114.53", "userY", "38.05").getAsJsonArray("result").size());
		assertEquals(WaterServer.EMPTY, call("merchant_interface/getMerchantByLocation", "userX", "0", "userY", "0").get("err_msg").getAsString());
	}

	@Test
	public void goodsComeTenAPageEachWithItsPage() {
		JsonArray second = call("pro_interface/getProInfoList", "id", "1", "page", "2", "rows", "10").getAsJsonArray("result");
		assertEquals(2, second.size());
		assertEquals(2, second.get(0).getAsJsonObject().get("page").getAsInt());
		assertEquals(WaterServer.EMPTY, call("pro_interface/getProInfoList", "id", "1", "page", "3").get("err_msg").getAsString());
	}

	@Test
	public void ordersAreCheckedSplitByStateAndCancelledOnlyWhileWaiting() {
		String user = call("user_interface/addUser", "moblie", "13700000000").getAsJsonObject("result").get("id").getAsString();
		String[] order = { "merchantId", "1", "infoId", "103", "orderSum", "0", "orderLocation", "路", "orderUser", "人", "userId", user };
		assertTrue(call("order_interface/createOrder", order).has("err_msg"));
		order[5] = "2";
		order[11] = "999";
		assertTrue(call("order_interface/createOrder", order).has("err_msg"));
		order[11] = user;
		assertEquals("下单成功", call("order_interface/createOrder", order).get("result").getAsString());
		order[3] = "101";
		call("order_interface/createOrder", order);
		assertEquals(101, call("order_interface/getQuickOrder", "userId", user, "merchantId", "1").getAsJsonArray("result")
				.get(0).getAsJsonObject().get("id").getAsInt());
		assertEquals("订单取消成功", call("order_interface/cancelOrder", "id", "1", "state", "3").get("result").getAsString());
		assertTrue(call("order_interface/cancelOrder", "id", "1", "state", "3").has("err_msg"));
		JsonObject recent = call("order_interface/getRecentOrders", "userId", user);
		assertEquals(1, recent.getAsJsonArray("result").size());
		assertEquals("1", recent.get("newTotal").getAsString());
		assertEquals("1", recent.get("noTotal").getAsString());
		assertEquals("3", call("order_interface/getHistoryOrders", "userId", user).getAsJsonArray("result").get(0)
				.getAsJsonObject().get("state").getAsString());
	}
}
