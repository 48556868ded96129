/*
 * Shows the splash screen while deciding where to go next. initData starts an image-interface
 * request through Controler, and onCreate restores the cached login JSON into Constants.UserData
 * and SysApplication. onCallback reads "logoUrl" from the reply and loads it into
 * show_advertising, setting isload once the bitmap arrives. When the 500 ms animation ends and a
 * further one-second pause passes, isload decides the route. If the image loaded in time it opens
 * the advertising screen; otherwise it opens MainActivity or LoginActivity depending on the stored
 * user code.
 */
package sjzd.smoothwater.customer.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.message.PushAgent;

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

public class SplashActivity extends AbsEncActivity implements Callback.ICallback {
	private Context context;
	private PushAgent mPushAgent;


	private ImageView show_advertising;

	/**
	 * Set only by the image loader's completion callback in onCallback and read once when the
	 * splash animation ends, so an image that finishes after that moment has no effect on routing.
	 */
	private boolean isload = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		View view = View.inflate(this, R.layout.activity_splash, null);
		setContentView(view);
		mPushAgent = PushAgent.getInstance(this);
		initViews();
		initData();
		// Read before the cached login is parsed; a non-empty value later sends the user straight
		// to MainActivity with it as the "usercode" extra.
		userCode = Constants.UserData.getWaterState(context);
		String cacheResult = Constants.UserData.getUserData(context);
		if (cacheResult != null && cacheResult.length() > 0) {
			// Any failure while parsing the cached JSON is swallowed, leaving nowInfoBean null, so
			// the global user fields below are left untouched.
			try {
				// 反序列化json数据
				Type type = new TypeToken<LoginMerchantBean>() {
				}.getType();
				Gson gson = new Gson();
				resutBean = gson.fromJson(cacheResult, type);
				nowInfoBean = resutBean.getResult();
			} catch (Exception e) {

			}
		}
		if (null != nowInfoBean) {
			SysApplication.getInstance().addInfoBean(nowInfoBean);
			Constants.UserData.UserID = nowInfoBean.getId() + "";
			Constants.UserData.Phone = nowInfoBean.getMoblie();
			Constants.UserData.UserName = nowInfoBean.getName();
			Constants.UserData.Image  = nowInfoBean.getLogoUrl();
			Constants.UserData.Address=nowInfoBean.getLocation();
		}
		// Alpha from 1.0 to 1.0 keeps the view fully opaque; the animation only acts as a 500 ms
		// timer whose end triggers routing.
		AlphaAnimation animation = new AlphaAnimation(1.0f, 1.0f);
		animation.setDuration(500);
		view.startAnimation(animation);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation anim) {

			}

			@Override
			public void onAnimationRepeat(Animation anim) {
			}

			@Override
			public void onAnimationEnd(Animation anim) {
				try {
					// Adds a one-second wait on the UI thread, giving the advertising image about
					// 1.5 s in total to load before isload is checked.
					Thread.sleep(1000);
				} catch (Exception e) {

				}
				if (isload) {
					if(null!=nowResult&&nowResult.length()>0){
						Intent intent=new Intent(context,AdvertisingActivity.class);
						// Hands the image URL on under the "advertising" extra.
						intent.putExtra("advertising",nowResult);
						startActivity(intent);
						finish();
					}
					
				} else {
					Intent intent = new Intent();
					if (null != userCode && userCode.length() > 0) {
						intent.setClass(context, MainActivity.class);
						intent.putExtra("usercode", userCode);
					} else {
						intent.setClass(context, LoginActivity.class);
					}
					startActivity(intent);
					finish();
				}
			}
		});
	}

	private void showData() {

	}

	@Override
	public void initViews() {

		show_advertising = (ImageView) findViewById(R.id.show_advertising);
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void initData() {
		CacheParams param = new CacheParams(
				ApiUtils.Img_interface());
		mControler = new Controler(context, show_advertising,
				0, param, this);
	}

	private String nowResult = "";
	LoginMerchantBean resutBean = null;
	LoginMerchantItemBean nowInfoBean = null;
	private String userCode = "";

	@Override
	public void onCallback(int id, View view, CacheParams params, String result) {
		boolean safe = ActivityUtils.prehandleNetwokdata(this, view, this, id,
				params, result);
		if (!safe) {
			showProgress(mProgressView, false);
		}
		if (null != result && result.length() >= 1) {
			try {
				JSONObject json = new JSONObject(result);
				// getString throws when "logoUrl" is missing; the JSONException is caught and
				// logged, nowResult keeps its previous value, and no image is requested.
				nowResult = json.getString("logoUrl");
				if (null != nowResult && nowResult.length() > 0) {
					ImageLoader.getInstance().displayImage(nowResult,
							show_advertising, ConstantsTool.options,
							new SimpleImageLoadingListener() {
								@Override
								public void onLoadingComplete(String imageUri,
										View view, Bitmap loadedImage) {
									isload = true;
									super.onLoadingComplete(imageUri, view,
											loadedImage);
								}

							});
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
