package ws.e2m.main.models;

/**
 * A forum contributor as ContributorsAdapter shows it: name, designation and avatar (a server
 * path or URL).
 */
public class Contributor {

	public String firstName = "";
	public String lastName = "";
	public String userImage = "";
	public String designation = "";
}
