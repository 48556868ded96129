/*
 * Lists water stations near the device's position and, on request, all stations, then loads the
 * chosen station's details and hands them to MainActivity. A location lookup calls cityCallback,
 * which stores the coordinates in Constants.UserData and runs initData to bind the adapter and
 * fetch nearby stations. Every request goes through Controler and returns to onCallback, which
 * tells list replies (view near_listview) from detail replies (view all_state_fram) by the view
 * passed in. A detail reply with a merchant becomes the application's bean, resets the stored
 * water state to that merchant's user code, raises IsRefresh, and replaces this screen with
 * MainActivity.
 */
package sjzd.smoothwater.customer.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import sjzd.smoothwater.customer.R;
import sjzd.smoothwater.customer.adpter.NearAdapter;
import sjzd.smoothwater.customer.bean.LoginMerchantItemBean;
import sjzd.smoothwater.customer.bean.LoginMerchantListBean;
import sjzd.smoothwater.customer.bean.NewWaterBean;
import sjzd.smoothwater.customer.cache.CacheParams;
import sjzd.smoothwater.customer.frame.AbsEncActivity;
import sjzd.smoothwater.customer.frame.Callback;
import sjzd.smoothwater.customer.frame.Constants;
import sjzd.smoothwater.customer.frame.Controler;
import sjzd.smoothwater.customer.frame.LocationCity;
import sjzd.smoothwater.customer.frame.SysApplication;
import sjzd.smoothwater.customer.network.ActivityUtils;
import sjzd.smoothwater.customer.network.ApiUtils;
import sjzd.smoothwater.customer.view.CustomTextView;
import sjzd.smoothwater.customer.view.XListView;

public class NearWaterActivity extends AbsEncActivity implements Callback.ICallback , AdapterView.OnItemClickListener , LocationCity.OnCityCallBack{

