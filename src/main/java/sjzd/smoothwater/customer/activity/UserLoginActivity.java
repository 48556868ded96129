/*
 * Signs a user in with a phone number and an SMS code. Checking the send-code radio button makes
 * onCheckedChanged start a 60-second TimeCount and request a code through a Controler tied to
 * phone_input; onCallback stores that reply's "result" as resultCode. Pressing login validates the
 * fields and requires resultCode and a device token. It then sends the login request tied to
 * user_login, and a successful reply fills Constants.UserData, persists the raw JSON and closes
 * the screen. onCallback tells the two replies apart by the id of the view handed to Controler.
 */
package sjzd.smoothwater.customer.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

import sjzd.smoothwater.customer.R;
import sjzd.smoothwater.customer.bean.LoginMerchantBean;
import sjzd.smoothwater.customer.bean.LoginMerchantItemBean;
import sjzd.smoothwater.customer.cache.CacheParams;
import sjzd.smoothwater.customer.frame.AbsEncActivity;
import sjzd.smoothwater.customer.frame.Callback;
import sjzd.smoothwater.customer.frame.Constants;
import sjzd.smoothwater.customer.frame.ConstantsTool;
import sjzd.smoothwater.customer.frame.Controler;
import sjzd.smoothwater.customer.frame.SysApplication;
import sjzd.smoothwater.customer.network.ActivityUtils;
import sjzd.smoothwater.customer.network.ApiUtils;
import sjzd.smoothwater.customer.view.CustomButton;
import sjzd.smoothwater.customer.view.CustomEditText;
import sjzd.smoothwater.customer.view.CustomRadioButton;
import sjzd.smoothwater.customer.view.CustomTextView;

/**
 * 登录注册
 */
