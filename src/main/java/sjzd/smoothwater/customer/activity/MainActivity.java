/*
 * Shows three tabs (water station, orders, me) in one frame, switching between them by hiding the
 * current fragment and showing the chosen one; the order and profile fragments are created only
 * when their tab is first opened. Station data comes from the application-wide bean, and when a
 * "usercode" extra is passed, a merchant-info request refreshes it through onCallback into the
 * station fragment. On resume, static flags in Constants.UserData can force the orders tab
 * (IsShow) or reload the bean (IsRefresh). The back key asks for confirmation and then broadcasts
 * "ExitMainApp", which this activity's own receiver answers by finishing; a second receiver stores
 * the push device token once registration completes.
 */
package sjzd.smoothwater.customer.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;
import com.umeng.update.UmengUpdateAgent;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import sjzd.smoothwater.customer.R;
import sjzd.smoothwater.customer.bean.NewWaterBean;
import sjzd.smoothwater.customer.cache.CacheParams;
import sjzd.smoothwater.customer.fragment.MyFragment;
import sjzd.smoothwater.customer.fragment.OrderFragment;
import sjzd.smoothwater.customer.fragment.WaterStationFragment;
import sjzd.smoothwater.customer.frame.AbsEncFragActivity;
import sjzd.smoothwater.customer.frame.BaseApplication;
import sjzd.smoothwater.customer.frame.Callback;
import sjzd.smoothwater.customer.frame.Constants;
import sjzd.smoothwater.customer.frame.Controler;
import sjzd.smoothwater.customer.frame.SysApplication;
import sjzd.smoothwater.customer.network.ActivityUtils;
import sjzd.smoothwater.customer.network.ApiUtils;
import sjzd.smoothwater.customer.view.CancelDialogBuilder;
import sjzd.smoothwater.customer.view.CustomRadioButton;
import sjzd.smoothwater.customer.view.CustomTextView;

/**
 * 水源主界面
 * 
 */

public class MainActivity extends AbsEncFragActivity implements Callback.ICallback {

	private CustomRadioButton main_shuizhan, main_dingdan, main_me;
	private FrameLayout frame_content;
	private FragmentTransaction fragmentTransaction;
	private WaterStationFragment waterF;
	private OrderFragment orderF;
	private MyFragment myF;
	private CustomTextView text;
	private NewWaterBean newWaterbean;
	private Context context;
	/**
	 * Tab picked by the latest selection (0 station, 1 orders, 2 me) and the key into fragments;
	 * initData relies on it still being 0 to file the station fragment.
	 */
	private int index = 0;
	/**
	 * Tab index to fragment: entry 0 is filled in initData, entries 1 and 2 only when their tab is
	 * first selected.
	 */
	private Map<Integer, Fragment> fragments;
	/**
	 * Tab currently shown, used to choose which fragment to hide on the next switch.
	 */
	private int currentTabIndex = 0;
	private String getUserCode = null;
	private PushAgent mPushAgent;
	private CallbackReceiver callbackReceiver = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		context = this;

		// 友盟信息推送
		mPushAgent = PushAgent.getInstance(context);
		mPushAgent.enable();

		// 友盟自动更新
		UmengUpdateAgent.update(this);
		
		newWaterbean = SysApplication.getInstance().getResutBean();
		getUserCode = getIntent().getStringExtra("usercode");
		if (getUserCode != null && getUserCode.length() > 0) {
			showloadDialog();
			// Sent with id 0; the JSON reply reaches onCallback, which replaces newWaterbean only
			// if it holds a merchant.
			CacheParams param = new CacheParams(ApiUtils.GetMerchantInfo(getUserCode));
			mControler = new Controler(context, main_shuizhan, 0, param, this);
		}

		initViews();
		initData();
		IntentFilter filter = new IntentFilter();
		filter.addAction("ExitMainApp");
		// Lets the confirm dialog close this screen through a broadcast; unregistered again in
		// onDestroy.
		registerReceiver(broadcastReceiver, filter);
		
