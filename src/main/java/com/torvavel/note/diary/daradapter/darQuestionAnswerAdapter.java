/*
 * Feeds a RecyclerView with one fixed header view, one row per question-and-answer entry, and one
 * fixed tail view. Adapter positions are shifted by one against qaMasterList: position 0 is the
 * header, position size()+1 is the tail, and position p shows entry p-1. onBindViewHolder stores
 * the adapter position as the tag of the question and answer text views. The shared click listener
 * reads that tag back to pick the entry, then opens darEditAnswerActivity for a result under
 * REQUEST_EDIT_ANSWER.
 */
package com.torvavel.note.diary.daradapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvavel.note.diary.R;
import com.torvavel.note.diary.darDiaryEditWizardActivity;
import com.torvavel.note.diary.darEditAnswerActivity;
import com.torvavel.note.diary.darmodel.darQAImageMaster;
import com.torvavel.note.diary.darmodel.darQAMaster;
import com.torvavel.note.diary.utils.AnalyzeUtil;
import com.torvavel.note.diary.utils.Util;
import com.torvavel.note.diary.utils.darSessionManager;

import java.util.ArrayList;

public class darQuestionAnswerAdapter extends RecyclerView.Adapter<darQuestionAnswerAdapter.darQuestionAnswerViewHolder> {

	public static class darQuestionAnswerViewHolder extends RecyclerView.ViewHolder {
        public TextView tvQuestion;
		public TextView tvAnswer;
		public ImageView ivHasImages;

		public darQuestionAnswerViewHolder(View itemView) {
            super(itemView);
            tvQuestion = (TextView) itemView.findViewById(R.id.tv_question_item);
			tvAnswer = (TextView) itemView.findViewById(R.id.tv_answer_item);
			ivHasImages = (ImageView) itemView.findViewById(R.id.img_has_images_item);
        }
    }

	/**
	 * Shared by every row's question and answer views. The tag holds the adapter position, so the
	 * entry index is position - 1: tapping row 3 edits qaMasterList.get(2). The result comes back
	 * to the hosting activity under darDiaryEditWizardActivity.REQUEST_EDIT_ANSWER.
	 */
	private View.OnClickListener mQAClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			Activity activity = Util.getActivityFromView(view);
			// When the view is not attached to an Activity, the tap does nothing.
			if (activity != null) {
				int position = (int) view.getTag();
				if(qaMasterList.get(position-1) != null) {
					Intent intent = new Intent(activity, darEditAnswerActivity.class);
					intent.putExtra("edit_aim", "edit_answer_desc");
					intent.putExtra("edit_id", qaMasterList.get(position - 1).getQaId());
					intent.putExtra("question_index", position-1);
					intent.putExtra("question_str", qaMasterList.get(position - 1).getQuestion());
					intent.putExtra("description", qaMasterList.get(position - 1).getAnswer());
					intent.putExtra("images_path", qaMasterList.get(position - 1).getImagesPath());

					AnalyzeUtil.sendEvent100Percent("write_diary_click", "type", "question");

					activity.startActivityForResult(intent, darDiaryEditWizardActivity.REQUEST_EDIT_ANSWER);
				}
			}
		}
	};

	/**
	 * Assigned by reference in the constructor, not copied, so the adapter reads whatever the
	 * caller's list holds.
	 */
	private ArrayList<darQAMaster> qaMasterList;

    /**
     * Text size for questions and answers; it stays 20 when no session is passed in.
     */
    private float fontSize = 20;

	/**
	 * Single view instances from the caller, given to every header or tail holder.
	 */
	private final View header;
	private final View tail;

	private boolean isHeader(int position) {
		return position == 0;
	}
	/**
	 * Depends on getItemCount, so with an empty list position 1 is the tail.
	 */
	private boolean isTail(int position) {
		return position == getItemCount() - 1;
	}

	public darQuestionAnswerAdapter(View header, View tail, ArrayList<darQAMaster> qAMasters, darSessionManager session) {
		if (header == null || tail == null) {
			throw new IllegalArgumentException("header or tail may not be null");
		}
		if (session != null) {
			fontSize = session.getFontSize();
		}
		qaMasterList= qAMasters;
		this.header = header;
		this.tail = tail;
	}

	@Override
	public darQuestionAnswerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view;
		// View types come from getItemViewType: 0 is the header, 2 is the tail, and 1 is a
		// question row.
		if (viewType==0) {
			view = header;
		} else if (viewType==2) {
			view = tail;
		} else {
			view = LayoutInflater.from(parent.getContext()).inflate(R.layout.durquestions_item, null);

		}
		darQuestionAnswerAdapter.darQuestionAnswerViewHolder holder =  new darQuestionAnswerAdapter.darQuestionAnswerViewHolder(view);
		// Header and tail layouts may lack these ids, so findViewById can return null there; the
		// listener is set only when the view exists.
		if (holder.tvQuestion != null) {
			holder.tvQuestion.setOnClickListener(mQAClickListener);
		}
		if (holder.tvAnswer != null) {
			holder.tvAnswer.setOnClickListener(mQAClickListener);
		}
		return holder;
	}

	@Override
    public void onBindViewHolder(darQuestionAnswerViewHolder holder, int position) {
		// Check if this is either the header row or the footer row
		if (isHeader(position) || isTail(position)) {
			return;
		}
		// Maps the adapter position to a list index; header and tail return early above, so index
		// -1 and index size() are never read.
		holder.tvQuestion.setText(qaMasterList.get(position-1).getQuestion());
		holder.tvQuestion.setTextSize(fontSize);
		holder.tvAnswer.setTextSize(fontSize);
		holder.tvQuestion.setTag(position);

		// A null answer is shown as empty text.
		holder.tvAnswer.setText(qaMasterList.get(position-1).getAnswer()==null?"":qaMasterList.get(position-1).getAnswer());
		holder.tvAnswer.setTag(position);
		ArrayList<darQAImageMaster> imageMasterArrayList = qaMasterList.get(position-1).getImageMasterArrayList();
		String[] imagesPath = qaMasterList.get(position-1).getImagesPath();
		// The image marker shows when stored image records exist or when any path in imagesPath is
		// non-null. Paths {null, "a.jpg"} show it, while {null, null} with an empty record list
		// hides it.
		boolean hasImages = (imageMasterArrayList != null && imageMasterArrayList.size() > 0);
		if(imagesPath !=null){
			for(String path : imagesPath){
				if(path !=null){
					hasImages=true;
					break;
				}
			}
		}
		holder.ivHasImages.setVisibility(hasImages?View.VISIBLE:View.GONE);
    }

	@Override
	public int getItemViewType(int position) {
		if(isHeader(position))
			return 0;
		if(isTail(position))
			return 2;
		return 1;
	}

	@Override
    public int getItemCount() {
        // Three entries give 5 items at positions 0..4, with position 4 as the tail.
        return qaMasterList.size()+2; //HEADER == TAIL == 1
    }
}
