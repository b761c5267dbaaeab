package ws.e2m.main.videocall.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The local user of a call screen (handed to it in the arguments as "User"): the name shown for
 * them and their uid in the call's channel, which the join reports.
 */
public class User implements Parcelable {

	private int agoraUid;
	private String fireDisplayName;

	public User(int agoraUid, String fireDisplayName) {
		this.agoraUid = agoraUid;
		this.fireDisplayName = fireDisplayName == null ? "" : fireDisplayName;
	}

	protected User(Parcel in) {
		agoraUid = in.readInt();
		fireDisplayName = in.readString();
	}

	public int getAgoraUid() {
		return agoraUid;
	}

	public void setAgoraUid(int agoraUid) {
		this.agoraUid = agoraUid;
	}

	public String getFireDisplayName() {
		return fireDisplayName;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(agoraUid);
		dest.writeString(fireDisplayName);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<User> CREATOR = new Creator<User>() {
		@Override
		public User createFromParcel(Parcel in) {
			return new User(in);
		}

		@Override
		public User[] newArray(int size) {
			return new User[size];
		}
	};
}
