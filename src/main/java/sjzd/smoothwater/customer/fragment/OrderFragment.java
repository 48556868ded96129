/*
 * Shows the signed-in user's orders in two lists, recent and history, with two radio buttons
 * switching which list is visible. Taps, onResume and load-more gestures all go through
 * getRecentOrders or GetHistoryOrders. These build a request from Constants.UserData.UserID and
 * hand it to a Controler, with this fragment as the callback and the target list as the view.
 * onCallback tells the lists apart by the view's id, and tells the request kind by id: 0 replaces
 * the rows and 1 appends the next page. Each list keeps its own page counter and backing list, and
 * when no user ID is set the data is cleared and nothing is requested.
 */
package sjzd.smoothwater.customer.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import sjzd.smoothwater.customer.R;
import sjzd.smoothwater.customer.activity.MainActivity;
import sjzd.smoothwater.customer.activity.OrderDetailsActivity;
import sjzd.smoothwater.customer.adpter.OrderAdapter;
import sjzd.smoothwater.customer.bean.OrderItemBean;
import sjzd.smoothwater.customer.bean.OrderListBean;
import sjzd.smoothwater.customer.cache.CacheParams;
import sjzd.smoothwater.customer.frame.Callback;
import sjzd.smoothwater.customer.frame.Constants;
import sjzd.smoothwater.customer.frame.Controler;
import sjzd.smoothwater.customer.frame.IEnActivity;
import sjzd.smoothwater.customer.network.ActivityUtils;
import sjzd.smoothwater.customer.network.ApiUtils;
import sjzd.smoothwater.customer.view.CustomRadioButton;
import sjzd.smoothwater.customer.view.CustomTextView;
import sjzd.smoothwater.customer.view.XListView;

