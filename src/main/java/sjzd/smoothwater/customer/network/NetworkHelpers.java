/*
 * Static connectivity and location checks over Android system services. Each method looks up its
 * service and prints a short status code to standard output. It returns false whenever the service
 * is missing or no matching network is found.
 */
package sjzd.smoothwater.customer.network;

import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.util.List;

import sjzd.smoothwater.customer.frame.Constants;

public class NetworkHelpers implements Constants{
	private NetworkHelpers(){
		
	}

	/**
	 * Worked cases: an active Wi-Fi connection passes whatever the flags. A connected roaming
	 * mobile network passes only when includeMobile and includeRoaming are both true, and a
	 * non-roaming mobile one needs only includeMobile.
	 */
	public static boolean isNetworkAvailable(Context context, boolean includeMobile, boolean includeRoaming) {
		boolean result = false;
		ConnectivityManager connectivity = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (null == connectivity) {
			System.out.println("EROR-12");
		} else {
			NetworkInfo info = connectivity.getActiveNetworkInfo();
			if (null != info && info.isConnected()) {
				result = true;
			} else {
				result = false;
			}
			// result is tested first, so info.getType() is never called when info is null.
			if(result && 
					(info.getType() == ConnectivityManager.TYPE_WIFI
					|| (includeMobile && (
                            includeRoaming || !info.isRoaming()
                    )))) {
				result = true;
			} else {
				result = false;
			}
			System.out.println(result ? "INFO-5"
					: "EROR-2");
		}
		return result;
	}

	/**
	 * Unlike the three-argument form, this scans every network the system lists and returns true
	 * for any one in CONNECTED state, even if it is not the active network.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (null == connectivity) {
			System.out.println("EROR-12");
		} else {
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if (null != info) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						System.out.println("INFO-5");
						return true;
					}
				}
			}
		}
		System.out.println("EROR-2");
		return false;
	}
	
	/**
	 * Only an active mobile network is checked; with Wi-Fi or no active network this returns false
	 * without asking TelephonyManager.
	 */
	public static boolean isNetworkRoaming(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (null == connectivity) {
			System.out.println("EROR-12");
		} else {
			NetworkInfo info = connectivity.getActiveNetworkInfo();
			if (null != info && info.getType() == ConnectivityManager.TYPE_MOBILE) {
				TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
				if (null != tm && tm.isNetworkRoaming()) {
					System.out.println("INFO-6");
					return true;
				}
				System.out.println("INFO-7");
			} else {
				System.out.println("EROR-14");
			}
		}
		return false;
	}

	public static boolean isGpsEnabled(Context context) {
		LocationManager lm = (LocationManager)context
				.getSystemService(Context.LOCATION_SERVICE);
		if (null == lm) {
			System.out.println("EROR-13");
		} else {
			// getProviders(true) lists every enabled provider, so this is true when any one is on,
			// for example the network provider alone, not only GPS.
			List<String> accessibleProviders = lm.getProviders(true);
			return null != accessibleProviders && accessibleProviders.size() > 0;
		}
		return false;
	}

	/**
	 * Tests only the type of the active network, not whether it is connected; isCellularAvailable
	 * does the same for mobile.
	 */
	public static boolean isWirelessAvailable(Context context) {
		boolean result = false;
		ConnectivityManager manager = (ConnectivityManager)context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (null == manager) {
			System.out.println("EROR-12");
		} else {
			NetworkInfo info = manager.getActiveNetworkInfo();
			if (null != info
					&& info.getType() == ConnectivityManager.TYPE_WIFI) {
				result = true;
			}
		}
		return result;
	}

	public static boolean isCellularAvailable(Context context) {
		boolean result = false;
		ConnectivityManager manager = (ConnectivityManager)context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (null == manager) {
			System.out.println("EROR-12");
		} else {
			NetworkInfo info = manager.getActiveNetworkInfo();
			if (null != info
					&& info.getType() == ConnectivityManager.TYPE_MOBILE) {
				result = true;
			}
		}
		return result;
	}
	
	
}
