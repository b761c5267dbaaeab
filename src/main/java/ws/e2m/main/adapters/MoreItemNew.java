package ws.e2m.main.adapters;

import android.graphics.Bitmap;

import com.caverock.androidsvg.SVG;

/**
 * One tile of the event's home menu: the menu's caption, its icon (an SVG or a bitmap, either may
 * be null), its menu id and child id, and whether the menu is a menu group.
 */
public class MoreItemNew {

	public String name;
	public Bitmap image;
	public int id;
	public int childId;
	public SVG svg;
	public String IsHomeMenuGroup = "false";

	public MoreItemNew(String name, Bitmap image, int id, int childId, SVG svg) {
		this.name = name;
		this.image = image;
		this.id = id;
		this.childId = childId;
		this.svg = svg;
	}

	public MoreItemNew(String name, Bitmap image, int id, int childId, SVG svg, String isHomeMenuGroup) {
		this(name, image, id, childId, svg);
		if (isHomeMenuGroup != null) {
			IsHomeMenuGroup = isHomeMenuGroup;
		}
	}
}
