/*
 * Feeds a list view with one row per goods entry, showing a brand-type title, a model name, a
 * price and a brand logo. The adapter keeps the list it is given, so later changes to that list
 * appear after the adapter is told its data changed. getView inflates a row only when no recycled
 * row is offered and keeps that row's child views in a ViewHolder stored as the row's tag. Text is
 * filled first, then the logo load is handed to the shared ImageLoader instance.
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
import sjzd.smoothwater.customer.bean.GoodsItemBean;
import sjzd.smoothwater.customer.frame.ConstantsTool;
import sjzd.smoothwater.customer.view.CustomTextView;

public class GoodsAdapter  extends BaseAdapter{

	private Context context; 
	/**
	 * The empty list here is replaced by the constructor argument, so passing null makes getCount
	 * throw.
	 */
	private List<GoodsItemBean> goodsList = new ArrayList<GoodsItemBean>();
	private LayoutInflater inflater;
	/**
	 * One listener instance serves the logo loads of every row in this adapter.
	 */
	private ImageLoadingListener animateFirstListener = new ConstantsTool.AnimateFirstDisplayListener();
	public GoodsAdapter(Context mContext,List<GoodsItemBean> goodsList) 
	{ 
		this.context = mContext; 
		this.goodsList = goodsList;
		this.inflater = LayoutInflater.from(this.context); 
	} 

	@Override
	public int getCount() {
		return this.goodsList.size(); 
	}

	@Override
	public GoodsItemBean getItem(int position) {
		 
		return this.goodsList.get(position); 
	}

	@Override
	public long getItemId(int position) {
		 
		// The id is just the position, so ids shift whenever entries are inserted or removed.
		return position; 
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{ 
		ViewHolder holder; 
		if (convertView == null) 
		{ 
			// Passing the parent with attachToRoot false gives the row its layout params without
			// adding it, since the list view adds rows itself.
			convertView = inflater.inflate(R.layout.adapter_goods_order, parent, false);
			holder = new ViewHolder();
			holder.new_order_pic = (ImageView) convertView.findViewById(R.id.new_order_pic);
			holder.order_water_name = (CustomTextView) convertView.findViewById(R.id.order_water_name);
			holder.order_water_type = (CustomTextView) convertView.findViewById(R.id.order_water_type);
			holder.order_water_1 = (CustomTextView) convertView.findViewById(R.id.order_water_1);
			convertView.setTag(holder); 
		}else 
		{ 
			holder = (ViewHolder) convertView.getTag(); 
		}
		// An exception here is swallowed, so any fields not yet set keep the text left from the
		// recycled row.
		try {
			// Shows brand and type joined by a dash, e.g. brand "A" and type "B" give "A-B"; a
			// null part prints as "null".
			holder.order_water_name.setText(goodsList.get(position).getBrandName()+"-"+goodsList.get(position).getTypeName());
			holder.order_water_type.setText(goodsList.get(position).getModelName());
			// Appending an empty string makes setText receive a CharSequence rather than a raw
			// number.
			holder.order_water_1.setText(goodsList.get(position).getPrice()+"");
		} catch (Exception e) {}
		// Runs outside the try, so the logo is still requested when text binding failed.
		ImageLoader.getInstance().displayImage(goodsList.get(position).getBrandLogo(), holder.new_order_pic, ConstantsTool.options, animateFirstListener);
		return convertView; 
	} 
	
	/**
	 * Static, so a holder keeps no reference to the adapter.
	 */
	static class ViewHolder 
	{ 
		CustomTextView order_water_name,order_water_type,order_water_1;
		ImageView new_order_pic;
	}
}
