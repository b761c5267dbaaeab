/*
 * Shows company names as single-text rows and reports each tapped row's position and Company to
 * the supplied listener. onCreateViewHolder stores the parent's context before building each
 * holder, and the holder reads the branding font colour through that context, so holders must come
 * from that method. resetData replaces the held list's contents in place and notifies the view.
 */
package ws.e2m.main.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import ws.e2m.main.R;
import ws.e2m.main.models.Company;
import ws.e2m.main.models.RecycleViewAdapterItemClickListener;
import ws.e2m.main.screens.MainHome_Activity;

public class CompanyRecycleViewAdapter extends RecyclerView.Adapter {

    ArrayList<Company> companyList;
    RecycleViewAdapterItemClickListener clickListener;
    Context context;

    public CompanyRecycleViewAdapter(ArrayList<Company> companyList, RecycleViewAdapterItemClickListener clickListener) {  // data is passed into the constructor
        this.companyList = companyList;
        this.clickListener = clickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // Must be assigned before the holder is built on the next line, because the holder's
        // constructor casts this context to MainHome_Activity.
        context = parent.getContext();
        return new StringViewHolder(layoutInflater.inflate(R.layout.row_string_recycleview, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof StringViewHolder) {
            StringViewHolder stringViewHolder = (StringViewHolder) holder;
            configureTopicViewHolder(stringViewHolder, position);
        }
    }

    @Override
    public int getItemCount() {
        // A null list is treated as zero rows.
        if (companyList != null) {
            return companyList.size();
        }
        return 0;
    }

    /**
     * Empties the held list, then copies the given items in order, reporting removal, insertion
     * and a full change. A null or empty argument leaves the list empty. The held list must be
     * non-null whenever items are supplied.
     */
    public void resetData(ArrayList<Company> items) {

        if (this.companyList != null) {
            int count = this.companyList.size();
            if (count > 0) {
                this.companyList.clear();
                notifyItemRangeRemoved(0, count);
            }
        }

        if (items != null) {
            int count = items.size();
            if (count > 0) {
                for (int i = 0; i < count; i++) {
                    this.companyList.add(i, items.get(i));
                }
                notifyItemRangeInserted(0, count);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Looks up the company by position and shows only its name.
     */
    private void configureTopicViewHolder(StringViewHolder holder, int position) {
        Company company = companyList.get(position);

        holder.tv_name.setText(company.companyName);
    }

    class StringViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tv_name;

        public StringViewHolder(View itemView) {
            super(itemView);
            // The whole row responds to taps, not just the text.
            itemView.setOnClickListener(this);
            tv_name =  itemView.findViewById(R.id.tv_name);

            tv_name.setTextColor(((MainHome_Activity)context).util.currentevents.Branding.getFont());
        }

        @Override
        public void onClick(View view) {

            // NO_POSITION means the row is being removed or the data is changing, so the tap is
            // dropped rather than indexing the list.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            Company company = companyList.get(position);

            clickListener.onItemClick(view, position,company);
        }
    }

}
