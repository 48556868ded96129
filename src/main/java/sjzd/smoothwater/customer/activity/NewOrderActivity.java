/*
 * Lets a logged-in customer order a quantity of one water product from the merchant and goods
 * passed in the intent, with a delivery slot picked in a bottom dialog. initData builds two
 * parallel slot lists: dateArray holds the labels the picker shows and sendArray holds the strings
 * sent to the server. Slot 0 is immediate delivery and is followed by 23 hourly slots. The picker
 * reports its position through endSelect into pickIndex, the dialog's confirm copies it into
 * nowIndex, and the order button reads sendArray at nowIndex. The order goes out through
 * Controler, and onCallback parses the reply, keeps the receiver's name and address in
 * Constants.UserData, then opens SuccessfulActivity.
 */
package sjzd.smoothwater.customer.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import sjzd.smoothwater.customer.R;
import sjzd.smoothwater.customer.bean.GoodsItemBean;
import sjzd.smoothwater.customer.bean.LoginMerchantItemBean;
import sjzd.smoothwater.customer.cache.CacheParams;
import sjzd.smoothwater.customer.frame.AbsEncActivity;
import sjzd.smoothwater.customer.frame.Callback;
import sjzd.smoothwater.customer.frame.Constants;
import sjzd.smoothwater.customer.frame.ConstantsTool;
import sjzd.smoothwater.customer.frame.Controler;
import sjzd.smoothwater.customer.network.ActivityUtils;
import sjzd.smoothwater.customer.network.ApiUtils;
import sjzd.smoothwater.customer.view.CustomButton;
import sjzd.smoothwater.customer.view.CustomEditText;
import sjzd.smoothwater.customer.view.CustomTextView;
import sjzd.smoothwater.customer.view.ScrollerNumberPicker;

public class NewOrderActivity extends AbsEncActivity implements Callback.ICallback, ScrollerNumberPicker.OnSelectListener {
	/*** context */
	private Context context;
	/*** 商家对象 */
	private LoginMerchantItemBean itemBean;
	/*** 查询水的对象 */
	private GoodsItemBean goodBean;
	/*** 初始化的购买数量 */
	private int count = 1;

	private String sendData = "立即配送";

	private CustomEditText water_location, water_view4;
	private CustomButton my_login, jianhao, jiahao;
	private ImageView user_head;
	private CustomTextView user_water, user_code_show, water_name, water_money,
			water_count, water_guige,water_data;
	private RelativeLayout water_data_fram;
	/**
	 * formatter makes the picker labels; sendMatter makes the server string, whose fixed ":00:00"
	 * puts every slot on the top of its hour.
	 */
	private SimpleDateFormat formatter;// 汉字日期转换器
	private SimpleDateFormat sendMatter;// 配送日期转换器
	/*** 日期选择器容器 */
	private Dialog select_age = null;
	private ScrollerNumberPicker np;// 时间选择器
	/**
	 * dateArray and sendArray are filled in the same loop step, so one index names the same hour
	 * in both lists.
	 */
	private ArrayList<String> dateArray = new ArrayList<String>();
	private ArrayList<String> sendArray = new ArrayList<String>();
	/**
	 * The current time in milliseconds when the activity is built; initData's thread moves it
	 * forward one hour per slot.
	 */
	private long nowData = System.currentTimeMillis();
	private String resultMounth;
	private String resultDay;
	private int month;
	private int day;

