/*
 * Shows the signed-in customer's profile from the static UserData fields. Every tap on the page
 * and on its two bottom dialogs goes through one onClick switch. Changing the head image spans
 * several activity results: a gallery pick (1000) or a camera shot (2000) leads to a crop (3000),
 * whose bitmap is saved to a file and posted with the user id by httpGetTask. The cameraFile field
 * carries the current image file between those steps. A parsed reply rewrites UserData and reloads
 * the head image, and onResume refills every profile view.
 */
package sjzd.smoothwater.customer.fragment;

import static sjzd.smoothwater.customer.frame.ConstantsTool.optionsCircle;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import sjzd.smoothwater.customer.R;
import sjzd.smoothwater.customer.activity.AboutActivity;
import sjzd.smoothwater.customer.activity.EditInfoActivity;
import sjzd.smoothwater.customer.activity.FeedBackActivity;
import sjzd.smoothwater.customer.activity.InstructionsActivity;
import sjzd.smoothwater.customer.activity.LoginActivity;
import sjzd.smoothwater.customer.activity.MainActivity;
import sjzd.smoothwater.customer.activity.UserLoginActivity;
import sjzd.smoothwater.customer.bean.LoginMerchantBean;
import sjzd.smoothwater.customer.bean.LoginMerchantItemBean;
import sjzd.smoothwater.customer.cache.CacheParams;
import sjzd.smoothwater.customer.frame.Callback.ICallback;
import sjzd.smoothwater.customer.frame.Constants.UserData;
import sjzd.smoothwater.customer.frame.ConstantsTool;
import sjzd.smoothwater.customer.frame.ConstantsTool.AnimateFirstDisplayListener;
import sjzd.smoothwater.customer.frame.IEnActivity;
import sjzd.smoothwater.customer.frame.SysApplication;
import sjzd.smoothwater.customer.network.ActivityUtils;
import sjzd.smoothwater.customer.network.GetHttp;
import sjzd.smoothwater.customer.view.CancelDialogBuilder;
import sjzd.smoothwater.customer.view.CustomButton;
import sjzd.smoothwater.customer.view.CustomTextView;

public class MyFragment extends Fragment implements ICallback, OnClickListener {

	/**
	 * Set from getActivity() in onCreateView, so it is null until the view is first created; every
	 * method below relies on it.
	 */
	private Context context;

	private CustomButton my_login;

