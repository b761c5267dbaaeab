package ws.e2m.main.videocall.model;

import android.view.SurfaceView;

/**
 * One tile of a call's video views: the uid in the channel (the local user's own uid, or 0
 * before the join reports it) and the view that shows them.
 */
public class UserStatusData {

	public final int mUid;
	public final SurfaceView mView;

	public UserStatusData(int uid, SurfaceView view) {
		this.mUid = uid;
		this.mView = view;
	}
}
