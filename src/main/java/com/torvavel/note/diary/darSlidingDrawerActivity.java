/*
 * Main screen: it sets up the toolbar with a notes count, attaches the navigation drawer fragment,
 * and shows a darMyNotesFragment in container_body. A drawer selection maps its position to a sort
 * setting saved through the session manager. It then compares the sorting type before and after to
 * tell the notes fragment whether to reload, and replaces the fragment. A static reference lets
 * other code reach the live instance to update the count or title. Each creation also clears the
 * first-launch preference that the splash screen reads.
 */
package com.torvavel.note.diary;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.torvavel.note.diary.darlocaldatabase.darNotesData;
import com.torvavel.note.diary.fragment.darFragmentDrawer;
import com.torvavel.note.diary.fragment.darMyNotesFragment;
import com.torvavel.note.diary.storage.Preferences;
import com.torvavel.note.diary.utils.AnalyzeUtil;
import com.torvavel.note.diary.utils.darSessionManager;

import java.util.ArrayList;

public class darSlidingDrawerActivity extends AppCompatActivity implements darFragmentDrawer.FragmentDrawerListener {

    /**
     * Set in onCreate and cleared when that instance is destroyed. getInstance returns the live
     * instance, or null when there is none.
     */
    static darSlidingDrawerActivity slidingDrawerActivity;
    private Toolbar mToolbar;
    private darSessionManager sessionManager;
    private TextView toolbar_notes_count;

    public static darSlidingDrawerActivity getInstance() {
        return slidingDrawerActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyzeUtil.sendEvent100Percent("main_show");
        // Assigned before setContents, so getInstance already returns this instance while the
        // first fragment is being set up.
        slidingDrawerActivity = this;
        setContentView(R.layout.activity_main);
        setContents();
        setFirstLaunch();
    }

    private void setContents() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle(getResources().getString(R.string.app_name));
        mToolbar.setNavigationContentDescription(getResources().getString(R.string.app_name));
        // The count view is looked up inside the toolbar and must be assigned before
        // setNotesCount, which writes to it.
        toolbar_notes_count = (TextView) mToolbar.findViewById(R.id.toolbar_notes_count);
        setNotesCount();
        setSupportActionBar(mToolbar);

        // getSupportActionBar only returns this toolbar's action bar after setSupportActionBar
        // above, so these calls must come after it; the second title call leaves the title shown.
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(true);

        darFragmentDrawer drawerFragment = (darFragmentDrawer) getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
        // setUp ties the drawer fragment to the DrawerLayout and toolbar, and registering this
        // activity as listener routes item taps to onDrawerItemSelected.
        drawerFragment.setUp(R.id.fragment_navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout), mToolbar);
        drawerFragment.setDrawerListener(this);
        sessionManager = new darSessionManager(this);
        // On the first run for a new user, the flag is cleared and an empty search history is
        // saved, so later reads start from an empty list.
        if (sessionManager.isNewUser()) {
            sessionManager.saveIsNewUser(false);
            ArrayList<String> searchedHistory = new ArrayList<String>();
            searchedHistory.clear();
            darSessionManager.save_SearchedHistory(searchedHistory);
        }
        // displayView always builds a new darMyNotesFragment whatever the position, so this just
        // shows the notes list.
        displayView(0);
    }

    /**
     * Reads the total from a new darNotesData on each call; "" + int turns e.g. 12 into "12".
     */
    public void setNotesCount() {
        darNotesData database = new darNotesData(this);
        toolbar_notes_count.setText("" + database.getNotesCount());
        toolbar_notes_count.setVisibility(View.VISIBLE);
    }

    /**
     * Shows a caller-supplied count, such as a search result size, instead of the database total.
     */
    public void setSearchNotesCount(int count) {
        toolbar_notes_count.setText("" + count);
        toolbar_notes_count.setVisibility(View.VISIBLE);
    }

    public void setToolbarTitle(String title) {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle(title);
    }
    @Override
    public void onDrawerItemSelected(View view, int position) {
        // Static flag read by the notes fragment to know it was opened from the drawer.
        darMyNotesFragment.isFromSlidingDrawerActivity = true;
        mToolbar.setTitle(getResources().getString(R.string.app_name));
        
        // The sort setting before this selection is kept to decide below whether the list must
        // reload.
        String priviousSelected = sessionManager.getSortingType();

        // Positions 0 to 5 are saved as the sort type; 6 and 7 become 0 and 1 via % 6 and are
        // saved as sort-by-date, e.g. 7 gives 1. Any other position saves nothing.
        if(position >= 0 && position <= 5){
            sessionManager.saveSortType(position);
        }else if(position >= 6 && position <= 7){
            position %= 6;
            sessionManager.saveSortByDate(position);
        }
        // If the sorting type is unchanged (compared ignoring case), the fragment is told not to
        // reload its data.
        if(priviousSelected.equalsIgnoreCase(sessionManager.getSortingType()))
            darMyNotesFragment.needToRefreshData = false;
        else
            darMyNotesFragment.needToRefreshData = true;
        displayView(position);
    }

    public void displayView(int position) {
        // A new fragment replaces whatever is in container_body on each call; commit schedules the
        // transaction rather than running it at once.
        Fragment fragment = new darMyNotesFragment();
        if (fragment != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.container_body, fragment);
            fragmentTransaction.commit();
        }
    }

    private void setFirstLaunch() {
        // The splash screen treats an unset key as a first launch and routes to the PIN setup
        // wizard; setting it false here sends later launches elsewhere.
        Preferences.setBoolean("is_my_first_launch", false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared only if this is still the registered instance, so a newer instance created
        // before this one is destroyed keeps its reference.
        if (slidingDrawerActivity == this) {
            slidingDrawerActivity = null;
        }
    }
}
