/*
 * Lists the user's message conversations in the current event, from the database, and manages the
 * header while the screen is in front. onResume sets the heading from menu "14"'s caption, shows
 * the header's second right button as the starred-messages entry and reloads the list. onPause
 * hides that button again, since it belongs to the host's layout rather than to this fragment.
 * Pull-to-refresh runs RefreshTask with "2" when online and reloads when it ends; offline it only
 * stops the spinner and shows a toast.
 */
package ws.e2m.main.screens.fragments;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import ws.e2m.main.R;
import ws.e2m.main.asynctask.RefreshTask;
import ws.e2m.main.models.Attendee;
import ws.e2m.main.models.MessageDetail;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.uielements.GeneralSwipeRefreshLayout;
import ws.e2m.main.util.UtilClass;

/**
 * The messages menu (14): the user's conversations in the event from the database, newest first,
 * each with the other person, the last message, its date and an unread mark. A row opens the
 * conversation (MessageDetail_Fragment); pulling down fetches new messages from the server
 * (RefreshTask "2") and reloads. The header's star button (btn_right2) opens the starred
 * messages (StarredMsgFragment).
 */
public class MessageInbox_Fragment extends Fragment {

	/**
	 * The menu id used to look up this screen's heading caption.
	 */
	public static final String MENU_ID = "14";

