package ws.e2m.main.asynctask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

/**
 * Brings the event's data up to date from the server, then calls back. Type "2": what changed
 * since the last download (the incremental event data run of GenericDataDownloadTask), which
 * includes the user's messages (the other users' posts to them), the attendees and the session
 * data. With showLoader a "Refreshing..." dialog is shown meanwhile.
 */
public class RefreshTask extends AsyncTask<Void, Void, Void> {

	private final Activity activity;
	private final ProcessTask processTask;
	private final boolean showLoader;
	private final String type;
	private ProgressDialog progDialog;

	public RefreshTask(Activity activity, ProcessTask processTask, boolean showLoader, String type) {
		this.activity = activity;
		this.processTask = processTask;
		this.showLoader = showLoader;
		this.type = type;
	}

	@Override
	protected void onPreExecute() {
		if (showLoader && !activity.isFinishing()) {
			progDialog = AppServerTask.showLoader(activity, "Refreshing...");
		}
	}

	@Override
	protected Void doInBackground(Void... voids) {
		UtilClass util = UtilClass.getInstance();
		if ("2".equals(type)) {
			util.refreshIncrementalServiceByType(DataBaseHandler.getInstance(activity), 1, activity, new AppPreferences(activity));
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		if (progDialog != null && progDialog.isShowing() && !activity.isFinishing()) {
			progDialog.dismiss();
		}
		if (processTask != null) {
			processTask.completeTask();
		}
	}
}
