/*
 * Lists the event's exhibitors or sponsors from the local database in a RecyclerView through
 * CompanyRecycleViewAdapter. The "ENTITY" argument chooses which kind. The heading is the menu's
 * stored caption, or a string resource when that caption is blank. The fragment registers itself
 * with the host as its refresh listener, so the host can call updateData to reload the rows. When
 * online, a tapped row first syncs that one record from the server, reloads the list and then
 * opens the details screen; offline the details open at once.
 */
package ws.e2m.main.screens.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import ws.e2m.main.R;
import ws.e2m.main.adapters.CompanyRecycleViewAdapter;
import ws.e2m.main.models.Company;
import ws.e2m.main.models.Exhibitor;
import ws.e2m.main.models.Sponsor;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.UtilClass;

/**
 * The event's exhibitors (entity "7") or sponsors ("10") by name, from the database
 * (CompanyRecycleViewAdapter); a row syncs that one exhibitor or sponsor from the server
 * (EntityDataTask, when online) and opens its details screen.
 */
public class ExpoList_Fragment extends Fragment implements MainHome_Activity.RefreshDataInterface {

	/**
	 * "7" selects exhibitors; every other value is treated as sponsors, both when loading and when
	 * opening a row.
	 */
	private String entityType;
	private MainHome_Activity home;
	private final ArrayList<Company> companies = new ArrayList<Company>();
	private CompanyRecycleViewAdapter adapter;
	private TextView tv_nodata;

	public static ExpoList_Fragment newInstance(String entityType) {
		ExpoList_Fragment fragment = new ExpoList_Fragment();
		Bundle args = new Bundle();
		args.putString("ENTITY", entityType);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		home = (MainHome_Activity) getActivity();
		// getArguments is not null-checked here, so the fragment must be built through
		// newInstance.
		entityType = getArguments().getString("ENTITY");
		View root = inflater.inflate(R.layout.expo_company_list, container, false);
		tv_nodata = root.findViewById(R.id.tv_nodata);
		RecyclerView list = root.findViewById(R.id.rv_companies);
		list.setLayoutManager(new LinearLayoutManager(getContext()));
		adapter = new CompanyRecycleViewAdapter(companies, (view, position, item) -> open((Company) item));
		list.setAdapter(adapter);
		// The caption lookup uses menu "7" for exhibitors and "8" for anything else. This differs
		// from the entity code "10" that sponsor rows carry.
		String menuId = "7".equals(entityType) ? "7" : "8";
		String caption = home.databaseHandler.getHeaderCaptionforList(home.util.currentevents.eventID, menuId);
		((TextView) home.findViewById(R.id.txt_topHeading)).setText(UtilClass.isNullOrBlank(caption)
				? getString("7".equals(entityType) ? R.string.exhibitors : R.string.sponsors) : caption);
		// Registering here lets the host call updateData later; the isAdded check there stops a
		// reload once the fragment has been removed.
		home.setRefreshDataInterfaceListener(this);
		updateData();
		return root;
	}

	/** Reloads the list from the database. */
	@Override
	public void updateData() {
		if (!isAdded()) {
			return;
		}
		ArrayList<Company> items = new ArrayList<Company>();
		String eventId = home.util.currentevents.eventID;
		if ("7".equals(entityType)) {
			for (Exhibitor exhibitor : home.databaseHandler.getAllExhibitors(eventId)) {
				items.add(new Company(exhibitor.instanceId, exhibitor.exhibitorName, "7"));
			}
		} else {
			for (Sponsor sponsor : home.databaseHandler.getAllSponsors(eventId)) {
				items.add(new Company(sponsor.instanceId, sponsor.sponsorname, "10"));
			}
		}
		// The adapter's data is replaced with the new list. Each Company carries its entity code
		// ("7" or "10") with its id and name. An event with no sponsors gives an empty list, so
		// the no-data text shows.
		adapter.resetData(items);
		tv_nodata.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
	}

	private void open(final Company company) {
		final boolean exhibitor = "7".equals(entityType);
		// A Runnable lets the offline path and the sync callback share the same navigation. The
		// isAdded check stops a late callback from opening details after the user has left this
		// screen.
		Runnable show = () -> {
			if (!isAdded()) {
				return;
			}
			Bundle args = new Bundle();
			args.putString(exhibitor ? "EXHIBITORID" : "SPONSORID", company.companyID);
			Fragment details = exhibitor ? new Exhibitor_Sponsor_Details_Fragment_new() : new Sponsor_Details_Fragment_new();
			home.util.startFragment(this, details, exhibitor ? "Exhibitor_Sponsor_Details_Fragment_new" : "Sponsor_Details_Fragment_new", args);
		};
		if (!UtilClass.isNetworkAvailable(home)) {
			show.run();
			return;
		}
		// The callback reloads the list before opening the details, so the synced changes show
		// when the user comes back. The first execute argument picks the by-id endpoint for the
		// entity.
		new ws.e2m.main.asynctask.EntityDataTask(home, true, home.databaseHandler, () -> {
			updateData();
			show.run();
		}).execute(exhibitor ? "EXHIBITOR_DATA_BY_ID_API" : "SPONSOR_DATA_BY_ID_API", company.companyID);
	}
}
