/*
 * Wraps one layout in a styled Dialog: the constructor looks up the title and confirm views once,
 * and the setters write into them; the click setters return this, so calls can chain before show,
 * and button 1 is looked up on each call.
 */
package sjzd.smoothwater.customer.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import sjzd.smoothwater.customer.R;

/**
 * A question with two buttons: button 1 cancels, button 2 confirms. Each getInstance call builds
 * a new dialog.
 */
public class CancelDialogBuilder extends Dialog {

	private TextView title;
	private TextView determine;

	private CancelDialogBuilder(Context context) {
		super(context, R.style.CustomAlertDialog);
		setContentView(R.layout.cancel_dialog_layout);
		title = (TextView) findViewById(R.id.dialog_title);
		determine = (TextView) findViewById(R.id.cancle_determine);
	}

	/**
	 * Always a new dialog, so texts and listeners never carry over from an earlier one.
	 */
	public static CancelDialogBuilder getInstance(Context context) {
		return new CancelDialogBuilder(context);
	}

	public void setTitleText(String text) {
		title.setText(text);
	}

	public void setDetermineText(String text) {
		determine.setText(text);
	}

	public CancelDialogBuilder isCancelableOnTouchOutside(boolean cancelable) {
		setCanceledOnTouchOutside(cancelable);
		return this;
	}

	/**
	 * Neither click setter dismisses the dialog; the listener passed in decides what happens.
	 */
	public CancelDialogBuilder setButton1Click(View.OnClickListener click) {
		findViewById(R.id.cancle_btncancle).setOnClickListener(click);
		return this;
	}

	public CancelDialogBuilder setButton2Click(View.OnClickListener click) {
		determine.setOnClickListener(click);
		return this;
	}
}
