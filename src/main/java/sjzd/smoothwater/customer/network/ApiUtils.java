/*
 * Builds the request descriptions for the server endpoints. Each public method joins an interface
 * group and action name and turns it into a full HTTPS address through getUri. It then appends its
 * arguments as query parameters and wraps the result in a Netpath with the network-only policy;
 * EditUser instead sends its values as POST parameters under the submit policy. Paging methods
 * pass page and size through checkPage and checkPageSize. All methods need
 * BaseApplication.applicationContext to be set first, since getUri reads the domain from a string
 * resource.
 */
package sjzd.smoothwater.customer.network;

import android.net.Uri;

import com.loopj.android.http.RequestParams;

import sjzd.smoothwater.customer.R;
import sjzd.smoothwater.customer.frame.BaseApplication;

public class ApiUtils implements UrlAttr{
	private static String TAG = "ApiUtils";
	private static Uri getUri(String url) {
		// Fails with IllegalAccessError when the application context has not been set yet.
		if (BaseApplication.applicationContext == null) {
				throw new IllegalAccessError();
		}
		StringBuilder stringBuilder = new StringBuilder();
		String urlHead = "https://";
		String domainName = BaseApplication.applicationContext.getString(R.string.network_protext);
		if (!domainName.startsWith(urlHead)) {
			stringBuilder.append(urlHead);
		}
		stringBuilder.append(domainName);
		if (!domainName.endsWith("/")) {
			stringBuilder.append("/");
		}
		stringBuilder.append(url);
		return Uri.parse(stringBuilder.toString());
    }
	
	/**
	 * Null or empty falls back to defaultPageSize ("10"); any other text, even "0" or "abc", is
	 * sent unchanged.
	 */
	private static String checkPageSize(String PageSize){
		if(PageSize==null || PageSize.length()<1){
			return defaultPageSize;
		}else{
			return PageSize;
		}
	}
	
	/**
	 * Same rule for the page number, defaulting to "1".
	 */
	private static String checkPage(String Page){
		if(Page==null || Page.length()<1){
			return defaultPage;
		}else{
			return Page;
		}
	}
    /**
     * The phone number goes out under the MOBLIE key, while GetIdentifyCode uses a literal
     * "mobile" key, so the two methods send different key names.
     */
    public static NetworkPath Login(String moblie,String code,String deviceType,String deviceToken) {
        Uri uri = getUri(USER_INTERFSCE+"/addUser");
        uri = uri.buildUpon().appendQueryParameter(MOBLIE, moblie)
        											.appendQueryParameter("code", code)
        											.appendQueryParameter("deviceType", deviceType)
        											.appendQueryParameter(DEVICETOKEN, deviceToken)
        											.build();
        // Every GET builder here also takes the Netpath chain's other defaults: one-hour validity,
        // no POST values, no extra data and TYPE_API.
        NetworkPath path=new Netpath(uri.toString(),NetworkPath.API_POLICY_NET_ONLY);
        return path;
    }
    
    public static NetworkPath GetMerchantInfo(String userCode){
    	 Uri uri = getUri(MERCHAT_INTERFACE+"/getMerchantInfo");
         uri = uri.buildUpon().appendQueryParameter(USERCODE, userCode)
         											.build();
         NetworkPath path=new Netpath(uri.toString(),NetworkPath.API_POLICY_NET_ONLY);
         return path;
    }
    
    public static NetworkPath GetRecentOrders(String userId,String page,String pageSize){
    	 Uri uri = getUri(ORDER_INTERFACE+"/getRecentOrders");
         // With page null and pageSize "", the query ends in page=1&rows=10.
         uri = uri.buildUpon().appendQueryParameter(USERID, userId)
        		 							.appendQueryParameter(PAGE, checkPage(page))
        		 							.appendQueryParameter(ROWS, checkPageSize(pageSize))
         											.build();
         NetworkPath path=new Netpath(uri.toString(),NetworkPath.API_POLICY_NET_ONLY);
         return path;
    }
    
    public static NetworkPath GetHistoryOrders(String userId,String page,String pageSize){
    	 Uri uri = getUri(ORDER_INTERFACE+"/getHistoryOrders");
         uri = uri.buildUpon().appendQueryParameter(USERID, userId)
         									.appendQueryParameter(PAGE, checkPage(page))
						 								.appendQueryParameter(ROWS, checkPageSize(pageSize))
         											.build();
         NetworkPath path=new Netpath(uri.toString(),NetworkPath.API_POLICY_NET_ONLY);
         return path;
    }
    /**
     * The argument is sent under the generic ID key ("id"), not under USERID.
     */
    public static NetworkPath GetUserOrdersDetail(String userId){
    	 Uri uri = getUri(ORDER_INTERFACE+"/getUserOrdersDetail");
         uri = uri.buildUpon().appendQueryParameter(ID, userId)
         											.build();
         NetworkPath path=new Netpath(uri.toString(),NetworkPath.API_POLICY_NET_ONLY);
         return path;
    }
    
    /**
     * Both id and state are sent exactly as given; no state values are defined here.
     */
    public static NetworkPath CancelOrder(String id,String state){
    	 Uri uri = getUri(ORDER_INTERFACE+"/cancelOrder");
         uri = uri.buildUpon().appendQueryParameter(ID, id)
        		                        .appendQueryParameter(STATE, state)
         											.build();
         NetworkPath path=new Netpath(uri.toString(),NetworkPath.API_POLICY_NET_ONLY);
         return path;
    }
    
