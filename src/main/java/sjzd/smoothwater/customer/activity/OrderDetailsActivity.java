/*
 * Loads one order by the "orderId" intent extra, shows its details, and lets the customer cancel
 * it while it awaits acceptance or call the merchant. initData requests the detail with
 * details_view2 as the request's view, and the cancel request uses details_view3. onCallback tells
 * the two replies apart by that view's id. A detail reply is parsed into OrderItemBean and passed
 * to showData, which fills the views, computes the total and decides whether the cancel button
 * appears.
 */
package sjzd.smoothwater.customer.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.lang.reflect.Type;

import sjzd.smoothwater.customer.R;
import sjzd.smoothwater.customer.bean.OrderItemBean;
import sjzd.smoothwater.customer.cache.CacheParams;
import sjzd.smoothwater.customer.frame.AbsEncActivity;
import sjzd.smoothwater.customer.frame.Callback;
import sjzd.smoothwater.customer.frame.ConstantsTool;
import sjzd.smoothwater.customer.frame.Controler;
import sjzd.smoothwater.customer.network.ActivityUtils;
import sjzd.smoothwater.customer.network.ApiUtils;
import sjzd.smoothwater.customer.view.CancelDialogBuilder;
import sjzd.smoothwater.customer.view.CustomButton;
import sjzd.smoothwater.customer.view.CustomTextView;

/**
 * 订单详情
 *
 */
