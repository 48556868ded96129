/*
 * Splash screen that shows an optional advertisement image and then leaves for either the main
 * screen or login. onCreate reads the stored merchant code, loads the image URL from the
 * "advertising" intent extra, and schedules startIntent to run after a delay. Tapping skip cancels
 * that timer and takes the same route at once. A non-empty stored code selects MainActivity with
 * the code as the "usercode" extra, otherwise LoginActivity, and the splash finishes either way.
 */
package sjzd.smoothwater.customer.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import sjzd.smoothwater.customer.R;
import sjzd.smoothwater.customer.cache.CacheParams;
import sjzd.smoothwater.customer.frame.AbsEncActivity;
import sjzd.smoothwater.customer.frame.Callback;
import sjzd.smoothwater.customer.frame.Constants;
import sjzd.smoothwater.customer.frame.ConstantsTool;
import sjzd.smoothwater.customer.network.ActivityUtils;
import sjzd.smoothwater.customer.view.CustomTextView;

/**
 * 广告界面
 */
public class AdvertisingActivity extends AbsEncActivity implements Callback.ICallback{
	
	private ImageView show_adver;//屏幕图片
	private String adverUrl="";//广告地址
	
	private CustomTextView skip_txt;//跳过
	private Context context;//上下文Context类
	private Handler handler;//Handler对象
	private Runnable startIntent;//启动Intent
	private String userCode="";//商户编号
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        context=this;
        setContentView(R.layout.activity_advertising);
        // The code is read once here; both the delayed runnable and onClick branch on this field.
        userCode=Constants.UserData.getWaterState(context);
        
        initViews();
        initData();
        
        startIntent=new Runnable() {//启动Intent
			
			@Override
			public void run() {
				Intent intent=new Intent();
				if(userCode!=null && userCode.length()>0){
					intent.setClass(context, MainActivity.class);
					intent.putExtra("usercode", userCode);
				}else{
					intent.setClass(context,LoginActivity.class);
				}
				startActivity(intent);//开启Activity
				finish();
			}
		};
		handler = new Handler();
		// The delay is 3000 ms, so with no tap the next screen opens three seconds after creation.
		handler.postDelayed(startIntent, 3000);
        
    }

    @Override
	public void onCallback(int command,final View v,CacheParams params, String json) {
    	boolean isError = ActivityUtils.prehandleNetwokdata(
				this, v, this, command, params, json);
		if (!isError) {
			showProgress(mProgressView, false);
		}
		
	}
    
	private void showData() {
	
	}

	@Override
	public void initViews() {
		show_adver=(ImageView)findViewById(R.id.show_adver);
		skip_txt=(CustomTextView)findViewById(R.id.skip_txt);
		
		skip_txt.setOnClickListener(this);
	}

	/**
	 * skip_txt is the only view registered with this listener, so every click here is a skip. The
	 * pending runnable is removed first so the timer can't start a second copy of the next screen.
	 */
	@Override
	public void onClick(View v) {
		handler.removeCallbacks(startIntent);//跳过时取消延时跳转
		Intent intent=new Intent();
		if(userCode!=null && userCode.length()>0){
			intent.setClass(context, MainActivity.class);
			intent.putExtra("usercode", userCode);
		}else{
			intent.setClass(context,LoginActivity.class);
		}
		startActivity(intent);//开启Activity
		finish();
	}

	@Override
	protected void onDestroy() {
		// Leaving by back must not let the timer open the next screen afterwards.
		handler.removeCallbacks(startIntent);
		super.onDestroy();
	}

	@Override
	public void initData() {
		adverUrl=this.getIntent().getStringExtra("advertising");//广告获取
		// With no extra, or an empty one, the image view is left as the layout defines it.
		if(adverUrl!=null && adverUrl.length()>0){//广告
			ImageLoader.getInstance().displayImage(adverUrl,show_adver, ConstantsTool.options,new ConstantsTool.AnimateFirstDisplayListener());
		}
	}


}
