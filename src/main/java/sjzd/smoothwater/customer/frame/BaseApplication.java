/*
 * At process start, publishes the application context statically, configures the global
 * ImageLoader, and sets up the Umeng push agent. The agent keeps the default notification display,
 * and its register and unregister callbacks each send a CALLBACK_RECEIVER_ACTION broadcast. A
 * notification tap opens MainActivity when a task rooted in it is running, and SplashActivity
 * otherwise. The static fields stay null until onCreate runs.
 */
package sjzd.smoothwater.customer.frame;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.IUmengUnregisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import java.util.List;

import sjzd.smoothwater.customer.activity.MainActivity;
import sjzd.smoothwater.customer.activity.SplashActivity;

public class BaseApplication extends Application{

	public static Context applicationContext = null; 
	//友盟sdk
	private PushAgent mPushAgent; 
	
	public static IUmengRegisterCallback mRegisterCallback;
	public static IUmengUnregisterCallback mUnregisterCallback;
   
    /**
     * Receivers filter on this action to learn that registration or unregistration has finished.
     */
    public final static String CALLBACK_RECEIVER_ACTION = "callback_receiver_action";
    
	@Override
	public void onCreate()
	{
		super.onCreate();
		applicationContext = getApplicationContext();
		initImageLoader(getApplicationContext()); 
		
		 mPushAgent = PushAgent.getInstance(this);
		mPushAgent.setDebugMode(false);
        UmengMessageHandler messageHandler = new UmengMessageHandler(){
            @Override
            public void dealWithNotificationMessage(Context context, UMessage msg) {
                // 调用super，会展示通知，不调用super，则不展示通知。
            		super.dealWithNotificationMessage(context, msg);
            }
        };
        mPushAgent.setMessageHandler(messageHandler);
        
        //注册推送服务，每次调用register方法都会回调该接口
        mRegisterCallback = new IUmengRegisterCallback(){

			@Override
			public void onRegistered(String registrationId) {
				//注册成功会返回device token
                Intent intent = new Intent(CALLBACK_RECEIVER_ACTION);
                sendBroadcast(intent);
				
				
			}    		
        };
        mPushAgent.setRegisterCallback(mRegisterCallback);
        
        mUnregisterCallback = new IUmengUnregisterCallback(){

			@Override
			public void onUnregistered(String registrationId) {
                // This broadcast is identical to the registration one, so a receiver cannot tell
                // the two events apart from the intent alone.
                Intent intent = new Intent(CALLBACK_RECEIVER_ACTION);
                sendBroadcast(intent);
			}
        	
        };
        mPushAgent.setUnregisterCallback(mUnregisterCallback);
        
        

        
        UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler(){
            @Override
            public void openActivity(Context context, UMessage msg) {


                Intent runIntent = new Intent(context, MainActivity.class);
                // Null when MainActivity cannot be resolved, which leaves bIsExist false and sends
                // the tap to SplashActivity.
                ComponentName cmpName = runIntent.resolveActivity(getPackageManager());
                boolean bIsExist = false;
                if (cmpName != null) {
                    ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                    // At most 20 running tasks are checked; a task whose base activity is
                    // MainActivity counts as the app still running.
                    List<ActivityManager.RunningTaskInfo> taskInfoList = am
                            .getRunningTasks(20);
                    for (ActivityManager.RunningTaskInfo taskInfo : taskInfoList) {
                        if (taskInfo.baseActivity.equals(cmpName)) {
                            bIsExist = true;
                            break;
                        }
                    }
                }

                Intent intent = new Intent();
                if (bIsExist) {
                    // 处于运行状态

                    intent.setClass(context, MainActivity.class);

                } else {
                    // 处于停止或者销毁状态
                    intent.setClass(context, SplashActivity.class);
                }


                // Needed because startActivity is called here from a non-activity context.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                // The default click handling runs after the custom start.
                super.openActivity(context, msg);
            }
        };
        mPushAgent.setNotificationClickHandler(notificationClickHandler);
	}

	public static void initImageLoader(Context context) {

		// The priority is NORM_PRIORITY - 2, which is 3 on Java's 1–10 scale. LIFO loads the
		// newest requests first, and each image URI is kept in memory at only one size.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.writeDebugLogs().
				build();
		ImageLoader.getInstance().init(config);
	}
	
}
