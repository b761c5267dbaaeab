/*
 * Shows each NodeDetails of the given list as a row_starred_person row. The name is built from
 * first and last name in the order the event's name-display setting gives, with a salutation in
 * front when salutations are on. Beside it goes either the user's image loaded by Glide, or a
 * round badge with initials in the event's branding colours. The display format is read from the
 * database once, in the constructor, so a later change to the setting shows only in a new adapter.
 */
package ws.e2m.main.adapters;

import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import ws.e2m.main.R;
import ws.e2m.main.models.NodeDetails;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.screens.fragments.StarredMsgFragment;
import ws.e2m.main.uielements.CircleImageView;
import ws.e2m.main.util.UtilClass;

/**
 * The rows of the starred list: the person who posted each starred message, with their image (or
 * initials) and name in the event's name format.
 */
public class StarredMsgAdapter extends RecyclerView.Adapter<StarredMsgAdapter.ViewHolder> {

	private final ArrayList<NodeDetails> nodes;
	private final MainHome_Activity activity;
	private final String displayFormat;

	public StarredMsgAdapter(ArrayList<NodeDetails> nodes, MainHome_Activity activity, StarredMsgFragment fragment) {
		this.nodes = nodes;
		this.activity = activity;
		this.displayFormat = activity.databaseHandler.getSettingValuebyName("Settings_SortingGrouping_Attendees_NameDisplayFormat",
				activity.util.currentevents.eventID);
	}

	@NonNull
	@Override
	public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_starred_person, parent, false));
	}

	@Override
	public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
		NodeDetails node = nodes.get(position);
		// Format "1" puts the last name first, and any other value, null included, keeps the first
		// name first. For example, fName "Ann" and lName "Lee" with "1" give "Lee Ann".
		String first = "1".equals(displayFormat) ? node.lName : node.fName;
		String second = "1".equals(displayFormat) ? node.fName : node.lName;
		// trim drops the joining space when one part is empty. When both parts are empty and no
		// salutation is added, the row falls back to LastPostedUserName.
		String name = (first + " " + second).trim();
		if (UtilClass.isSalutationON && !UtilClass.isNullOrBlank(node.Salutation)) {
			name = node.Salutation + " " + name;
		}
		holder.tv_name.setText(name.isEmpty() ? node.LastPostedUserName : name);
		holder.tv_name.setTextColor(activity.util.currentevents.Branding.getFont());
		GradientDrawable shape = new GradientDrawable();
		// The large corner radius rounds the initials badge fully.
		shape.setCornerRadius(270);
		shape.setColor(activity.util.currentevents.Branding.getIconback());
		holder.txt_noimg.setBackground(shape);
		holder.txt_noimg.setText(UtilClass.manipulateStringNoImage(first, second));
		// Both branches set both visibilities because holders are recycled; otherwise a row
		// without an image could keep a previous row's visible image.
		if (UtilClass.isNullOrBlank(node.UserImg)) {
			holder.imgview_logo.setVisibility(View.GONE);
			holder.txt_noimg.setVisibility(View.VISIBLE);
		} else {
			holder.imgview_logo.setVisibility(View.VISIBLE);
			holder.txt_noimg.setVisibility(View.GONE);
			Glide.with(activity).load(node.UserImg).into(holder.imgview_logo);
		}
	}

	@Override
	public int getItemCount() {
		return nodes.size();
	}

	static class ViewHolder extends RecyclerView.ViewHolder {
		final CircleImageView imgview_logo;
		final TextView txt_noimg;
		final TextView tv_name;

		ViewHolder(View itemView) {
			super(itemView);
			imgview_logo = (CircleImageView) itemView.findViewById(R.id.imgview_logo);
			txt_noimg = (TextView) itemView.findViewById(R.id.txt_noimg);
			tv_name = (TextView) itemView.findViewById(R.id.tv_name);
		}
	}
}
