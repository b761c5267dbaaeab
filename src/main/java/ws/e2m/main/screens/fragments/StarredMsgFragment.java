/*
 * Lists the starred items for one node in a RecyclerView, reusing the person-selection layout with
 * its search area hidden. onCreateView reads the optional nodeID and pplIds arguments and calls
 * updateData. updateData loads starred NodeDetails through getData and attendees through the
 * activity's database handler. It copies each matching attendee's name, image and salutation onto
 * the node rows, then binds the result to a new StarredMsgAdapter.
 */
package ws.e2m.main.screens.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import ws.e2m.main.R;
import ws.e2m.main.adapters.StarredMsgAdapter;
import ws.e2m.main.models.Attendee;
import ws.e2m.main.models.NodeDetails;
import ws.e2m.main.screens.MainHome_Activity;

public class StarredMsgFragment extends Fragment {

    Activity m_activity;
    MainHome_Activity activity;
    RecyclerView rv_people;
    TextView tv_no_result;
    StarredMsgAdapter starredMsgAdapter;
    private LinearLayoutManager mLayoutManager;
    /**
     * Filters taken from the fragment arguments; each stays null unless its argument is present
     * and non-empty.
     */
    String nodeID, pplIds = null;
    ArrayList<NodeDetails> nodeData;
    RelativeLayout search_xml;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        m_activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((MainHome_Activity) m_activity).adjustFontScale(((MainHome_Activity) m_activity).getResources().getConfiguration());
        View v = inflater.inflate(R.layout.selection_person, container, false);
        activity = (MainHome_Activity) m_activity;
        search_xml = v.findViewById(R.id.search_xml);
        search_xml.setVisibility(View.GONE);

        rv_people = v.findViewById(R.id.rv_people);
        rv_people.setHasFixedSize(true);
        mLayoutManager= new LinearLayoutManager(m_activity);
        rv_people.setLayoutManager(mLayoutManager);

        nodeData=new ArrayList<>();

        Bundle args = getArguments();
        if (args != null && args.containsKey("nodeID") && args.getString("nodeID") != null && args.getString("nodeID").length() > 0) {
            nodeID = args.getString("nodeID");
        }

        if (args != null && args.containsKey("pplIds") && args.getString("pplIds") != null && args.getString("pplIds").length() > 0) {
            pplIds= args.getString("pplIds");
        }
       tv_no_result = v.findViewById(R.id.tv_no_result);

        updateData();

        return v;
    }




    /**
     * Queries starred node details for the current event and nodeID, opening the database only
     * around the call. It returns null when no event is current.
     */
    ArrayList<NodeDetails> getData() {
        ArrayList<NodeDetails> rcdNodeArray=null;
        if (activity.util.currentevents != null) {
            activity.databaseHandler.open();
            rcdNodeArray =  activity.databaseHandler.getAllStarredNodeDetails(activity.util.currentevents.eventID,nodeID);
            activity.databaseHandler.close();
        }
        return rcdNodeArray;
    }


    /**
     * Public so it can be called again. Each call builds a fresh adapter and passes this fragment
     * to it.
     */
    public void updateData() {
        ArrayList<NodeDetails> rcdNodeArray = getData();

        ArrayList<Attendee> all_ppl=null;
        if (activity.util.currentevents != null) {
            activity.databaseHandler.open();
            all_ppl = activity.databaseHandler.getAllAttendeeWithSort(activity.util.currentevents.eventID, pplIds);
            activity.databaseHandler.close();
        }


        if(rcdNodeArray!=null && !rcdNodeArray.isEmpty()){
            nodeData.addAll(rcdNodeArray);
        }


        // Joins rows to attendees by a case-insensitive ID match and stops at the first attendee
        // found; for example, UserID "ab12" matches attendeeID "AB12". Rows without a match keep
        // their own values, and a null attendee list skips the join.
        if(all_ppl !=null){
            for (NodeDetails nodDet: nodeData) {
                for (Attendee ppl : all_ppl) {
                    if(nodDet.UserID.equalsIgnoreCase(ppl.attendeeID)){
                        nodDet.UserImg = ppl.attendeeImage;
                        nodDet.fName =ppl.firstName;
                        nodDet.lName =ppl.lastName;
                        nodDet.LastPostedUserName= ppl.attendeeName;
                        nodDet.Salutation= ppl.Salutation;
                        break;
                    }
                }
            }
        }

        starredMsgAdapter = new StarredMsgAdapter(nodeData,activity,this);
        rv_people.setAdapter(starredMsgAdapter);

        // The empty label follows nodeData after the join: it is shown only when nodeData holds no
        // rows.
        tv_no_result.setVisibility(View.GONE);
        if(nodeData.isEmpty()){
            tv_no_result.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

}
