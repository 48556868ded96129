/*
 * Shows one water station's merchant header and product list from a NewWaterBean that the host
 * passes in, and starts orders from it. showData only stores the bean, which shows once
 * onCreateView next runs initData; showRefresh stores and binds at once. The quick-order button
 * sends a request through Controler, and onCallback then opens either the order screen for the
 * first product or the goods screen. While no longitude is stored, a LocationCity lookup is
 * started. Its callback writes the coordinates into Constants.UserData, and that value gates the
 * nearby-stations screen.
 */
package sjzd.smoothwater.customer.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import sjzd.smoothwater.customer.R;
import sjzd.smoothwater.customer.activity.MainActivity;
import sjzd.smoothwater.customer.activity.NearWaterActivity;
import sjzd.smoothwater.customer.activity.NewOrderActivity;
import sjzd.smoothwater.customer.activity.UserLoginActivity;
import sjzd.smoothwater.customer.activity.WaterGoodsActivity;
import sjzd.smoothwater.customer.adpter.GoodsAdapter;
import sjzd.smoothwater.customer.bean.GoodsItemBean;
import sjzd.smoothwater.customer.bean.GoodsListBean;
import sjzd.smoothwater.customer.bean.LoginMerchantItemBean;
import sjzd.smoothwater.customer.bean.NewWaterBean;
import sjzd.smoothwater.customer.cache.CacheParams;
import sjzd.smoothwater.customer.frame.Callback;
import sjzd.smoothwater.customer.frame.Constants;
import sjzd.smoothwater.customer.frame.ConstantsTool;
import sjzd.smoothwater.customer.frame.Controler;
import sjzd.smoothwater.customer.frame.IEnActivity;
import sjzd.smoothwater.customer.frame.LocationCity;
import sjzd.smoothwater.customer.network.ActivityUtils;
import sjzd.smoothwater.customer.network.ApiUtils;
import sjzd.smoothwater.customer.view.CustomButton;
import sjzd.smoothwater.customer.view.CustomTextView;
import sjzd.smoothwater.customer.view.LoadingDialog;

public class WaterStationFragment extends Fragment implements Callback.ICallback,View.OnClickListener, AdapterView.OnItemClickListener, LocationCity.OnCityCallBack {

	private ImageView user_head;
	private RelativeLayout my_im;
	private RelativeLayout my_setting;
	private CustomTextView user_code_show;
	private CustomTextView user_water;
	private CustomTextView user_data;
	private ListView water_list;
	private LayoutInflater inflater;
	private List<GoodsItemBean> proinfo = new ArrayList<GoodsItemBean>();
	private Context context;
	private GoodsAdapter adapter;
	private ImageLoadingListener animateFirstListener = new ConstantsTool.AnimateFirstDisplayListener();

	private RelativeLayout start_near_state;
	private CustomButton order_water;
	private CustomTextView user_address;
	/**
	 * Null until the host calls showData or showRefresh; initData binds nothing while it is null.
	 */
	private NewWaterBean newWaterBean = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		context = getActivity();
		View view = LayoutInflater.from(context).inflate(
				R.layout.fragment_stations, null);
		initViews(view);
		adapter = new GoodsAdapter(context, proinfo);
		water_list.setAdapter(adapter);
			
		// The location is looked up only when no longitude is stored; once cityCallback fills it,
		// later view creations skip the lookup.
		if (Constants.UserData.LonX == null || Constants.UserData.LonX.length() <1) {
			LocationCity cityClass = new LocationCity();
			cityClass.location(context);
			cityClass.setCityCallback(this);
		}
		
