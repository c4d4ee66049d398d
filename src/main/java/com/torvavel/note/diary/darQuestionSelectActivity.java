/*
 * Shows an expandable list backed by a darQuestionairAdapter with every group opened, sets the
 * toolbar title, and closes when the toolbar home item is tapped.
 */
package com.torvavel.note.diary;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ExpandableListView;

import com.torvavel.note.diary.base.BaseActivity;
import com.torvavel.note.diary.daradapter.darQuestionairAdapter;

public class darQuestionSelectActivity extends BaseActivity {
	private ExpandableListView evQuestionair;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_question_select);
		evQuestionair = (ExpandableListView) findViewById(R.id.evQuestionair);

		// If the layout has no such view, adapter setup is skipped but the toolbar title is still
		// set.
		if (evQuestionair != null) {
			darQuestionairAdapter questionairAdapter = new darQuestionairAdapter(this);
			evQuestionair.setAdapter(questionairAdapter);
			// Groups are expanded after setAdapter, so each index refers to one of the adapter's
			// groups; with zero groups the loop does nothing.
			for(int i = 0; i < questionairAdapter.getGroupCount(); i++)
				evQuestionair.expandGroup(i);
		}
		setToolBarTitle(R.string.option_interview);
	}
	

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result ;
		switch (item.getItemId()) {
		// The home item finishes the screen and returns true to consume the event; every other
		// item goes to the superclass.
		case android.R.id.home:
			finish();
			result = true;
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}
}
