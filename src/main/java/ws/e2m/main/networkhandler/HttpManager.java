package ws.e2m.main.networkhandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Calls the app server. sendHttpRequest posts the request entity as JSON to a path under
 * BASE_URL; sendHttpRequestURL posts it to a full URL. The custom header goes with every call,
 * and the reply's headers are kept for getResponseHeader.
 */
public class HttpManager {

	/** The app server's address: a setting, pointed at this machine by the launcher and tests. */
	public static String BASE_URL = "http://127.0.0.1:8089";

	/** The product's content hosts (CMS, media, downloads): here the app server serves their files. */
	public static String CONTENT_HOST_SUFFIX = ".example";

	private static final int TIMEOUT_MS = 15000;

	/** The address to fetch: a URL on one of the product's content hosts is served by BASE_URL. */
	public static String resolve(String url) {
		try {
			URL parsed = new URL(url);
			if (parsed.getHost().endsWith(CONTENT_HOST_SUFFIX)) {
				return BASE_URL + parsed.getFile();
			}
		} catch (IOException e) {
			// not a URL: used as it is
		}
		return url;
	}

	private JSONObject requestEntity;
	private Map<String, String> customHeader = new HashMap<String, String>();
	private Map<String, String> responseHeader = new HashMap<String, String>();

	public void setRequestEntity(JSONObject requestEntity) {
		this.requestEntity = requestEntity;
	}

	public void setCustomHeader(Map<String, String> customHeader) {
		this.customHeader = customHeader;
	}

	public Map<String, String> getResponseHeader() {
		return responseHeader;
	}

	/** Request code 1 posts the request entity; any other code sends a GET. */
	public String sendHttpRequest(String path, int requestCode) throws CS_Exception {
		return sendHttpRequestURL(BASE_URL + path, requestCode);
	}

	public String sendHttpRequestURL(String url, int requestCode) throws CS_Exception {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(resolve(url)).openConnection();
			connection.setConnectTimeout(TIMEOUT_MS);
			connection.setReadTimeout(TIMEOUT_MS);
			connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			if (customHeader != null) {
				for (Map.Entry<String, String> header : customHeader.entrySet()) {
					if (header.getValue() != null) {
						connection.setRequestProperty(header.getKey(), header.getValue());
					}
				}
			}
			if (requestCode == 1) {
				connection.setRequestMethod("POST");
				connection.setDoOutput(true);
				byte[] body = (requestEntity == null ? "{}" : requestEntity.toString()).getBytes(StandardCharsets.UTF_8);
				try (OutputStream os = connection.getOutputStream()) {
					os.write(body);
				}
			}
			int status = connection.getResponseCode();
			responseHeader = new HashMap<String, String>();
			for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
				if (header.getKey() != null && !header.getValue().isEmpty()) {
					responseHeader.put(header.getKey(), header.getValue().get(0));
				}
			}
			if (status >= 400) {
				throw new CS_Exception("The server could not process the request (HTTP " + status + ").");
			}
			try (InputStream is = connection.getInputStream()) {
				return new String(readAll(is), StandardCharsets.UTF_8);
			}
		} catch (IOException e) {
			throw new CS_Exception("Unable to connect to the server. Please try again later.", e);
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/** The bytes at the URL, or null when they can't be fetched. */
	public byte[] getByteArray(String url) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(resolve(url)).openConnection();
			connection.setConnectTimeout(TIMEOUT_MS);
			connection.setReadTimeout(TIMEOUT_MS);
			if (connection.getResponseCode() >= 400) {
				return null;
			}
			try (InputStream is = connection.getInputStream()) {
				return readAll(is);
			}
		} catch (IOException e) {
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/** Saves the file at the URL as dir/fileName and returns its path, or "" when it fails. */
	public String downloadFromUrl(String url, String dir, String fileName) {
		byte[] bytes = getByteArray(url);
		if (bytes == null) {
			return "";
		}
		File folder = new File(dir);
		folder.mkdirs();
		File file = new File(folder, fileName);
		try (FileOutputStream fos = new FileOutputStream(file)) {
			fos.write(bytes);
			return file.getAbsolutePath();
		} catch (IOException e) {
			return "";
		}
	}

	private static byte[] readAll(InputStream is) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = is.read(buffer)) != -1) {
			bos.write(buffer, 0, n);
		}
		return bos.toByteArray();
	}
}