	/**
	 * Index into both dateArray and sendArray, set by the dialog's confirm. 0 means immediate
	 * delivery.
	 */
	private int nowIndex = 0;
	/** The picker position, set by endSelect; the confirm takes it into nowIndex. */
	private int pickIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_new_order);
		// initViews runs first because initData writes into the views it looks up.
		initViews();
		initData();
	}

	private void showData() {
		
	}
	
	@Override
	public void initViews() {
		water_guige = (CustomTextView) findViewById(R.id.water_guige);
		findViewById(R.id.new_order_back).setOnClickListener(this);
		findViewById(R.id.new_back_img).setOnClickListener(this);
		water_data_fram = (RelativeLayout) findViewById(R.id.water_data_fram);
		water_data = (CustomTextView) findViewById(R.id.water_data);
		user_head = (ImageView) findViewById(R.id.water_head);
		water_view4 = (CustomEditText) findViewById(R.id.water_view4);
		my_login = (CustomButton) findViewById(R.id.my_login);
		water_location = (CustomEditText) findViewById(R.id.water_location);
		user_water = (CustomTextView) findViewById(R.id.water_water);
		user_code_show = (CustomTextView) findViewById(R.id.water_code_show);
		water_name = (CustomTextView) findViewById(R.id.water_name);
		water_money = (CustomTextView) findViewById(R.id.water_money);
		water_count = (CustomTextView) findViewById(R.id.water_count);
		jianhao = (CustomButton) findViewById(R.id.jianhao);
		jiahao = (CustomButton) findViewById(R.id.jiahao);
		my_login.setOnClickListener(this);
		jianhao.setOnClickListener(this);
		jiahao.setOnClickListener(this);
		water_count.setText(count + "");
		// Prefills address and receiver from Constants.UserData, which onCallback fills after a
		// successful order when they were empty.
		if (Constants.UserData.Address != null) {
			water_location.setText(Constants.UserData.Address);
		}
		if (Constants.UserData.UserName != null) {
			water_view4.setText(Constants.UserData.UserName);
		}
		water_data_fram.setOnClickListener(this);
		water_data.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String nowSendDate;
		switch (v.getId()) {
		case R.id.new_order_back:
		case R.id.new_back_img:
			finish();
			break;
		case R.id.jianhao:
			// The quantity never drops below 1: pressing minus at 1 leaves it at 1.
			if (count > 1) {
				count--;
			}
			water_count.setText(count + "");
			break;
		case R.id.jiahao:
			count++;
			water_count.setText(count + "");
			break;
		case R.id.water_data_fram:
		case R.id.water_data:
			showDateDialog();
			break;
		case R.id.my_login:
			// Without a user ID the login screen opens and no order is sent.
			if (Constants.UserData.UserID == null
					|| Constants.UserData.UserID.length() < 1) {
				startActivity(new Intent(context, UserLoginActivity.class));
				break;
			} else {
				// Address and receiver name must both be non-empty; otherwise a toast shows and
				// nothing is sent.
				if (water_location.getText().toString().length() < 1) {
					Toast.makeText(context, "请输入收货地址", Toast.LENGTH_LONG).show();
					break;
				} else if (water_view4.getText().toString().length() < 1) {
					Toast.makeText(context, "请输入收货人姓名", Toast.LENGTH_LONG).show();
					break;
				}
				showloadDialog();
				// Slot 0 holds the immediate label, and the server is sent the marker "及时配送"
				// instead, which OrderDetailsActivity turns back into the immediate label. Any
				// other slot sends its timestamp: ordering at 14:25 and picking slot 2 sends
				// today's date with 16:00:00.
				if (sendArray.get(nowIndex).equals("立即配送")) {
					nowSendDate = "及时配送";
				} else {
					nowSendDate = sendArray.get(nowIndex);
				}
				// The quantity is read from the water_count text, which always mirrors count.
				CacheParams param = new CacheParams(																					
						ApiUtils.CreateOrder(itemBean.getId() + "",
								goodBean.getId() + "", water_count.getText()
										.toString(), water_location.getText()
										.toString(), water_view4.getText()
										.toString(), Constants.UserData.Phone,
										Constants.UserData.UserID,
										nowSendDate));// 有账号直接下单
				// my_login is passed as the view, and onCallback receives it with id 0.
				mControler = new Controler(context, my_login, 0, param, this);
			}
			break;
		case R.id.dialog_age_cancle:
			select_age.dismiss();
			break;
		case R.id.dialog_age_determine:
			// Only the confirm takes the picked slot; a cancel keeps the slot shown.
			nowIndex = pickIndex;
			// The label comes from dateArray at the same index that the order later reads in
			// sendArray.
			water_data.setText(dateArray.get(nowIndex));
			select_age.dismiss();
			break;
		default:
			break;
		}
	}

	@Override
	public void initData() {
		// The merchant and the goods arrive as serializable extras under "merchants" and
		// "GoodsItemBean".
		itemBean = (LoginMerchantItemBean) getIntent().getSerializableExtra(
				"merchants");
		goodBean = (GoodsItemBean) getIntent().getSerializableExtra("GoodsItemBean");

		// Goods details are filled only when a merchant was passed.
		if (itemBean != null) {
			user_water.setText(itemBean.getName());
			user_code_show.setText(itemBean.getUserCode());

			water_guige.setText("规格: " + goodBean.getModelName());

			water_name.setText(goodBean.getBrandName() + "-"
					+ goodBean.getTypeName());
			water_money.setText(goodBean.getPrice());
			ImageLoader.getInstance().displayImage(itemBean.getLogoUrl(),
					user_head, ConstantsTool.stationCircle,
					new ConstantsTool.AnimateFirstDisplayListener());
		}
		Calendar ca = Calendar.getInstance();
		int hour = ca.get(Calendar.HOUR_OF_DAY);// 获取当前小时

		// Slot 0 is added on the calling thread before the hourly slots are appended.
		dateArray.add("立即配送");
		sendArray.add("立即配送");
		formatter = new SimpleDateFormat("MM月dd日   HH时");
		sendMatter = new SimpleDateFormat("yyyy-MM-dd HH:00:00");
		// 运行线程，准备日期数据
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Adds slots 1 to 23, one hour apart, for 24 slots in all. From 14:25, slot 1 has
				// the time 15:25, which shows as hour 15 and is sent as 15:00:00.
				for (int i = 1; i < 24; i++) {
					nowData = nowData + 3600000;
					final Date curDate = new Date(nowData);
					sendArray.add(sendMatter.format(curDate));
					dateArray.add(formatter.format(curDate));
				}
			}
		}).start();
	}

	@Override
	public void onCallback(int id, View view, CacheParams params, String result) {
		// Closes the loading dialog opened by the order button.
		closeloadDialog();
		boolean safe = ActivityUtils.prehandleNetwokdata(this, view, this, id,
				params, result);
		if (!safe) {
			showProgress(mProgressView, false);
		}

		if (result == null || result.length() < 1)
			return;
		// Only the exact reply "下单成功" counts as success; any other text, or null, shows the
		// failure toast.
		String nowResult = ConstantsTool.parsingJson(result);
		if (nowResult != null && nowResult.equals("下单成功")) {
			// Name and address are stored only when empty, so later orders are prefilled with the
			// first ones used.
			if (Constants.UserData.UserName == null
					|| Constants.UserData.UserName.length() < 1) {
				Constants.UserData.UserName = water_view4.getText().toString();
			}
			if (Constants.UserData.Address == null
					|| Constants.UserData.Address.length() < 1) {
				Constants.UserData.Address = water_location.getText()
						.toString();
			}
			// The success screen gets the merchant's name and code; finish takes the order page
			// off the back stack.
			Intent intent =new Intent(context, SuccessfulActivity.class);
			intent.putExtra("name", itemBean.getName());
			intent.putExtra("code", itemBean.getUserCode());
    		startActivity(intent);
    		finish();
		} else {
			Toast.makeText(context, "下单失败", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 显示选择列表
	 */
	public void showDateDialog() {
		// The dialog is built once on first use and reused, so the picker keeps its last position.
		if (select_age == null) {
			select_age = new Dialog(context, R.style.infoDialog);
			select_age.setContentView(R.layout.dialog_data);
			Window dialogWindow = select_age.getWindow();
			dialogWindow.setGravity(Gravity.BOTTOM);
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			dialogWindow.setAttributes(lp);
			dialogWindow.setWindowAnimations(R.style.shareDialog);
			select_age.show();// 显示对话框
			select_age.findViewById(R.id.dialog_age_determine).setOnClickListener(this);
			select_age.findViewById(R.id.dialog_age_cancle).setOnClickListener(this);
			np = (ScrollerNumberPicker) select_age.findViewById(R.id.dialog_numberPicker);
			// The picker receives the dateArray list object and starts at 0, the immediate slot.
			np.setData(dateArray);
			np.setDefault(0);
			np.setOnSelectListener(this);
		} else {
			select_age.show();
		}
	}

	@Override
	public void endSelect(int id, String text) {
		// id is the picker position, an index into both slot lists.
		pickIndex = id;
	}

	/**
	 * Positions passed while scrolling are ignored; only endSelect records a choice.
	 */
	@Override
	public void selecting(int id, String text) {

	}
}
