/*
 * Keeps an event's colours as text; each getter parses its own field and falls back to its own
 * default.
 */
package ws.e2m.main.models;

import android.graphics.Color;

/**
 * An event's colours, kept as "#RRGGBB" text; the getters give them as colour ints.
 */
public class Branding {

	public String topBar = "#1565C0";
	public String font = "#212121";
	public String iconback = "#1565C0";
	public String headerBar = "#1976D2";
	public String darkHeaderBar = "#0D47A1";

	public int getTopBar() {
		return parse(topBar, "#1565C0");
	}

	public int getFont() {
		return parse(font, "#212121");
	}

	public int getIconback() {
		return parse(iconback, "#1565C0");
	}

	public int getHeaderBar() {
		return parse(headerBar, "#1976D2");
	}

	public int getDarkHeaderBar() {
		return parse(darkHeaderBar, "#0D47A1");
	}

	/**
	 * Color.parseColor throws IllegalArgumentException on text it can't read, such as "" or
	 * "1565C0" without the '#', and the catch then parses the fallback, which must itself be
	 * valid.
	 */
	private static int parse(String colour, String fallback) {
		try {
			return Color.parseColor(colour);
		} catch (Exception e) {
			return Color.parseColor(fallback);
		}
	}
}
