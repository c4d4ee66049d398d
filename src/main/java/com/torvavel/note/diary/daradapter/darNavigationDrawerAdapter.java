/*
 * Fills the navigation drawer's RecyclerView with one row per item in the list passed to the
 * constructor, each showing the item's title. The rows at positions 0 and 6 also show a section
 * header, "Group By" and "Sort By" respectively; on every other row the header is hidden.
 */
package com.torvavel.note.diary.daradapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvavel.note.diary.R;
import com.torvavel.note.diary.darmodel.darNavDrawerItem;

import java.util.Collections;
import java.util.List;

public class darNavigationDrawerAdapter extends RecyclerView.Adapter<darNavigationDrawerAdapter.MyViewHolder> {

    private LayoutInflater inflater;

    /**
     * Empty until the constructor replaces it; getItemCount and onBindViewHolder read it by
     * position.
     */
    List<darNavDrawerItem> data = Collections.emptyList();

    public darNavigationDrawerAdapter(Context context, List<darNavDrawerItem> data) {

        inflater = LayoutInflater.from(context);
        this.data = data;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.dar_navdrawer_item, parent, false);
        return new MyViewHolder(view);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        darNavDrawerItem current = data.get(position);
        // Header visibility is set on every bind because holders are recycled, so a row that once
        // showed a header must hide it again at other positions.
        if (position == 0) {
            holder.lnr_title.setVisibility(View.VISIBLE);
            holder.tv_mainTitle.setText("Group By");

        } else if (position == 6) {
            holder.lnr_title.setVisibility(View.VISIBLE);
            holder.tv_mainTitle.setText("Sort By");


        } else {
            holder.lnr_title.setVisibility(View.GONE);
        }
        holder.title.setVisibility(View.VISIBLE);
        // The item title is shown on every row, including the two that also carry a header.
        holder.title.setText(current.getTitle());
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        LinearLayout lnr_title;
        TextView tv_mainTitle;

        /**
         * Looks up the header container, header text and title once per inflated row so binds can
         * reuse them.
         */
        public MyViewHolder(View itemView) { // Constructor
            super(itemView);
            lnr_title = (LinearLayout) itemView.findViewById(R.id.navDrawer_lnr_title);
            tv_mainTitle = (TextView) itemView.findViewById(R.id.navDrawer_tv_title);
            title = (TextView) itemView.findViewById(R.id.title);


        }
    }

}