public class OrderDetailsActivity extends AbsEncActivity implements
		Callback.ICallback {
	private Context context;
	/*** 品牌图标 */
	private ImageView details_view1;
	/*** 品牌及类型 */
	private CustomTextView details_view2;
	/*** 商家电话名称 */
	private CustomTextView details_view3,details_view15;
	/*** 应付款 */
	private CustomTextView details_view4;
	/*** 商品规格 */
	private CustomTextView details_view5;
	private CustomTextView details_view6;
	/*** 订单数量 **/
	private CustomTextView details_view7;
	/*** 配送时间 */
	private CustomTextView details_view8;
	/*** 订单时间 */
	private CustomTextView details_view9;
	/*** 收货人 */
	private CustomTextView details_view10;
	/*** 收货地址 */
	private CustomTextView details_view11;
	/*** 商家名称 */
	private CustomTextView details_view12;
	/*** 状态 */
	private CustomTextView details_view13;
	private RelativeLayout tell_phone;
	private CustomButton order_cancel;
	/*** 订单id */
	private String orderId;
	/*** 订单内容容器 */
	private OrderItemBean orderItemBean = null;
	/*** 图片加载监听 */
	private ImageLoadingListener animateFirstListener = new ConstantsTool.AnimateFirstDisplayListener();
 
	private boolean  isNoselect=false;
	private CustomTextView text;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_order_details);
		// orderId is read before initData, which sends it in the detail request.
		orderId = getIntent().getStringExtra("orderId");
		initViews();
		initData();
	}

	/**
	 * Expects orderItemBean to be set; onCallback calls this only when parsing produced a bean.
	 */
	private void showData() {
		ImageLoader.getInstance().displayImage(orderItemBean.getBrandLogo(),
				details_view1, ConstantsTool.optionsCircle,
				animateFirstListener);
		details_view2.setText(orderItemBean.getBrandName() + "-"
				+ orderItemBean.getTypeName());
		details_view5.setText(" " + orderItemBean.getModelName());
		// parseInt accepts only whole-number text. The total is unit price times count: price "15"
		// with 3 ordered shows 45.
		int price = Integer.parseInt(orderItemBean.getPrice());
		int resultPrice = price * orderItemBean.getOrderSum();
		details_view4.setText(resultPrice + "");
		details_view7.setText(orderItemBean.getOrderSum() + "");
		details_view9.setText(ConstantsTool.strToDateYearLong(orderItemBean
				.getOrderDate()));
		
	
		// "及时配送" is the marker NewOrderActivity sends for immediate delivery and is shown as the
		// immediate label. Any other value is a date string reformatted by
		// ConstantsTool.strToDateYearLong.
		if(orderItemBean.getSendDate().equals("及时配送"))
		{
			details_view8.setText("立即配送");
		}else
		{
		   details_view8.setText(ConstantsTool.strToDateYearLong(orderItemBean
				.getSendDate()));
		}
		details_view10.setText(orderItemBean.getOrderUser());
		details_view11.setText(orderItemBean.getOrderLocation());
		details_view15.setText(orderItemBean.getMerchantMoblie());
		details_view12.setText("由" + orderItemBean.getMerchantName() + "进行配送");
		// States "0" to "4" each get a label. Only "0", awaiting acceptance, makes the cancel
		// button visible here, and "2" greys the text. Any other value leaves the status text as
		// the layout set it.
		String state = orderItemBean.getState();
		if (state.equals("0")) { // 待完成
			details_view13.setText("状态:等待接单");
			order_cancel.setVisibility(View.VISIBLE);
		} else if (state.equals("1")) { // 配送中
			details_view13.setText("状态:配送中");
		} else if (state.equals("2")) { // 配送完成
			details_view13.setTextColor(Color.argb(255, 204, 204, 204));
			details_view13.setText("状态:已完成");
		} else if (state.equals("3")) { // 已取消
			details_view13.setText("状态:已取消");
		} else if (state.equals("4")) {
			details_view13.setText("状态:无应答");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.order_cancel:
			// Cancelling sends state "3", which showData labels as cancelled. details_view3 is the
			// request's view, so the reply goes to onCallback's else branch.
			CacheParams param = new CacheParams(ApiUtils.CancelOrder(orderId, "3"));// 取消订单
			mControler = new Controler(context, details_view3, 0, param, this);
			break;
		case R.id.tell_phone:
			// The call dialog opens only once the details have loaded.
			if(orderItemBean!=null)
		dialogShowFinish(orderItemBean.getMerchantMoblie());
			break;
		default:
			break;
		}
	}
	
	/**
	 * 弹出拨打商家电话的对话框
	 * @param phone
	 */
	public void dialogShowFinish(String  phone)
	{
		// Button 1 only closes the dialog. Button 2 starts an ACTION_CALL intent to the merchant's
		// number, read again from orderItemBean rather than from the phone argument.
		final CancelDialogBuilder cancel_dialogBuilder = CancelDialogBuilder.getInstance(this);
		cancel_dialogBuilder.setTitleText(phone);
		cancel_dialogBuilder.isCancelableOnTouchOutside(true).setButton1Click(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
		
				cancel_dialogBuilder.dismiss();
			}
		}).setButton2Click(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(
						Intent.ACTION_CALL,
						Uri.parse("tel:"+orderItemBean.getMerchantMoblie()));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
		        cancel_dialogBuilder.dismiss();
			}
		}).show();
	}
	
	
	

	@Override
	public void initViews() {
		order_cancel = (CustomButton) findViewById(R.id.order_cancel);
		// The click handler is attached here; whether the button is shown is decided in showData.
		order_cancel.setOnClickListener(this);
		((CustomTextView) findViewById(R.id.top_title)).setText(getResources().getString(R.string.activity_title_5));
		details_view1 = (ImageView) findViewById(R.id.details_view1);
		details_view2 = (CustomTextView) findViewById(R.id.details_view2);
		details_view3 = (CustomTextView) findViewById(R.id.details_view3);
		details_view4 = (CustomTextView) findViewById(R.id.details_view4);
		details_view5 = (CustomTextView) findViewById(R.id.details_view5);
		details_view6 = (CustomTextView) findViewById(R.id.details_view6);
		details_view7 = (CustomTextView) findViewById(R.id.details_count);
		details_view8 = (CustomTextView) findViewById(R.id.details_view8);
		details_view9 = (CustomTextView) findViewById(R.id.details_view9);
	
		details_view10 = (CustomTextView) findViewById(R.id.details_view10);
		details_view11 = (CustomTextView) findViewById(R.id.details_view11);
		details_view12 = (CustomTextView) findViewById(R.id.details_view12);
		details_view15 = (CustomTextView) findViewById(R.id.details_view15);
		details_view13 = (CustomTextView) findViewById(R.id.details_view13);
		tell_phone=(RelativeLayout) findViewById(R.id.tell_phone);
		tell_phone.setOnClickListener(this);
	
	}

	@Override
	public void initData() {
		// The loading dialog stays up until onCallback closes it.
		showloadDialog();
		CacheParams param = new CacheParams(ApiUtils.GetUserOrdersDetail(orderId));// 加载订单详情
		mControler = new Controler(context, details_view2, 0, param, this);
	}

	@Override
	public void onCallback(int id, View view, CacheParams params, String result) {
		closeloadDialog();
		boolean safe = ActivityUtils.prehandleNetwokdata(this, view, this, id,
				params, result);
		if (!safe) {
			showProgress(mProgressView, false);
		}

		if (result == null || result.length() < 1)
			return;
		// The request's view id marks the detail reply; any other view means the cancel reply.
		if (view.getId() == R.id.details_view2) {
		try
			{		
				String nowResult = ConstantsTool.parsingJson(result);
				Type type = new TypeToken<OrderItemBean>() {}.getType();
				Gson gson = new Gson(); 
				// A parse failure is swallowed, so orderItemBean keeps its previous value, null on
				// first load, and nothing is shown.
				orderItemBean = gson.fromJson(nowResult, type);	
			} catch (Exception e)
			{
				
			}
			if (orderItemBean != null) {
				showData();
			}
		} else {
			String nowResult = ConstantsTool.parsingJson(result);
			// Only the exact text "订单取消成功" closes the screen; any other reply text is shown in a
			// toast.
			if (nowResult.equals("订单取消成功")) {
				finish();
			} else {
				Toast.makeText(context, nowResult, Toast.LENGTH_LONG).show();
			}
		}
	}

}
