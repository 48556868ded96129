package sjzd.smoothwater.customer;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sjzd.smoothwater.customer.frame.Constants;
import sjzd.smoothwater.customer.frame.SysApplication;
import waterserver.WaterServer;

/**
 * Base of the app's tests: the backend replacement runs, the process-wide state the app keeps in
 * static fields starts empty as in a new process, and a Host plays Android's part.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	private static final AtomicInteger phones = new AtomicInteger((int) (System.currentTimeMillis() % 100000));
	protected WaterServer backend;
	protected Host host = new Host(false);

	@Before
	public void newProcess() throws Exception {
		backend = WaterServer.start();
		Constants.UserData.InitUserData();
		Constants.UserData.Device_token = null;
		Constants.UserData.LonX = null;
		Constants.UserData.LatY = null;
		SysApplication.getInstance().setResutBean(null);
	}

	@After
	public void endProcess() {
		ImageLoader.getInstance().destroy();
	}

	/** A phone number no other test has used. */
	protected static String newPhone() {
		return "139" + String.format("%08d", phones.incrementAndGet());
	}

	protected void await(String what, BooleanSupplier condition) {
		assertTrue("timed out waiting for " + what, host.runUntil(condition, 15000));
	}

	protected void click(Activity a, int id) {
		View v = a.findViewById(id);
		assertTrue("no view to click", v != null && v.performClick());
	}

	@SuppressWarnings("unchecked")
	protected <T extends Activity> T awaitScreen(Class<T> cls) {
		await(cls.getSimpleName(), () -> cls.isInstance(host.top()));
		return (T) host.top();
	}
}
