/*
 * Builds one pager page per note: the creation date in the user's chosen date format, a separate
 * day and time line, the description and, when the note has images, a count plus a horizontal
 * strip of thumbnails. The font size comes from the session manager once, in the constructor,
 * while the date format pattern is read again for every page built. Pages are inflated in
 * instantiateItem, attached to the container and used as their own key objects, which
 * isViewFromObject and destroyItem both depend on. Tapping a thumbnail decodes its bytes again,
 * hands the bitmap to darImagesDialog through that class's static field and starts it as an
 * activity.
 */
package com.torvavel.note.diary.daradapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvavel.note.diary.R;
import com.torvavel.note.diary.darImagesDialog;
import com.torvavel.note.diary.darlocaldatabase.darNotesData;
import com.torvavel.note.diary.darmodel.darNotesMaster;
import com.torvavel.note.diary.utils.darGlobal;
import com.torvavel.note.diary.utils.darSessionManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * Display Notes pager Adapter
 */

public class darDisplayNotesPagerAdapter extends PagerAdapter {
    /**
     * Static, so every instance shares one list and each constructor call replaces it; getCount
     * and instantiateItem index into it by page position.
     */
    public static ArrayList<darNotesMaster> arr_NotesMaster;

    private darSessionManager sessionManager;
    private darNotesData dbHelper;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Fixed when the adapter is built, so a changed font setting shows only in adapters created
     * afterwards.
     */
    private int fontSize;

    /**
     * Constructor for Display notes pager adapter class
     */
    public darDisplayNotesPagerAdapter(Context context,
                                       ArrayList<darNotesMaster> arr_NotesMaster) {
        this.context = context;
        this.arr_NotesMaster = arr_NotesMaster;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        sessionManager = new darSessionManager(context);
        dbHelper = new darNotesData(context);
        fontSize = sessionManager.getFontSize();
        notifyDataSetChanged();
    }


    /**
     * Return total number of pager views for bind.
     */
    @Override
    public int getCount() {

        return arr_NotesMaster.size();
    }

    /**
     * Return boolean value flag as per view bind with object.
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the inflated page itself as the key object, so identity
        // comparison is enough to match a page to its key.
        return view == object;
    }

    /**
     * Destroy current view items.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object here is the page view that instantiateItem added and returned.
        container.removeView((View) object);
    }

    /**
     * Bind views from layout to pager view item.
     */
    @Override
    public View instantiateItem(final ViewGroup container, final int position) {

        // Inflated without a parent and attached to the container explicitly further down.
        View view = inflater.inflate(R.layout.dar_display_notes_pager_item, null);

        TextView tv_date = (TextView) view.findViewById(R.id.display_pager_tv_date);
        TextView tv_dayTime = (TextView) view.findViewById(R.id.display_pager_tv_dayTime);
        TextView tv_notesDescription = (TextView) view.findViewById(R.id.display_pager_tv_description);
        TextView tv_notesImageCount = (TextView) view.findViewById(R.id.display_pager_tv_imageCount);
        TextView tv_notesVideoCount = (TextView) view.findViewById(R.id.display_pager_tv_videoCount);
        LinearLayout lnr_image_list = (LinearLayout) view.findViewById(R.id.display_pager_lnr_imageList);
        HorizontalScrollView hs_images = (HorizontalScrollView) view.findViewById(R.id.add_note_hsv);

        tv_notesDescription.setTextSize(fontSize);
        tv_notesImageCount.setTextSize(fontSize);
        tv_notesVideoCount.setTextSize(fontSize);

        // A fresh SimpleDateFormat is built from the stored pattern for each page, so a new date
        // format shows on pages created after the change.
        tv_date.setText(darGlobal.longToCustomDate(arr_NotesMaster.get(position).getNotesCreatedDate(), new SimpleDateFormat(sessionManager.getDateFormat())));
        tv_dayTime.setText(darGlobal.longToCustomDate(arr_NotesMaster.get(position).getNotesCreatedDate(), darGlobal.sdf_day_time));
        tv_notesDescription.setText(arr_NotesMaster.get(position).getNotesDescription());

        // For example, a note with 3 images shows the image_s text followed by " 3" and three
        // thumbnails; a note with none hides both the strip and the count.
        if (arr_NotesMaster.get(position).getImageMasterArrayList().size() == 0) {
            hs_images.setVisibility(View.GONE);
            tv_notesImageCount.setVisibility(View.GONE);
        } else {
            tv_notesImageCount.setText(context.getString(R.string.image_s) + " " + arr_NotesMaster.get(position).getImageMasterArrayList().size());
            hs_images.setVisibility(View.VISIBLE);
            tv_notesImageCount.setVisibility(View.VISIBLE);
            // Emptied before the thumbnails are added so that the strip holds exactly one row per
            // image.
            lnr_image_list.removeAllViews();
            for (int i = 0; i < arr_NotesMaster.get(position).getImageMasterArrayList().size(); i++) {
                rowForImages(lnr_image_list, arr_NotesMaster.get(position).getImageMasterArrayList().get(i).getEventImage());
            }
        }

        // Attaching the page here and returning the same view is what lets destroyItem remove it
        // later by that object.
        container.addView(view);
        return view;
    }

    /**
     * Dynamic view creation for image.
     *
     * @param lnr_image_list - Image list to add parent linear layout.
     */
    private void rowForImages(LinearLayout lnr_image_list, final byte[] notesImage) {
        View view = inflater.inflate(R.layout.dar_notes_details_image_item, null);
        // If the lookup or decoding throws, the trace is printed and the row is still added to the
        // strip, without a bitmap.
        try {
            ImageView iv_notesImage = (ImageView) view.findViewById(R.id.iviDaynotesDetailsImageItem);
            iv_notesImage.setImageBitmap(darGlobal.convertByteToImage(notesImage));

            iv_notesImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, darImagesDialog.class);
                    // The bitmap reaches the dialog only through this static field, so it has to
                    // be set before startActivity; the byte array captured for this row is decoded
                    // again on each tap.
                    darImagesDialog.bitmap = darGlobal.convertByteToImage(notesImage);
                    context.startActivity(intent);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        lnr_image_list.addView(view);
    }
}
