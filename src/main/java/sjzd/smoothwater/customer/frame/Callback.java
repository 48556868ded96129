/*
 * Holds the ICallback interface through which Controler delivers each request's id, view,
 * parameters and response text.
 */
package sjzd.smoothwater.customer.frame;

import android.view.View;

import sjzd.smoothwater.customer.cache.CacheParams;

public class Callback {

	public interface ICallback {
		public void onCallback(int id, View view, CacheParams cp, String result);
	}

	public ICallback callback = null;
}
