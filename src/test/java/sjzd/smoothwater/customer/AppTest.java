/*
 * Gives each test a new backend and resets the app's static user, token and position fields, as a
 * new process would have them. It then offers helpers that drive screens through the host field:
 * start an activity, type, click, and wait while the looper and the wall clock advance. login and
 * openMain are built from start, type, click and await. They depend on newProcess having run
 * first, so the backend exists and UserData is cleared. The network, position, toast and dialog
 * helpers work through Robolectric shadows of the system services.
 */
package sjzd.smoothwater.customer;

import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.DetailedState;
import android.net.NetworkInfo.State;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.message.PushAgent;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import sjzd.smoothwater.customer.activity.MainActivity;
import sjzd.smoothwater.customer.activity.UserLoginActivity;
import sjzd.smoothwater.customer.bean.NewWaterBean;

import sjzd.smoothwater.customer.frame.Constants;
import sjzd.smoothwater.customer.frame.SysApplication;
import waterserver.WaterServer;

/**
 * Base of the app's tests: the backend replacement runs, the process-wide state the app keeps in
 * static fields starts empty as in a new process, and a Host plays Android's part.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	/**
	 * The seed is the wall clock modulo 100000, so runs started one after another begin at
	 * different numbers. Each newPhone call takes the next value.
	 */
	private static final AtomicInteger phones = new AtomicInteger((int) (System.currentTimeMillis() % 100000));
	protected WaterServer backend;
	/**
	 * A non-printing host by default; a test may assign its own before driving screens, as
	 * AppStart does.
	 */
	protected Host host = new Host(false);

	@Before
	public void newProcess() throws Exception {
		// The static fields below outlive a single test in the same JVM, so they are cleared here
		// to match a new process.
		backend = WaterServer.start();
		Constants.UserData.InitUserData();
		Constants.UserData.Device_token = null;
		Constants.UserData.LonX = null;
		Constants.UserData.LatY = null;
		SysApplication.getInstance().setResutBean(null);
	}

	@After
	public void endProcess() {
		// ImageLoader is a process-wide singleton, so it is torn down after each test rather than
		// carried into the next.
		ImageLoader.getInstance().destroy();
	}

	protected static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Logs a new user in through UserLoginActivity, with the push token MainActivity would take. */
	protected String login() {
		PushAgent push = PushAgent.getInstance(app());
		push.enable();
		// The token is set before the login screen opens, the same way the app sets it.
		Constants.UserData.Device_token = push.getRegistrationId();
		String phone = newPhone();
		final UserLoginActivity a = (UserLoginActivity) host.start(new Intent(app(), UserLoginActivity.class));
		type(a, R.id.phone_input, phone);
		click(a, R.id.inplate_button_1);
		// The wait ends once the activity's resultCode field, read by reflection, is no longer the
		// empty string.
		await("the login code", () -> !"".equals(ReflectionHelpers.getField(a, "resultCode")));
		// codeFor returns the code the backend issued for this phone.
		type(a, R.id.input_yzm, backend.codeFor(phone));
		click(a, R.id.user_login);
		// A successful login finishes the activity; the 50 ms run then lets the Host pop it and
		// start whatever it opened.
		await("the login", a::isFinishing);
		host.run(50);
		return phone;
	}

	/** MainActivity for the station saved under code, as a start with that card opens it. */
	protected MainActivity openMain(String code) {
		// The code is both saved as the station and passed as the usercode extra, so the screen
		// finds it either way.
		Constants.UserData.setWaterState(app(), code);
		MainActivity m = (MainActivity) host.start(new Intent(app(), MainActivity.class).putExtra("usercode", code));
		// The screen counts as ready once the code view shows the code.
		await("the station", () -> text(m, R.id.user_code_show).equals(code));
		return m;
	}

	/** The intent extras of a new order for the station with code, and its goods' index. */
	protected Intent orderIntent(Class<?> screen, String code, int good) {
		// Fetches the station's merchant info from the backend and lets Gson map it onto
		// NewWaterBean.
		NewWaterBean bean = new Gson().fromJson(backend.call("merchant_interface/getMerchantInfo", "userCode", code), NewWaterBean.class);
		Intent i = new Intent(app(), screen).putExtra("merchants", bean.getMerchant());
		// A negative good leaves out the product extra; for example, good 0 adds the station's
		// first product.
		return good < 0 ? i : i.putExtra("GoodsItemBean", bean.getProinfo().get(good));
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	/** Turns every network of the device off or on. */
	protected static void network(boolean on) {
		ShadowConnectivityManager cm = shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE));
		// Wi-Fi and mobile are both replaced, so a check on either network type sees the same
		// state.
		for (int type : new int[] { ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE }) {
			cm.setNetworkInfo(type, ShadowNetworkInfo.newInstance(on ? DetailedState.CONNECTED : DetailedState.DISCONNECTED,
					type, 0, true, on ? State.CONNECTED : State.DISCONNECTED));
		}
	}

	/** The position Android knows for the device. */
	protected static void position(double latitude, double longitude) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(latitude);
		l.setLongitude(longitude);
		// Only the last known GPS fix is set; no location updates are pushed.
		shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
	}

	/** The rows a list shows from its adapter, without its header and footers. */
	protected static int rows(ListView list) {
		ListAdapter a = list.getAdapter();
		// XListView wraps its adapter with header and footer views, so the wrapped adapter is
		// counted. For example, 10 items plus a header and a footer give 10, not 12.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter().getCount() : a.getCount();
	}

	/** A phone number no other test has used. */
	protected static String newPhone() {
		// Pads the counter to eight digits; for example, 42 gives 13900000042.
		return "139" + String.format("%08d", phones.incrementAndGet());
	}

	protected void await(String what, BooleanSupplier condition) {
		// Fails with the awaited thing's name after 15 s of wall-clock time.
		assertTrue("timed out waiting for " + what, host.runUntil(condition, 15000));
	}

	protected void click(Activity a, int id) {
		View v = a.findViewById(id);
		// Also fails when the view has no click listener, because performClick then returns false.
		assertTrue("no view to click", v != null && v.performClick());
	}

	@SuppressWarnings("unchecked")
	protected <T extends Activity> T awaitScreen(Class<T> cls) {
		await(cls.getSimpleName(), () -> cls.isInstance(host.top()));
		// Nothing runs between the wait and this read, so top is the instance the condition just
		// matched.
		return (T) host.top();
	}
}
