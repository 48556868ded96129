/*
 * Shared screen helpers: one reusable custom-layout toast, and a pre-request check that shows a
 * dialog and returns false when there is no network or no URL.
 */
package sjzd.smoothwater.customer.network;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import sjzd.smoothwater.customer.R;
import sjzd.smoothwater.customer.cache.CacheParams;
import sjzd.smoothwater.customer.frame.Callback;
import sjzd.smoothwater.customer.frame.Constants;
import sjzd.smoothwater.customer.frame.IEnActivity;

public class ActivityUtils implements Constants{
	public static void showToast(Context c,int resId,int duration){
		String text=c.getString(resId);
		showToast(c, text, duration);
	}
	/**
	 * One toast for the whole app: the first call inflates the custom view on the application
	 * context, and later calls cancel the one on screen so a new message replaces it rather than
	 * queuing.
	 */
	private static Toast sToast = null;
	public static void showToast(Context c,String text,int duration){
		if(sToast==null){
			sToast=new Toast(c.getApplicationContext());
			LayoutInflater inflate = (LayoutInflater)c.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v=inflate.inflate(R.layout.network_util_toast, null);
			sToast.setView(v);
		}else{
			sToast.cancel();
		}
		sToast.setText(text);
		sToast.setDuration(duration);
		sToast.show();
	}
	
	public static boolean prehandleNetwokdata(final IEnActivity activity,
			View view, Callback.ICallback callback, final int id,
			CacheParams params, final String url) {
		// Runs before any check, so the activity records the request even when false is returned.
		activity.notifyReloadByErrDlg(id, view, params, callback);
		boolean result = NetworkHelpers
				.isNetworkAvailable(activity.getApplicationContext());
		try {
			if (!result) {
				activity.showDialog(NetworkError.NO_NETWORK);
			} else {
				if (url == null || url.length() < 1) {
					result = false;
					activity.showDialog(NetworkError.NETWORK_ERROR);
				} 
			}
		} catch (Exception e) {
			result = false;
		}
		return result;
	}
}
