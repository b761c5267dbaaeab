/*
 * Shows real-time chat messages in a RecyclerView, each row holding a right-hand bubble for the
 * user's own messages and a left-hand one for everyone else's. The constructor takes the database
 * handler, current event ID and shared util from the hosting MainHome_Activity. Each bind looks up
 * the sender as an Attendee for that event and orders the name by a display-format code. The
 * message list is read directly at count and bind time, so callers that change it must notify the
 * adapter.
 */
package ws.e2m.main.rtm;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import ws.e2m.main.R;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.Attendee;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.UtilClass;

public class RtmMessageListAdapter extends RecyclerView.Adapter<RtmMessageListAdapter.MyViewHolder> {
    private LayoutInflater inflater;
    private List<MessageBean> messageBeanList;
    DataBaseHandler dataBaseHandler;
    String eventId;
    /**
     * "1" shows last name then first, "2" first then last; any other value leaves the shown name
     * empty.
     */
    String displayFormat;



    UtilClass util;

    /**
     * The context is cast to MainHome_Activity, so any other Activity makes the constructor throw
     * ClassCastException. The event ID is captured once, so every row looks up senders in the
     * event that was current at construction.
     */
    public RtmMessageListAdapter(Context context, List<MessageBean> list,String string) {
        inflater = ((Activity) context).getLayoutInflater();
        MainHome_Activity activity = (MainHome_Activity) context;
        dataBaseHandler = activity.databaseHandler;
        this.eventId = activity.util.currentevents.eventID;
        util=activity.util;
        this.displayFormat=string;
        messageBeanList = list;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.row_rtm_msg_item_layout, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        setupView(holder, position);
    }

    @Override
    public int getItemCount() {
        return messageBeanList.size();
    }

    /**
     * Runs on every bind, including for recycled rows, so it resets the shown side's name and both
     * layouts' visibility instead of relying on the row's previous state.
     */
    private void setupView(MyViewHolder holder, int position) {
        MessageBean messageBean = messageBeanList.get(position);

        // The sender is looked up in the database on every bind. An unknown account gives null,
        // and the shown name text is then cleared.
        Attendee user = dataBaseHandler.getAttendeeByID(eventId, messageBean.getAccount());
        if (user != null) {
            if(displayFormat.equalsIgnoreCase("1")){
                holder.textViewSelfName.setText(UtilClass.manipulateStringNoImage(user.lastName,user.firstName));
            } else  if(displayFormat.equalsIgnoreCase("2")){
                holder.textViewSelfName.setText(UtilClass.manipulateStringNoImage(user.firstName,user.lastName));
            }
        }

        // Own messages fill the right-hand views with one bubble color, others' fill the left-hand
        // views with another. The hidden side's message text is left as it was, since its layout
        // is hidden below.
        if (messageBean.isBeSelf()) {
            holder.textViewSelfName.setText("");
            if (user != null) {
                if (displayFormat.equalsIgnoreCase("1")) {
                    holder.textViewSelfName.setText(UtilClass.manipulateStringNoImage(user.lastName, user.firstName));
                } else if (displayFormat.equalsIgnoreCase("2")) {
                    holder.textViewSelfName.setText(UtilClass.manipulateStringNoImage(user.firstName, user.lastName));
                }
            }
            holder.textViewSelfMsg.setText(messageBean.getMessage());
            holder.textViewSelfMsg.setBackgroundColor(Color.parseColor("#FF8E8B"));
        } else {
            holder.textViewOtherName.setText("");
            if (user != null) {
                if (displayFormat.equalsIgnoreCase("1")) {
                    holder.textViewOtherName.setText(UtilClass.manipulateStringNoImage(user.lastName, user.firstName));
                } else if (displayFormat.equalsIgnoreCase("2")) {
                    holder.textViewOtherName.setText(UtilClass.manipulateStringNoImage(user.firstName, user.lastName));
                }
            }
            holder.textViewOtherMsg.setText(messageBean.getMessage());
            holder.textViewOtherMsg.setBackgroundColor(Color.parseColor("#27ADEB"));
            messageBean.getBackground();


        }

        // Exactly one side is visible per row, so a recycled row never shows the previous
        // message's other bubble.
        holder.layoutRight.setVisibility(messageBean.isBeSelf() ? View.VISIBLE : View.GONE);
        holder.layoutLeft.setVisibility(messageBean.isBeSelf() ? View.GONE : View.VISIBLE);
    }

    /**
     * An inner class so it can read the adapter's util. The branding font color is applied once
     * per created holder, not per bind, so it reflects the event branding at creation time.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView textViewOtherName;
        private TextView textViewOtherMsg;
        private TextView textViewSelfName;
        private TextView textViewSelfMsg;
        private RelativeLayout layoutLeft;
        private RelativeLayout layoutRight;

        MyViewHolder(View view) {
            super(view);
            textViewOtherName = view.findViewById(R.id.item_name_l);
            textViewOtherMsg = view.findViewById(R.id.item_msg_l);
            textViewOtherMsg.setTextColor(util.currentevents.Branding.getFont());
            textViewSelfName = view.findViewById(R.id.item_name_r);
            textViewSelfMsg = view.findViewById(R.id.item_msg_r);
            textViewSelfMsg.setTextColor(util.currentevents.Branding.getFont());
            layoutLeft = view.findViewById(R.id.item_layout_l);
            layoutRight = view.findViewById(R.id.item_layout_r);
        }
    }
}
