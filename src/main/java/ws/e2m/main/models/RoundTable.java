/*
 * Plain holder for one round table's data; capacity and occupied start at 0, isSpecatorMode at
 * "0", and every other string empty.
 */
package ws.e2m.main.models;

public class RoundTable {

	public String name = "";
	public String channelName = "";
	public String token = "";
	public int capacity;
	public int occupied;
	public String occupiedIds = "";
	public String eventId = "";
	public String Id = "";
	public String IsPublished = "";
	public String IsTableCreator = "";
	public String CreatedByName = "";
	public String CreatedByID = "";
	public String isSpecatorMode="0";
	public String categoryId="";

	public RoundTable() {
		super();
	}
}
