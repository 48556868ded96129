/*
 * Looks up a saved reply by file name in the app's cache folder and returns it as UTF-8 text; url
 * is only checked for null and plays no part in the lookup.
 */
package sjzd.smoothwater.customer.cache;

import android.content.Context;

import java.io.File;
import java.nio.file.Files;

/**
 * Reads responses kept in the app's cache folder.
 */
public class CacheManager {

	/**
	 * The cached text for url, kept under fileName, or null when there is none.
	 */
	public static String getCaCheInfo(Context context, String url, String fileName) {
		if (url == null || fileName == null) {
			return null;
		}
		File file = new File(context.getCacheDir(), fileName);
		try {
			// isFile also turns down a folder with that name; a read failure ends as null, just
			// like a missing file.
			return file.isFile() ? new String(Files.readAllBytes(file.toPath()), "UTF-8") : null;
		} catch (Exception e) {
			return null;
		}
	}
}
