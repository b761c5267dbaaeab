/*
 * Binds each MyQA of the held list to a row_item_social_answer row by setting its question and
 * answer texts, and passes a tapped row's view, position and item to the click listener.
 * refreshData swaps the list and rebinds every row, and getItemCount treats a null list as having
 * no rows.
 */
package ws.e2m.main.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import ws.e2m.main.R;
import ws.e2m.main.models.MyQA;
import ws.e2m.main.models.RecycleViewAdapterItemClickListener;

/** The Social Q&A tab's rows: each question with its answer shown in full; a tap is reported. */
public class SocialAnswersRecycleviewAdapter extends RecyclerView.Adapter<SocialAnswersRecycleviewAdapter.SocialAnswerViewHolder> {

	/**
	 * Not final because refreshData replaces it. The holder's click handler reads this field when
	 * the tap happens, so a tap resolves against the list that is current at that moment.
	 */
	private ArrayList<MyQA> objectList;
	private final RecycleViewAdapterItemClickListener clickListener;

	public SocialAnswersRecycleviewAdapter(ArrayList<MyQA> objectList, RecycleViewAdapterItemClickListener clickListener) {
		this.objectList = objectList;
		this.clickListener = clickListener;
	}

	@Override
	public SocialAnswerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_social_answer, parent, false);
		return new SocialAnswerViewHolder(view);
	}

	@Override
	public void onBindViewHolder(SocialAnswerViewHolder holder, int position) {
		MyQA item = objectList.get(position);
		holder.tv_question.setText(item.question);
		holder.tv_answer.setText(item.answers);
	}

	@Override
	public int getItemCount() {
		return objectList != null ? objectList.size() : 0;
	}

	/** Shows the list given (null shows no rows). */
	public void refreshData(ArrayList<MyQA> data) {
		this.objectList = data;
		notifyDataSetChanged();
	}

	public class SocialAnswerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		TextView tv_question, tv_answer;

		SocialAnswerViewHolder(View v) {
			super(v);
			tv_question = v.findViewById(R.id.tv_question);
			tv_answer = v.findViewById(R.id.tv_answer);
			v.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			// The position is negative while the row is being removed, or right after the data was
			// replaced and before layout has run; such taps are dropped instead of indexing the
			// list.
			int pos = getAdapterPosition();
			if (pos >= 0 && clickListener != null) {
				clickListener.onItemClick(v, pos, objectList.get(pos));
			}
		}
	}
}
