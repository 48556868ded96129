/*
 * Adds nothing to TextView; layout inflation calls this two-argument constructor.
 */
package sjzd.smoothwater.customer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The app's TextView, as the layouts name it.
 */
public class CustomTextView extends TextView {

	public CustomTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
