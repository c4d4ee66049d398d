/*
 * Base activity that gives screens toolbar up navigation: both the home menu item and the
 * toolbar's navigation icon finish the activity. setToolBarTitle installs the layout's toolbar as
 * the action bar and sets its title and up arrow.
 */
package com.torvavel.note.diary.base;

import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.torvavel.note.diary.R;
import com.torvavel.note.diary.network.base.BaseRxActivity;
import com.torvavel.note.diary.utils.V;

public class BaseActivity extends BaseRxActivity {

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        // android.R.id.home is the up arrow; it is consumed here by finishing, and all other items
        // go to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    public void setToolBarTitle(int resId) {
        setToolBarTitle(getString(resId));
    }

    public void setToolBarTitle(String title) {
        // The current layout must contain R.id.toolbar2, so this is called after setContentView.
        Toolbar toolbar2 = V.get(this, R.id.toolbar2);
        setSupportActionBar(toolbar2);
        toolbar2.setNavigationOnClickListener(v -> finish());
        ActionBar mActionBar = getSupportActionBar();
        if (mActionBar != null) {
            mActionBar.setTitle(title);
            mActionBar.setDisplayHomeAsUpEnabled(true);
        }
    }
}
