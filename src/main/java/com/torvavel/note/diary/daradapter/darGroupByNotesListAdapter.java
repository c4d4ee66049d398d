/*
 * Shows notes in an expandable list, with one header per darGroupByData carrying its group value
 * and note count, and one row per note under it. Every position lookup reads
 * filtered_groupByArrayList, which starts as the full list and is swapped by the filter for groups
 * reduced to the notes whose title or description contains the query. Selection lives in
 * checkedPositions as group position to child position to flag; setClicked updates it by choice
 * mode, and getChildView copies each drawn row's flag into darMyNotesFragment's static selection
 * lists and colours the row. While a search is active, getGroupView totals the filtered notes and
 * pushes that number to darSlidingDrawerActivity.
 */
package com.torvavel.note.diary.daradapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.TextView;

import com.torvavel.note.diary.R;
import com.torvavel.note.diary.darSlidingDrawerActivity;
import com.torvavel.note.diary.darlocaldatabase.darNotesData;
import com.torvavel.note.diary.darmodel.darGroupByData;
import com.torvavel.note.diary.darmodel.darNotesMaster;
import com.torvavel.note.diary.darmodel.darQAMaster;
import com.torvavel.note.diary.fragment.darMyNotesFragment;
import com.torvavel.note.diary.utils.EmojiHelper;
import com.torvavel.note.diary.utils.darGlobal;
import com.torvavel.note.diary.utils.darSessionManager;

import java.util.ArrayList;

/**
 * note list adapter
 */
public class darGroupByNotesListAdapter extends BaseExpandableListAdapter implements Filterable {
    /**
     * Set from each group view drawn while a search is active: the number of notes in all the
     * filtered groups.
     */
    public static int searchNotesCount = 0;

    private Context context;
    private darNotesData dbHelper;
    private darSessionManager sessionManager;

    /**
     * The list every getter reads; it begins as the same object as groupByArrayList and is
     * replaced by publishResults after each filter pass.
     */
    private ArrayList<darGroupByData> filtered_groupByArrayList;
    /**
     * The unfiltered source that every filter pass reads from and that an empty query returns.
     */
    private ArrayList<darGroupByData> groupByArrayList;

    private LayoutInflater inflater;

    /**
     * Starts as CHOICE_MODE_MULTIPLE, so clicks toggle rows until setChoiceMode picks another
     * mode; setClicked branches on it.
     */
    private int choiceMode;
    /**
     * Recomputed from scratch by getCheckedItemCount and zeroed by removeSelection.
     */
    private int totalCheckedCount = 0;

    /**
     * Outer key is the group position, inner key the child position, both taken from the filtered
     * list when clicked, so a flag stays with its position and not with a note once filtering
     * reorders or drops groups.
     */
    private SparseArray<SparseBooleanArray> checkedPositions;

    /**
     * Constructor for note group list adapter
     */
    public darGroupByNotesListAdapter(Context c, ArrayList<darGroupByData> groupByArrayList) {
        choiceMode = ListView.CHOICE_MODE_MULTIPLE;
        this.context = c;
        dbHelper = new darNotesData(context);
        sessionManager = new darSessionManager(context);
        inflater = LayoutInflater.from(context);
        this.groupByArrayList = groupByArrayList;
        this.filtered_groupByArrayList = groupByArrayList;
        checkedPositions = new SparseArray<SparseBooleanArray>();
    }

    /**
     * Remove selection from list.
     */
    public void removeSelection() {
        // A fresh map drops every check at once; the redraw then runs each visible row through the
        // unchecked branch of getChildView.
        totalCheckedCount = 0;
        checkedPositions = new SparseArray<SparseBooleanArray>();
        notifyDataSetChanged();

    }

    /**
     * Get child item at specific position.
     */
    @Override
    public Object getChild(int listPosition, int expandedListPosition) {

        try {
            // An index one past the end falls back to the last child; any other bad index gives
            // null.
            return filtered_groupByArrayList.get(listPosition).getNotesMasterArrayList()
                    .get(expandedListPosition);
        } catch (Exception e) {
            e.printStackTrace();

            if (!(filtered_groupByArrayList.get(listPosition).getNotesMasterArrayList().isEmpty())
                    && expandedListPosition == filtered_groupByArrayList.get(listPosition).getNotesMasterArrayList().size()) {
                return filtered_groupByArrayList.get(listPosition).getNotesMasterArrayList()
                        .get(expandedListPosition - 1);
            } else {
                return null;
            }
        }
    }

