/*
 * Feeds a list view with one row per nearby station, showing its code, name, location, a distance
 * line and a circular-styled logo. It keeps the station list passed in and reads it on every call,
 * so the caller's changes show after a data-changed notice. Rows are recycled: a new row is
 * inflated and its child views cached in a ViewHolder tag only when the list offers no old row.
 * Text binding is wrapped in a catch-all, and the logo load goes to the shared ImageLoader
 * afterwards.
 */
package sjzd.smoothwater.customer.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import sjzd.smoothwater.customer.R;
import sjzd.smoothwater.customer.bean.LoginMerchantItemBean;
import sjzd.smoothwater.customer.frame.ConstantsTool;
import sjzd.smoothwater.customer.view.CustomTextView;

public class NearAdapter extends BaseAdapter{

	private Context context; 
	/**
	 * Replaced by the constructor argument, so a null list there makes getCount throw.
	 */
	private List<LoginMerchantItemBean> stationList = new ArrayList<LoginMerchantItemBean>();
	private LayoutInflater inflater;
	private ImageLoadingListener animateFirstListener = new ConstantsTool.AnimateFirstDisplayListener();
	public NearAdapter(Context mContext,List<LoginMerchantItemBean> stationList) 
	{ 
		this.context = mContext; 
		this.stationList = stationList;
		this.inflater = LayoutInflater.from(this.context); 
	} 

	@Override
	public int getCount() {
		return this.stationList.size(); 
	}

	@Override
	public LoginMerchantItemBean getItem(int position) {
		 
		return this.stationList.get(position); 
	}

	@Override
	public long getItemId(int position) {
		 
		// Position doubles as id, so ids are not stable across list changes.
		return position; 
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{ 
		ViewHolder holder; 
		// Inflating only for a missing convertView keeps findViewById work to once per row view.
		if (convertView == null) 
		{ 
			convertView = inflater.inflate(R.layout.adapter_near_water, parent, false);
			holder = new ViewHolder();
			holder.new_state_pic = (ImageView) convertView.findViewById(R.id.new_state_pic);
			holder.state_code = (CustomTextView) convertView.findViewById(R.id.state_code);
			holder.near_name = (CustomTextView) convertView.findViewById(R.id.near_name);
			holder.near_ad = (CustomTextView) convertView.findViewById(R.id.near_ad);
			holder.near_dic = (CustomTextView) convertView.findViewById(R.id.near_dic);
			convertView.setTag(holder); 
		}else 
		{ 
			holder = (ViewHolder) convertView.getTag(); 
		}
		// Any exception ends text binding early and is dropped, leaving the later fields with the
		// recycled row's old text.
		try {
			holder.state_code.setText(stationList.get(position).getUserCode());
			holder.near_name.setText(stationList.get(position).getName());
			holder.near_ad.setText(stationList.get(position).getLocation());
			// Prefixes the distance with a fixed label, e.g. "1.2km" becomes "距离1.2km"; a null
			// distance prints as "null".
			holder.near_dic.setText("距离"+stationList.get(position).getDistance());
		} catch (Exception e) {}
		// Uses the stationCircle display options rather than the plain ones used for goods logos.
		ImageLoader.getInstance().displayImage(stationList.get(position).getLogoUrl(), holder.new_state_pic, ConstantsTool.stationCircle, animateFirstListener);
		return convertView; 
	} 
	
	static class ViewHolder 
	{ 
		CustomTextView state_code,near_name,near_ad,near_dic;
		ImageView new_state_pic;
	}
}
