/*
 * Skeleton activity that only wires up the shared base. onCreate calls initViews and initData,
 * both empty here, and sets no layout. onCallback runs the shared network pre-handling and hides
 * the progress view when no error is reported.
 */
package sjzd.smoothwater.customer.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import sjzd.smoothwater.customer.cache.CacheParams;
import sjzd.smoothwater.customer.frame.AbsEncActivity;
import sjzd.smoothwater.customer.frame.Callback;
import sjzd.smoothwater.customer.network.ActivityUtils;

/**
 *@ClassName: BaseActivity
 *@Function:  基础Activity
 */
public class BaseActivity extends AbsEncActivity implements Callback.ICallback{


	private Context context;//上下文Context类
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        context=this;
        initViews();
        initData();
        
    }
    
    @Override
	public void onCallback(int command,final View v,CacheParams params, String json) {
    	// mProgressView is hidden only when this returns false.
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
		
		
	}

	@Override
	public void onClick(View v) {
		
	}

	@Override
	public void initData() {
		
	}


}
