/*
 * Supplies an ExpandableListView with question categories as groups and each category's questions
 * as children, all read from string-array resources in the constructor. Category names come from
 * questions_category and are paired by position with the eight question arrays listed in the
 * constructor, so the first name gets the first array, and so on. Tapping a child question returns
 * its text to the calling activity as the "question_selected" extra and finishes that activity.
 */
package com.torvavel.note.diary.daradapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.torvavel.note.diary.R;
import com.torvavel.note.diary.utils.Util;

import java.util.HashMap;

public class darQuestionairAdapter extends BaseExpandableListAdapter {
    private String[] groupNames;

    /**
     * Maps each category name to its questions. Lookups always go through
     * groupNames[groupPosition], so group order follows the resource array.
     */
    private HashMap<String,String[]> questionGroup = new HashMap<>();

    public darQuestionairAdapter(Context context){
        // With a null context nothing is loaded, and the map stays empty.
        if(context != null){
            groupNames = context.getResources().getStringArray(R.array.questions_category);
            int stringArrayIds[] = {R.array.appreciation_questions, R.array.deep_conversation_questions,R.array.goal_dream_questions,R.array.happiness_questions,R.array.health_questions,R.array.love_questions,R.array.inspiration_questions,R.array.wisdom_questions};
            int i = 0;
            for(String groupName : groupNames){
                // The i-th category name is paired with stringArrayIds[i], so the order of the two
                // arrays has to match.
                questionGroup.put(groupName, context.getResources().getStringArray(stringArrayIds[i]));
                i++;
            }
        }
    }

    @Override
    public int getGroupCount() {
        // Counts map entries, so two equal category names would share one entry and be counted
        // once.
        return questionGroup.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return questionGroup.get(groupNames[groupPosition]).length;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return questionGroup.get(groupNames[groupPosition]);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return questionGroup.get(groupNames[groupPosition])[childPosition];
    }

    /**
     * Every group and every child reports id 0, and hasStableIds returns false.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Reuses convertView when one is given; the text is set on every call so a recycled view
        // shows the right name.
        if(convertView == null){
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.durquestions_group_item, null);
        }
        TextView tv = (TextView) convertView.findViewById(R.id.tv_question_group);
        if(tv !=null){
            tv.setText(groupNames[groupPosition]);
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if(convertView == null){
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.durquestions_child_item, null);
        }
        TextView tv=(TextView) convertView.findViewById(R.id.tv_question_child);
        if(tv != null){
            tv.setText(questionGroup.get(groupNames[groupPosition])[childPosition]);
            // A new listener replaces the old one each time the view is bound, and it sends
            // whatever text the view shows at tap time.
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The result carries only the question text, put as a CharSequence extra.
                    Intent intent=new Intent();
                    intent.putExtra("question_selected",((TextView)view).getText());
                    Activity activity=Util.getActivityFromView(view);
                    activity.setResult(Activity.RESULT_OK,intent);
                    activity.finish();
                }
            });
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