public class OrderFragment extends Fragment implements Callback.ICallback, View.OnClickListener
		, XListView.OnXListViewListener, AdapterView.OnItemClickListener {

	private ImageView user_head;
	private RelativeLayout my_im;
	private RelativeLayout my_setting;

	private XListView re_order_list;
	private XListView his_order_list;
	private CustomRadioButton order_ra1;
	private CustomRadioButton order_ra2;
	private LayoutInflater inflater;
	private Context context;
	private OrderAdapter recentOrders;

	private OrderAdapter historyOrders;
	/**
	 * Page counters for the recent and history lists. They are reset to 1 before each first-page
	 * request and raised just before a load-more request. When that request brings back no usable
	 * data they are lowered again, so they track the last page actually shown.
	 */
	private int page1 = 1;
	private int page2 =1;
	/**
	 * Backing lists for the two adapters; they are cleared or appended in place and the matching
	 * adapter is notified after each change.
	 */
	private List<OrderItemBean> recentData = new ArrayList<OrderItemBean>();
	private List<OrderItemBean> historyData = new ArrayList<OrderItemBean>();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		context = getActivity();
		View view = LayoutInflater.from(context).inflate(
				R.layout.fragment_order, null);
		initViews(view);
		initData();
		return view;
	}
	private void initViews(View view) {
		re_order_list = (XListView) view.findViewById(R.id.re_order_list);
		his_order_list = (XListView) view.findViewById(R.id.his_order_list);
		order_ra1 = (CustomRadioButton) view.findViewById(R.id.order_ra1);
		order_ra2 = (CustomRadioButton) view.findViewById(R.id.order_ra2);

		order_ra1.setOnClickListener(this);
		order_ra2.setOnClickListener(this);
		
		re_order_list.setOnItemClickListener(this);
		his_order_list.setOnItemClickListener(this);
		((CustomTextView)view.findViewById(R.id.top_title)).setText("订单");
		view.findViewById(R.id.top_back).setVisibility(View.GONE);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The toast does not end this branch: getRecentOrders returns by itself when no user ID is
		// set, but the lists still swap visibility.
		case R.id.order_ra1:
			
			if (Constants.UserData.UserID == null || Constants.UserData.UserID.length() <1) {
				Toast.makeText(context, "无法查询订单，请先登陆", Toast.LENGTH_LONG).show();
			}
			
			page1 = 1;
			// Empty page and page-size strings with request id 0 ask for a fresh first page;
			// onCallback clears recentData before adding the reply.
			getRecentOrders(0, "", "");
			his_order_list.setVisibility(View.GONE);
			re_order_list.setVisibility(View.VISIBLE);
			break;
			
		case R.id.order_ra2:
			
			if (Constants.UserData.UserID == null || Constants.UserData.UserID.length() <1) {
				Toast.makeText(context, "无法查询订单，请先登陆", Toast.LENGTH_LONG).show();
			}
			
			page2 = 1;
			GetHistoryOrders(0, "", "");
			his_order_list.setVisibility(View.VISIBLE);
			re_order_list.setVisibility(View.GONE);
			break;

		default:
			break;
		}

	}
	private void initData() {
		recentOrders = new OrderAdapter(context, recentData);
		historyOrders = new OrderAdapter(context, historyData);
		re_order_list.setAdapter(recentOrders);
		his_order_list.setAdapter(historyOrders);
		// Load-more starts off on both lists; onCallback turns it on only after a reply of ten or
		// more items.
		re_order_list.setPullRefreshEnable(false);
		re_order_list.setPullLoadEnable(false);
		his_order_list.setPullRefreshEnable(false);
		his_order_list.setPullLoadEnable(false);
		re_order_list.setOnXListViewListener(this);
		his_order_list.setOnXListViewListener(this);
		
	}

	/**
	 * The id comes back unchanged in onCallback, where 0 means replace and 1 means append. Without
	 * a user ID nothing is sent and so no callback follows.
	 */
	private void getRecentOrders(int id,String page,String pageSize){
		if (Constants.UserData.UserID == null || Constants.UserData.UserID.length() <1) {
			return ;
		}
		CacheParams param = new CacheParams(ApiUtils.GetRecentOrders(Constants.UserData.UserID,page,pageSize));
		
		new Controler(getActivity(),re_order_list,id,param, this);
	}
	private void GetHistoryOrders(int id,String page,String pageSize){

		if (Constants.UserData.UserID == null || Constants.UserData.UserID.length() <1) {
			return ;
		}
		CacheParams param = new CacheParams(ApiUtils.GetHistoryOrders(Constants.UserData.UserID,page,pageSize));
		new Controler(getActivity(),his_order_list,id,param, this);
	}
	
	public void showData(){
		
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// IsShow is a one-shot flag; clearing it here makes the forced switch to the recent list
		// happen only on the first resume after it was set.
		if (Constants.UserData.IsShow) {
			Constants.UserData.IsShow = false;
			order_ra1.setChecked(true);
			page1 = 1;
			getRecentOrders(0, "", "");
			his_order_list.setVisibility(View.GONE);
			re_order_list.setVisibility(View.VISIBLE);
		}else {
			
			// Signed out: both lists are emptied and load-more stopped, so orders of an earlier
			// user do not stay on screen.
			if (Constants.UserData.UserID == null || Constants.UserData.UserID.length() <=0) {
				
				recentData.clear();
				historyData.clear();
				this.recentOrders.notifyDataSetChanged();
				this.historyOrders.notifyDataSetChanged();
				re_order_list.setPullLoadEnable(false);
				his_order_list.setPullLoadEnable(false);
			}else {
				
				// Only the list of the checked tab reloads, from its first page.
				if (order_ra1.isChecked()) {
					page1 = 1;
					getRecentOrders(0, "", "");
				}else {
					page2 = 1;
					GetHistoryOrders(0, "", "");
				}
			}
		}
	}

	@Override
	public void onCallback(int id, View view, CacheParams params, String result) {
		
		// For a load-more, the footer's loading state is stopped first, whatever the outcome.
		if (id==1) {
			((XListView) view).stopLoadMore();
		}
		
		// The casts need a host that is a MainActivity implementing IEnActivity, or they throw
		// ClassCastException. When the helper returns false the host's getShowProgress is called,
		// and parsing below still goes on.
		boolean safe = ActivityUtils.prehandleNetwokdata((IEnActivity) getActivity(), view, this, id, params, result);
		if (!safe) {
			((MainActivity)getActivity()).getShowProgress();
			
		}

		if (result != null && result.length() >= 1) {
			OrderListBean resutBean = null;
			try{

				Type type = new TypeToken<OrderListBean>() {}.getType();
				Gson gson = new Gson();
				// A reply Gson cannot parse leaves resutBean null and falls into the error branch.
				resutBean = gson.fromJson(result, type);

			}catch(Exception e){	
			}
			
			if (resutBean != null && resutBean.getResult() != null &&resutBean.getResult().size() > 0) {
				
			switch (view.getId()) {
			case R.id.re_order_list:
				if (id==0) {
					recentData.clear();
				}
				recentData.addAll(resutBean.getResult());
				// A page of ten or more items allows another load-more, and a shorter page ends
				// paging; for example, a reply of 7 items disables the footer.
				if (resutBean.getResult().size()>=10) {
					re_order_list.setPullLoadEnable(true);
				}else {
					re_order_list.setPullLoadEnable(false);
				}
				
				recentOrders.notifyDataSetChanged();
				break;
			case R.id.his_order_list:
				if (id==0) {
					historyData.clear();
				}
				historyData.addAll(resutBean.getResult());
				if (resutBean.getResult().size()>=10) {
					his_order_list.setPullLoadEnable(true);
				}else {
					his_order_list.setPullLoadEnable(false);
				}
				historyOrders.notifyDataSetChanged();
				break;
			}
				
			}else{
				//json返回错误
				if (id == 1) {
					// A failed load-more undoes the increment made in onXListViewLoadMore. For
					// example, page1 went from 1 to 2 for the request and drops back to 1, so the
					// next pull asks for page 2 again.
					switch (view.getId()) {
					case R.id.re_order_list:
						page1--;
						break;
					case R.id.his_order_list:
						page2--;
						break;
					}				
				}

				// On a first-page reply only the server's empty-data message in err_msg clears the
				// list; any other error keeps the old rows. If result is not JSON or has no
				// err_msg, nowResult stays empty and nothing is cleared.
				if (id  == 0) {//刷新操作
					String nowResult = "";
					try {
						nowResult = new JSONObject(result).getString("err_msg");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					if (nowResult != null && nowResult.equalsIgnoreCase("数据集合为空")) {
						//清空数据
						switch (view.getId()) {
						case R.id.re_order_list:
							recentData.clear();
							recentOrders.notifyDataSetChanged();
							break;
						case R.id.his_order_list:
							historyData.clear();
							historyOrders.notifyDataSetChanged();
							break;
						}
						
					}
				}
			}
		} else if (id == 1) {
			// A load-more that got no reply steps its counter back too.
			if (view.getId() == R.id.re_order_list) {
				page1--;
			} else {
				page2--;
			}
		}

	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		
		if (hidden) {//隐藏不做处理
			
		}else {
			
			// Coming back into view after sign-out empties both lists, as onResume does.
			if (Constants.UserData.UserID == null || Constants.UserData.UserID.length() <1) {
				recentData.clear();
				historyData.clear();
				this.recentOrders.notifyDataSetChanged();
				this.historyOrders.notifyDataSetChanged();
				re_order_list.setPullLoadEnable(false);
				his_order_list.setPullLoadEnable(false);
			}
		}
		
	}

	@Override
	public void onXListViewRefresh(View v) {
	}
	@Override
	public void onXListViewLoadMore(View v) {//上拉刷新

		switch (v.getId()) {
		case R.id.re_order_list:
			// The counter is raised before the request and sent as a string, with an empty page
			// size.
			page1++;
			getRecentOrders(1, page1+"", "");
			break;
		case R.id.his_order_list:
			page2++;
			GetHistoryOrders(1, page2+"", "");
			break;
		}
	
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(context,OrderDetailsActivity.class);
		if (parent.getId() == R.id.re_order_list) {//跳转到详情//传值，根据ID去获取取
			// Position 1 maps to the first entry of the backing list, hence position - 1; the
			// order id travels as a string extra.
			intent.putExtra("orderId", recentData.get(position-1).getId()+"");
		} else {

			intent.putExtra("orderId", historyData.get(position-1).getId()+"");
		}		
		startActivity(intent);
	}

}
