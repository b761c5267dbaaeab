package ws.e2m.main.asynctask;

import android.app.Activity;

import ws.e2m.main.database.DataBaseHandler;

/**
 * The event data download as the password login starts it: the very steps, progress dialog,
 * error toast and callback of GenericDataDownloadTask, which it runs.
 */
public class GenericMultiThreadDataDownloadTask extends GenericDataDownloadTask {

	public GenericMultiThreadDataDownloadTask(Activity activity, Boolean isLoaderEnable, String postLoginAccessToken,
											  DataBaseHandler db, String eventID, String userID, ProcessTask processTask) {
		super(activity, isLoaderEnable, postLoginAccessToken, db, eventID, userID, processTask);
	}
}
