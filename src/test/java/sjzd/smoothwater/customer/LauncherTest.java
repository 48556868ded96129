/*
 * Checks that a launch with nothing saved passes from AdvertisingActivity to LoginActivity. It
 * also checks that every layout the code uses inflates under the app theme.
 */
package sjzd.smoothwater.customer;

import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import sjzd.smoothwater.customer.activity.AdvertisingActivity;
import sjzd.smoothwater.customer.activity.LoginActivity;

public class LauncherTest extends AppTest {

	@Test
	public void withNothingSavedTheLauncherReachesLogin() {
		host.launch();
		// Each awaitScreen allows up to 15 s, and they run in order, so the ad screen must reach
		// the top before the login screen does.
		awaitScreen(AdvertisingActivity.class);
		awaitScreen(LoginActivity.class);
	}

	@Test
	public void everyLayoutTheCodeInflatesInflates() {
		// AppTheme gives the layouts the theme attributes the screens have at run time.
		Context c = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
		int[] layouts = { R.layout.activity_about, R.layout.activity_advertising, R.layout.activity_edit_info,
				R.layout.activity_feed_back, R.layout.activity_instructions, R.layout.activity_login,
				R.layout.activity_main, R.layout.activity_near_water, R.layout.activity_new_order,
				R.layout.activity_order_details, R.layout.activity_splash, R.layout.activity_successful,
				R.layout.activity_user_login, R.layout.activity_water_goods, R.layout.adapter_goods_order,
				R.layout.adapter_near_water, R.layout.adapter_order, R.layout.cancel_dialog_layout, R.layout.dialog_data,
				R.layout.dialog_head, R.layout.dialog_water, R.layout.fragment_my, R.layout.fragment_order,
				R.layout.fragment_stations, R.layout.frame_util_err_msg_panel, R.layout.near_more_station,
				R.layout.network_util_toast, R.layout.view_tips_loading, R.layout.xlistview_footer,
				R.layout.xlistview_header };
		for (int layout : layouts) {
			// A bad class or attribute makes inflate throw, which fails the test for that layout.
			assertNotNull(LayoutInflater.from(c).inflate(layout, null));
		}
	}
}
