package ws.e2m.main.asynctask;

import android.app.Activity;

import org.json.JSONObject;

import ws.e2m.main.util.UtilClass;

/**
 * Logs in with a scanned login QR code: execute(data, type) sends the code's DATA and TYPE (for
 * "SCRED", DATA is the user's QR credential). Hands a ParseUser to the callback.
 */
public class ValidateQRLoginTask extends UserReplyTask {

	public ValidateQRLoginTask(Activity activity, CompleteTask completeTask) {
		super(activity, completeTask);
	}

	@Override
	protected String path() {
		return "/E2MService.svc/ValidateQRLogin";
	}

	@Override
	protected JSONObject request(String... params) throws Exception {
		JSONObject request = new JSONObject();
		request.put("qrData", params[0]);
		request.put("type", params[1]);
		request.put("deviceType", "3");
		request.put("deviceToken", UtilClass.getInstance().regid);
		return request;
	}
}