	private XListView near_listview;
	private CustomTextView show_more,show_all_state;
	private List<LoginMerchantItemBean> dataList = new ArrayList<LoginMerchantItemBean>();
	private NearAdapter adapter;
	private View bootomView;
	private Context context;
	/**
	 * Only changed in onCallback, decremented when a load-more request (id 1) returns nothing;
	 * requests themselves always ask for page "1".
	 */
	private int page = 1;
	/**
	 * Set to false once the full list is requested; the "more" footer is then hidden when results
	 * arrive.
	 */
	private boolean isNear = true;
	private LinearLayout all_state_fram;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_near_water);
		// initData runs only from cityCallback, so nothing is fetched until a position is
		// reported.
		LocationCity cityClass = new LocationCity();
		cityClass.location(context);
		cityClass.setCityCallback(this);
		initViews();
	}

	@Override
	public void initViews() {
		bootomView = LayoutInflater.from(context).inflate(R.layout.near_more_station,
				null);
		all_state_fram = (LinearLayout) findViewById(R.id.all_state_fram);
		((CustomTextView)findViewById(R.id.top_title)).setText("附近水站");
		near_listview = (XListView) findViewById(R.id.near_listview);
		near_listview.addFooterView(bootomView);
		show_more = (CustomTextView) bootomView.findViewById(R.id.show_more);
		findViewById(R.id.show_more_fram).setOnClickListener(this);
		near_listview.setOnItemClickListener(this);
		near_listview.setPullRefreshEnable(false);
		near_listview.setPullLoadEnable(false);
		
		show_all_state=(CustomTextView)findViewById(R.id.show_all_state);
		show_all_state.setOnClickListener(this);
		
		show_more.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// All three views switch to the full list; id 0 makes onCallback replace, not append to,
		// the current rows.
		if(v.getId() == R.id.show_all_state || v.getId() == R.id.show_more || v.getId()==R.id.show_more_fram){
			getAllWaterStation("1","", 0);
			isNear = false;
			((CustomTextView)findViewById(R.id.top_title)).setText("全部水站");
		}
	}

	@Override
	public void initData() {
		// Runs again on every cityCallback, each time binding a new adapter over the same
		// dataList.
		adapter = new NearAdapter(context, dataList);
		near_listview.setAdapter(adapter);
		getWaterStation("1","", 0);
	}

	/**
	 * 获取附近水站
	 */

	private void getWaterStation(String page,String pageSize,int id) {
		showloadDialog();
		// A fixed page size string "1000000" is sent instead of the pageSize argument.
		CacheParams param = new CacheParams(ApiUtils.GetMerchantByLocation(Constants.UserData.LonX,
				Constants.UserData.LatY,page,"1000000"));
		mControler = new Controler(context, near_listview, id, param, this);
	}
	
	/**
	 * 获取所有水站
	 */
	private void getAllWaterStation(String page,String pagesize,int id) {
		showloadDialog();
		CacheParams param = new CacheParams(ApiUtils.GetMerchantAll(Constants.UserData.LonX,
				Constants.UserData.LatY,page,"1000000"));
		mControler = new Controler(context, near_listview, id, param, this);
	}

	@Override
	public void onCallback(int id, View view, CacheParams params, String result) {
		closeloadDialog();
		// Id 1 marks a load-more request, so the list's loading footer is stopped first.
		if (id == 1) {
			XListView listView = (XListView) view;
			listView.stopLoadMore();
		}
		
		boolean safe = ActivityUtils.prehandleNetwokdata(this, view, this, id, params, result);
		if(safe == false){
			showProgress(mProgressView, false);
		}
		if (result == null || result.length() < 1)
			return;
		if(view.getId()==R.id.near_listview){
			LoginMerchantListBean resutBean = null;
			try {
				Type type = new TypeToken<LoginMerchantListBean>() {}.getType();
				Gson gson = new Gson();
				resutBean = gson.fromJson(result, type);
			} catch (Exception e) {}
			// With no stations, id 0 swaps the list for the empty frame, while id 1 rolls page
			// back and turns load-more off.
			if (resutBean == null || resutBean.getResult() == null || resutBean.getResult().size() <= 0) {
				if (id == 0) {
					all_state_fram.setVisibility(View.VISIBLE);
					near_listview.setVisibility(View.GONE);
				}
				if (id == 1) {
					page--;
					near_listview.setPullLoadEnable(false);	
				}
				return;
			}
			switch (view.getId()) {
			case R.id.near_listview:
				// Id 0 replaces the rows, any other id appends them.
				if (id == 0) {
					dataList.clear();
				}
				dataList.addAll(resutBean.getResult());
				
				near_listview.setVisibility(View.VISIBLE);
				all_state_fram.setVisibility(View.GONE);
				
				if(!isNear){
					bootomView.setVisibility(View.GONE);
				}
				
				adapter.notifyDataSetChanged();
				break;
			}
		}else if(view.getId()==R.id.all_state_fram){
			NewWaterBean resutBean = null;
			try {
				Type type = new TypeToken<NewWaterBean>() {}.getType();
				Gson gson = new Gson();
				resutBean = gson.fromJson(result, type);
			} catch (Exception e) {}
			
			if (resutBean != null) {
				if (resutBean.getMerchant() != null) {
					// Raising IsRefresh makes MainActivity's onResume reload the bean saved just
					// below into its station fragment.
					Constants.UserData.IsRefresh=true;
					Constants.UserData.clearWaterState(context);
					Constants.UserData.setWaterState(context,
							resutBean.getMerchant().getUserCode());
					SysApplication.getInstance().setResutBean(resutBean);
					Intent intent = new Intent(context, MainActivity.class);
					startActivity(intent);
					finish();
				}
			}
			
		}		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions are shifted down by one before indexing dataList; the bound check skips the
		// footer row, e.g. with 3 stations the footer at position 4 maps to 3 and is ignored.
		if(position-1<dataList.size()){
			showloadDialog();
			CacheParams param = new CacheParams(ApiUtils.GetMerchantInfo(dataList.get(position-1).getUserCode()));
			// Passing all_state_fram routes the reply into the detail branch of onCallback.
			mControler = new Controler(context, all_state_fram, 0, param, this);
		}	
	}

	

	@Override
	public void cityCallback(String lonX, String latY) {
		// Coordinates are kept in shared static fields, where both station requests read them.
		Constants.UserData.LonX=lonX;
		Constants.UserData.LatY=latY;
		initData();
	}

	
	
}
