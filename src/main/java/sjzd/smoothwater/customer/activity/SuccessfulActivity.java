/*
 * Shows the water-station name and number passed in the "name" and "code" extras, then closes
 * itself two seconds later. Both the delayed Runnable and the manual viewfinish path set
 * Constants.UserData.IsShow to true before finishing. onDestroy removes the pending Runnable so it
 * cannot run after the screen is gone.
 */
package sjzd.smoothwater.customer.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import sjzd.smoothwater.customer.R;
import sjzd.smoothwater.customer.cache.CacheParams;
import sjzd.smoothwater.customer.frame.AbsEncActivity;
import sjzd.smoothwater.customer.frame.Callback;
import sjzd.smoothwater.customer.frame.Constants;
import sjzd.smoothwater.customer.network.ActivityUtils;
import sjzd.smoothwater.customer.view.CustomTextView;

/**
 * 提交成功页面，显示水站名称和编号，2秒后自动关闭
 */
public class SuccessfulActivity extends AbsEncActivity implements Callback.ICallback {

	private Runnable startIntent, start;
	private Handler handler;
	private Context context;

	private CustomTextView top_user_name, top_user_bianhao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_successful);
		initViews();
		initData();

		startIntent = new Runnable() {

			@Override
			public void run() {
				Constants.UserData.IsShow = true;
				SuccessfulActivity.this.finish();
			}
		};
		handler = new Handler();
		// The 2000 ms delay starts here; if the user closes the screen first, onDestroy cancels
		// this post.
		handler.postDelayed(startIntent, 2000);
	}

	private void showData() {

	}

	@Override
	public void viewfinish(View view) {
		// Set here too, so leaving by hand has the same effect on IsShow as the timed close.
		Constants.UserData.IsShow = true;
		super.viewfinish(view);
	}

	@Override
	protected void onDestroy() {
		handler.removeCallbacks(startIntent);
		super.onDestroy();
	}

	@Override
	public void initViews() {
		top_user_name = (CustomTextView) findViewById(R.id.top_user_name);
		top_user_bianhao = (CustomTextView) findViewById(R.id.top_user_bianhao);
	}

	@Override
	public void initData() {
		String name = getIntent().getStringExtra("name");
		String code = getIntent().getStringExtra("code");
		top_user_name.setText(name);
		// A null "code" extra shows as the text "null" after the prefix, by Java string
		// concatenation.
		top_user_bianhao.setText("水站编号:" + code);

	}

	@Override
	public void onCallback(int id, View view, CacheParams params, String result) {
		boolean safe = ActivityUtils.prehandleNetwokdata(this, view, this, id,
				params, result);
		if (!safe) {
			showProgress(mProgressView, false);
		}
	}

}
