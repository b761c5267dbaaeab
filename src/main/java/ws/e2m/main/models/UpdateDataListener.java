package ws.e2m.main.models;

import androidx.fragment.app.Fragment;

/** Told that the data of the screen on show has changed (e.g. a bookmark on the other pane). */
public interface UpdateDataListener {
	void onDataUpdated(Fragment fragment);
}