	private MainHome_Activity activity;
	private RecyclerView rv_inbox;
	private TextView tv_no_result;
	private GeneralSwipeRefreshLayout swipeLayout;
	/**
	 * The backing list shared with InboxAdapter. It is cleared and refilled in place, so the
	 * adapter keeps the same reference.
	 */
	private final ArrayList<MessageDetail> conversations = new ArrayList<MessageDetail>();

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		activity = (MainHome_Activity) getActivity();
		View v = inflater.inflate(R.layout.fragment_message_inbox, container, false);
		rv_inbox = (RecyclerView) v.findViewById(R.id.rv_inbox);
		tv_no_result = (TextView) v.findViewById(R.id.tv_no_result);
		swipeLayout = (GeneralSwipeRefreshLayout) v.findViewById(R.id.swipe_container);
		rv_inbox.setLayoutManager(new LinearLayoutManager(activity));
		rv_inbox.setAdapter(new InboxAdapter());
		// Both paths turn the spinner off. The callback checks isAdded, so a refresh that ends
		// after the fragment is gone does not touch its views.
		swipeLayout.setOnRefreshListener(() -> {
			if (UtilClass.isNetworkAvailable(activity)) {
				new RefreshTask(activity, () -> {
					if (isAdded()) {
						swipeLayout.setRefreshing(false);
						loadConversations();
					}
				}, false, "2").execute();
			} else {
				swipeLayout.setRefreshing(false);
				Toast.makeText(activity, R.string.nonet, Toast.LENGTH_SHORT).show();
			}
		});
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		((TextView) activity.findViewById(R.id.txt_topHeading)).setText(
				activity.databaseHandler.getHeaderCaptionforList(activity.util.currentevents.eventID, MENU_ID));
		ImageView starred = (ImageView) activity.findViewById(R.id.btn_right2);
		starred.setImageResource(R.drawable.btn_starred);
		starred.setContentDescription(getString(R.string.starred));
		starred.setVisibility(View.VISIBLE);
		// The listener is set again on each resume, because the button is the host's view and
		// keeps whatever listener was set last.
		starred.setOnClickListener(view -> activity.util.startFragment(this, new StarredMsgFragment(), "StarredMsgFragment"));
		loadConversations();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Without this, the star button would remain in the header once this screen is no longer
		// in front.
		activity.findViewById(R.id.btn_right2).setVisibility(View.GONE);
	}

	/** Reloads the conversations from the database. */
	void loadConversations() {
		conversations.clear();
		// Needs a signed-in user, since the query is by the event id and the user's id.
		conversations.addAll(activity.databaseHandler.getAllMsgConversations(activity.util.currentevents.eventID, activity.util.user.userID));
		rv_inbox.getAdapter().notifyDataSetChanged();
		tv_no_result.setVisibility(conversations.isEmpty() ? View.VISIBLE : View.GONE);
	}

	/** The other person of a conversation's message. */
	private String otherId(MessageDetail message) {
		// If the user sent the message, the other party is the receiver, otherwise the sender. For
		// user "A", a message from A to B gives "B", and one from B to A also gives "B".
		return activity.util.user.userID.equals(message.SenderID) ? message.ReceiverID : message.SenderID;
	}

	private void openConversation(MessageDetail message) {
		String other = otherId(message);
		// If the other person is not a stored attendee, the id serves as the name and the other
		// details are empty.
		Attendee attendee = activity.util.getAttendeDetail(other, activity.databaseHandler);
		Bundle args = new Bundle();
		args.putString("SenderID", other);
		args.putString("SenderName", attendee == null ? other : attendee.attendeeName);
		args.putString("SenderImage", attendee == null ? "" : attendee.attendeeImage);
		args.putString("DateTime", message.DateTime);
		args.putString("LastMessage", message.MessageContent);
		args.putString("SenderType", attendee == null ? "" : attendee.designation);
		args.putString("Company", attendee == null ? "" : attendee.company);
		activity.util.startFragment(this, new MessageDetail_Fragment(), "MsgDetail_Fragment", args);
	}

	private class InboxAdapter extends RecyclerView.Adapter<InboxAdapter.Holder> {

		@NonNull
		@Override
		public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_message_inbox, parent, false));
		}

		@Override
		public void onBindViewHolder(@NonNull Holder holder, int position) {
			MessageDetail message = conversations.get(position);
			String displayFormat = activity.databaseHandler.getSettingValuebyName("Settings_SortingGrouping_Attendees_NameDisplayFormat",
					activity.util.currentevents.eventID);
			Attendee attendee = activity.util.getAttendeDetail(otherId(message), activity.databaseHandler);
			// An unknown attendee shows the raw id as the name.
			holder.tv_name.setText(attendee == null ? otherId(message) : attendee.getFullName(displayFormat));
			// Same ordering rule as the name format: "1" puts the last name first. An unknown
			// attendee leaves the badge text empty.
			holder.txt_noimg.setText(attendee == null ? "" : "1".equals(displayFormat)
					? UtilClass.manipulateStringNoImage(attendee.lastName, attendee.firstName)
					: UtilClass.manipulateStringNoImage(attendee.firstName, attendee.lastName));
			GradientDrawable shape = new GradientDrawable();
			// A corner radius far larger than the badge rounds it fully, which makes a circle for
			// a square view.
			shape.setCornerRadius(270);
			shape.setColor(activity.util.currentevents.Branding.getIconback());
			holder.txt_noimg.setBackground(shape);
			holder.tv_last_message.setText(message.MessageContent);
			// The stored value is split on spaces. The first part is shown as the date, and the
			// second, when present, is shown as the time. A value with no space shows only the
			// formatted date.
			String[] dateTime = message.DateTime.split(" ");
			holder.tv_date.setText(activity.util.displayMessageDate(dateTime[0])
					+ (dateTime.length > 1 ? " " + activity.util.displayMesageTime(dateTime[1]) : ""));
			// The unread mark shows only when IsViewed is "0"; any other value hides it.
			holder.tv_unread.setVisibility("0".equals(message.IsViewed) ? View.VISIBLE : View.GONE);
			holder.itemView.setOnClickListener(view -> openConversation(message));
		}

		@Override
		public int getItemCount() {
			return conversations.size();
		}

		/**
		 * Each created row looks up its five text views once, and binds reuse them.
		 */
		class Holder extends RecyclerView.ViewHolder {
			final TextView txt_noimg, tv_name, tv_last_message, tv_date, tv_unread;

			Holder(View itemView) {
				super(itemView);
				txt_noimg = (TextView) itemView.findViewById(R.id.txt_noimg);
				tv_name = (TextView) itemView.findViewById(R.id.tv_name);
				tv_last_message = (TextView) itemView.findViewById(R.id.tv_last_message);
				tv_date = (TextView) itemView.findViewById(R.id.tv_date);
				tv_unread = (TextView) itemView.findViewById(R.id.tv_unread);
			}
		}
	}
}
