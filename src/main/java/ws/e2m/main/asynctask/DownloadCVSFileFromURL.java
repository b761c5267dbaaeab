package ws.e2m.main.asynctask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import ws.e2m.main.R;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.util.UtilClass;

/**
 * Downloads a file (e.g. the attendee list as CSV) into dirPath/fileName with a progress dialog,
 * then runs the callback. Links to the app's file host (FILE_HOST) are fetched from the app's
 * server (HttpManager.BASE_URL) under the same path; a failure is shown.
 */
public class DownloadCVSFileFromURL extends AsyncTask<Void, Void, String> {

	/** The file host the app's download links name; its files are served by the app's server. */
	public static String FILE_HOST = "https://downloads.example";

	private final Activity activity;
	private final String url;
	private final String dirPath;
	private final String fileName;
	private final ProcessTask processTask;
	private ProgressDialog dialog;

	public DownloadCVSFileFromURL(Activity activity, String url, String dirPath, String fileName, ProcessTask processTask) {
		this.activity = activity;
		this.url = url;
		this.dirPath = dirPath;
		this.fileName = fileName;
		this.processTask = processTask;
	}

	/** The address the file is fetched from: a FILE_HOST link resolved to the app's server. */
	public static String resolve(String url) {
		return url != null && url.startsWith(FILE_HOST) ? HttpManager.BASE_URL + url.substring(FILE_HOST.length()) : url;
	}

	@Override
	protected void onPreExecute() {
		dialog = new ProgressDialog(activity);
		dialog.setMessage(activity.getString(R.string.downloading));
		dialog.setCancelable(false);
		dialog.show();
	}

	@Override
	protected String doInBackground(Void... voids) {
		return new HttpManager().downloadFromUrl(resolve(url), dirPath, fileName);
	}

	@Override
	protected void onPostExecute(String path) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		if (UtilClass.isNullOrBlank(path)) {
			Toast.makeText(activity, R.string.download_failed, Toast.LENGTH_SHORT).show();
		}
		processTask.completeTask();
	}
}
