package ws.e2m.main.uielements;

import android.view.Gravity;

import androidx.drawerlayout.widget.DrawerLayout;

/**
 * The host's side menu: a drawer from the left edge of the host's DrawerLayout. Screens switch
 * its swipe gesture with setTouchModeAbove (the sliding-menu modes: TOUCHMODE_FULLSCREEN opens
 * it by a swipe, TOUCHMODE_NONE only by the home button).
 */
public class SideMenu {

	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int TOUCHMODE_NONE = 2;

	private final DrawerLayout drawerLayout;
	private int touchModeAbove = TOUCHMODE_FULLSCREEN;
	private boolean enabled = true;

	public SideMenu(DrawerLayout drawerLayout) {
		this.drawerLayout = drawerLayout;
	}

	public void setTouchModeAbove(int mode) {
		touchModeAbove = mode;
		applyLock();
	}

	public int getTouchModeAbove() {
		return touchModeAbove;
	}

	/** Without the side menu (the event's setting) the drawer neither opens nor swipes. */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
		if (!enabled) {
			showContent();
		}
		applyLock();
	}

	private void applyLock() {
		drawerLayout.setDrawerLockMode(enabled && touchModeAbove != TOUCHMODE_NONE
				? DrawerLayout.LOCK_MODE_UNLOCKED : DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.LEFT);
	}

	public boolean isMenuShowing() {
		return drawerLayout.isDrawerOpen(Gravity.LEFT);
	}

	public void showMenu() {
		if (enabled) {
			drawerLayout.openDrawer(Gravity.LEFT);
		}
	}

	public void showContent() {
		drawerLayout.closeDrawer(Gravity.LEFT);
	}

	public void toggle() {
		if (isMenuShowing()) {
			showContent();
		} else {
			showMenu();
		}
	}
}