		// An existing registration gives the token now; otherwise registration is enabled with the
		// application's callback, and CallbackReceiver picks up the token when
		// CALLBACK_RECEIVER_ACTION arrives.
		if(mPushAgent.isRegistered()){
			Constants.UserData.Device_token = UmengRegistrar.getRegistrationId(this);
		}else{
			mPushAgent.enable(BaseApplication.mRegisterCallback);
			
			// Only created on this branch, which is why onDestroy checks it for null before
			// unregistering.
			callbackReceiver = new CallbackReceiver();  
	        IntentFilter filter3 = new IntentFilter();  
	        filter3.addAction(BaseApplication.CALLBACK_RECEIVER_ACTION);  
	        registerReceiver(callbackReceiver, filter3); 
		}
	}

	/**
	 * 创建一个BroadCastReceiver对象，用于接收退出广播
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();// 当接收到"ExitMainApp"时，调用finish()方法,关闭本页面
		}
	};

	@Override
	protected void onResume() {
		// IsShow is not cleared here, so every resume switches to the orders tab while it stays
		// true.
		if (Constants.UserData.IsShow) {
			showFramOne();
		}
		
		// Consumed once: the bean set by the station picker is reloaded, shown in the station
		// fragment, and the flag is reset so later resumes skip this.
		if(Constants.UserData.IsRefresh){
			newWaterbean = SysApplication.getInstance().getResutBean();
			if(newWaterbean!=null){
            	waterF.showRefresh(newWaterbean);
           }
			Constants.UserData.IsRefresh=false;
		}
		
		
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_shuizhan:
			index = 0;
			break;
		case R.id.main_dingdan:
			// Without a user id only a toast is shown; the orders tab is still opened below.
			if (Constants.UserData.UserID == null
					|| Constants.UserData.UserID.length() < 1) {
				Toast.makeText(context, "无法查询订单，请先登陆", Toast.LENGTH_LONG).show();
			}
			index = 1;
			if (orderF == null) {
				orderF = new OrderFragment();
				fragments.put(index, orderF);
			}
			break;
		case R.id.main_me:
			index = 2;
			if (myF == null) {
				myF = new MyFragment();
				fragments.put(index, myF);
			}
			break;
		}

		// Re-selecting the visible tab changes nothing. A fragment is added to the container only
		// on its first display and afterwards just hidden or shown, keeping its state; e.g.
		// station to me adds myF and hides waterF, then me back to station only hides myF and
		// shows waterF.
		if (currentTabIndex != index) {
			fragmentTransaction = getSupportFragmentManager().beginTransaction();
			if (fragments.get(index).isAdded() == false) {
				fragmentTransaction
						.add(R.id.main_frame_content, fragments.get(index))
						.hide(fragments.get(currentTabIndex))
						.show(fragments.get(index)).commit();
			} else {
				fragmentTransaction.hide(fragments.get(currentTabIndex))
						.show(fragments.get(index)).commit();
			}
		}
		currentTabIndex = index;
	}

	@Override
	public void onCallback(int id, View view, CacheParams params, String result) {
		closeloadDialog();

		// When the pre-check returns false the progress view is hidden; parsing below still runs
		// if a result came back.
		boolean safe = ActivityUtils.prehandleNetwokdata(this, view, this, id,
				params, result);
		if (safe == false) {
			getShowProgress();
		}

		if (result != null && result.length() >= 1) {
			NewWaterBean resutBean = null;
			try {
				Type type = new TypeToken<NewWaterBean>() {
				}.getType();
				Gson gson = new Gson();
				// A parse failure is swallowed and leaves resutBean null, so nothing is updated.
				resutBean = gson.fromJson(result, type);
			} catch (Exception e) {
			}

			if (resutBean != null) {
				if (resutBean.getMerchant() != null) {
					newWaterbean = resutBean;
					if(newWaterbean!=null){
		            	waterF.showRefresh(newWaterbean);
		            }
				}
			}

		}
	}

	@Override
	public void initViews() {
		main_shuizhan = (CustomRadioButton) findViewById(R.id.main_shuizhan);
		main_dingdan = (CustomRadioButton) findViewById(R.id.main_dingdan);
		main_me = (CustomRadioButton) findViewById(R.id.main_me);
		frame_content = (FrameLayout) findViewById(R.id.main_frame_content);

		main_shuizhan.setOnClickListener(this);
		main_dingdan.setOnClickListener(this);
		main_me.setOnClickListener(this);

		main_shuizhan.setChecked(true);
	}

	@Override
	public void initData() {
		waterF = new WaterStationFragment();
		if (newWaterbean != null) {
			waterF.showData(newWaterbean);
		}
		// fragments is created here, so onClick and showFramOne work only after initData has run.
		fragments = new HashMap<Integer, Fragment>();
		fragments.put(index, waterF);
		fragmentTransaction = getSupportFragmentManager().beginTransaction();
		fragmentTransaction.add(R.id.main_frame_content, waterF).commit();
	}

	/**
	 * Hides the base activity's mProgressView.
	 */
	public void getShowProgress() {
		showProgress(mProgressView, false);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(broadcastReceiver);
		if(callbackReceiver!=null){
			unregisterReceiver(callbackReceiver);
		}	
		super.onDestroy();
	}

	/**
	 * The first button only closes the dialog; the second also broadcasts "ExitMainApp", which
	 * finishes this activity through broadcastReceiver.
	 */
	public void dialogShowFinish() {
		final CancelDialogBuilder cancel_dialogBuilder = CancelDialogBuilder.getInstance(this);
		cancel_dialogBuilder.setTitleText("确定要退出？");
		cancel_dialogBuilder.setDetermineText("确定");
		cancel_dialogBuilder.isCancelableOnTouchOutside(true)
		.setButton1Click(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cancel_dialogBuilder.dismiss();
			}
		})
		.setButton2Click(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cancel_dialogBuilder.dismiss();
				Intent intentBroad = new Intent();
				intentBroad.setAction("ExitMainApp"); // 为Intent设置action
				sendBroadcast(intentBroad);
			}
		}).show();
		

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed and opens the exit dialog instead of leaving the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			dialogShowFinish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 跳转到第二个fram
	 */
	public void showFramOne() {
		// Opens the login screen when no user is logged in, yet still switches to the orders tab
		// behind it.
		if (Constants.UserData.UserID == null
				|| Constants.UserData.UserID.length() < 1) {
			startActivity(new Intent(context, UserLoginActivity.class));
		}

		index = 1;
		if (orderF == null) {
			orderF = new OrderFragment();
			fragments.put(index, orderF);
		}

		if (currentTabIndex != index) {
			fragmentTransaction = getSupportFragmentManager().beginTransaction();
			if (fragments.get(index).isAdded() == false) {
				fragmentTransaction
						.add(R.id.main_frame_content, fragments.get(index))
						.hide(fragments.get(currentTabIndex))
						.show(fragments.get(index)).commit();
			} else {
				fragmentTransaction.hide(fragments.get(currentTabIndex))
						.show(fragments.get(index)).commit();
			}
		}
		currentTabIndex = index;
		// Needed because this switch is not triggered by tapping the radio button, so its checked
		// state must be set by hand.
		main_dingdan.setChecked(true);
	}
	
	/**
	 * Stores the device token once the registration callback broadcast arrives; only registered
	 * when no token existed at startup.
	 */
	class CallbackReceiver extends BroadcastReceiver {  
	    @Override  
	    public void onReceive(Context context, Intent intent) {  
	        if(intent.getAction().equals(BaseApplication.CALLBACK_RECEIVER_ACTION)){  
	        	Constants.UserData.Device_token = mPushAgent.getRegistrationId();
	        }  	          
	    }  
	    
	}

}
