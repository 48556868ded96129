/*
 * Feeds a list view with one row per order, showing the brand name, a formatted order date, the
 * merchant name, a colored status label and the brand logo. The list passed to the constructor is
 * kept and read directly on each call. Rows are recycled through a ViewHolder stored as the view
 * tag, so child lookups run only when a row is first inflated. The status label is picked from the
 * order's state string, and the logo load runs after text binding through the shared ImageLoader.
 */
package sjzd.smoothwater.customer.adpter;

import android.content.Context;
import android.graphics.Color;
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
import sjzd.smoothwater.customer.bean.OrderItemBean;
import sjzd.smoothwater.customer.frame.ConstantsTool;
import sjzd.smoothwater.customer.view.CustomTextView;

public class OrderAdapter extends BaseAdapter{

	private Context context; 
	/**
	 * Replaced in the constructor, so a null list argument makes getCount throw.
	 */
	private List<OrderItemBean> orderList = new ArrayList<OrderItemBean>();
	private LayoutInflater inflater;
	private ImageLoadingListener animateFirstListener = new ConstantsTool.AnimateFirstDisplayListener();
	public OrderAdapter(Context mContext,List<OrderItemBean> orderList) 
	{ 
		this.context = mContext; 
		this.orderList = orderList;
		this.inflater = LayoutInflater.from(this.context); 
	} 

	@Override
	public int getCount() {
		return this.orderList.size(); 
	}

	@Override
	public OrderItemBean getItem(int position) {
		 
		return this.orderList.get(position); 
	}

	@Override
	public long getItemId(int position) {
		 
		// Position is returned as the id, so ids change when orders are added or removed.
		return position; 
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{ 
		ViewHolder holder; 
		if (convertView == null) 
		{ 
			// Inflated only when no recycled row is offered; the tag set below lets later calls
			// reuse the cached views.
			convertView = inflater.inflate(R.layout.adapter_order, parent, false);
			holder = new ViewHolder();
			holder.new_order_pic = (ImageView) convertView.findViewById(R.id.new_order_pic);
			holder.order_water_name = (CustomTextView) convertView.findViewById(R.id.order_water_name);
			holder.station_name = (CustomTextView) convertView.findViewById(R.id.station_name);
			holder.send_type = (CustomTextView) convertView.findViewById(R.id.send_type);
			holder.order_data = (CustomTextView) convertView.findViewById(R.id.order_data);
			convertView.setTag(holder); 
		}else 
		{ 
			holder = (ViewHolder) convertView.getTag(); 
		}
		// A thrown exception ends binding silently, so fields after the failing one keep the
		// recycled row's text and color.
		try {
			holder.order_water_name.setText(orderList.get(position).getBrandName());
			// The raw date string is converted by ConstantsTool.strToDateLong before display.
			holder.order_data.setText(ConstantsTool.strToDateLong(orderList.get(position).getOrderDate()));
			holder.station_name.setText(orderList.get(position).getMerchantName());
			
			// Calling equals on getState throws when the state is null, which the catch swallows,
			// leaving the status label unchanged.
			if(orderList.get(position).getState().equals("0"))
			{
				// State "0" shows the waiting label in opaque light blue (80, 193, 241).
				holder.send_type.setText("等待接单");
				holder.send_type.setTextColor(Color.argb(255, 80, 193, 241));
			}
			else if(orderList.get(position).getState().equals("1"))
			{
				// State "1" shows the delivering label in opaque red.
				holder.send_type.setText("配送中");
				holder.send_type.setTextColor(Color.argb(255, 255, 0, 0));
			}
			else if(orderList.get(position).getState().equals("2"))
			{
				// States "2", "3" and "4" all use the same opaque grey (204, 204, 204), each with
				// its own label.
				holder.send_type.setText("已完成");
				holder.send_type.setTextColor(Color.argb(255, 204, 204, 204));
			}
			else if(orderList.get(position).getState().equals("3"))
			{
				holder.send_type.setText("已取消");
				holder.send_type.setTextColor(Color.argb(255, 204, 204, 204));
			}
			else if(orderList.get(position).getState().equals("4"))
			{
				// A state outside "0" to "4" sets nothing, so a recycled row keeps its previous
				// label and color.
				holder.send_type.setText("无应答");
				holder.send_type.setTextColor(Color.argb(255, 204, 204, 204));
			}
		} catch (Exception e) {}
		// Outside the try, so the logo is requested even when text binding failed.
		ImageLoader.getInstance().displayImage(orderList.get(position).getBrandLogo(), holder.new_order_pic, ConstantsTool.options, animateFirstListener);
		return convertView; 
	} 
	
	static class ViewHolder 
	{ 
		CustomTextView order_water_name,station_name,send_type,order_data;
		ImageView new_order_pic;
	}
}