    /**
     * Get child item id at specific position.
     */
    @Override
    public long getChildId(int listPosition, int expandedListPosition) {
        // The child position alone, so ids are unique only within one group.
        return expandedListPosition;
    }

    /**
     * Get child view at specific position.
     */
    @SuppressWarnings("ResourceAsColor")
    @Override
    public View getChildView(int listPosition, int expandedListPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.dar_note_list_item, parent, false);
        }

        // Can be null when getChild could not resolve the position.
        darNotesMaster notesMaster = (darNotesMaster) getChild(listPosition, expandedListPosition);

        TextView tv_notesTitle = (TextView) convertView.findViewById(R.id.list_item_tv_notesTitle);
        TextView tv_notesDescription = (TextView) convertView.findViewById(R.id.list_item_tv_notesDescription);
        TextView tv_year = (TextView) convertView.findViewById(R.id.list_item_tv_notesYear);
        TextView tv_date = (TextView) convertView.findViewById(R.id.list_item_tv_notesDate);
        TextView tv_month = (TextView) convertView.findViewById(R.id.list_item_tv_notesMonth);
        TextView tv_notesCreateTime = (TextView) convertView.findViewById(R.id.list_item_tv_notesCreatedTime);
        TextView tv_imageCount = (TextView) convertView.findViewById(R.id.list_item_tv_imageCount);
        TextView view = (TextView) convertView.findViewById(R.id.list_item_view);

        // A null child (bad index) hides the row instead of binding it. A recycled row is shown
        // again for a valid note.
        if (notesMaster == null) {
            convertView.setVisibility(View.GONE);
        } else {
            convertView.setVisibility(View.VISIBLE);

            tv_notesTitle.setText(notesMaster.getNotesTitle());
            tv_notesTitle.setVisibility(View.GONE);

            // An empty or null description falls back to the first question's answer; with no
            // questions the description is left as it is.
            String desc = notesMaster.getNotesDescription();
            if (desc == null || desc.isEmpty()) {
                ArrayList<darQAMaster> qaMasters = notesMaster.getQuestionMasterArrayList();
                if (qaMasters != null) {
                    if (qaMasters.size() > 0) {
                        desc = qaMasters.get(0).getAnswer();
                    }
                }
            }

            String emoji = EmojiHelper.getEmojiStringByUnicode(notesMaster.getNotesFeelingEmoji());
            tv_notesDescription.setText(emoji + "  " + desc);

            // A sort setting of 0 shows the creation date; any other value shows the last update
            // date in the same four fields.
            if (sessionManager.getSortByDate() == 0) {
                tv_year.setText(darGlobal.longToCustomDate(notesMaster.getNotesCreatedDate(), darGlobal.sdf_year));
                tv_date.setText(darGlobal.longToCustomDate(notesMaster.getNotesCreatedDate(), darGlobal.sdf_date));
                tv_month.setText(darGlobal.longToCustomDate(notesMaster.getNotesCreatedDate(), darGlobal.sdf_month));
                tv_notesCreateTime.setText(darGlobal.longToCustomDate(notesMaster.getNotesCreatedDate(), darGlobal.sdf_time));
            } else {
                tv_year.setText(darGlobal.longToCustomDate(notesMaster.getNotesUpdatedDate(), darGlobal.sdf_year));
                tv_date.setText(darGlobal.longToCustomDate(notesMaster.getNotesUpdatedDate(), darGlobal.sdf_date));
                tv_month.setText(darGlobal.longToCustomDate(notesMaster.getNotesUpdatedDate(), darGlobal.sdf_month));
                tv_notesCreateTime.setText(darGlobal.longToCustomDate(notesMaster.getNotesUpdatedDate(), darGlobal.sdf_time));
            }

            // The shown count is the note's rows in image_Master plus, for each of its questions,
            // its rows in qaimage_Master; for example 2 note images and questions with 1 and 0
            // images show 3.
            Cursor cursor = null;
            int imgCount = 0;
            try {

                cursor = dbHelper.getDataCount("image_Master", "notes_id", notesMaster.getNotesID());
                imgCount = cursor.getCount();

            } finally {
                cursor.close();
            }

            try {
                ArrayList<darQAMaster> qaMasters = notesMaster.getQuestionMasterArrayList();
                if (qaMasters != null) {
                    for (darQAMaster qaMaster : qaMasters) {
                        // A question whose count query throws is skipped, so its images are left
                        // out of the total.
                        try {
                            cursor = dbHelper.getDataCount("qaimage_Master"
                                    , "question_id", qaMaster.getQaId());
                            imgCount += cursor.getCount();
                        } catch (Exception e) {
                            // skip questions whose images cannot be counted
                            continue;
                        } finally {
                            cursor.close();
                        }
                    }
                }
            } finally {
                cursor.close();
            }


            tv_imageCount.setText(String.valueOf(imgCount));

            // A group with no entry in checkedPositions has no checked child, so its rows lose any
            // highlight from a recycled view.
            if (checkedPositions.get(listPosition) != null) {

                boolean isChecked = checkedPositions.get(listPosition).get(expandedListPosition);

                // The contains check keeps a note from being added twice when the same row is
                // redrawn; a checked note reaches the fragment's lists only when its row is drawn
                // here.
                if (isChecked) {
                    if (!darMyNotesFragment.selected_notesMasterArrayList.contains(notesMaster)) {
                        darMyNotesFragment.selected_notesMasterArrayList.add(notesMaster);
                        darMyNotesFragment.temp_selected_notesMasterArrayList.add(notesMaster);
                    }
                    try {
                        // Lollipop and later use the colour resource; older versions use the
                        // selected drawable instead.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            try {
                                convertView.setBackgroundColor(ContextCompat.getColor(context, R.color.list_selected_color));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {
                            try {
                                convertView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.listview_selected_default));
                            } catch (NoSuchMethodError e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (NoSuchMethodError e) {
                        e.printStackTrace();
                    }

                } else {
                    // An unchecked row is taken out of both fragment lists and its background
                    // reset, so a recycled row does not keep the highlight.
                    darMyNotesFragment.selected_notesMasterArrayList.remove(notesMaster);
                    darMyNotesFragment.temp_selected_notesMasterArrayList.remove(notesMaster);
                    try {
                        convertView.setBackgroundColor(0);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            } else {
                convertView.setBackgroundColor(0);
            }
        }
        return convertView;
    }

    /**
     * Get total child number.
     */
    @Override
    public int getChildrenCount(int listPosition) {
        // A group index out of range gives 0 children instead of throwing.
        int childCount = 0;
        try {
            childCount = filtered_groupByArrayList.get(listPosition)
                    .getNotesMasterArrayList().size();
        } catch (Exception e) {
            e.printStackTrace();

        }

        return childCount;
    }

    /**
     * Get group item at specific position.
     */
    @Override
    public Object getGroup(int listPosition) {
        // An index out of range yields the Integer 0 rather than a group, so the cast in
        // getGroupView fails and the title stays empty.
        Object object = null;
        try {
            object = filtered_groupByArrayList.get(listPosition);
        } catch (Exception e) {
            object = 0;
        }
        return object;
    }

    /**
     * Get total number of group.
     */
    @Override
    public int getGroupCount() {
        return filtered_groupByArrayList.size();
    }

    /**
     * Get group item id at specific position.
     */
    @Override
    public long getGroupId(int listPosition) {
        return listPosition;
    }

    /**
     * Get group view at specific position.
     */
    @Override
    public View getGroupView(int listPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.dar_note_group_item, parent, false);
        }

        // Stays empty when getGroup does not return a darGroupByData.
        String listTitle = "";
        try {
            listTitle = ((darGroupByData) getGroup(listPosition)).getGroupByValue();
        } catch (Exception e) {
            e.printStackTrace();
        }
        convertView.setVisibility(View.VISIBLE);
        TextView tv_title = (TextView) convertView.findViewById(R.id.group_tv_title);
        TextView tv_count = (TextView) convertView.findViewById(R.id.group_tv_count);
        tv_title.setTypeface(null, Typeface.BOLD);
        tv_title.setText(listTitle);
        // The count shown is for the filtered group, so during a search it is the number of
        // matching notes only.
        tv_count.setText("" + getChildrenCount(listPosition));

        // isSearchedNotes is a static flag owned by the fragment; the total is pushed to the
        // drawer activity only while it is set.
        if (darMyNotesFragment.isSearchedNotes) {

            // The total over all filtered groups, recounted for every group drawn.
            searchNotesCount = 0;
            for (int i = 0; i < getGroupCount(); i++) {
                searchNotesCount += getChildrenCount(i);
            }

            darSlidingDrawerActivity slidingDrawerActivity = darSlidingDrawerActivity.getInstance();
            slidingDrawerActivity.setSearchNotesCount(searchNotesCount);
        }

        return convertView;

    }

    /**
     * Get stable group.
     */
    @Override
    public boolean hasStableIds() {
        // Ids are the positions themselves, as returned by getGroupId and getChildId, so they
        // change when filtering moves the groups.
        return false;
    }

    /**
     * Get child selectable ?
     */
    @Override
    public boolean isChildSelectable(int listPosition, int expandedListPosition) {
        return true;
    }

    @Override
    public Filter getFilter() {
        // As with any android.widget.Filter, performFiltering runs on a worker thread and
        // publishResults on the UI thread with its result.
        return new Filter() {

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint,
                                          FilterResults results) {

                // Only the visible list is swapped; checkedPositions is untouched, so existing
                // checks now apply to whatever sits at those positions.
                filtered_groupByArrayList = (ArrayList<darGroupByData>) results.values;
                notifyDataSetChanged();

            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                ArrayList<darGroupByData> FilteredArray = new ArrayList<darGroupByData>();

                // Lower-cased once here; the comparisons below lower-case it again, which gives
                // the same text.
                constraint = constraint.toString().toLowerCase();
                // An empty query returns the unfiltered list object itself, restoring every group.
                if (constraint == null || constraint.length() == 0) {

                    // set the Original result to return
                    results.values = groupByArrayList;
                    results.count = groupByArrayList.size();
                } else {
                    // For each group, keep the notes whose title or description contains the query
                    // case-insensitively; for example, the query "trip" turns a group holding
                    // "Trip plan" and "Shopping" into a new group holding only "Trip plan", and
                    // drops a group with no match.
                    for (int i = 0; i < groupByArrayList.size(); i++) {

                        ArrayList<darNotesMaster> filtered_arr_notesMaster = new ArrayList<darNotesMaster>();
                        ArrayList<darNotesMaster> arr_notesMaster = groupByArrayList.get(i).getNotesMasterArrayList();

                        boolean isNotesFound = false;
                        String dataNames = "";
                        String titleNames = "";
                        for (int j = 0; j < arr_notesMaster.size(); j++) {

                            dataNames = arr_notesMaster.get(j).getNotesDescription();
                            titleNames = arr_notesMaster.get(j).getNotesTitle();
                            // Null text is treated as empty so that a note without a title or
                            // description never matches and does not throw.
                            if (dataNames == null) {
                                dataNames = "";
                            }
                            if (titleNames == null) {
                                titleNames = "";
                            }
                            if (titleNames.toLowerCase()
                                    .contains(constraint.toString().toLowerCase())
                                    || dataNames.toLowerCase().contains(constraint.toString().toLowerCase())) {

                                isNotesFound = true;
                                filtered_arr_notesMaster.add(groupByArrayList.get(i).getNotesMasterArrayList().get(j));

                            }
                        }

                        try {

                            if (dataNames.toLowerCase().contains(constraint.toString().toLowerCase())
                                    || titleNames.toLowerCase().contains(constraint.toString().toLowerCase())
                                    || isNotesFound) {
                                if (isNotesFound) {
                                    // A new group keeps the unfiltered group's notes intact.
                                    darGroupByData groupByData = new darGroupByData();
                                    groupByData.setGroupByValue(groupByArrayList.get(i).getGroupByValue());
                                    groupByData.setNotesMasterArrayList(filtered_arr_notesMaster);
                                    FilteredArray.add(groupByData);
                                } else {
                                    darGroupByData groupByData = groupByArrayList.get(i);
                                    FilteredArray.add(groupByData);
                                }


                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    // set the Filtered result to return
                    results.count = FilteredArray.size();
                    // A group with no matching note is absent from this list, so getGroupCount
                    // shrinks to the groups that kept notes.
                    results.values = FilteredArray;
                }
                return results;
            }

        };
    }

    /**
     * Update note selection at the given position according to the choice mode.
     */
    public void setClicked(int groupPosition, int childPosition) {
        // NONE clears every check; SINGLE checks one child per group, leaving other groups alone;
        // MULTIPLE toggles the clicked child; 10001 clears everything and checks only the clicked
        // child. For example, clicking group 1 child 2 twice in MULTIPLE mode sets it true and
        // then false.
        boolean oldState;
        SparseBooleanArray checkedChildPositions;
        switch (choiceMode) {
            case ListView.CHOICE_MODE_NONE:
                checkedPositions.clear();
                break;
            case ListView.CHOICE_MODE_SINGLE:
                checkedChildPositions = checkedPositions.get(groupPosition);
                if (checkedChildPositions == null) {
                    checkedChildPositions = new SparseBooleanArray();
                    checkedChildPositions.put(childPosition, true);
                    checkedPositions.put(groupPosition, checkedChildPositions);
                } else {
                    // Clicking the child already checked leaves it checked; clicking another one
                    // clears only this group's checks first.
                    oldState = checkedChildPositions.get(childPosition);
                    if (!oldState) {
                        checkedChildPositions.clear();
                        checkedChildPositions.put(childPosition, true);
                    }
                }
                break;
            case ListView.CHOICE_MODE_MULTIPLE:
                checkedChildPositions = checkedPositions.get(groupPosition);
                if (checkedChildPositions == null) {
                    checkedChildPositions = new SparseBooleanArray();
                    checkedChildPositions.put(childPosition, true);
                    checkedPositions.put(groupPosition, checkedChildPositions);
                } else {
                    oldState = checkedChildPositions.get(childPosition);
                    // Flips the stored flag; a child never clicked reads as false and so becomes
                    // true.
                    checkedChildPositions.put(childPosition, oldState ? false : true);
                }
                break;
            case ListView.CHOICE_MODE_MULTIPLE_MODAL:
                throw new RuntimeException("The choice mode CHOICE_MODE_MULTIPLE_MODAL has not implemented yet");

            case 10001:
                // single selection across all groups
                checkedPositions.clear();
                checkedChildPositions = new SparseBooleanArray();
                checkedChildPositions.put(childPosition, true);
                checkedPositions.put(groupPosition, checkedChildPositions);
                break;
        }
        notifyDataSetChanged();
    }

    /**
     * Get current choice mode.
     */
    public int getChoiceMode() {
        return choiceMode;
    }

    /**
     * Set choice mode and clear the current selection.
     */
    public void setChoiceMode(int choiceMode) {
        this.choiceMode = choiceMode;
        if (choiceMode == ListView.CHOICE_MODE_MULTIPLE_MODAL) {
            throw new RuntimeException("The choice mode CHOICE_MODE_MULTIPLE_MODAL has not implemented yet");
        }
        // Existing checks are dropped but totalCheckedCount keeps its old value until
        // getCheckedItemCount runs again.
        checkedPositions.clear();
    }

    /**
     * Get selected item count.
     */
    public int getCheckedItemCount() {
        // Counts only checks whose positions fall inside the current filtered groups; for example,
        // checks at (0,1) and (0,5) with a group 0 of 3 notes give 1.
        try {
            totalCheckedCount = 0;
            if (checkedPositions != null) {
                for (int i = 0; i < filtered_groupByArrayList.size(); i++) {
                    int size = filtered_groupByArrayList.get(i).getNotesMasterArrayList().size();
                    for (int j = 0; j < size; j++) {
                        if (checkedPositions.get(i) != null) {
                            if (checkedPositions.get(i).get(j)) {
                                totalCheckedCount++;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return totalCheckedCount;
    }
}
