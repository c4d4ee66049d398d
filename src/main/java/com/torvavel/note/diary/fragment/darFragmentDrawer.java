/*
 * Builds one drawer item per label of the nav_drawer_labels string array and turns a tap on a row
 * into a callback with that row's adapter position, then closes the drawer. onCreateView builds
 * the list, and the host wires the rest: setDrawerListener supplies the callback, and setUp
 * supplies the DrawerLayout, the drawer's own view and the toolbar toggle. The click handler uses
 * drawerListener, mDrawerLayout and containerView, so both calls must have happened before the
 * user's first tap.
 */
package com.torvavel.note.diary.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvavel.note.diary.R;
import com.torvavel.note.diary.daradapter.darNavigationDrawerAdapter;
import com.torvavel.note.diary.darmodel.darNavDrawerItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The navigation drawer: the "Group By" and "Sort By" rows. A tap reports the row's position to
 * the listener and closes the drawer.
 */
public class darFragmentDrawer extends Fragment {

    private RecyclerView recyclerView;
    private DrawerLayout mDrawerLayout;
    /**
     * The drawer view that closeDrawer shuts; setUp finds it by id in the activity.
     */
    private View containerView;
    private FragmentDrawerListener drawerListener;

    public void setDrawerListener(FragmentDrawerListener listener) {
        this.drawerListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.dar_fragment_drawer, container, false);
        recyclerView = (RecyclerView) layout.findViewById(R.id.drawerList);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(new darNavigationDrawerAdapter(getActivity(), getData()));
        // Each row gets its click listener when it is attached, so recycled rows keep one too.
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View row) {
                        // This is the adapter position, so 0 is the first label in
                        // nav_drawer_labels, and the order of that array decides which number each
                        // row reports.
                        int position = recyclerView.getChildAdapterPosition(row);
                        drawerListener.onDrawerItemSelected(row, position);
                        mDrawerLayout.closeDrawer(containerView);
                    }
                });
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });
        return layout;
    }

    private List<darNavDrawerItem> getData() {
        List<darNavDrawerItem> data = new ArrayList<>();
        // Labels are read from resources each time the view is created, one item per entry, in
        // array order.
        for (String title : getResources().getStringArray(R.array.nav_drawer_labels)) {
            data.add(new darNavDrawerItem(title));
        }
        return data;
    }

    /**
     * Joins the drawer to the toolbar: the toggle shows in the toolbar and opens or closes the
     * drawer view with id fragmentId.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout, Toolbar toolbar) {
        containerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;
        // The toggle is also registered as a drawer listener below, so the toolbar icon follows
        // the drawer as it opens and closes.
        final ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(getActivity(), drawerLayout, toolbar,
                R.string.drawer_open, R.string.drawer_close);
        mDrawerLayout.addDrawerListener(drawerToggle);
        // syncState is posted to the drawer's message queue, so it runs after the code now running
        // returns rather than during setUp itself.
        mDrawerLayout.post(new Runnable() {
            @Override
            public void run() {
                drawerToggle.syncState();
            }
        });
    }

    public interface FragmentDrawerListener {
        void onDrawerItemSelected(View view, int position);
    }
}
