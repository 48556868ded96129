/*
 * Sends one HTTP request per instance and passes the outcome to a Callback.ICallback. The
 * constructor stores the id, view and CacheParams, creates a fresh AsyncHttpClient and response
 * handler, and starts the request at once through getNetWorkData and accessNetwork, so nothing
 * else has to be called. The callback receives the same id, view and params together with the body
 * as a string. It gets null instead for an unsupported policy, missing connectivity or an empty
 * failure body, and the cached copy when sending throws.
 */
package sjzd.smoothwater.customer.frame;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

import sjzd.smoothwater.customer.cache.CacheManager;
import sjzd.smoothwater.customer.cache.CacheParams;
import sjzd.smoothwater.customer.network.NetworkHelpers;
import sjzd.smoothwater.customer.network.NetworkPath;

public class Controler {

	private static final int MSG_OK = 0;
	private static final int MSG_WRONG = 1;
	private static final int MSG_INTERRUPT = 2;
	
	final Callback.ICallback callback;
	final int id;
	final CacheParams param;//网络传的参数
	
	
	private Context mContext;
	private View mView;

	private AsyncHttpClient asyncHttpClient;
	private mAsyncHttpResponseHandler asyncHttpResponseHandler;
	private String response;
	
	/**
	 * As an inner class, it reads callback, id, mView and param from its Controler.
	 */
	class mAsyncHttpResponseHandler extends AsyncHttpResponseHandler {

		  @Override
		  public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
		  {
			  if (callback != null) {
					try {
						// The bytes are decoded with the platform default charset, and exceptions
						// thrown by the callback are caught and printed.
						callback.onCallback(id, mView, param,new String(responseBody));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
		  }
		  @Override
		  public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
		  {
				if (callback != null) {
					// A failure with an empty or null body reaches the callback as null. A non-empty
					// failure body arrives exactly like a success.
					if(responseBody!=null&&responseBody.length>0) {
						callback.onCallback(id, mView, param,new String (responseBody));
					} else {
						handle(id, null);
					}
				}
		  }
	};
	
	private void getNetWorkData() {
		// Net-only is GET, delete DELETE, put PUT, and submit and upload POST. Any other policy
		// delivers null to the callback straight away.
		switch (param.path.apiPolicy) {
		case NetworkPath.API_POLICY_NET_ONLY:
		case NetworkPath.API_POLICY_NET_DELETE:
		case NetworkPath.API_POLICY_NET_PUT:
		case NetworkPath.API_POLICY_SUBMIT:
		case NetworkPath.API_POLICY_UPLOAD:
			accessNetwork();
			break;
		default:
			System.out.println("EROR-1");
			response=null;
			handle(id, response);
			break;
		}
	}
	
	private void accessNetwork() {
		try {
			// Checked before any request is sent; with no connectivity the callback receives null.
			boolean isNet=NetworkHelpers.isNetworkAvailable(mContext.getApplicationContext());

			if(isNet) {
	
				if(param.path.apiPolicy==NetworkPath.API_POLICY_SUBMIT) {
					asyncHttpClient.post(param.path.url,param.path.postValues, asyncHttpResponseHandler);
				} else if(param.path.apiPolicy==NetworkPath.API_POLICY_UPLOAD) {
					asyncHttpClient.post(param.path.url,param.path.postValues, asyncHttpResponseHandler);
				} else if(param.path.apiPolicy==NetworkPath.API_POLICY_NET_ONLY) {
					asyncHttpClient.get(param.path.url, asyncHttpResponseHandler);
				} else if(param.path.apiPolicy==NetworkPath.API_POLICY_NET_DELETE) {
					asyncHttpClient.delete(param.path.url, asyncHttpResponseHandler);
				} else if(param.path.apiPolicy==NetworkPath.API_POLICY_NET_PUT) {
					asyncHttpClient.put(param.path.url, param.path.postValues, asyncHttpResponseHandler);
				}
			} else {
				System.out.println("EROR-2");	
				response=null;
				handle(id, response);
			}
		} catch (Exception e) {
			// fall back to the cached response for this url
			String fileName=Uri.parse(param.path.url).getLastPathSegment();
			// The cache is looked up by the full url, with its last path segment as the file name:
			// for .../api/getOrders, that name is getOrders.
			response=CacheManager.getCaCheInfo(mContext, param.path.url, fileName);
			handle(id, response);
			e.printStackTrace();
		}
	}
		
	public Controler(Context context,View view, int id, CacheParams cp, Callback.ICallback callback) {
		this.callback = callback;
		this.id = id;
		mView=view;
		param = cp;
		mContext=context;
		asyncHttpClient=new AsyncHttpClient();
		asyncHttpResponseHandler=new mAsyncHttpResponseHandler();
		getNetWorkData();
	}
	
	/**
	 * The type argument goes where the callback expects the request id; every caller here passes
	 * id.
	 */
	void handle(int type, String info) {
		if(callback != null) {
			callback.onCallback(type, mView, param,info);
		}
	}
	
	public static class Config {
		public static final boolean DEVELOPER_MODE = false;
	}
}
