/*
 * Adds nothing to Button; layout inflation calls this two-argument constructor.
 */
package sjzd.smoothwater.customer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The app's Button, as the layouts name it.
 */
public class CustomButton extends Button {

	public CustomButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
