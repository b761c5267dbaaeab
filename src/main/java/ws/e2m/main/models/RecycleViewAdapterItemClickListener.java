package ws.e2m.main.models;

import android.view.View;

/**
 * The click of a list row, as the app's RecyclerView adapters report it: the view clicked, the
 * row's position and the row's object.
 */
public interface RecycleViewAdapterItemClickListener {
	void onItemClick(View v, int position, Object item);
}
