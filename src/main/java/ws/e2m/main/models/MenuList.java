/*
 * Plain holder for one menu item's fields as public values, with no database or parsing logic of
 * its own; every field except the image bytes is a string.
 */
package ws.e2m.main.models;

public class MenuList {
	
	public String EventID = "";
	public String Description="";
	public String DisplayOrder="";
	public String ID="";
	public String IntPrivilegeCodes="";
	/**
	 * ParentID, BottomDisplayOrder, HomeMenuDisplayOrder and MenuType start at "0" rather than
	 * empty, and MenuImageBlob starts as null.
	 */
	public String ParentID="0";
	public String PrivilegeCodes="";
	public String Text="";
	public String MenuIconLocalPath="";
	public String MenuIconServerPath="";
	public byte[] MenuImageBlob;
	public String IsFooter="";
	public String BottomDisplayOrder="0";
	public String IsHome="";
	public String HomeMenuDisplayOrder="0";
	public String IsDefaultMenu="";
	public String HeaderCaptionList="";
	public String HeaderCaptionDetails="";
	public String HomeTemplateID="";
	public String MenuType="0";
	public String ItemIDs="";
	public String IsSystemMenu="";
	public String IsMoreMenu="";
	public String MoreMenuDisplayOrder="";
	public String IsHomeMenuGroup = "";
	public String GroupMenuDisplayOrder = "";
	public String GroupParentID="";
	public String FloorMapTemplateID="";

	


}
