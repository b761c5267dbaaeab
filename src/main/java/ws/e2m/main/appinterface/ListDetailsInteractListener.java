package ws.e2m.main.appinterface;

import androidx.fragment.app.Fragment;

/**
 * A details screen tells its host that it changed its item (a bookmark), so a list shown beside
 * it (tablets) can redraw.
 */
public interface ListDetailsInteractListener {
	void doListAction(Fragment fragment);
}
