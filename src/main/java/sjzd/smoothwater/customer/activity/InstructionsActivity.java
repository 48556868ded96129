/*
 * Shows the fixed instructions screen: onCreate sets the layout, then initViews writes the title
 * into the top bar, and initData does nothing here.
 */
package sjzd.smoothwater.customer.activity;

import android.os.Bundle;

import sjzd.smoothwater.customer.R;
import sjzd.smoothwater.customer.frame.AbsEncActivity;
import sjzd.smoothwater.customer.view.CustomTextView;

/**
 *@ClassName: InstructionsActivity
 *@Function:  使用说明Activity
 */
public class InstructionsActivity extends AbsEncActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initViews looks up top_title, so the layout has to be set before it runs.
		setContentView(R.layout.activity_instructions);
		initViews();
		initData();
	}

	@Override
	public void initViews() {
		((CustomTextView) findViewById(R.id.top_title)).setText("使用说明");
	}

	@Override
	public void initData() {
	}
}
