/*
 * Shows one diary note as a vertical list of rows. Position 0 is a header with the date, weekday
 * and mood emoji, and position 1 is the note's description. Next come the note's images,
 * server-saved ones first, then non-empty local paths. Then each question/answer entry gets a
 * title row followed by its saved and local images. getItemCount, getViewType and onBindViewHolder
 * each rebuild this layout by walking the same counts, so a change in how rows are counted must be
 * made in all three. View types are 0 header, 1 description, 2 image and 3 question/answer.
 */
package com.torvavel.note.diary.daradapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvavel.note.diary.R;
import com.torvavel.note.diary.darmodel.darNotesMaster;
import com.torvavel.note.diary.darmodel.darQAImageMaster;
import com.torvavel.note.diary.darmodel.darQAMaster;
import com.torvavel.note.diary.utils.EmojiHelper;
import com.torvavel.note.diary.utils.darGlobal;
import com.torvavel.note.diary.utils.darSessionManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class darCurtainAdapter extends RecyclerView.Adapter<darCurtainAdapter.darCurtainViewHolder> {

    private darNotesMaster noteMaster;
    /**
     * Taken from the note once in the constructor; row counts and types are recomputed from it on
     * every call rather than cached.
     */
    ArrayList<darQAMaster> qaMasterList;
    private int qaCount;

    private Context mContext;
    private darSessionManager sessionManager;

    public darCurtainAdapter(darNotesMaster note, Context context) {
        this.mContext = context;
        sessionManager = new darSessionManager(context);
        noteMaster = note;
        qaMasterList = noteMaster.getQuestionMasterArrayList();
        if (qaMasterList != null) {
            qaCount = qaMasterList.size();
        } else {
            qaCount = 0;
        }
    }

    @Override
    public darCurtainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        darCurtainViewHolder holder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView;

        // Types 1 and 3 share the title/description layout; a type with no layout, such as -1,
        // returns a null holder.
        switch (viewType) {
            case 0:
                itemView = getHeaderView(parent);
                break;
            case 1:
            case 3:
                itemView = inflater.inflate(R.layout.dar_item_curtain_title_desc, null);
                break;
            case 2:
                itemView = inflater.inflate(R.layout.dar_item_curtain_image, null);
                break;
            default:
                return holder;
        }

        if (viewType == 1) {
            // The description is filled at creation, not at bind time. That works because type 1
            // occurs only at position 1, so a reused type-1 view always shows the same note.
            setDiaryDescription(itemView);
        }

        holder = new darCurtainViewHolder(itemView);
        return holder;
    }

    private View getHeaderView(ViewGroup parent) {
        View header = LayoutInflater.from(parent.getContext()).inflate(R.layout.dar_item_curtain_header, null);
        TextView tvHeaderDate = (TextView) header.findViewById(R.id.tvHeaderDate);
        if (tvHeaderDate != null) {
            // The date uses the pattern stored in the session manager; the weekday below uses the
            // shared day format.
            tvHeaderDate.setText(darGlobal.longToCustomDate(noteMaster.getNotesCreatedDate(), new SimpleDateFormat(sessionManager.getDateFormat())));
        }

        TextView tvHeaderDay = (TextView) header.findViewById(R.id.tvHeaderDay);
        if (tvHeaderDay != null) {
            tvHeaderDay.setText(darGlobal.longToCustomDate(noteMaster.getNotesCreatedDate(), darGlobal.sdf_day));
        }

        TextView tvHeaderEmoji = (TextView) header.findViewById(R.id.tvHeaderEmoji);
        if (tvHeaderEmoji != null) {
            if (noteMaster != null) {
                tvHeaderEmoji.setText(EmojiHelper.getEmojiStringByUnicode(noteMaster.getNotesFeelingEmoji()));
            } else {
                // Index 0 is the fallback emoji when there is no note.
                tvHeaderEmoji.setText(EmojiHelper.getEmojiStringByIndex(0));
            }
        }
        return header;
    }

    private void setDiaryDescription(View mView) {
        String desc = noteMaster.getNotesDescription();

        TextView tvQuestion = (TextView) mView.findViewById(R.id.tvQuestion);
        if (tvQuestion != null) {
            tvQuestion.setVisibility(View.GONE);
        }

        TextView tvDescriptionOrAnswer = (TextView) mView.findViewById(R.id.tvDescriptionOrAnswer);
        if (tvDescriptionOrAnswer != null) {
            // With a non-empty description the quote icon is shown and the second quote and ad
            // container are hidden, so those views must exist in the layout. An empty description
            // hides only the text view.
            if (desc != null && !desc.isEmpty()) {
                tvDescriptionOrAnswer.setText(noteMaster.getNotesDescription());
                tvDescriptionOrAnswer.setMinLines(2);
                mView.findViewById(R.id.ivQuote).setVisibility(View.VISIBLE);
                mView.findViewById(R.id.ivQuote2).setVisibility(View.GONE);
                mView.findViewById(R.id.ad_container).setVisibility(View.GONE);
            } else {
                tvDescriptionOrAnswer.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onBindViewHolder(darCurtainViewHolder holder, int position) {
        if (isHeader(position)) {
            if (noteMaster != null) {
                // Header values are set again on bind; without a note, fixed placeholder text is
                // shown.
                holder.tvHeaderDate.setText(darGlobal.longToCustomDate(noteMaster.getNotesCreatedDate(), new SimpleDateFormat(sessionManager.getDateFormat())));
                holder.tvHeaderDay.setText(darGlobal.longToCustomDate(noteMaster.getNotesCreatedDate(), darGlobal.sdf_day));
                holder.tvHeaderEmoji.setText(EmojiHelper.getEmojiStringByUnicode(noteMaster.getNotesFeelingEmoji()));
            } else {
                holder.tvHeaderDate.setText("Date");
                holder.tvHeaderDay.setText("day");
                holder.tvHeaderEmoji.setText(EmojiHelper.getEmojiStringByIndex(0));
            }

        } else if (isDescription(position)) {
        } else {

            int newAddImageLength = getNewAddedImageCount();
            int savedImageCount = getSavedImageCount();
            int descImagesCount = newAddImageLength + savedImageCount;

            // Saved note images fill positions 2 to 1 + savedImageCount and map to list index
            // position - 2, so with 2 saved images positions 2 and 3 use indexes 0 and 1.
            if (position > 1 && position <= (2 + savedImageCount - 1) && savedImageCount > 0) { //is saved image
                darGlobal.fillImageViewByGlide(mContext, sessionManager.getScreenWidth(mContext), noteMaster.getImageMasterArrayList().get(position - 2).getEventImage(), holder.ivImage);
            } else if (position > (1 + savedImageCount) && position <= (2 + descImagesCount - 1) && newAddImageLength > 0) { //is newly added image

                // Offset past the saved images. With 2 saved images, position 4 gives relPos 0.
                // relPos counts only the non-empty paths, as getNewAddedImageCount does.
                int relPos = position - savedImageCount - 2;
                String[] imagesPathArray = noteMaster.getImagesPath();

                int pathIndex = 0;
                for (int i = 0; i < imagesPathArray.length; i++) {
                    String imagePath = imagesPathArray[i];
                    if (imagePath != null && !imagePath.isEmpty()) {
                        if (relPos == pathIndex++) {
                            darGlobal.fillImageViewByGlideWithFile(mContext, sessionManager.getScreenWidth(mContext), imagePath, holder.ivImage);
                        }
                    }
                }
            }

            if (position > 1 && position > (2 + descImagesCount - 1)) {//is title and description or Q/A

                // The first row after the description images is 2 + descImagesCount; with 3
                // description images that is position 5.
                int countPos = 2 + descImagesCount - 1 + 1;

                // This walk must advance countPos exactly as getViewType does, or bind and view
                // type disagree. Example: 3 description images, and one entry with a question, an
                // answer and 1 saved image. Position 5 is its title and position 6 is its image.
                for (int i = 0; i < qaMasterList.size(); i++) {
                    if (countPos == position && !isAnswerAndImagesEmpty(qaMasterList.get(i))) {//is Q/A title
                        holder.tvQuestion.setText(qaMasterList.get(i).getQuestion());

                        // A title row can exist for a question with images but no answer; the
                        // answer view is then hidden. It is set back to visible otherwise, because
                        // holders are reused.
                        if (isAnswerEmpty(qaMasterList.get(i))) {
                            holder.tvDescriptionOrAnswer.setVisibility(View.GONE);
                        } else {
                            holder.tvDescriptionOrAnswer.setVisibility(View.VISIBLE);
                            holder.tvDescriptionOrAnswer.setText(qaMasterList.get(i).getAnswer());
                        }
                        break;
                    } else {//(Q/A & Q/A images) else (only Q/A) else Q/A & Image from phone
                        // The title row is counted only when isAnswerAndImagesEmpty is false,
                        // matching getItemCount.
                        if (!isAnswerAndImagesEmpty(qaMasterList.get(i))) {
                            countPos++;
                        }

                        ArrayList<darQAImageMaster> qaImageList = qaMasterList.get(i).getImageMasterArrayList(); //add images from server(saved images)
                        if (qaImageList != null) {
                            if (position < (countPos + qaImageList.size()) && position >= countPos) {
                                // position - countPos indexes the entry's saved images; in the
                                // example above, position 6 minus countPos 6 gives index 0.
                                darGlobal.fillImageViewByGlide(mContext, sessionManager.getScreenWidth(mContext), qaImageList.get(position - countPos).getEventImage(), holder.ivImage);
                                break;
                            } else {
                                countPos += qaImageList.size();
                            }
                        }

                        String[] imagesPathArray = qaMasterList.get(i).getImagesPath();
                        if (imagesPathArray != null) {
                            for (String imagePath : imagesPathArray) {
                                if (imagePath != null && !imagePath.isEmpty()) {
                                    if (countPos == position) {
                                        darGlobal.fillImageViewByGlideWithFile(mContext, sessionManager.getScreenWidth(mContext), imagePath, holder.ivImage);
                                        // return rather than break, because the match sits inside
                                        // the inner path loop and binding is finished.
                                        return;
                                    }
                                    countPos++;
                                }
                            }
                        }

                    }
                }
            }
        }
    }

    private boolean isHeader(int position) {
        return position == 0;
    }

    private boolean isDescription(int position) {
        return position == 1;
    }

    private int getViewType(int position) {
        // -1 stays when no rule matches the position.
        int viewType = -1;

        int descImagesCount = getDescImageCount();

        if (position == 0) {//is header
            viewType = 0;
        } else if (position == 1) {//is title and description
            viewType = 1;
        } else if (position > 1 && position <= (2 + descImagesCount - 1)) {//is description image
            viewType = 2;
        } else if (position > 1 && position > (2 + descImagesCount - 1)) {//is title and description or Q/A

            int countPos = 2 + descImagesCount - 1 + 1;

            for (int i = 0; i < qaMasterList.size(); i++) {
                if (countPos == position && !isAnswerAndImagesEmpty(qaMasterList.get(i))) {//is Q/A title
                    viewType = 3;
                    break;
                } else {//(Q/A & Q/A images) else (only Q/A) else Q/A & Image from phone

                    //add title count
                    if (!isAnswerAndImagesEmpty(qaMasterList.get(i))) {
                        countPos++;
                    }

                    ArrayList<darQAImageMaster> qaImageList = qaMasterList.get(i).getImageMasterArrayList(); //add images from server(saved images)

                    if (qaImageList != null) { //add saved images
                        // A saved-image range is matched only when the list is non-empty;
                        // otherwise countPos moves past its size.
                        if (countPos <= position && (qaImageList.size() > 0 && position < (countPos + qaImageList.size()))) {
                            viewType = 2;
                            break;
                        } else {
                            countPos += qaImageList.size();
                        }
                    }

                    String[] imagesList = qaMasterList.get(i).getImagesPath(); //add newly added images
                    if (imagesList != null) { //add newly added images
                        for (String imagePath : imagesList) {
                            if (imagePath != null && !imagePath.isEmpty()) {
                                if (countPos == position) {
                                    viewType = 2;
                                    return viewType;
                                }
                                countPos++;
                            }
                        }
                    }
                }
            }

        }
        return viewType;
    }

    @Override
    public int getItemViewType(int position) {
        return getViewType(position);
    }

    @Override
    public int getItemCount() {
        // The header and description rows are always counted, even when the description is empty
        // and its text view is hidden.
        int count = 2;
        int descImageCount = getDescImageCount();
        count += descImageCount;

        if (qaMasterList != null) {
            for (int i = 0; i < qaMasterList.size(); i++) {
                darQAMaster qaMaster = qaMasterList.get(i);
                // Entries with an empty question, or with no answer and no images, add no title
                // row, though their images are still counted.
                if (!isAnswerAndImagesEmpty(qaMaster)) {
                    count++;
                }

                ArrayList<darQAImageMaster> qaImageList = qaMaster.getImageMasterArrayList();
                if (qaImageList != null) {
                    count += qaImageList.size();
                }

                String[] strings = qaMaster.getImagesPath();
                if (strings != null) {
                    for (String string : strings) {
                        if (string != null && !string.isEmpty()) {
                            count++;
                        }
                    }
                }
            }
        }
        return count;
    }

    /**
     * Each field is looked up by id in whatever layout the holder wraps, so fields stay null for
     * views that layout lacks. Each field is only used for view types whose layout has it.
     */
    public static class darCurtainViewHolder extends RecyclerView.ViewHolder {
        public ImageView ivImage;
        public TextView tvQuestion;
        public TextView tvDescriptionOrAnswer;

        public TextView tvHeaderDate;
        public TextView tvHeaderDay;
        public TextView tvHeaderEmoji;

        public darCurtainViewHolder(View itemView) {
            super(itemView);
            ivImage = (ImageView) itemView.findViewById(R.id.ivImage);
            tvQuestion = (TextView) itemView.findViewById(R.id.tvQuestion);
            tvDescriptionOrAnswer = (TextView) itemView.findViewById(R.id.tvDescriptionOrAnswer);
            tvHeaderDate = (TextView) itemView.findViewById(R.id.tvHeaderDate);
            tvHeaderDay = (TextView) itemView.findViewById(R.id.tvHeaderDay);
            tvHeaderEmoji = (TextView) itemView.findViewById(R.id.tvHeaderEmoji);
        }
    }

    private boolean isAnswerEmpty(darQAMaster qaMaster) {
        String question = qaMaster.getQuestion();
        String answer = qaMaster.getAnswer();
        // True when either the question or the answer is null or empty.
        return question == null || question.isEmpty() || answer == null || answer.isEmpty();
    }

    private boolean isAnswerAndImagesEmpty(darQAMaster qaMaster) {
        String question = qaMaster.getQuestion();
        String answer = qaMaster.getAnswer();
        // && binds tighter than ||, so this is true when the question is empty, or when the answer
        // is empty and the entry has no images.
        return question == null || question.isEmpty() || (answer == null || answer.isEmpty()) && !hasImages(qaMaster);
    }

    private boolean hasImages(darQAMaster qaMaster) {
        boolean hasImages = false;
        if (qaMaster != null) {
            // A saved-image list that is present but empty falls through to checking the local
            // paths.
            if (qaMaster.getImageMasterArrayList() != null && qaMaster.getImageMasterArrayList().size() > 0) {
                hasImages = true;
            } else if (qaMaster.getImagesPath() != null) {
                String[] path = qaMaster.getImagesPath();
                for (String s : path) {
                    if (s != null && !s.isEmpty()) {
                        hasImages = true;
                        break;
                    }
                }
            }
        }

        return hasImages;
    }

    private int getSavedImageCount() {
        int count = 0;
        if (noteMaster.getImageMasterArrayList() != null) {
            count += noteMaster.getImageMasterArrayList().size();
        }
        return count;
    }

    private int getNewAddedImageCount() {
        int count = 0;
        String[] strings = noteMaster.getImagesPath();
        if (strings != null && strings.length > 0) {
            for (String string : strings) {
                // Null and empty paths are skipped, so only real files count as rows.
                if (string != null && !string.isEmpty()) {
                    count++;
                }
            }
        }
        return count;
    }

    private int getDescImageCount() {
        // Saved images come first in the description-image range, then new local ones.
        int descImagesCount = getSavedImageCount();
        descImagesCount += getNewAddedImageCount();
        return descImagesCount;
    }
}
