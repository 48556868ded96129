/*
 * Adds nothing to EditText; layout inflation calls this two-argument constructor.
 */
package sjzd.smoothwater.customer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The app's EditText, as the layouts name it.
 */
public class CustomEditText extends EditText {

	public CustomEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
