/*
 * Asks the Baidu location client for a position and hands the first usable fix to a single
 * registered callback. The request uses GPS, bd09ll coordinates, a 2 s repeat interval and address
 * data. location() builds the client, registers the inner listener, applies the options and starts
 * it, and the listener then receives each fix. On the first GPS or network fix it passes longitude
 * and latitude as strings, then stops the client and detaches itself, so each location() call
 * yields at most one callback.
 */
package sjzd.smoothwater.customer.frame;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class LocationCity {
	public LocationClient mLocationClient ;
    public ShineLocationListener mShineLocationListener;
	private Context context;
    private LocationClientOption.LocationMode tempMode = LocationClientOption.LocationMode.Hight_Accuracy;
    private String tempcoor="bd09ll";
    private  OnCityCallBack cityCallback;  
	
	public void location(Context context){
		mLocationClient = new LocationClient(context.getApplicationContext());     //声明LocationClient类
        mShineLocationListener=new ShineLocationListener();
        mLocationClient.registerLocationListener( mShineLocationListener );    //注册监听函数
        // Options are set before start() so the first request already uses them.
        InitLocation();
        mLocationClient.start();
        this.context=context;
	}
	
    private void InitLocation(){
	    LocationClientOption option = new LocationClientOption();
	    option.setOpenGps(true);//可选，默认false,设置是否使用gps
	    option.setCoorType(tempcoor);//可选，默认gcj02，设置返回的定位结果坐标系
	    option.setScanSpan(2000);//可选，默认0，即仅定位一次，设置发起定位请求的间隔需要大于等于1000ms才是有效的
	    option.setIsNeedAddress(true);//可选，设置是否需要地址信息，默认不需要
	    mLocationClient.setLocOption(option);
  }
	
   public class ShineLocationListener implements BDLocationListener{

	@Override
	public void onReceiveLocation(BDLocation location) {
		String cityname=String.valueOf(location.getLatitude())+":"+String.valueOf(location.getLongitude());
		// A failed fix carries no position; the client keeps trying until one comes.
		int type=location.getLocType();
		if(cityname!=null && cityname.length()>1 && (type==BDLocation.TypeGpsLocation || type==BDLocation.TypeNetWorkLocation)){
			if(cityCallback!=null){
				// Longitude goes first as x and latitude second as y, both as decimal strings from
				// String.valueOf.
				cityCallback.cityCallback(String.valueOf(location.getLongitude()),String.valueOf(location.getLatitude()));
			}
			mLocationClient.stop();
        	mLocationClient.unRegisterLocationListener( mShineLocationListener );  
		}
	  }
   }
   
   /**
    * Read when a fix arrives; if none is set by then, the fix still stops the client and is
    * dropped.
    */
   public void setCityCallback(OnCityCallBack cityCallback) {  
       this.cityCallback = cityCallback;  
   }  
   public interface OnCityCallBack{  
	   void cityCallback(String x,String y);  
	} 
}
