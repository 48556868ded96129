/*
 * Sends user feedback text to the server. Tapping add_content with non-empty input shows the
 * loading dialog and starts a Controler request built by ApiUtils.AddFeedback. The request carries
 * the text, the fixed value "1" and a label for the sender. onCallback closes the dialog and
 * finishes the screen only on the expected acknowledgement.
 */
package sjzd.smoothwater.customer.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import sjzd.smoothwater.customer.R;
import sjzd.smoothwater.customer.cache.CacheParams;
import sjzd.smoothwater.customer.frame.AbsEncActivity;
import sjzd.smoothwater.customer.frame.Callback;
import sjzd.smoothwater.customer.frame.Constants;
import sjzd.smoothwater.customer.frame.Controler;
import sjzd.smoothwater.customer.network.ActivityUtils;
import sjzd.smoothwater.customer.network.ApiUtils;
import sjzd.smoothwater.customer.view.CustomEditText;
import sjzd.smoothwater.customer.view.CustomTextView;

/**
 *@ClassName: FeedBackActivity
 *@Function:  意见反馈Activity
 */
public class FeedBackActivity extends AbsEncActivity implements Callback.ICallback{


	private Context context;//上下文Context类
	private CustomEditText add_content_show;//显示输入框
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        context=this;
        setContentView(R.layout.activity_feed_back);
        
        
        initViews();
        initData();
        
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
			try {
				JSONObject obj_all=new JSONObject(json);
				// The result is shown as a toast and the screen closed only when it equals this
				// exact acknowledgement text. Any other text, or a missing key (a JSONException
				// that is printed), leaves the screen open with the input intact.
				String obj_bean=obj_all.getString("result");
				if(obj_bean!=null && obj_bean.equals("回馈问题已收到,谢谢你的意见")){
					Toast.makeText(context, obj_bean, Toast.LENGTH_LONG).show();
					finish();
				}
			} catch (JSONException e) {e.printStackTrace();}
		}
	}
    
	private void showData() {
	
	}

	@Override
	public void initViews() {
		((CustomTextView)findViewById(R.id.top_title)).setText("意见反馈");
		add_content_show=(CustomEditText)findViewById(R.id.add_content_show);
		
		
		findViewById(R.id.add_content).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(add_content_show.getText().toString().length()>0){
					showloadDialog();
					// The sender label is "name_phone" when a name is cached, and the phone then
					// appears as "null" if it is unset. It is "匿名_phone" when only a phone is
					// cached, otherwise "匿名".
					String userFeed="";
					if(Constants.UserData.UserName!=null && Constants.UserData.UserName.length()>0){
						userFeed=Constants.UserData.UserName+"_"+Constants.UserData.Phone;
					}else if(Constants.UserData.Phone!=null && Constants.UserData.Phone.length()>0){
						userFeed="匿名_"+Constants.UserData.Phone;
					}else{
						userFeed="匿名";
					}
					CacheParams param=new CacheParams(ApiUtils.AddFeedback(add_content_show.getText().toString(), "1", userFeed));
					// The input view is passed as the bound view, and the reply comes back through
					// this activity's onCallback.
					mControler=new Controler(context, add_content_show, 0,param, FeedBackActivity.this);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		
	}

	@Override
	public void initData() {
		
	}

}
