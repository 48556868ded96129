/*
 * Entry screen where the user types a merchant code to pick a water station, or opens the list of
 * nearby stations. Submitting requests merchant info. A reply that contains a merchant stores its
 * code through setWaterState, hands the parsed NewWaterBean to SysApplication and opens
 * MainActivity. Meanwhile initData gets the push device token either at once or later from a
 * broadcast, and an "ExitMainApp" broadcast closes this screen. Both receivers are unregistered in
 * onDestroy.
 */
package sjzd.smoothwater.customer.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;

import java.lang.reflect.Type;

import sjzd.smoothwater.customer.R;
import sjzd.smoothwater.customer.bean.NewWaterBean;
import sjzd.smoothwater.customer.cache.CacheParams;
import sjzd.smoothwater.customer.frame.AbsEncActivity;
import sjzd.smoothwater.customer.frame.BaseApplication;
import sjzd.smoothwater.customer.frame.Callback;
import sjzd.smoothwater.customer.frame.Constants;
import sjzd.smoothwater.customer.frame.Controler;
import sjzd.smoothwater.customer.frame.SysApplication;
import sjzd.smoothwater.customer.network.ActivityUtils;
import sjzd.smoothwater.customer.network.ApiUtils;
import sjzd.smoothwater.customer.view.CustomButton;
import sjzd.smoothwater.customer.view.CustomEditText;
import sjzd.smoothwater.customer.view.CustomTextView;

/**
 * 登录界面
 */
public class LoginActivity extends AbsEncActivity implements Callback.ICallback{
	
	private String TAG=LoginActivity.class.getSimpleName();
	
	/**
	 * This stays null unless initData had to enable push and wait for registration.
	 */
	private CallbackReceiver callbackReceiver = null;
	private PushAgent mPushAgent;//推送SDK
	private CustomEditText bianhao_input;//编号输入框
	private CustomTextView near_water;
	private CustomButton main_btn_1;//进入功能商家
	private Context context;//上下文Context类
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_login);
        
        SysApplication.getInstance().addActivity(this);//添加Activity
        mPushAgent = PushAgent.getInstance(this);
        
        context=this;
        
        initViews();
        initData();
        
        IntentFilter filter=new IntentFilter();
		filter.addAction("ExitMainApp");
		// finishReceiver is set in a field initializer, so it already exists when it is registered
		// here.
		registerReceiver(finishReceiver, filter);
		
    }
   

	@Override
	public void initViews() {
		
		bianhao_input=(CustomEditText)findViewById(R.id.bianhao_input);
		near_water = (CustomTextView)findViewById(R.id.near_water);
		main_btn_1=(CustomButton)findViewById(R.id.main_btn_1);
		main_btn_1.setOnClickListener(this);
		near_water.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
			case R.id.main_btn_1://确定按钮
				// An empty code shows a toast and sends nothing.
				if(bianhao_input.getText().toString().length()<1){
					Toast.makeText(context, "请输入编号", Toast.LENGTH_LONG).show();
				}else{
					showloadDialog();
					CacheParams param=new CacheParams(ApiUtils.GetMerchantInfo(bianhao_input.getText().toString()));
					mControler=new Controler(context, bianhao_input, 0,param, this);
				}
				break;
			case R.id.near_water://附近水站
				startActivity(new Intent(context, NearWaterActivity.class));
				break;
		}
	}
	
	@Override
	public void onCallback(int command,final View v,CacheParams params, String json) {
		closeloadDialog();
		boolean isError = ActivityUtils.prehandleNetwokdata(
				this, v, this, command, params, json);
		if (!isError) {
			showProgress(mProgressView, false);
		}
		if(json!=null && json.length()>=1){
			NewWaterBean resutBean=null;
			// Any parse error leaves resutBean null, and a reply without a merchant is ignored
			// too, so the screen simply stays open with the dialog closed.
			try {
				Type type = new TypeToken<NewWaterBean>() {}.getType();
				Gson gson = new Gson();
				resutBean=gson.fromJson(json, type);
			} catch (Exception e) {}
			if(resutBean!=null && resutBean.getMerchant()!=null){
				Constants.UserData.setWaterState(context, resutBean.getMerchant().getUserCode());//设置商户编号
				SysApplication.getInstance().setResutBean(resutBean);//设置商户INFO
				Intent intent=new Intent(context, MainActivity.class);
				// This activity is not finished, so going back from MainActivity returns here.
				startActivity(intent);//开启Activity
			}
	    }	
	}
    

	
	@Override
	public void initData() {
		// If push is already registered, the token is read now. Otherwise Device_token stays unset
		// until the CALLBACK_RECEIVER_ACTION broadcast arrives.
		if (mPushAgent.isRegistered()) {
		    Constants.UserData.Device_token = UmengRegistrar.getRegistrationId(this);
		} else {
			mPushAgent.enable(BaseApplication.mRegisterCallback);
			callbackReceiver = new CallbackReceiver();
			IntentFilter filter2 = new IntentFilter();
			filter2.addAction(BaseApplication.CALLBACK_RECEIVER_ACTION);
			registerReceiver(callbackReceiver, filter2);
		}
		
	}
	
	@Override
	protected void onDestroy() {
		// callbackReceiver is null when push was already registered, so this check skips
		// unregistering a receiver that was never registered.
		if(callbackReceiver!=null){
			unregisterReceiver(callbackReceiver);
		}
		// finishReceiver is assigned in its declaration, so it is never null here.
		if(finishReceiver!=null){
			unregisterReceiver(finishReceiver);
		}
		super.onDestroy();
	}    


	class CallbackReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The action is checked again even though the filter admits only this one; the token
			// is then read from the push agent.
			if (intent.getAction().equals(BaseApplication.CALLBACK_RECEIVER_ACTION)) {
				Constants.UserData.Device_token = mPushAgent.getRegistrationId();
			}
		}
	}
    
	/**
	 * 退出应用
	 */
	private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any broadcast delivered here closes the screen, and the filter registered in
			// onCreate limits this to ExitMainApp.
			finish();
		}
	};
	
}
