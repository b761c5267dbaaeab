package ws.e2m.main.util;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Carries a list of picture addresses to the image pager (ViewPager_Fragment) in a Bundle.
 */
public class ListSerializableClass implements Serializable {

	private ArrayList<String> listPicVal = new ArrayList<String>();

	public void setlistPicVal(ArrayList<String> listPicVal) {
		this.listPicVal = listPicVal;
	}

	public ArrayList<String> getlistPicVal() {
		return listPicVal;
	}
}
