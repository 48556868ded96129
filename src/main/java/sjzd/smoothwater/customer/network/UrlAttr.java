/*
 * Constants shared by the request builders: query keys, endpoint group names, action names and
 * paging defaults. ApiUtils implements the interface to use them unqualified, and as interface
 * fields they are all public, static and final.
 */
package sjzd.smoothwater.customer.network;

public interface UrlAttr {
	static final String SCHEME = "http";
	/**
	 * Kept as strings because they go straight into the query; checkPage and checkPageSize
	 * substitute them for null or empty input.
	 */
	static final String defaultPageSize = "10";
	static final String defaultPage = "1";
	/**
	 * Nested group of action names, reached as UrlAttr.Action.GetProductType.
	 */
	interface Action {
		static final String GetProductType = "GetProductType";
	}

	static final String CHANGESTATE = "changeState";
	static final String  ADDPROINFO= "addProInfo";
	static final String  EDITUSERSTATE= "editUserState";
	static final String  NAME= "name";
	static final String  MERCHANTX= "merchantX";
	static final String  MERCHANTY= "merchantY";
	static final String  GETMERCHANTUSERORDERS= "getMerchantUserOrders";
	static final String  GETMERCHANTUSER= "getMerchantUser";
	static final String  EDITAPPMERCHANT= "editAppMerchant";
	static final String  GETMERCHANTPASSWORD= "getMerchantPassword";
	static final String  GETMERCHANTORDERDETAIL= "getMerchantOrdersDetail";
	static final String  LOGOURL= "logoUrl";
	static final String  MERCHANTID= "merchantId";
	/**
	 * USERID ("userId") and ID ("id") are distinct keys; the order builders use one or the other
	 * depending on the endpoint.
	 */
	static final String  USERID= "userId";
    static final String  GETIDENTIFYCODE= "getIdentifyCode";
	static final String  LOCATION= "location";
	static final String  PRICE= "price";
	static final String  GETAPPTYPELIST= "getAppTypeList";
	static final String  BRANDID= "brandId";
	static final String  CREATEVERIFYMERCHANT= "createVerifyMerchant";
	static final String  PASSWORD= "password";
	static final String  ORDERCODE= "orderCode";
	static final String  USERNAME= "username";
	static final String  STATE= "state";
	static final String  USERCODE= "userCode";
	static final String  MODEID= "modelId";
	static final String  ROWS= "rows";
	static final String  PAGE= "page";
	static final String  TYPEID= "typeId";
	static final String  ID= "id";
	static final String  GETAPPMODELLIST= "getAppModelList";
	static final String  GETAPPBRANDLIST= "getAppBrandList";
	static final String  DEVICETOKEN= "deviceToken";
	static final String  GETPROINFOLIST= "getProInfoList";
	static final String  EDITPROINFO= "editProInfo";
	/**
	 * Sent by Login with its value as spelled here.
	 */
	static final String  MOBLIE= "moblie";
	static final String  LOGIN= "loginMerchant";
	static final String  GETMERCHANTORDERS= "getMerchantOrders";
	static final String  ADDFEEDBACK= "addFeedback";
	/**
	 * Each group name becomes the first path segment after the domain, followed by "/" and the
	 * action, such as order_interface/getRecentOrders.
	 */
	static final String USER_INTERFSCE="user_interface";
	static final String ORDER_INTERFACE="order_interface";
	static final String MERCHAT_INTERFACE="merchant_interface";
	static final String FEED_INTERFACE="feedback_interface";
	static final String CODE_INTERFACE="code_interface";
	static final String PRO_INTERFACE="pro_interface";
	
}
