/*
 * Writes a multipart/form-data body by hand over HttpURLConnection and reads the whole reply back
 * as UTF-8 text; the call blocks the thread that makes it for up to the connect and read timeouts.
 */
package sjzd.smoothwater.customer.network;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Form posts that run outside Controler, on the caller's thread.
 */
public class GetHttp {

	/**
	 * Fixed once when the class loads and shared by every upload in the process.
	 */
	private static final String BOUNDARY = "----smoothwater" + System.currentTimeMillis();

	/**
	 * Posts the fields as a multipart form. A field named "files" holds the path of a local file,
	 * and that file is sent. Returns the reply body.
	 */
	public static String formUpload(String url, List<NameValuePair> params) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(30000);
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
		DataOutputStream out = new DataOutputStream(conn.getOutputStream());
		for (NameValuePair pair : params) {
			out.writeBytes("--" + BOUNDARY + "\r\n");
			// The whole file is read into memory and sent as raw bytes after an octet-stream
			// header; the file name sent is the last part of the path.
			if (NetworkPath.NAME_PAIR_FILE_PATH.equals(pair.getName())) {
				File file = new File(pair.getValue());
				out.write(("Content-Disposition: form-data; name=\"files\"; filename=\"" + file.getName() + "\"\r\n"
						+ "Content-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
				out.write(Files.readAllBytes(file.toPath()));
			} else {
				// Values are encoded to UTF-8 bytes here because writeBytes keeps only the low
				// byte of each char and would garble non-ASCII text.
				out.write(("Content-Disposition: form-data; name=\"" + pair.getName() + "\"\r\n\r\n"
						+ pair.getValue()).getBytes("UTF-8"));
			}
			// Each part ends with CRLF before the next boundary line; the final boundary carries
			// two extra dashes that close the form.
			out.writeBytes("\r\n");
		}
		out.writeBytes("--" + BOUNDARY + "--\r\n");
		out.close();
		// Codes of 400 and up are read from the error stream, so the server's error body is
		// returned as text instead of getInputStream throwing.
		InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		// Reads until the end of the stream; a null stream gives an empty string.
		for (int n; in != null && (n = in.read(buf)) > 0;) {
			body.write(buf, 0, n);
		}
		conn.disconnect();
		return body.toString("UTF-8");
	}
}
