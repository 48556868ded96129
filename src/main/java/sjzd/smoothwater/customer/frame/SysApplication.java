/*
 * getInstance builds one instance on its first call; that instance keeps every added activity in
 * the order added, plus the user and station last passed in, each replaced by the next set call.
 */
package sjzd.smoothwater.customer.frame;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import sjzd.smoothwater.customer.bean.LoginMerchantItemBean;
import sjzd.smoothwater.customer.bean.NewWaterBean;

/**
 * Process-wide holder of the open screens, the logged-in user and the chosen station.
 */
public class SysApplication {

	private static SysApplication instance;

	private List<Activity> activityList = new ArrayList<Activity>();
	private LoginMerchantItemBean infoBean;
	private NewWaterBean resutBean;

	/**
	 * The class-wide lock stops two threads that call first from each building an instance.
	 */
	public static synchronized SysApplication getInstance() {
		if (instance == null) {
			instance = new SysApplication();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	public void addInfoBean(LoginMerchantItemBean infoBean) {
		this.infoBean = infoBean;
	}

	public void setResutBean(NewWaterBean resutBean) {
		this.resutBean = resutBean;
	}

	public NewWaterBean getResutBean() {
		return resutBean;
	}
}
