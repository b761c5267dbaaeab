package ws.e2m.main.models;

import android.view.View;

/**
 * A screen that colours its views with the current event's branding (Event.Branding).
 */
public interface ChangeBrand {
	void branding(View view);
}
