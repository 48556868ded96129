/*
 * Static helpers with no state apart from the set of urls already shown: three image option sets,
 * a listener that fades each image in once, the step that unwraps a reply, two date reformatters
 * that share one parser, and storage checks.
 */
package sjzd.smoothwater.customer.frame;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

import sjzd.smoothwater.customer.R;

/**
 * Shared image options, the reply parser, date texts and file helpers.
 */
public class ConstantsTool {

	public static DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnFail(R.drawable.logo).cacheInMemory(true).cacheOnDisk(true).build();

	/**
	 * Caches like options but draws the bitmap as a circle, with a different failure image;
	 * stationCircle differs only in its failure image.
	 */
	public static DisplayImageOptions optionsCircle = new DisplayImageOptions.Builder()
			.showImageOnFail(R.drawable.male).cacheInMemory(true).cacheOnDisk(true)
			.displayer(new CircleBitmapDisplayer()).build();

	public static DisplayImageOptions stationCircle = new DisplayImageOptions.Builder()
			.showImageOnFail(R.drawable.shuizhanlogo).cacheInMemory(true).cacheOnDisk(true)
			.displayer(new CircleBitmapDisplayer()).build();

	/**
	 * Fades an image in the first time its url is shown.
	 */
	public static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Static and shared by every listener, so an url added here never fades in again while the
		 * process lives; the synchronized wrapper keeps each add atomic.
		 */
		static final Set<String> displayedImages = Collections.synchronizedSet(new HashSet<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// add returns false for an url already in the set, so only its first completed load
			// animates; a null bitmap is not added, so a later load can still fade in.
			if (loadedImage != null && displayedImages.add(imageUri)) {
				FadeInBitmapDisplayer.animate((ImageView) view, 500);
			}
		}
	}

	/**
	 * The reply's "result" member as text; without one its "err_msg"; null when it has neither or
	 * is no JSON object.
	 */
	public static String parsingJson(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			// result wins when both members exist; Android's getString turns a value that is not a
			// string, such as an array, into its JSON text. A null or malformed json lands on the
			// final null, because the exception is swallowed.
			if (obj.has("result")) {
				return obj.getString("result");
			}
			if (obj.has("err_msg")) {
				return obj.getString("err_msg");
			}
		} catch (Exception e) {
		}
		return null;
	}

	/** Server time "yyyy-MM-dd HH:mm:ss" as "MM-dd HH:mm"; other text is returned as it is. */
	public static String strToDateLong(String strDate) {
		return reformat(strDate, "MM-dd HH:mm");
	}

	/** Server time "yyyy-MM-dd HH:mm:ss" as "yyyy-MM-dd HH:mm"; other text is returned as it is. */
	public static String strToDateYearLong(String strDate) {
		return reformat(strDate, "yyyy-MM-dd HH:mm");
	}

	/**
	 * Builds new formatters on each call, so none is shared between threads. Text that fails to
	 * parse comes back unchanged, null included; for example an input already in "yyyy-MM-dd
	 * HH:mm" has no seconds, fails, and is returned as it is, so reformatting twice does no harm.
	 */
	private static String reformat(String strDate, String pattern) {
		try {
			return new SimpleDateFormat(pattern).format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(strDate));
		} catch (Exception e) {
			return strDate;
		}
	}

	/**
	 * Storage mounted read-only reports a different state, so it gives false.
	 */
	public static boolean isExitsSdcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** The folder name inside the app's external files, made if missing. */
	public static File createFileDir(Context context, String dirName) {
		File dir = new File(context.getExternalFilesDir(null), dirName);
		// mkdirs does nothing when the folder already exists, so repeated calls do no harm.
		dir.mkdirs();
		return dir;
	}
}
