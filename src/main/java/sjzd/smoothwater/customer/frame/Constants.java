/*
 * Shared constants, plus user-session storage in the nested UserData class. The dialog ids
 * 4000–4003 select the error panel in the base activities. UserData keeps the current user in
 * mutable static fields in memory and persists three strings in separate SharedPreferences files.
 * Each setter commits synchronously, each getter returns an empty string when nothing is stored,
 * and each clear wipes its whole file.
 */
package sjzd.smoothwater.customer.frame;

import android.content.Context;
import android.content.SharedPreferences;

public interface Constants {
	
	public static final boolean DEBUG = true;
	/**
	 * Tied to DEBUG, so the two flags always switch together.
	 */
	public static final boolean LOGD = DEBUG;
	
	String LOG_TAG = "xdf";
	
	/**
	 * Shares the 4000 range with the error ids below, and onCreateDialog builds the same panel for
	 * all four.
	 */
	int DLG_NETWORK = 4000;
	
	public static final String PACKAGE_NAME = "xdf";


	public static final String UNKNOW_DEVICE_ID = "UNKNOW";
	public static final String DEFAULT_VERSION_CODE = "1.0";
	//default userinfo version
	final static String DEFAULT_USERINFO_VERSION = "0";
	
	
	public static final String EXTRA_INTENT = "intent";

	public static final String EXTRA_TAG = "tag";

	public static final int DLG_ERROR_NONETWORK = 4001;
	public static final int DLG_ERROR_NETWORK_ERROR = 4002;
	public static final int DLG_ERROR_NETWORK_MISSING_PARAM = 4003;

	
	  public interface BundleKey{
		  
		  final static int BrandName=1000;
		  final static int BrandType=1100;
		  final static int BrandModel=1200;
		  
		  final static String BrandID="BrandID";
		  final static String NewsTypeID="NewsTypeID";
		  final static String OrderID="OrderID";
	  }
	  
	  /**
	   * A class nested in an interface is implicitly public and static, so these fields live for
	   * the whole process and are shared by every screen.
	   */
	  class UserData {
	        public static String UserID=null;
		    public static String UserName=null;
		    public static String Image=null;
		    public static String NickName=null;
		    public static String TrueName=null;
		    public static String Phone=null;
		    public static String Address=null;

		    public static String Device_token=null;
		    public static String LonX=null;
		    public static String LatY=null;
		    
		    //判断顾客端是否显示加送面膜或其他活动
		    public static Boolean IsShow=false;
		    public static Boolean IsRefresh=false;
		    //初始化数据
		    public static void InitUserData()
		    {
		        // Resets the profile fields and both flags but leaves Device_token, LonX and LatY
		        // as they were.
		        UserID = null;
		        UserName = null;
		        Image = null;
		        NickName = null;
		        TrueName = null;
		        Phone = null;
		        Address = null;
		        IsShow = false;
		        IsRefresh=false;
		    }
		    
		    
		    //设置换水状态
	        public static void setWaterState(Context context,String resultStr) {
                // The state is kept under key "usercode" in the "waterState" file.
                SharedPreferences settings = context.getSharedPreferences("waterState", Context.MODE_PRIVATE);
                // commit writes synchronously; its boolean result is ignored.
                SharedPreferences.Editor editor = settings.edit();
                editor.putString("usercode", resultStr);
                editor.commit();
            }
	        
	        //获取换水状态
	        public static String getWaterState(Context context){
	        	SharedPreferences settings = context.getSharedPreferences("waterState", Context.MODE_PRIVATE);
		        // Returns "" when nothing has been saved, or after clearWaterState.
		        String result= settings.getString("usercode", "");
				return result;
	        }
	        
	        //清除换水状态
	        public static void clearWaterState(Context context)
	        {
	        	SharedPreferences settings = context.getSharedPreferences("waterState", Context.MODE_PRIVATE);
	            SharedPreferences.Editor editor = settings.edit();
	            // Removes every key in the waterState file, not only usercode.
	            editor.clear();
	            editor.commit();
	        }
	  
	  
	  
	  
        //设置我的信息
        public static void setUserData(Context context,String resultStr) {
            SharedPreferences settings = context.getSharedPreferences("UserData", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            // Stores the raw string under WaterResult; the in-memory fields are not filled from it
            // here.
            editor.putString("WaterResult", resultStr);
            editor.commit();
        }
        
        //获取我的信息
        public static String getUserData(Context context){
            SharedPreferences settings = context.getSharedPreferences("UserData", Context.MODE_PRIVATE);
            String result= settings.getString("WaterResult", "");
			return result;
        }
        
        //清除我的Cache
        public static void clearUserData(Context context)
        {
            SharedPreferences settings = context.getSharedPreferences("UserData", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.clear();
            editor.commit();
            // Clears memory as well as disk, except the three fields that InitUserData keeps.
            InitUserData();
        }
        
        
        //缓存广告信息
        public static void setAdvertising(Context context,String advertising) {
            // Overwrites any earlier value; there is no clear helper for this file.
            SharedPreferences settings = context.getSharedPreferences("Advertising", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("advertising", advertising);
            editor.commit();
        }
        
        //获取广告信息
        public static String getAdvertising(Context context){
            SharedPreferences settings = context.getSharedPreferences("Advertising", Context.MODE_PRIVATE);
            String result= settings.getString("advertising", "");
			return result;
        }	  

	  }
    
}