    /**
     * All eight values travel in the query string of the URL; none is checked or defaulted here.
     */
    public static NetworkPath CreateOrder(String merchantId,String infoId,String orderSum,String orderLocation,String orderUser,String orderMobile,String userId,String sendDate){
    	 Uri uri = getUri(ORDER_INTERFACE+"/createOrder");
         uri = uri.buildUpon().appendQueryParameter(MERCHANTID, merchantId)
        		                 .appendQueryParameter("infoId", infoId)
        		                 .appendQueryParameter("orderSum", orderSum)
        		                 .appendQueryParameter("orderLocation", orderLocation)
        		                 .appendQueryParameter("orderUser", orderUser)
        		                 .appendQueryParameter("orderMobile", orderMobile)
        		                 .appendQueryParameter(USERID, userId)
        		                 .appendQueryParameter("sendDate", sendDate)
         											.build();
         NetworkPath path=new Netpath(uri.toString(),NetworkPath.API_POLICY_NET_ONLY);
         return path;
    }
    
    public static NetworkPath GetIdentifyCode(String moblie){
    	Uri uri = getUri(CODE_INTERFACE+"/getIdentifyCode");
        uri = uri.buildUpon().appendQueryParameter("mobile", moblie)
        										.build();
        NetworkPath path=new Netpath(uri.toString(),NetworkPath.API_POLICY_NET_ONLY);
        return path;
    }
    
    public static NetworkPath GetQuickOrder(String userId,String merchantId){
    	Uri uri = getUri(ORDER_INTERFACE+"/getQuickOrder");
        uri = uri.buildUpon().appendQueryParameter(USERID, userId)
        		                        .appendQueryParameter(MERCHANTID, merchantId)
        										.build();
        NetworkPath path=new Netpath(uri.toString(),NetworkPath.API_POLICY_NET_ONLY);
        return path;
    }
    
    public static NetworkPath GetProInfoList(String userId,String page,String pageSize){
    	Uri uri = getUri(PRO_INTERFACE+"/getProInfoList");
        // As in GetUserOrdersDetail, userId is sent as "id".
        uri = uri.buildUpon().appendQueryParameter(ID, userId)
        		                     .appendQueryParameter(PAGE, checkPage(page))
        		                     .appendQueryParameter(ROWS, checkPageSize(pageSize))
        										.build();
        NetworkPath path=new Netpath(uri.toString(),NetworkPath.API_POLICY_NET_ONLY);
        return path;
    }
    
    /**
     * Both coordinates are sent as given; this and GetMerchantAll differ only in the action name.
     */
    public static NetworkPath GetMerchantByLocation(String userX,String userY,String page,String pageSize){
    	Uri uri = getUri(MERCHAT_INTERFACE+"/getMerchantByLocation");
        uri = uri.buildUpon().appendQueryParameter("userX", userX)
        		                        .appendQueryParameter("userY", userY)
        		                        .appendQueryParameter(PAGE, checkPage(page))
        		                        .appendQueryParameter(ROWS, checkPageSize(pageSize))
        										.build();
        NetworkPath path=new Netpath(uri.toString(),NetworkPath.API_POLICY_NET_ONLY);
        return path;
    }
    
    public static NetworkPath GetMerchantAll(String userX,String userY,String page,String pageSize){
    	Uri uri = getUri(MERCHAT_INTERFACE+"/getMerchantAll");
        uri = uri.buildUpon().appendQueryParameter("userX", userX)
        		                        .appendQueryParameter("userY", userY)
		                        .appendQueryParameter(PAGE, checkPage(page))
		                        .appendQueryParameter(ROWS, checkPageSize(pageSize))
        										.build();
        NetworkPath path=new Netpath(uri.toString(),NetworkPath.API_POLICY_NET_ONLY);
        return path;
    }
    
    public static NetworkPath AddFeedback(String content,String userType,String userCode){
    	Uri uri = getUri(FEED_INTERFACE+"/addFeedback");
        uri = uri.buildUpon().appendQueryParameter("content", content)
        		                        .appendQueryParameter("userType", userType)
        		                        .appendQueryParameter("userCode", userCode)
		        										.build();
        NetworkPath path=new Netpath(uri.toString(),NetworkPath.API_POLICY_NET_ONLY);
        return path;
    }
    
    public static NetworkPath Intruduction_interface(){
    	// The path is a literal rather than built from a UrlAttr group constant, and no query
    	// parameters are added.
    	Uri uri = getUri("intruduction_interface/getIntruduction");
        NetworkPath path=new Netpath(uri.toString(),NetworkPath.API_POLICY_NET_ONLY);
        return path;
    }
    
    public static NetworkPath EditUser(String userId,String file){
    	Uri uri = getUri(USER_INTERFSCE+"/editUser");
    	  // Values go into the request body rather than the URL; the "files" key matches
    	  // NetworkPath.NAME_PAIR_FILE_PATH, and file is added as a plain string value.
    	  RequestParams params=new RequestParams();
        params.put(ID, userId);
        params.put("files", file);
        NetworkPath path=new Netpath(uri.toString(),NetworkPath.API_POLICY_SUBMIT,params); 
         return path;
    }
    public static NetworkPath Img_interface(){
   	 Uri uri = getUri("img_interface/getImg");
        // The id is always the fixed value "1".
        uri = uri.buildUpon().appendQueryParameter(ID, "1")
        										.build();
        NetworkPath path=new Netpath(uri.toString(),NetworkPath.API_POLICY_NET_ONLY);
        return path;
   }
    
}