	private ImageView user_head;
	private CustomTextView my_name;
	private CustomTextView my_phone;
	private CustomTextView my_address;
	private RelativeLayout my_login_fram;
	private RelativeLayout about_fram;
	private RelativeLayout edit_user;
	private RelativeLayout replace_fram;
	private RelativeLayout yijian_feedback;
	private LayoutInflater inflater;
	/**
	 * Both dialogs are built on their first show and then reused, so the dialog_* cases in onClick
	 * can only fire once the matching dialog exists.
	 */
	private Dialog select_head = null;
	private Dialog select_water = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.context = getActivity();
		// Inflated with a null parent, so the container's layout params are not applied to the
		// root view.
		View view = LayoutInflater.from(context).inflate(R.layout.fragment_my, null);
		initViews(view);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Profile views are refilled on every resume, so values changed by the login or edit
		// screens show up on return.
		initData();
	}

	/**
	 * 初始化界面控件
	 */
	private void initViews(View view) {
		view.findViewById(R.id.call_phone_fram).setOnClickListener(this);
		view.findViewById(R.id.call_phone).setOnClickListener(this);

		view.findViewById(R.id.my_login_fram).setOnClickListener(this);
		my_login = (CustomButton) view.findViewById(R.id.my_login);

		user_head = (ImageView) view.findViewById(R.id.my_head);
		my_name = (CustomTextView) view.findViewById(R.id.my_name);
		my_phone = (CustomTextView) view.findViewById(R.id.my_phone);
		my_address = (CustomTextView) view.findViewById(R.id.my_address);
		about_fram = (RelativeLayout) view.findViewById(R.id.about_fram);
		edit_user = (RelativeLayout) view.findViewById(R.id.edit_user);
		replace_fram = (RelativeLayout) view.findViewById(R.id.replace_fram);
		yijian_feedback = (RelativeLayout) view.findViewById(R.id.yijian_feedback);

		my_login.setOnClickListener(this);
		yijian_feedback.setOnClickListener(this);
		about_fram.setOnClickListener(this);
		edit_user.setOnClickListener(this);
		user_head.setOnClickListener(this);
		replace_fram.setOnClickListener(this);
		// The instruction row and user_view7 both open the same screen.
		view.findViewById(R.id.instruc_fram).setOnClickListener(this);
		view.findViewById(R.id.user_view7).setOnClickListener(this);
	}

	/**
	 * 显示用户信息
	 */
	private void initData() {
		// Each field falls back to a placeholder only when it is null; an empty but non-null
		// string is shown as it is.
		if (UserData.Image != null) {
			ImageLoader.getInstance().displayImage(UserData.Image, user_head, optionsCircle, new AnimateFirstDisplayListener());
		} else {
			user_head.setImageResource(R.drawable.male);
		}
		if (UserData.UserName != null) {
			my_name.setText(UserData.UserName);
		} else {
			my_name.setText("客户姓名");
		}

		if (UserData.Phone != null) {
			my_phone.setText(UserData.Phone);
		} else {
			my_phone.setText("手机");
		}

		// The label set here is the logged-in flag that onClick compares against, so the two
		// strings must match the comparison there.
		if (UserData.UserID != null) {
			my_login.setText("退出");
		} else {
			my_login.setText("登陆");
		}

		if (UserData.Address != null) {
			my_address.setText(UserData.Address);
		} else {
			my_address.setText("");
		}
	}

	private void showData() {
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_login:
		case R.id.my_login_fram:
			// Chooses by the label written in initData, not by UserData: "退出" means signed in and
			// asks to log out, and any other label opens the login screen.
			if (my_login.getText().toString().equals("退出")) {
				dialogShowFinish();
			} else {
				startActivity(new Intent(context, UserLoginActivity.class));
			}
			break;
		
		// 选择图片
		case R.id.dialog_photo:
			select_head.dismiss();
			selectPicFromLocal();
			break;
		case R.id.dialog_taking:
			select_head.dismiss();
			selectPicFromCamera();
			break;
		case R.id.dialog_head_cancel:
			select_head.dismiss();
			break;
		
		// 更换水卡
		case R.id.dialog_water:
			// Clears the water-card state, opens the login screen and finishes the host activity;
			// the dialog is dismissed after finish has been requested.
			UserData.clearWaterState(context);
			startActivity(new Intent(context, LoginActivity.class));
			getActivity().finish();
			select_water.dismiss();
			break;
		case R.id.dialog_cancel:
			select_water.dismiss();
			break;
		
		case R.id.my_head:
			// Head and profile editing both need a non-null, non-empty UserID; otherwise a toast
			// asks the user to log in first.
			if (UserData.UserID != null && UserData.UserID.length() >= 1) {
				showHeadDialog();
			} else {
				Toast.makeText(context, "请先登陆", Toast.LENGTH_LONG).show();
			}

			break;
		case R.id.edit_user:
			if (UserData.UserID != null && UserData.UserID.length() >= 1) {
				startActivity(new Intent(context, EditInfoActivity.class));
			} else {
				Toast.makeText(context, "请先登陆", Toast.LENGTH_LONG).show();
			}

			break;
		case R.id.replace_fram:
			showWaterDialog();
			break;
		case R.id.yijian_feedback:
			startActivity(new Intent(context, FeedBackActivity.class));
			break;
		case R.id.about_fram:
			startActivity(new Intent(context, AboutActivity.class));
			break;
		case R.id.instruc_fram:
		case R.id.user_view7:
			startActivity(new Intent(context, InstructionsActivity.class));
			break;

		case R.id.call_phone_fram:
		case R.id.call_phone:
			dialogShowPhone("4000000000");
			break;

		default:
			break;
		}
	}

	// 头像选择

	private File cameraFile;

	/**
	 * 拍照上传
	 */
	public void selectPicFromCamera() {
		// Without external storage the capture is never started.
		if (!ConstantsTool.isExitsSdcard()) {
			Toast.makeText(context, "没有SD卡", Toast.LENGTH_SHORT).show();
			return;
		}

		File imageDir = ConstantsTool.createFileDir(context, "smoothWater");
		// The file is named by the current time in milliseconds plus .jpg. mkdirs makes sure its
		// folder exists before the camera app writes the full-size picture there through
		// EXTRA_OUTPUT.
		cameraFile = new File(imageDir, System.currentTimeMillis() + ".jpg");
		cameraFile.getParentFile().mkdirs();
		// Request code 2000 returns to onActivityResult, which then crops this file.
		startActivityForResult(
				new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
						.putExtra(MediaStore.EXTRA_OUTPUT,
								Uri.fromFile(cameraFile)), 2000);
	}

	/**
	 * 从图库获取图片
	 */
	public void selectPicFromLocal() {
		Intent intent;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			intent = new Intent();
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);
		} else {
			intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		}
		startActivityForResult(intent, 1000);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Each request code is checked on its own; a cancelled pick returns null data and is
		// ignored.
		if (requestCode == 1000 && data != null) {
			Uri selectedImage = data.getData();
			if (selectedImage != null) {
				sendPicByUri(selectedImage);
			}
		}
		
		// The camera result does not read data, since EXTRA_OUTPUT leaves it empty; it only checks
		// that the file was written.
		if (requestCode == 2000 && cameraFile != null && cameraFile.exists()) {
			startPhotoZoom(Uri.fromFile(cameraFile));
		}

		// 裁剪被取消时没有返回数据
		if (requestCode == 3000 && data != null) {
			// The crop was started with return-data true, so the cropped 300 by 300 bitmap arrives
			// in the "data" extra.
			Bitmap bmap = data.getParcelableExtra("data");
			if (bmap != null) {
				// The crop goes to a new file of the app's, never over the picked photo.
				cameraFile = new File(ConstantsTool.createFileDir(context, "smoothWater"), System.currentTimeMillis() + ".jpg");
				// try-with-resources closes the stream even if compress throws; quality 100 is the
				// top JPEG quality.
				try (FileOutputStream out = new FileOutputStream(cameraFile)) {
					bmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// The upload sends the user id and the absolute path of cameraFile to
			// GetHttp.formUpload; the URL host comes from the network_protext string resource.
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("id", UserData.UserID));
			params.add(new BasicNameValuePair("files", cameraFile.getAbsolutePath()));
			String url = "https://" + context.getString(R.string.network_protext) + "/user_interface/editUser";
			new httpGetTask(params).execute(url);

		}
	}

	private void startPhotoZoom(Uri uri) {
		// Asks a crop activity for a square 1:1 crop scaled to 300 by 300 pixels, returned as
		// bitmap data rather than a file, under code 3000.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// crop为true是设置在开启的Intent中设置显示的view可以剪裁
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX,outputY 是剪裁图片的宽高
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, 3000);
	}

	private void sendPicByUri(Uri selectedImage) {
		String[] filePathColumn = { MediaStore.Images.Media.DATA };
		// Resolves the content URI to a file path through the DATA column.
		Cursor cursor = getActivity().getContentResolver().query(selectedImage, filePathColumn, null, null, null);
		String notFound = "找不到图片";
		if (cursor != null) {
			int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			// The path is read only when the cursor has a first row and the column exists;
			// otherwise it stays null. Both null and the literal text "null" end in a centred
			// not-found toast.
			String picturePath = cursor.moveToFirst() && columnIndex >= 0 ? cursor.getString(columnIndex) : null;
			cursor.close();
			if (picturePath == null || picturePath.equals("null")) {
				Toast toast = Toast.makeText(context, notFound, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return;
			}
			cameraFile = new File(picturePath);
			startPhotoZoom(Uri.fromFile(cameraFile));
		} else {
			cameraFile = new File(selectedImage.getPath());
			if (!cameraFile.exists()) {
				Toast toast = Toast.makeText(context, notFound, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return;
			}
			startPhotoZoom(Uri.fromFile(cameraFile));
		}
	}

	@Override
	public void onCallback(int id, View view, CacheParams nowParams, String resultJson) {
		// prehandleNetwokdata decides whether the reply may be handled, and when it returns false,
		// MainActivity's getShowProgress is called. The casts require the host activity to be both
		// an IEnActivity and a MainActivity.
		boolean safe = ActivityUtils.prehandleNetwokdata((IEnActivity) getActivity(), view, this, id, nowParams, resultJson);
		if (!safe) {
			((MainActivity) getActivity()).getShowProgress();
		}
	}

	public void showHeadDialog() {
		// The first call builds a dialog anchored at the bottom, full width and wrap height, and
		// binds its three buttons to this fragment's onClick; later calls only show it again.
		if (select_head == null) {
			select_head = new Dialog(context, R.style.infoDialog);
			select_head.setContentView(R.layout.dialog_head);
			Window dialogWindow = select_head.getWindow();
			dialogWindow.setGravity(Gravity.BOTTOM);
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			lp.width = WindowManager.LayoutParams.FILL_PARENT;
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			dialogWindow.setAttributes(lp);
			dialogWindow.setWindowAnimations(R.style.activity_textsize);
			select_head.show();
			select_head.findViewById(R.id.dialog_taking).setOnClickListener(this);
			select_head.findViewById(R.id.dialog_photo).setOnClickListener(this);
			select_head.findViewById(R.id.dialog_head_cancel).setOnClickListener(this);
		} else {
			select_head.show();
		}
	}
	
	public void showWaterDialog() {
		// Built the same way as the head dialog, with the change-card and cancel buttons routed to
		// onClick.
		if (select_water == null) {
			select_water = new Dialog(context, R.style.infoDialog);
			select_water.setContentView(R.layout.dialog_water);
			Window dialogWindow = select_water.getWindow();
			dialogWindow.setGravity(Gravity.BOTTOM);
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			lp.width = WindowManager.LayoutParams.FILL_PARENT;
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			dialogWindow.setAttributes(lp);
			dialogWindow.setWindowAnimations(R.style.activity_textsize);
			select_water.show();
			select_water.findViewById(R.id.dialog_water).setOnClickListener(this);
			select_water.findViewById(R.id.dialog_cancel).setOnClickListener(this);
		} else {
			select_water.show();
		}
	}

	/**
	 * 请求数据Aysnc
	 * 
	 */
	class httpGetTask extends AsyncTask<String, Integer, String> {

		/**
		 * The form fields for the upload, handed over by onActivityResult.
		 */
		List<NameValuePair> nowParam;

		private httpGetTask(List<NameValuePair> newParam) {
			nowParam = newParam;
		}

		@Override
		protected String doInBackground(String... params) {
			String resultStr = null;
			try {
				// Any exception is swallowed and leaves null, so onPostExecute skips the update.
				resultStr = GetHttp.formUpload(params[0], nowParam);
			} catch (Exception e) {
			}
			return resultStr;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Log.e("MyFragment", result+"||");
			LoginMerchantItemBean nowInfoBean = null;
			// A null, empty or unparsable reply, or one whose result is null, leaves nowInfoBean
			// null and the profile unchanged.
			if (result != null && result.length() > 0) {
				try {
					Type type = new TypeToken<LoginMerchantBean>() {
					}.getType();
					Gson gson = new Gson();
					LoginMerchantBean resutBean = gson.fromJson(result, type);
					nowInfoBean = resutBean.getResult();
				} catch (Exception e) {
				}
			}

			if (nowInfoBean != null) {
				// The old user data is cleared before the new values are copied in. The raw reply
				// is then stored through setUserData so it is kept along with the fields.
				UserData.clearUserData(MyFragment.this.context);
				SysApplication.getInstance().addInfoBean(nowInfoBean);
				UserData.UserID = nowInfoBean.getId()+"";
				UserData.Phone=nowInfoBean.getMoblie();
				UserData.UserName=nowInfoBean.getName();
				UserData.Image=nowInfoBean.getLogoUrl();
				UserData.Address=nowInfoBean.getLocation();
				UserData.setUserData(MyFragment.this.context, result);
				// Only the head image is redrawn here; the text views update on the next initData.
				ImageLoader.getInstance().displayImage(UserData.Image, MyFragment.this.user_head, optionsCircle, new AnimateFirstDisplayListener());
			}

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}

	/**
	 * Asks for confirmation before logging out. Button 1 only closes the dialog. Button 2 clears
	 * the user data and calls initData, so the labels go back to their placeholders and the button
	 * to "登陆".
	 */
	public void dialogShowFinish() {

		final CancelDialogBuilder cancel_dialogBuilder = CancelDialogBuilder.getInstance(context);
		cancel_dialogBuilder.setTitleText("确定要退出账户吗？");
		cancel_dialogBuilder.setDetermineText("确定");

		cancel_dialogBuilder.isCancelableOnTouchOutside(true).setButton1Click(new OnClickListener() {
			@Override
			public void onClick(View v) {
				cancel_dialogBuilder.dismiss();

			}
		}).setButton2Click(new OnClickListener() {
			@Override
			public void onClick(View v) {
				cancel_dialogBuilder.dismiss();
				UserData.clearUserData(context);
				initData();
			}
		}).show();

	}

	/**
	 * Shows the given number as the title. Button 1 closes the dialog, and button 2 starts
	 * ACTION_CALL on a tel: URI in a new task and then closes the dialog.
	 */
	public void dialogShowPhone(String phone) {

		final CancelDialogBuilder cancel_dialogBuilder = CancelDialogBuilder.getInstance(context);
		cancel_dialogBuilder.setTitleText(phone);

		cancel_dialogBuilder.isCancelableOnTouchOutside(true).setButton1Click(new OnClickListener() {
			@Override
			public void onClick(View v) {
				cancel_dialogBuilder.dismiss();

			}
		}).setButton2Click(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:4000000000"));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				cancel_dialogBuilder.dismiss();
			}
		}).show();

	}
}
