/*
 * Contract the base activities implement for error dialogs, reload registration and popups;
 * Activity itself already provides showDialog, getApplicationContext and onPrepareDialog.
 */
package sjzd.smoothwater.customer.frame;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import sjzd.smoothwater.customer.cache.CacheParams;

public interface IEnActivity extends Constants, View.OnClickListener {
	
	void showPopupView(Object headImage, int windownWidth);

    void showDialog(int id);
    
    Context getApplicationContext();

    void onPrepareDialog(int id, Dialog dialog);
	
	void notifyReloadByErrDlg(int callbackId, View view, CacheParams cp, Callback.ICallback callback);
	
}
