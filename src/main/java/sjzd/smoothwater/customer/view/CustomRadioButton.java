/*
 * Adds nothing to RadioButton; layout inflation calls this two-argument constructor.
 */
package sjzd.smoothwater.customer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * The app's RadioButton, as the layouts name it.
 */
public class CustomRadioButton extends RadioButton {

	public CustomRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
