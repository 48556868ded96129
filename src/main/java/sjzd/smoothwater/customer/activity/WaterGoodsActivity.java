/*
 * Lists the goods of one water station passed as the "merchants" extra and opens NewOrderActivity
 * for a tapped item. initData sends the first page request with id 0, and onXListViewLoadMore
 * advances page and sends id 1. onCallback uses that id to replace or append to dataList and to
 * roll page back when a load-more brings nothing. Pull-to-refresh is disabled, and load-more stays
 * enabled only while a full page comes back.
 */
package sjzd.smoothwater.customer.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import sjzd.smoothwater.customer.R;
import sjzd.smoothwater.customer.adpter.GoodsAdapter;
import sjzd.smoothwater.customer.bean.GoodsItemBean;
import sjzd.smoothwater.customer.bean.GoodsListBean;
import sjzd.smoothwater.customer.bean.LoginMerchantItemBean;
import sjzd.smoothwater.customer.cache.CacheParams;
import sjzd.smoothwater.customer.frame.AbsEncActivity;
import sjzd.smoothwater.customer.frame.Callback;
import sjzd.smoothwater.customer.frame.Controler;
import sjzd.smoothwater.customer.network.ActivityUtils;
import sjzd.smoothwater.customer.network.ApiUtils;
import sjzd.smoothwater.customer.view.CustomTextView;
import sjzd.smoothwater.customer.view.XListView;

/**
 * 商品列表
 */
public class WaterGoodsActivity extends AbsEncActivity implements Callback.ICallback,
		AdapterView.OnItemClickListener, XListView.OnXListViewListener {
	private XListView goods_listview;
	private Context context;
	private GoodsAdapter adapter;
	/**
	 * After each non-empty reply, this is overwritten with the page value reported by the first
	 * returned item, so the server's number wins over the local increment.
	 */
	private int page = 1;
	private CustomTextView top_water_name, top_water_bianhao;
	private List<GoodsItemBean> dataList = new ArrayList<GoodsItemBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context=this;
		setContentView(R.layout.activity_water_goods);
		initViews();
		initData();
	}

	private void showData() {

	}

	@Override
	public void initViews() {
		goods_listview=(XListView) findViewById(R.id.goods_listview);
		top_water_name = (CustomTextView) findViewById(R.id.top_water_name);
		top_water_bianhao = (CustomTextView) findViewById(R.id.top_water_bianhao);
		goods_listview.setOnItemClickListener(this);
		goods_listview.setPullRefreshEnable(false);
		goods_listview.setPullLoadEnable(false);
		goods_listview.setOnXListViewListener(this);
	}

	@Override
	public void onClick(View v) {
	}

	private LoginMerchantItemBean itemBean;
	@Override
	public void initData() {
		itemBean=(LoginMerchantItemBean) getIntent().getSerializableExtra("merchants");
		// Without the extra nothing is shown and no request is made; getGoodsList needs itemBean
		// to be non-null.
		if(null!=itemBean){
			adapter=new GoodsAdapter(context, dataList);
			goods_listview.setAdapter(adapter);
			// Asks for page "1" with an empty page size, under id 0 so the reply replaces
			// dataList.
			getGoodsList(0, "1", "");
			top_water_name.setText(itemBean.getName());
			top_water_bianhao.setText(itemBean.getUserCode());
		}
	}
	
	private void getGoodsList(int id,String page,String pageSize){
		CacheParams param = new CacheParams(
				ApiUtils.GetProInfoList(itemBean.getId()+"", page, pageSize));
		mControler = new Controler(context,
				goods_listview, id, param, this);
	}
	
	
	@Override
	public void onCallback(int id, View view, CacheParams params, String result) {
		// id 0: 首次加载，1: 加载更多
		if (id == 1) {
			((XListView) view).stopLoadMore();
		}
		boolean safe = ActivityUtils.prehandleNetwokdata(this, view, this, id,
				params, result);
		if (!safe) {
			showProgress(mProgressView, false);
		}
		if (null != result && result.length() >= 1) {

			GoodsListBean resutBean = null;
			try {
				// 反序列化json数据
				Type type = new TypeToken<GoodsListBean>() {
				}.getType();
				Gson gson = new Gson();
				resutBean = gson.fromJson(result, type);
			} catch (Exception e) {

			}
			if (null != resutBean && null != resutBean.getResult()
					&& resutBean.getResult().size() > 0) {
				switch (view.getId()) {
				case R.id.goods_listview:
					if (id == 0) {
						dataList.clear();
					}
					dataList.addAll(resutBean.getResult());
					page=resutBean.getResult().get(0).getPage();
					// Ten or more items count as a full page: e.g. 10 items enable load-more,
					// while 7 disable it as the last page.
					if(resutBean.getResult().size()>=10){
						goods_listview.setPullLoadEnable(true);
					}else{
						goods_listview.setPullLoadEnable(false);
					}
					adapter.notifyDataSetChanged();
					break;
				default:
					break;
				}

			} else {
				// An empty or unparseable load-more reply undoes the increment from
				// onXListViewLoadMore and stops further loading, so the page number again matches
				// the last page loaded.
				if (id == 1) {
					page--;
					goods_listview.setPullLoadEnable(false);
				}
			}
		} else if (id == 1) {
			// Also undone when the load-more reply is null or empty.
			page--;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View itemView, int position, long rowId) {
		Intent intent=new Intent(context, NewOrderActivity.class);
		intent.putExtra("merchants", itemBean);
		// List positions are one ahead of dataList: position 1 maps to dataList index 0.
		intent.putExtra("GoodsItemBean", dataList.get(position-1));
		startActivity(intent);
	}

	@Override
	public void onXListViewRefresh(View view) {
			
	}

	@Override
	public void onXListViewLoadMore(View view) {
		// Incremented before the request; onCallback decrements it again if the reply brings no
		// items.
		page++;
		getGoodsList(1, page+"", "");
	}

}
