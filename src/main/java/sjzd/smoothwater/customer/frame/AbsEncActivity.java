/*
 * Base activity that installs an optional layout, reports every creation to the Umeng push agent,
 * and provides a network-error dialog with a retry button and a loading dialog that is built
 * lazily. The error flow runs in order: a caller stores its request with notifyReloadByErrDlg and
 * then calls showDialog with a DLG_ id. onCreateDialog builds the panel once per id, and
 * onPrepareDialog fills in the message each time the panel is shown. The retry button then reaches
 * retryLoadData, which sends the stored request again through a new Controler.
 */
package sjzd.smoothwater.customer.frame;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.umeng.message.PushAgent;

import sjzd.smoothwater.customer.R;
import sjzd.smoothwater.customer.cache.CacheParams;
import sjzd.smoothwater.customer.network.NetworkError;
import sjzd.smoothwater.customer.view.LoadingDialog;

public abstract class AbsEncActivity extends Activity implements IEnActivity, DialogInterface.OnClickListener {


	 public abstract void initViews();
	 public abstract void initData();
	 /**
	  * Points at this activity once onCreate has finished; it is null before that.
	  */
	 public Activity act;
	 
	 protected View mProgressView;
	 
	 public LoadingDialog netLoadDialog;
	 public LayoutInflater mInflater;
	 public Controler mControler;
	 
	 private View mView;
	 private int mCallbackId;
	 private CacheParams mCacheParams;
	 private Callback.ICallback mCallback;
    

	 @Override
	 protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			
			// Zero is the default from getContentViewId and skips setContentView; a subclass
			// returns a layout resource to have it installed here.
			int layout = getContentViewId();
			PushAgent.getInstance(this).onAppStart();
			if (layout != 0) {
				setContentView(layout);
			}
			mInflater=getLayoutInflater();  
			this.act=this;
	  }

	 @Override
	 public void onClick(View v) {
		 

	 }

	 protected int getContentViewId() {
	    return 0;
	 }
    
   	 
	@Override
	public void showPopupView(Object obj, int windownWidth) {		 
	}
     
	/**
	 * dismissDialog throws when no dialog with this id was ever created, so the exception is
	 * swallowed and the call does nothing in that case.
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
  			// DLG_NETWORK gets the same panel, but onPrepareDialog sets no message for it, so its
  			// text stays as the layout defines it.
  			case DLG_NETWORK:
  			case DLG_ERROR_NONETWORK:
  			case DLG_ERROR_NETWORK_ERROR:
  			case DLG_ERROR_NETWORK_MISSING_PARAM:
  				dialog = new Dialog(this,R.style.CustomAlertDialog);
  				layout = mInflater.inflate(R.layout.frame_util_err_msg_panel, null);
  				dialog.setContentView(layout);
  				dialog.setOwnerActivity(this);
  				final Dialog errDialog = dialog;
  				layout.findViewById(R.id.btn_retry).setOnClickListener(new View.OnClickListener() {
  					@Override
  					public void onClick(View v) {
  						// Sends the tap on to onClick(DialogInterface, int), which retries the
  						// stored request.
  						errDialog.dismiss();
  						AbsEncActivity.this.onClick(errDialog, DialogInterface.BUTTON_POSITIVE);
  					}
  				});
  				break;
  		}

  		return dialog;
  	}
  	
  	@Override
  	public void onPrepareDialog(int id, Dialog dialog) {

  		NetworkError error;
  		// Runs before every showing, so a dialog object that is reused still gets a fresh message;
  		// only the text is applied, and the NetworkError code is not read.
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
  	 * The view must contain error_footer and progressBar. true shows the bar and hides the error,
  	 * and false does the reverse; the view itself becomes visible in both cases, and a null view
  	 * is ignored.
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
	 * notifyReloadByErrDlg must have stored the request first, because the Controler constructor
	 * reads the stored parameters and sends immediately.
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
	 * The dialog is built only on the first call and reused after that; because it is not
	 * cancelable, only onKeyListener closes it on back.
	 */
	public void showloadDialog(){
		if(netLoadDialog==null){
			netLoadDialog=new LoadingDialog(this, R.style.CustomAlertDialog);
			netLoadDialog.setCancelable(false);
			netLoadDialog.setOnKeyListener(onKeyListener);
		}
		netLoadDialog.show();
	}
	/**
	 * The text applies only when this call creates the dialog. After showloadDialog() or
	 * showloadDialog("A"), a later call with "B" shows the existing dialog unchanged.
	 */
	public void showloadDialog(String showCont){
		if(netLoadDialog==null){
			netLoadDialog=new LoadingDialog(this, R.style.CustomAlertDialog,showCont);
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
	public void viewfinish(View v)
	{
		finish(); 
	}
	/**
	 * Dismisses the loading dialog when the back key goes down and returns false, so the event is
	 * not consumed.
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