		initData();
		return view;
	}

	private void initViews(View view) {
		view.findViewById(R.id.near_img).setOnClickListener(this);
		start_near_state = (RelativeLayout) view.findViewById(R.id.start_near_state);
		user_data = (CustomTextView) view.findViewById(R.id.user_data);
		user_address = (CustomTextView) view.findViewById(R.id.user_address);
		
		user_head = (ImageView) view.findViewById(R.id.user_head);
		user_water = (CustomTextView) view.findViewById(R.id.user_water);
		user_code_show = (CustomTextView) view.findViewById(R.id.user_code_show);
		water_list = (ListView) view.findViewById(R.id.water_list);
		water_list.setOnItemClickListener(this);
		order_water = (CustomButton) view.findViewById(R.id.order_water);
		order_water.setOnClickListener(this);
		start_near_state.setOnClickListener(this);
	}

	/**
	 * Merchant from the last bound bean. It goes into every order intent and its id drives the
	 * quick-order request; binding a bean without a merchant leaves it unchanged.
	 */
	private LoginMerchantItemBean itemBean ;
	private void initData() {
		try {

			if (newWaterBean != null) {
				

				if (newWaterBean.getMerchant() != null) {
					
					itemBean = newWaterBean.getMerchant();
					user_water.setText(itemBean.getName());
					user_code_show.setText(itemBean.getUserCode());
					user_data.setText(itemBean.getStartTime()+"-"+itemBean.getEndTime());
					user_address.setText(itemBean.getLocation());
					
					ImageLoader.getInstance().displayImage(itemBean.getLogoUrl(), user_head,ConstantsTool.stationCircle, animateFirstListener);
				}
				
				// The product list is replaced in place on each bind and cleared when the bean has
				// no products, so products of an earlier station do not remain.
				if (newWaterBean.getProinfo()!= null && newWaterBean.getProinfo().size()>0) {
					proinfo.clear();
					proinfo.addAll(newWaterBean.getProinfo());
					adapter.notifyDataSetChanged();
				}else {
					proinfo.clear();
					adapter.notifyDataSetChanged();
				}
			}

		} catch (Exception e) {
		}

	}

	public void showData(NewWaterBean newWaterBean){
		this.newWaterBean = newWaterBean;
	}
	
	public void showRefresh(NewWaterBean newWaterBean){
		this.newWaterBean = newWaterBean;
		initData();
	}
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onCallback(int id, View view, CacheParams params, String result) {
		// The loading dialog opened by onClick is closed first, whatever the result.
		closeloadDialog();
		boolean safe = ActivityUtils.prehandleNetwokdata((IEnActivity) getActivity(), view, this, id, params, result);
		if (!safe) {
			((MainActivity)getActivity()).getShowProgress();
		}

		if (result != null && result.length() >= 1) {
			switch (view.getId()) {
			
			// Only the quick-order reply is handled; Controler was given order_water as its view,
			// so that id identifies it.
			case R.id.order_water:

				GoodsListBean resutBean = null;
				try{

					Type type = new TypeToken<GoodsListBean>() {}.getType();
					Gson gson = new Gson();
					resutBean = gson.fromJson(result, type);

				}catch(Exception e){				
				}
				if (resutBean != null) {
					// With at least one product the first one is ordered directly. If err_msg
					// holds the server's empty-data message, the user picks goods instead. Any
					// other reply does nothing.
					if (resutBean.getResult() != null && resutBean.getResult().size() > 0) {//快速下单 一个产品
						Intent intent = new Intent(context, NewOrderActivity.class);
						intent.putExtra("merchants", itemBean);
						intent.putExtra("GoodsItemBean", resutBean.getResult().get(0));
						startActivity(intent);
					}else {
						if (resutBean.getErr_msg() != null && resutBean.getErr_msg().equals("数据集合为空")) {
							Intent goodsInt = new Intent(context, WaterGoodsActivity.class);
							goodsInt.putExtra("merchants", itemBean);
							startActivity(goodsInt);
						}
					}
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.order_water) {//fragment 点击判断
			

			// Ordering needs a signed-in user; without one the login screen opens and no request
			// is sent.
			if (Constants.UserData.UserID == null || Constants.UserData.UserID.length() <1) {
				startActivity(new Intent(context,UserLoginActivity.class));
				return;
			}
			// itemBean is set by initData only when the station data includes a merchant; until
			// then the tap is ignored.
			if (itemBean == null) {
				return;
			}
			
			// The dialog cannot be cancelled by touch; it closes in onCallback or on the back key.
			showloadDialog();
			
			
			CacheParams param = new CacheParams(ApiUtils.GetQuickOrder(Constants.UserData.UserID, itemBean.getId()+""));
			new Controler(getActivity(), order_water,0, param, this);
			
		}
		
		if (v.getId() == R.id.near_img || v.getId() == R.id.start_near_state) {
			
			// The nearby screen opens only once a longitude is known; until then the tap is
			// ignored.
			if (Constants.UserData.LonX != null && Constants.UserData.LonX.length() >0) {
				startActivity(new Intent(context,NearWaterActivity.class));
			}
			
		}
		
	}
	public LoadingDialog netLoadDialog;
	public void showloadDialog(){

		if (netLoadDialog == null) {
			netLoadDialog = new LoadingDialog(context,R.style.CustomAlertDialog);
			netLoadDialog.setCancelable(false);
			netLoadDialog.setOnKeyListener(onKeyListener);
		}
		netLoadDialog.show();
	}

	public void closeloadDialog(){
		if (netLoadDialog != null) {
			if (netLoadDialog.isShowing()) {
				netLoadDialog.dismiss();	
			}
		}
	}
	
	private DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {

		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			// Back dismisses the dialog even though it was set not cancelable; returning false
			// leaves the key event unconsumed.
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
				if (netLoadDialog.isShowing()) {
					netLoadDialog.dismiss();
				}
			}
			return false;
		}
	};
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(context,NewOrderActivity.class);
		intent.putExtra("merchants", itemBean);
		// The plain ListView has no offset, so position indexes proinfo directly.
		intent.putExtra("GoodsItemBean", proinfo.get(position));
		startActivity(intent);
	
	}
	@Override
	public void cityCallback(String lonX, String latY) {
		// The coordinates are stored globally; the longitude is what onCreateView and the nearby
		// button check.
		Constants.UserData.LonX = lonX;
		Constants.UserData.LatY = latY;
	}
	
	
}
