/*
 * Lets a logged-in user change their name and address. initViews pre-fills the two fields from
 * Constants.UserData. On submit it posts id, name and location as a form to the editUser endpoint
 * through httpGetTask on a background thread. The reply is parsed as LoginMerchantBean; when it
 * carries a result, the cached user fields, the stored JSON and the application's info bean are
 * replaced and the screen closes. onCallback repeats the same handling for replies that arrive
 * through the Callback interface.
 */
package sjzd.smoothwater.customer.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import sjzd.smoothwater.customer.R;
import sjzd.smoothwater.customer.bean.LoginMerchantBean;
import sjzd.smoothwater.customer.bean.LoginMerchantItemBean;
import sjzd.smoothwater.customer.cache.CacheParams;
import sjzd.smoothwater.customer.frame.AbsEncActivity;
import sjzd.smoothwater.customer.frame.Callback;
import sjzd.smoothwater.customer.frame.Constants;
import sjzd.smoothwater.customer.frame.SysApplication;
import sjzd.smoothwater.customer.network.ActivityUtils;
import sjzd.smoothwater.customer.network.GetHttp;
import sjzd.smoothwater.customer.view.CustomButton;
import sjzd.smoothwater.customer.view.CustomEditText;
import sjzd.smoothwater.customer.view.CustomTextView;

/**
 *@ClassName: EditInfoActivity
 *@Function:  编辑个人信息Activity
 */
public class EditInfoActivity extends AbsEncActivity implements Callback.ICallback{


	private Context context;//上下文Context类
	private CustomEditText name_input;//名字输入框
	private CustomEditText ad_input;//地址输入框
	private CustomButton send_edit;//发送编辑
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        context=this;
        setContentView(R.layout.activity_edit_info);
        
        
        initViews();
        initData();
        
    }
    
    @Override
	public void onCallback(int command,final View v,CacheParams params, String json) {
    	// The dialog is dismissed before any check, so it never stays up after a reply, even an
    	// empty or unparsable one.
    	closeloadDialog();
    	boolean isError = ActivityUtils.prehandleNetwokdata(
				this, v, this, command, params, json);
		if (!isError) {
			showProgress(mProgressView, false);
		}
		if(json!=null && json.length()>=1){
			LoginMerchantItemBean nowInfoBean=null;
			// Any parse failure, including a reply without a result, leaves nowInfoBean null, so
			// nothing changes and the screen stays open.
			try {
				Type type = new TypeToken<LoginMerchantBean>() {}.getType();
				Gson gson = new Gson();
				LoginMerchantBean resutBean=gson.fromJson(json, type);
				nowInfoBean=resutBean.getResult();
			} catch (Exception e) {}
			if(nowInfoBean!=null){
				Constants.UserData.clearUserData(context);//重置信息
				SysApplication.getInstance().addInfoBean(nowInfoBean);//添加信息BEAN
				// getId() is concatenated with "" so the id becomes the String stored in UserID.
				Constants.UserData.UserID=nowInfoBean.getId()+"";
				Constants.UserData.Phone=nowInfoBean.getMoblie();
				Constants.UserData.UserName=nowInfoBean.getName();
				Constants.UserData.Image=nowInfoBean.getLogoUrl();
				Constants.UserData.Address=nowInfoBean.getLocation();
				Constants.UserData.setUserData(context, json);
				finish();//关闭当前Activity
			}
		}
	}
    
	private void showData() {
	
	}

	@Override
	public void initViews() {
		((CustomTextView)findViewById(R.id.top_title)).setText("个人信息");
		
		name_input=(CustomEditText)findViewById(R.id.name_input);
		ad_input=(CustomEditText)findViewById(R.id.ad_input);
		send_edit=(CustomButton)findViewById(R.id.send_edit);
		
		if(Constants.UserData.UserName!=null){
			name_input.setText(Constants.UserData.UserName);
		}
		if(Constants.UserData.Address!=null){
			ad_input.setText(Constants.UserData.Address);
		}
		
		send_edit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Both fields must be non-empty; otherwise the tap does nothing and no message is
				// shown.
				if(name_input.getText().toString().length()>=1 && ad_input.getText().toString().length()>=1){
					// Without a stored user id the login screen opens instead and nothing is sent.
					if(Constants.UserData.UserID ==null || Constants.UserData.UserID.length()<1){
						
						startActivity(new Intent(context, UserLoginActivity.class));//开启登录Activity
						
					}else{
						showloadDialog();
						List<NameValuePair> params = new ArrayList<NameValuePair>();  
						params.add(new BasicNameValuePair("id", Constants.UserData.UserID));  
						params.add(new BasicNameValuePair("name", name_input.getText().toString()));  
						params.add(new BasicNameValuePair("location",ad_input.getText().toString()));  
						String api="https://"+getString(R.string.network_protext)+"/user_interface/editUser";
						new httpGetTask(params).execute(api);
					}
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

	/**
	 * 后台提交个人信息并处理返回结果
	 */
	class httpGetTask extends AsyncTask<String, Integer, String> {  
			
			/**
			 * The form fields are captured at construction; the URL is passed separately as the
			 * first execute argument.
			 */
			List<NameValuePair> nowParam;
		    private httpGetTask(List<NameValuePair> newParam){  
		    	nowParam=newParam;
		    }  
		    
		    @Override  
		    protected String doInBackground(String... params) {
		    	// Any exception from the upload is swallowed and yields null, which onPostExecute
		    	// treats like an empty reply: the dialog closes and the screen stays open.
		    	String result=null;
		    	try {
		    		result=GetHttp.formUpload(params[0], nowParam);
		    	} catch (Exception e) {  }
		        return result;
		    }  
		    
		    @Override  
		    protected void onPostExecute(String result) {
		        super.onPostExecute(result);  
		        closeloadDialog();
				if(result!=null && result.length()>0){
						LoginMerchantItemBean nowInfoBean=null;
						try {
							Type type = new TypeToken<LoginMerchantBean>() {}.getType();
							Gson gson = new Gson();
							LoginMerchantBean resutBean=gson.fromJson(result, type);
							nowInfoBean=resutBean.getResult();
						} catch (Exception e) {}
						if(nowInfoBean!=null){
							Constants.UserData.clearUserData(context);//重置信息
							SysApplication.getInstance().addInfoBean(nowInfoBean);//添加信息BEAN
							Constants.UserData.UserID=nowInfoBean.getId()+"";
							Constants.UserData.Phone=nowInfoBean.getMoblie();
							Constants.UserData.UserName=nowInfoBean.getName();
							Constants.UserData.Image=nowInfoBean.getLogoUrl();
							Constants.UserData.Address=nowInfoBean.getLocation();
							Constants.UserData.setUserData(context, result);
							finish();//关闭当前Activity
						}
						
				}
		    }
		    
		    @Override  
		    protected void onPreExecute() {
		        super.onPreExecute();
		    }  
		    
		}

}
