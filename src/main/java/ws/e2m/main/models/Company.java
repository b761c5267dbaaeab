package ws.e2m.main.models;

/**
 * One row of a company list (CompanyRecycleViewAdapter): an exhibitor or a sponsor by name, with
 * the id and entity ("7" exhibitor, "10" sponsor) that its details screen opens with.
 */
public class Company {

	public String companyName = "";
	public String companyID = "";
	public String entityType = "";

	public Company() {
	}

	public Company(String companyID, String companyName, String entityType) {
		this.companyID = companyID;
		this.companyName = companyName;
		this.entityType = entityType;
	}
}
