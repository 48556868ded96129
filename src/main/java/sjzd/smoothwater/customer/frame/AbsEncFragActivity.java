/*
 * FragmentActivity counterpart of the plain base activity, with the same optional layout, Umeng
 * start report, error dialog and loading dialog. It also discards saved fragment state before
 * creation, so a recreated activity starts without restored fragments. Requests are registered
 * through notifyReloadByErrDlg and shown with showDialog; the retry button leads to retryLoadData,
 * which builds a new Controler from the stored values.
 */
package sjzd.smoothwater.customer.frame;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.umeng.message.PushAgent;

import sjzd.smoothwater.customer.R;
import sjzd.smoothwater.customer.cache.CacheParams;
import sjzd.smoothwater.customer.network.NetworkError;
import sjzd.smoothwater.customer.view.LoadingDialog;

public abstract class AbsEncFragActivity extends FragmentActivity implements IEnActivity, DialogInterface.OnClickListener {


	 public abstract void initViews();
	 public abstract void initData();
	 
	 public LoadingDialog netLoadDialog;
	 
	 public LayoutInflater mInflater;
	 public Controler mControler;
	 
	 
	 private int mfragIndex;
	 private View mView;
	 private int mCallbackId;
	 private CacheParams mCacheParams;
	 private Callback.ICallback mCallback;
	 protected View mProgressView;

	 @Override
	 protected void onCreate(Bundle savedInstanceState) {
	 
	 // This has to happen before super.onCreate, since that is where FragmentActivity reads
	 // fragment state from this key.
	 if (savedInstanceState != null) {
            // drop the saved fragment state so fragments are not restored
            savedInstanceState.putParcelable("android:support:fragments", null);
        }

			super.onCreate(savedInstanceState);
			// A return of 0 leaves the content view unset for the subclass to handle.
			int layout = getContentViewId();
			
			PushAgent.getInstance(this).onAppStart();
			if (layout != 0) {
				setContentView(layout);
			}
			mInflater=getLayoutInflater();
	  }

	 @Override
	 public void onClick(View v) {
		 

	 }

	 protected int getContentViewId() {
	    return 0;
	 }
    
     	 	 
  	@Override
  	public void showPopupView(Object headimg, int windownWidth) {
  	}
     
	/**
	 * Ignores the exception that dismissDialog throws for an id that never produced a dialog.
	 */
	protected void dismisDialog(int id) {
        try {
            dismissDialog(id);
        } catch (Exception e) {
            // ignores.
        }
	}
	
  	@Override
  	protected Dialog onCreateDialog(int id) {
  		Dialog dialog = null;
  		View layout;
  		switch (id) {
  			// All four ids share one panel; DLG_NETWORK receives no message in onPrepareDialog.
  			case DLG_NETWORK:
  			case DLG_ERROR_NONETWORK:
  			case DLG_ERROR_NETWORK_ERROR:
  			case DLG_ERROR_NETWORK_MISSING_PARAM:
  				dialog = new Dialog(this, R.style.CustomAlertDialog);
  				layout = mInflater.inflate(R.layout.frame_util_err_msg_panel, null);
  				dialog.setContentView(layout);
  				dialog.setOwnerActivity(this);
  				final Dialog errDialog = dialog;
  				layout.findViewById(R.id.btn_retry).setOnClickListener(new View.OnClickListener() {
  					@Override
  					public void onClick(View v) {
  						errDialog.dismiss();
  						// Passes BUTTON_POSITIVE to the DialogInterface onClick, which ignores
  						// which button it was and always retries.
  						AbsEncFragActivity.this.onClick(errDialog, DialogInterface.BUTTON_POSITIVE);
  					}
  				});
  				break;
  		}

  		return dialog;
  	}
  	
  	@Override
  	public void onPrepareDialog(int id, Dialog dialog) {
  		NetworkError error;
  		// The message is set on every showing; any other id goes to the default handling.
  		switch (id) {
  			case DLG_ERROR_NONETWORK:
  				error = new NetworkError(DLG_ERROR_NONETWORK, getString(R.string.errmsg_nonetwork));
  				setDialogError(dialog, error);
  				break;
  			case DLG_ERROR_NETWORK_ERROR:
  				error = new NetworkError(DLG_ERROR_NETWORK_ERROR, getString(R.string.errmsg_network_error));
  				setDialogError(dialog, error);
  				break;
  			case DLG_ERROR_NETWORK_MISSING_PARAM:
  				error = new NetworkError(NetworkError.MISS_PARAM, getString(R.string.errmsg_network_missing_param));
  				setDialogError(dialog, error);
  				break;
  			default:
  				super.onPrepareDialog(id, dialog);
  		}

  	} 
  	
  	private Dialog setDialogError(Dialog dialog, NetworkError e) {

  		TextView errmsgView = (TextView) dialog.findViewById(R.id.errmsg);
  		errmsgView.setText(e.errMsg);

  		return dialog;
  	}
  	/**
  	 * The view must hold error_footer and progressBar; show=true shows the bar, and false shows
  	 * the error footer instead.
  	 */
  	protected void showProgress(View v, boolean show) {
		if (v != null) {
			if (v.getVisibility() != View.VISIBLE)
				v.setVisibility(View.VISIBLE);

			if (show) {
				v.findViewById(R.id.error_footer).setVisibility(View.GONE);
				v.findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
			} else {
				v.findViewById(R.id.error_footer).setVisibility(View.VISIBLE);
				v.findViewById(R.id.progressBar).setVisibility(View.GONE);
			}
		}
  	}
  	
	@Override
	public void onClick(DialogInterface v, int which) {
		retryLoadData();
	}
  	
	/**
	 * Uses whatever notifyReloadByErrDlg stored last; the request is sent inside the Controler
	 * constructor.
	 */
	protected void retryLoadData() {
		mControler = new Controler(this, mView, mCallbackId, mCacheParams, mCallback);
		
	}

	@Override
	public void notifyReloadByErrDlg(int callbackId, View view, CacheParams cp, Callback.ICallback callback) {
		mView = view;
		mCallbackId = callbackId;
		mCacheParams = cp;
		mCallback = callback;
	}

	/**
	 * Creates the dialog once, then reuses it on later calls.
	 */
	public void showloadDialog(){
		if(netLoadDialog==null){
			netLoadDialog=new LoadingDialog(this, R.style.CustomAlertDialog);
			netLoadDialog.setCancelable(false);
			netLoadDialog.setOnKeyListener(onKeyListener);
		}
		netLoadDialog.show();
	}
	public void closeloadDialog(){
		if(netLoadDialog!=null&&netLoadDialog.isShowing()){
			netLoadDialog.dismiss();
		}
	}
	
	/**
	 * Closes the loading dialog when back is pressed; returning false leaves the key event
	 * unconsumed.
	 */
	private DialogInterface.OnKeyListener onKeyListener=new DialogInterface.OnKeyListener() {
	  
		@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {// 监听按键
					if(netLoadDialog.isShowing())
						netLoadDialog.dismiss();
				}
				return false;
			}
	};
}
