/*
 * Shows an introduction text fetched from the server. initViews finds the content view and builds
 * a Controler for the introduction request with this activity as its callback, and onCallback
 * parses the reply and fills the view. initData, onClick and showData do nothing here.
 */
package sjzd.smoothwater.customer.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

import sjzd.smoothwater.customer.R;
import sjzd.smoothwater.customer.cache.CacheParams;
import sjzd.smoothwater.customer.frame.AbsEncActivity;
import sjzd.smoothwater.customer.frame.Callback;
import sjzd.smoothwater.customer.frame.Controler;
import sjzd.smoothwater.customer.network.ActivityUtils;
import sjzd.smoothwater.customer.network.ApiUtils;
import sjzd.smoothwater.customer.view.CustomTextView;

/**
 *@ClassName: AboutActivity
 *@Function:  关于我们Activity
 */
public class AboutActivity extends AbsEncActivity implements Callback.ICallback{


	private Context context;//上下文Context类
	private CustomTextView textview;//介绍视图控件
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        context=this;
        setContentView(R.layout.activity_about);
        
        
        initViews();
        initData();
        
    }
    
    @Override
	public void onCallback(int command,final View v,CacheParams params, String json) {
    	// The shared network pre-handling runs first, then result.content is read from the reply.
    	// A reply missing either key throws JSONException, which is only printed, so the text
    	// stays unchanged. An empty content string also leaves the previous text.
    	boolean isError = ActivityUtils.prehandleNetwokdata(
				this, v, this, command, params, json);
		if (!isError) {
			showProgress(mProgressView, false);
		}
		if(json!=null && json.length()>=1){
			try {
				JSONObject obj_all=new JSONObject(json);
				JSONObject obj_bean=obj_all.getJSONObject("result");
				String nowResult=obj_bean.getString("content");
				if(nowResult!=null && nowResult.length()>0){
					textview.setText(nowResult);
				}
			} catch (JSONException e) {e.printStackTrace();}
		}
	}
    
	private void showData() {
	
	}

	@Override
	public void initViews() {
		textview=(CustomTextView)findViewById(R.id.show_content);
		((CustomTextView)findViewById(R.id.top_title)).setText("关于我们");
		CacheParams param=new CacheParams(ApiUtils.Intruduction_interface());
		// The request is given textview as the bound view, command 0 and this activity as the
		// callback, so its reply is handled in onCallback.
		mControler=new Controler(context, textview, 0,param, this);
	}

	@Override
	public void onClick(View v) {
		
	}

	@Override
	public void initData() {
		
	}


}
