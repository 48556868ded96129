/*
 * Shows a loading message in an AlertDialog: each constructor stores the text, onCreate inflates
 * the layout and displays it, and the setters replace it once the dialog exists.
 */
package sjzd.smoothwater.customer.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import sjzd.smoothwater.customer.R;

public class LoadingDialog extends AlertDialog {

	private String message = null;

	private TextView tips_loading_msg;

	public LoadingDialog(Context context) {
		super(context);
		// Without an explicit message, the data_loading string resource is used.
		message = context.getResources().getString(R.string.data_loading);
	}

	public LoadingDialog(Context context, int theme) {
		super(context, theme);
		setCancelable(true);
		message = context.getResources().getString(R.string.data_loading);

	}

	public LoadingDialog(Context context, int theme, String message) {
		super(context, theme);
		this.message = message;
		setCancelable(true);
	}

	public LoadingDialog(Context context, String message) {
		super(context);
		this.message = message;
		setCancelable(true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_tips_loading);
		tips_loading_msg = (TextView)findViewById(R.id.tips_loading_msg);
		// Whatever message the constructors stored is shown on first display.
		tips_loading_msg.setText(message);
	}
	
	/**
	 * Needs onCreate to have run first; before that tips_loading_msg is still null.
	 */
	public void setNewText(String message){
		this.message = message;
		tips_loading_msg.setText(this.message);
	}

	public void setText(int resId) {
		// Resolves the resource through the dialog's context, so the same precondition applies.
		setNewText(getContext().getResources().getString(resId));
	}
}