public class UserLoginActivity extends AbsEncActivity implements Callback.ICallback,
		CompoundButton.OnCheckedChangeListener {
	private CustomButton  user_login;// 登录
	private CustomRadioButton inplate_button_1;// 发送验证码
	private Context context;
	private CustomEditText phone_input,input_yzm;// 手机号码、验证码
	private CustomTextView time_count;
	private TimeCount timesend;
	/**
	 * Empty until a send-code reply is parsed; while it stays empty, login is refused with a
	 * toast.
	 */
	private String resultCode="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_user_login);

		initViews();
		initData();
	}

	private void showData() {

	}

	@Override
	public void initViews() {
		user_login = (CustomButton) findViewById(R.id.user_login);
		time_count = (CustomTextView) findViewById(R.id.time_count);
		phone_input = (CustomEditText) findViewById(R.id.phone_input);
		input_yzm = (CustomEditText) findViewById(R.id.input_yzm);
		
		inplate_button_1 = (CustomRadioButton) findViewById(R.id.inplate_button_1);
		inplate_button_1.setOnCheckedChangeListener(this);
		inplate_button_1.setOnClickListener(this);
		user_login.setOnClickListener(this);
		findViewById(R.id.login_back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.user_login) {

			if (phone_input.getText().toString().length() < 1) {
				Toast.makeText(context, "请输入手机号", Toast.LENGTH_LONG).show();
				return;
			} else {
				String user_phone = phone_input.getText().toString();
				if (input_yzm.getText().toString().length() < 1) {
					Toast.makeText(context, "请输入验证码", Toast.LENGTH_LONG).show();
					return;
				} else {
					String yzm = input_yzm.getText().toString();
					// The server checks the code against the phone it was sent to.
					if(null!=resultCode&&resultCode.length()>0){
							// Without a push device token the click returns silently, with no
							// toast and no request.
							if (null == Constants.UserData.Device_token
									|| Constants.UserData.Device_token.length() < 1) {
								return;
									}
							// The dialog is closed at the top of onCallback, which runs for every
							// reply, including the send-code one.
							showloadDialog();
							CacheParams param = new CacheParams(
									ApiUtils.Login(user_phone, yzm, "ANDROID",
											Constants.UserData.Device_token));
							mControler = new Controler(context, user_login,
									0, param, this);
					}else{
						Toast.makeText(context, "请获取验证码", Toast.LENGTH_LONG).show();
						return;
					}
					
				}
			}

		} else if (v.getId() == R.id.inplate_button_1) {// 发送短信验证码

			// A CompoundButton toggles its checked state before its click listener runs, so
			// onCheckedChanged has already returned early on an empty number; unchecking here
			// resets the button text through onCheckedChanged(false). The visibility test skips
			// this while a countdown is showing.
			if (phone_input.getText().toString().length() < 1 && time_count.getVisibility()!=View.VISIBLE) {
				Toast.makeText(context, "请输入手机号", Toast.LENGTH_LONG).show();
				inplate_button_1.setChecked(false);
			} 
		} else if (v.getId()==R.id.login_back) {//返回
			finish();
		}
	}

	@Override
	public void initData() {
		// 60 000 ms in 1 000 ms steps: the label counts down about one second per tick, and at the
		// end the button is unchecked so a code can be requested again.
		timesend = new TimeCount(1000 * 60, 1000);
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops onTick and onFinish from touching the views after the activity is
		// destroyed.
		timesend.cancel();
		super.onDestroy();
	}

	@Override
	public void onCallback(int id, View view, CacheParams params, String result) {
		closeloadDialog();
		boolean safe = ActivityUtils.prehandleNetwokdata(this, view, this, id,
				params, result);
		if (!safe) {
			showProgress(mProgressView, false);
		}
		if (null != result && result.length() >= 1) {
			if (view.getId() == R.id.phone_input) {
				try {
					JSONObject json=new JSONObject(result);
					// A reply without a "result" key throws and is only logged, so resultCode
					// keeps its old value.
					resultCode=json.getString("result");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if (view.getId() == R.id.user_login) {
				// 解析登录网络数据
				LoginMerchantItemBean nowInfoBean = null;
				try {
					// 反序列化json数据
					Type type = new TypeToken<LoginMerchantBean>() {
					}.getType();
					Gson gson = new Gson();
					LoginMerchantBean resutBean = gson.fromJson(result, type);
					// A reply that fails to parse, or has no result object, leaves nowInfoBean
					// null and falls through to the error-message path.
					nowInfoBean = resutBean.getResult();
				} catch (Exception e) {

				}
				if (null != nowInfoBean) {
					SysApplication.getInstance().addInfoBean(nowInfoBean);
					Constants.UserData.UserID = nowInfoBean.getId() + "";
					Constants.UserData.Phone = nowInfoBean.getMoblie();
					Constants.UserData.UserName = nowInfoBean.getName();
					Constants.UserData.Image  = nowInfoBean.getLogoUrl();
					Constants.UserData.Address=nowInfoBean.getLocation();
					// Stores the raw reply through setUserData, the same LoginMerchantBean JSON
					// shape that SplashActivity parses from getUserData at start-up.
					Constants.UserData.setUserData(context, result);
					finish();
				} else {
					// parsingJson may return null, in which case a failed login shows no message.
					String refusal = ConstantsTool.parsingJson(result);
					if (null != refusal) {
						Toast.makeText(context, refusal, Toast.LENGTH_LONG).show();
					}
				}

			}
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
		if (checked) {

			if (phone_input.getText().toString().length() < 1) {
				return;
			}
			// The button text is cleared while counting; "发送验证码" comes back when the button is
			// unchecked, either by the user or by TimeCount.onFinish.
			inplate_button_1.setText("");
			timesend.start();
			time_count.setVisibility(View.VISIBLE);
			inplate_button_1.setTextColor(context.getResources().getColor(
					R.color.send_code));
			CacheParams param = new CacheParams(
					ApiUtils.GetIdentifyCode(phone_input.getText().toString())
					);
			mControler = new Controler(context, phone_input,
					0, param, this);
		} else {
			inplate_button_1.setText("发送验证码");
			inplate_button_1.setTextColor(context.getResources().getColor(
					R.color.adpter_money));
		}
	}

	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			inplate_button_1.setChecked(false);
			time_count.setVisibility(View.GONE);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Integer division shows whole seconds remaining, e.g. 42 500 ms displays as "42秒".
			time_count
					.setText((millisUntilFinished / 1000) + "" + "秒");

		}
	}
}
