/*
 * Shows the diary's notes as a flat ListView or as an ExpandableListView grouped by week, month or
 * year, where they can be opened, searched, deleted and shared. On each resume getDataFromDatabse
 * starts one of eight AsyncTasks chosen from the session's sort settings. The task clears the
 * shared static lists on the UI thread and refills them from darNotesData on a worker thread. It
 * then calls setNotesDataInListView, which binds a fresh adapter on a copy of those lists. A
 * toolbar SearchView suggests saved queries and filters the shown adapter when it collapses. A
 * long press starts an ActionMode whose delete and share actions read the static selection lists.
 */
package com.torvavel.note.diary.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SimpleCursorAdapter;
import android.support.v7.widget.SearchView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.torvavel.note.diary.darCurtainActivity;
import com.torvavel.note.diary.darDiaryEditWizardActivity;
import com.torvavel.note.diary.darSettingActivity;
import com.torvavel.note.diary.darSlidingDrawerActivity;
import com.torvavel.note.diary.daradapter.darGroupByNotesListAdapter;
import com.torvavel.note.diary.darlocaldatabase.darNotesData;
import com.torvavel.note.diary.darmodel.darGroupByData;
import com.torvavel.note.diary.darmodel.darNotesImageMaster;
import com.torvavel.note.diary.darmodel.darNotesMaster;
import com.torvavel.note.diary.darmodel.darQAMaster;
import com.torvavel.note.diary.utils.EmojiHelper;
import com.torvavel.note.diary.utils.darDialogUtils;
import com.torvavel.note.diary.utils.darGlobal;
import com.torvavel.note.diary.utils.darSessionManager;
import com.torvavel.note.diary.R;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;

public class darMyNotesFragment extends Fragment {

    /**
     * Public static flags and lists last for the whole process and are shared by every instance of
     * this fragment. The loaders clear and refill the lists in place instead of replacing them, so
     * any reference held elsewhere sees the new contents.
     */
    public static boolean isFromSlidingDrawerActivity = false;
    /**
     * Set true when a search is submitted or a suggestion is chosen. onMenuItemActionCollapse
     * reads it to decide whether to filter. It is reset once filtering starts for the flat list,
     * or once filtering completes for the grouped list.
     */
    public static boolean isSearchedNotes;
    /**
     * Read in onMenuItemActionCollapse: when no search is pending and this is true, the current
     * list is rebuilt from the static data.
     */
    public static boolean needToRefreshData = false;

    /**
     * One entry per group value (week, month or year), each holding that group's notes; the
     * expandable adapter always receives a copy of this list.
     */
    public static ArrayList<darGroupByData> groupByArrayList = new ArrayList<>();
    /**
     * Group values in the same order as groupByArrayList, filled by the grouped loaders.
     */
    public static ArrayList<String> groupByNameArraylist = new ArrayList<>();
    /**
     * For each group, the same note list that addNotesData stores in that group's darGroupByData.
     */
    public static ArrayList<Object> groupByChildNotesArraylist = new ArrayList<>();
    public static ArrayList<Object> filterd_groupByChildNotesArraylist = new ArrayList<>();
    /**
     * Every loaded note. In grouped modes addNotesData appends the notes group by group, so this
     * order follows the groups. The click handlers search this list by note ID to find the index
     * passed to darCurtainActivity.
     */
    public static ArrayList<darNotesMaster> notesMasterArrayList = new ArrayList<>();
    /**
     * Notes picked in the flat list while the action mode runs. The share action builds its text
     * from this list, and onDestroyActionMode empties it.
     */
    public static ArrayList<darNotesMaster> selected_notesMasterArrayList = new ArrayList<>();
    public static ArrayList<? extends darNotesMaster> m_selected_notesMasterArrayList = new ArrayList<>();
    /**
     * Filled together with selected_notesMasterArrayList by selectView. It is not emptied when the
     * action mode ends, so the delete dialog and the image share can still read the selection
     * afterwards.
     */
    public static ArrayList<darNotesMaster> temp_selected_notesMasterArrayList = new ArrayList<>();

    /**
     * Created anew in each onCreateView; closed in onPause and at the end of every loader's
     * background work.
     */
    private darNotesData dbHelper;
    /**
     * Feeds the SearchView's suggestion dropdown; populateAdapter swaps its cursor on every change
     * to the query text.
     */
    private SimpleCursorAdapter mSearchHistoryAdapter;
    /**
     * Taken from the static darSlidingDrawerActivity.getInstance(); used to set the toolbar title
     * and the note counts.
     */
    private darSlidingDrawerActivity slidingDrawerActivity;
    /**
     * The running action mode, or null. Both long-click handlers start a new mode only while this
     * is null, and onDestroyActionMode sets it back to null.
     */
    private ActionMode actionMode;
    private int notesCounter;
    /**
     * Records which list started the action mode, so onDestroyActionMode clears the selection on
     * the matching adapter.
     */
    private boolean isActionModeFromExpandableList = false;
    private ListView lv_notes;
    private ExpandableListView expandableListView;
    private darSessionManager sessionManager;
    private darGroupByNotesListAdapter groupByNotesListAdapter;
    private TextView tv_noNotesMsg;
    private EditText searchEditText;
    private SearchView searchView;
    /**
     * Latest trimmed query text, from typing, a submit or a chosen suggestion. On collapse it
     * becomes the filter constraint and the toolbar title.
     */
    private String searchQuery;
    /**
     * Saved search history read through darSessionManager. It may be null, which the query
     * listeners check for.
     */
    private ArrayList<String> arr_searchHistory = new ArrayList<>();
    /**
     * History entries in the current suggestion cursor, kept in the same order as its rows, so a
     * suggestion index maps back to its text.
     */
    private ArrayList<String> temp_arr_searchHistory = new ArrayList<>();
    private NotesMasterAdapter adapterNotesMaster;
    /**
     * Built by the share action just before shareMultipleImagesOrVideo runs, and sent as
     * EXTRA_TEXT.
     */
    private String textToShare = "";
    /**
     * Kind of share picked in the option dialog; reset to Image each time that dialog opens.
     */
    private String whatToShare = "";
    /**
     * Creates the suggestion adapter with no cursor yet. It maps the cursor's notes column onto
     * text1 of item_suggestion. populateAdapter later supplies that column, along with the _id
     * column that a CursorAdapter requires.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] from = new String[] {"notes"};
        int[] to = new int[] {android.R.id.text1};

        mSearchHistoryAdapter = new SimpleCursorAdapter(getActivity(),R.layout.item_suggestion,null,from,to,SimpleCursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
    }

    /**
     * Enabling the options menu makes the framework call onCreateOptionsMenu, where the SearchView
     * and its listeners are set up.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);

    }

    /**
     * Inflates the layout, opens a new darNotesData for this view and wires the handlers in
     * setContent. The notes themselves are loaded later, from onResume.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_my_notes, container, false);
        dbHelper = new darNotesData(getActivity());
        slidingDrawerActivity = darSlidingDrawerActivity.getInstance();
        setContent(rootView);

        return rootView;
    }

    /**
     * Loads the search history, finds the views and attaches every listener. The grouped adapter
     * is bound here, but the flat adapter is created only by setNotesDataInListView, so
     * adapterNotesMaster stays null until a flat load finishes.
     */
    private void setContent(View rootView) {
        sessionManager = new darSessionManager(getContext());
        arr_searchHistory = darSessionManager.get_SearchedHistory(getContext());

        lv_notes = (ListView) rootView.findViewById(R.id.lv_notes);
        expandableListView = (ExpandableListView) rootView.findViewById(R.id.elv_notes);
        tv_noNotesMsg = (TextView) rootView.findViewById(R.id.tv_noNotesMsg);

        lv_notes.setTextFilterEnabled(true);
        expandableListView.setTextFilterEnabled(true);

        // A first adapter on a copy of the static list, replaced each time setNotesDataInListView
        // shows grouped data. The loading tasks clear and refill the static lists off the UI
        // thread, so the adapters show copies.
        groupByNotesListAdapter = new darGroupByNotesListAdapter(getActivity(), new ArrayList<>(groupByArrayList));
        expandableListView.setAdapter(groupByNotesListAdapter);

        lv_notes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // In single mode a tap opens the note. The adapter may show a filtered subset, so
                // the tapped position is replaced by the note's index in notesMasterArrayList. For
                // example, if the filter shows two rows and row 1 is the note at index 5 of the
                // full list, position becomes 5. When no ID matches, the adapter position is kept.
                if (lv_notes.getChoiceMode() != ListView.CHOICE_MODE_MULTIPLE) {
                    darNotesMaster notesMasterObject = (darNotesMaster) adapterView.getItemAtPosition(position);
                    for (int mPosition = 0; mPosition < notesMasterArrayList.size(); mPosition++) {
                        if (notesMasterArrayList.get(mPosition).getNotesID() == notesMasterObject.getNotesID()) {
                            position = mPosition;
                            break;
                        }
                    }
                    Intent intent = new Intent(getActivity(), darCurtainActivity.class);
                    intent.putExtra("arrayPosition", position);
                    String notesId = String.valueOf(notesMasterArrayList.get(position).getNotesID());
                    intent.putExtra("NOTES_ID", notesId);
                    startActivity(intent);
                    getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }else {
                    adapterNotesMaster.toggleSelection(position);
                    updateDataForActionMode(adapterNotesMaster.getSelectedCount());
                }
                // Every tap empties the search box and drops its focus; searchView is assigned in
                // onCreateOptionsMenu.
                searchView.setQuery("", true);
                searchView.clearFocus();
            }
        });
        lv_notes.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long l) {
                try {

                    // A long press only switches to multiple choice and starts the action mode.
                    // The pressed row itself is not selected, so selection begins with the next
                    // tap.
                    lv_notes.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

                    if ((actionMode == null) && (lv_notes.getChoiceMode() == ListView.CHOICE_MODE_MULTIPLE) && (actionMode == null)) {
                        isActionModeFromExpandableList = false;
                        // This is the platform ActionMode started on the activity;
                        // ActionModeCallback receives its create, prepare, click and destroy
                        // calls.
                        actionMode = getActivity().startActionMode(new ActionModeCallback());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        });

        expandableListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {

                // The grouped list keeps its choice mode inside its adapter. The flag set below
                // tells onDestroyActionMode to reset that adapter rather than the flat one.
                groupByNotesListAdapter.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                if (actionMode == null) {
                    isActionModeFromExpandableList = true;
                    actionMode = getActivity().startActionMode(new ActionModeCallback());
                }
                return false;
            }
        });
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long id) {

                // Same lookup as in the flat list, but it compares IDs case-insensitively and
                // defaults to index 0 when no note matches.
                if (groupByNotesListAdapter.getChoiceMode() != ListView.CHOICE_MODE_MULTIPLE) {
                    darNotesMaster notesMaster = (darNotesMaster) expandableListView.getExpandableListAdapter().getChild(groupPosition, childPosition);
                    int selectedNotesPosition = 0;
                    for (int mPosition = 0; mPosition < notesMasterArrayList.size(); mPosition++) {
                        if (notesMasterArrayList.get(mPosition).getNotesID().equalsIgnoreCase(notesMaster.getNotesID())) {
                            selectedNotesPosition = mPosition;
                            break;
                        }
                    }
                    Intent intent = new Intent(getActivity(), darCurtainActivity.class);
                    intent.putExtra("arrayPosition", selectedNotesPosition);
                    String notesId = String.valueOf(notesMasterArrayList.get(selectedNotesPosition).getNotesID());
                    intent.putExtra("NOTES_ID", notesId);
                    startActivity(intent);
                    getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }else {
                    // setClicked marks the child in the adapter. The adapter's checked count then
                    // sets the action mode title, and a count of zero ends the mode.
                    groupByNotesListAdapter.setClicked(groupPosition, childPosition);
                    updateDataForActionMode(groupByNotesListAdapter.getCheckedItemCount());
                }
                searchView.setQuery("", true);
                searchView.clearFocus();

                return false;
            }
        });

        // Both group listeners are empty, so expanding and collapsing keep the list's default
        // behaviour.
        expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int i) {
            }
        });
        expandableListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int i) {
            }
        });

        // The button is tinted with colorAccent_light at runtime. A tap opens
        // darDiaryEditWizardActivity with start_aim 0.
        FloatingActionButton fab_add = (FloatingActionButton) rootView.findViewById(R.id.fab_add);
        fab_add.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorAccent_light)));
        fab_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Activity activity = (Activity) getContext();
                Intent intent = new Intent(activity, darDiaryEditWizardActivity.class);
                intent.putExtra("start_aim", 0);
                startActivity(intent);
                getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });
    }

    /**
     * Asks for confirmation in a custom-layout dialog. The notes deleted are the ones in
     * temp_selected_notesMasterArrayList at the moment Delete is pressed.
     */
    private void showDeleteAlertDialog() {
        String title = getResources().getString(R.string.delete_notes);
        String message = getResources().getString(R.string.all_selected_notes_will_be_delete);
        final Dialog dialog = new Dialog(getContext(),R.style.AppCompatAlertDialogStyle);
        dialog.setContentView(R.layout.alert_dialog_custom);
        dialog.setCancelable(true);

        final TextView sub_message = (TextView)dialog.findViewById(R.id.tv_dialog_message);
        TextView dialogTitle = (TextView)dialog.findViewById(R.id.tv_dialog_title);
        Button btn_Negative = (Button)dialog.findViewById(R.id.btnNegative);
        Button btn_Positive = (Button)dialog.findViewById(R.id.btnPositive);

        btn_Negative.setText(getResources().getString(R.string.cancel));
        btn_Positive.setText(getResources().getString(R.string.delete));

        sub_message.setText(message);
        dialogTitle.setText(title);

        btn_Positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deletion runs before dismiss, because the dismiss listener empties the list that
                // deleteSelectedNotesFromDataBase reads.
                deleteSelectedNotesFromDataBase();
                dialog.dismiss();
            }
        });
        btn_Negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // Closing the dialog without deleting (cancel or back) leaves nothing selected.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                temp_selected_notesMasterArrayList.clear();
            }
        });
        dialog.show();
        // Window sizing is applied after show(), as in the share option dialog.
        doKeepDialog(dialog);
    }
    /**
     * For each selected note, removes its rows matched by notes_id, then reloads the lists through
     * getDataFromDatabse with the current sort settings. With nothing selected, only the reload
     * runs.
     */
    private void deleteSelectedNotesFromDataBase(){
        for (int i=0; i<temp_selected_notesMasterArrayList.size(); i++){
            String[] selectionArgs = {temp_selected_notesMasterArrayList.get(i).getNotesID()};
            // The note's image_Master rows are removed in the same pass as its notes_Master row.
            dbHelper.deleteRowData("notes_Master", "notes_id LIKE ?",selectionArgs);
            dbHelper.deleteRowData("image_Master", "notes_id LIKE ?",selectionArgs);
        }
        // This list is emptied here, when the delete dialog closes, after sharing, or by
        // deselecting rows.
        temp_selected_notesMasterArrayList.clear();
        getDataFromDatabse();
    }
    /**
     * Offers image or video sharing. whatToShare is reset to Image here and changed only by the
     * radio buttons, so tapping Share without touching them shares images.
     */
    private void showShareOptionDialog() {
        whatToShare = "Image";
        final Dialog shareOptionAlert = new Dialog(getContext());
        shareOptionAlert.setContentView(R.layout.alert_sharing_options_dialog);
        shareOptionAlert.setCanceledOnTouchOutside(true);
        shareOptionAlert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        TextView tv_cancel = (TextView) shareOptionAlert.findViewById(R.id.tv_cancel);
        TextView tv_share = (TextView) shareOptionAlert.findViewById(R.id.tv_share);
        RadioGroup radioGroup = (RadioGroup) shareOptionAlert.findViewById(R.id.rg_sharing_options);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int selectedId) {

                if (selectedId == R.id.rb_only_image) {
                    whatToShare = "Image";
                } else if (selectedId == R.id.rb_only_video) {
                    whatToShare = "Video";
                }
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareOptionAlert.dismiss();
            }
        });
        tv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareMultipleImagesOrVideo(whatToShare);
                shareOptionAlert.dismiss();
            }
        });

        shareOptionAlert.show();
        doKeepDialog(shareOptionAlert);
    }
    /**
     * Copies the dialog window's current attributes and changes only width and height, to
     * WRAP_CONTENT, so the window takes the size of its layout.
     */
    private static void doKeepDialog(Dialog dialog){
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
    }
    /**
     * Builds the share intent for the chosen kind. OnlyNotes sends a single text/plain
     * ACTION_SEND. Image sends ACTION_SEND_MULTIPLE with one media store URI per stored image of
     * each note in temp_selected_notesMasterArrayList. Each intent built here carries textToShare
     * and the app name as subject and goes through a chooser, and the selection list is emptied
     * afterwards.
     */
    private void shareMultipleImagesOrVideo(String whatToShare) {
        Intent shareIntent = null;
        if(whatToShare.equalsIgnoreCase("OnlyNotes")){
            shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
        }else if(whatToShare.equalsIgnoreCase("Image")){
            shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            // Read permission lets the receiving app open the content URIs.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            ArrayList<Uri> arr_imageUri = new ArrayList<>();


            for (int i=0; i < temp_selected_notesMasterArrayList.size(); i++) {
                darNotesMaster notesMaster = temp_selected_notesMasterArrayList.get(i);
                for (int j = 0; j < notesMaster.getImageMasterArrayList().size(); j++) {
                    // Each stored image is decoded to a Bitmap and inserted into the media store
                    // to get a URI; images whose insert fails are left out of the list.
                    Uri imageUri = this.getImageUri(darGlobal.convertByteToImage(notesMaster.getImageMasterArrayList().get(j).getEventImage()));
                    if (imageUri != null) {
                        arr_imageUri.add(imageUri);
                    }
                }
            }
            shareIntent.setType("image/*");
            shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, arr_imageUri);
        }
        shareIntent.putExtra(Intent.EXTRA_TEXT, textToShare);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        startActivity(Intent.createChooser(shareIntent, getString(R.string.share_via)));
        temp_selected_notesMasterArrayList.clear();
    }
    /**
     * Saves the bitmap as a new media store image titled with the app name, and returns the URI of
     * that entry.
     */
    public Uri getImageUri(Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        // insertImage returns the new entry's content URI as a string, or null if the insert fails;
        // then this returns null, as Uri.parse does not accept null.
        String path = MediaStore.Images.Media.insertImage(getContext().getContentResolver(), inImage, getResources().getString(R.string.app_name), null);

        return path == null ? null : Uri.parse(path);
    }

    /**
     * Shows what the last loader left in the static lists. GroupBy binds groupByArrayList to the
     * expandable list, and any other value binds notesMasterArrayList to the flat list. An empty
     * source hides both lists and shows tv_noNotesMsg instead. Each call builds a new adapter on a
     * copy, so any filter or selection held by the previous adapter is dropped.
     */
    private void setNotesDataInListView(String sortMode){
        if (sortMode.equalsIgnoreCase("GroupBy")) {
            if (groupByArrayList.isEmpty()) {
                lv_notes.setVisibility(View.GONE);
                expandableListView.setVisibility(View.GONE);
                tv_noNotesMsg.setVisibility(View.VISIBLE);
            } else {
                tv_noNotesMsg.setVisibility(View.GONE);
                lv_notes.setVisibility(View.GONE);
                expandableListView.setVisibility(View.VISIBLE);
                if (groupByNotesListAdapter != null) {
                    groupByNotesListAdapter.notifyDataSetChanged();
                }
                // The new adapter is set to single choice, so a tap opens a note rather than
                // selecting it.
                groupByNotesListAdapter = new darGroupByNotesListAdapter(getActivity(), new ArrayList<>(groupByArrayList));
                expandableListView.setAdapter(groupByNotesListAdapter);
                groupByNotesListAdapter.setChoiceMode(ExpandableListView.CHOICE_MODE_SINGLE);
                groupByNotesListAdapter.notifyDataSetChanged();
                expandableListView.invalidateViews();
                // Sort types 2 and 4 (month and year in getDataFromDatabse) open every group;
                // types 1, 3 and 5 leave the groups collapsed. With three groups, expandGroup runs
                // for positions 0, 1 and 2.
                if (sessionManager.getSortType() == 2 || sessionManager.getSortType() == 4) {
                    int count = groupByNotesListAdapter.getGroupCount();
                    for (int position = 0; position < count; position++) {
                        expandableListView.expandGroup(position);
                    }
                }
            }
        }else {
            if (notesMasterArrayList.isEmpty()) {
                lv_notes.setVisibility(View.GONE);
                expandableListView.setVisibility(View.GONE);
                tv_noNotesMsg.setVisibility(View.VISIBLE);
            } else {
                tv_noNotesMsg.setVisibility(View.GONE);
                lv_notes.setVisibility(View.VISIBLE);
                expandableListView.setVisibility(View.GONE);
                // The adapter's full and filtered lists both start as this same copy.
                adapterNotesMaster = new NotesMasterAdapter(getActivity(), new ArrayList<>(notesMasterArrayList));
                lv_notes.setAdapter(adapterNotesMaster);
                adapterNotesMaster.notifyDataSetChanged();
                lv_notes.invalidateViews();
            }
        }
    }

    /**
     * Restyles the SearchView in place: white query text, a DarkPurple hint, a white search button
     * and a search icon at the start of the hint. The hint is three spaces plus hintText, and an
     * ImageSpan replaces the middle space (index 1 to 2) with the icon. The icon is 1.25 times the
     * text size, so 40 px text gives a 50 by 50 px icon. A null hintText leaves only the icon.
     */
    public SearchView customizeWhiteSearchView(SearchView sv, Context context, String hintText) {

        searchEditText = (EditText) sv.findViewById(android.support.v7.appcompat.R.id.search_src_text);
        searchEditText.setTextColor(Color.WHITE);
        searchEditText.setHintTextColor(context.getResources().getColor(R.color.DarkPurple));

        ImageView imgViewSearchView = (ImageView) sv.findViewById(android.support.v7.appcompat.R.id.search_button);
        imgViewSearchView.setImageDrawable(context.getResources().getDrawable(R.drawable.dar_ic_search_white_24dp));

        SpannableStringBuilder ssb = new SpannableStringBuilder("   ");
        if (hintText != null)
            ssb.append(hintText);
        Drawable searchIcon = context.getResources().getDrawable(R.drawable.dar_ic_search_white_24dp);

        int textSize = (int) (searchEditText.getTextSize() * 1.25);
        searchIcon.setBounds(0, 0, textSize, textSize);

        ssb.setSpan(new ImageSpan(searchIcon), 1, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        searchEditText.setHint(ssb);

        return sv;
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {

        super.onCreateOptionsMenu(menu, inflater);
        menu.clear();
        inflater.inflate(R.menu.menu_dash_board_home, menu);

        final MenuItem item = menu.findItem(R.id.menu_search);
        searchView = (SearchView) item.getActionView();
        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        // Uses the host activity's searchable info, obtained from the system SearchManager.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
        customizeWhiteSearchView(searchView, getContext(), getContext().getString(R.string.toolbar_title));
        // SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW makes the search item collapsible, and its collapse
        // is what triggers onMenuItemActionCollapse below.
        MenuItemCompat.setShowAsAction(item, MenuItemCompat.SHOW_AS_ACTION_IF_ROOM | MenuItemCompat.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        MenuItemCompat.setActionView(item, searchView);

        searchView.setSuggestionsAdapter(mSearchHistoryAdapter);

        // Suggestion row i lines up with entry i of temp_arr_searchHistory, because
        // populateAdapter builds both in one pass; the size check guards the lookup. Collapsing
        // the item then runs the search in onMenuItemActionCollapse.
        searchView.setOnSuggestionListener(new SearchView.OnSuggestionListener() {
            @Override
            public boolean onSuggestionSelect(int i) {
                isSearchedNotes = true;
                if (temp_arr_searchHistory.size() > i) {
                    searchQuery = temp_arr_searchHistory.get(i).trim();
                }
                item.collapseActionView();
                return false;
            }

            // Returning true here means SearchView does not act on the click itself, whereas
            // onSuggestionSelect returns false and leaves the default handling in place.
            @Override
            public boolean onSuggestionClick(int i) {
                isSearchedNotes = true;
                if (temp_arr_searchHistory.size() > i) {
                    searchQuery = temp_arr_searchHistory.get(i).trim();
                }
                item.collapseActionView();
                return true;
            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {

                if (arr_searchHistory == null) {
                    arr_searchHistory = new ArrayList<String>();
                    arr_searchHistory.add(query.trim());
                } else {
                    arr_searchHistory.add(query.trim());
                }
                darSessionManager.save_SearchedHistory(arr_searchHistory);

                isSearchedNotes = true;
                searchQuery = query.trim();
                item.collapseActionView();
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {

                searchQuery = query.trim();
                if (arr_searchHistory != null) {
                    populateAdapter(query.trim());
                }
                return false;
            }
        });

        // The clear button collapses the search and rebuilds the list for the sort type (0 flat,
        // any other value grouped), which discards any active filter.
        ImageView close = (ImageView) searchView.findViewById(android.support.v7.appcompat.R.id.search_close_btn);
        close.getDrawable().setColorFilter(getContext().getResources().getColor(R.color.DarkPurple), PorterDuff.Mode.MULTIPLY);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                item.collapseActionView();

                if (sessionManager.getSortType() == 0) {
                    setNotesDataInListView("");
                } else {
                    setNotesDataInListView("GroupBy");
                }
            }
        });

        // Expanding is always allowed. Collapsing applies a pending search, or refreshes the list
        // when needToRefreshData is set. Returning true lets the collapse go ahead.
        MenuItemCompat.setOnActionExpandListener(item, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                // A fresh adapter is bound first, so the filter runs over all notes rather than
                // over the previous results. The filtering runs on a worker thread, and
                // onFilterComplete reports the match count on the UI thread.
                if (isSearchedNotes) {
                    slidingDrawerActivity.setToolbarTitle(searchQuery);
                    if (sessionManager.getSortType() == 0) {
                        setNotesDataInListView("");
                    } else {
                        setNotesDataInListView("GroupBy");
                    }
                    if (sessionManager.getSortType() == 0) {
                        // For the flat list the flag is cleared as soon as filtering starts; the
                        // grouped branch clears it only inside onFilterComplete.
                        isSearchedNotes = false;
                        if (adapterNotesMaster != null) {
                            adapterNotesMaster.getFilter().filter(searchQuery, new Filter.FilterListener() {
                                @Override
                                public void onFilterComplete(int i) {
                                    expandableListView.setVisibility(View.GONE);
                                    // The match count also goes to the drawer activity. Zero
                                    // matches show tv_noNotesMsg in place of the list.
                                    slidingDrawerActivity.setSearchNotesCount(i);
                                    if (i == 0) {
                                        lv_notes.setVisibility(View.GONE);
                                        tv_noNotesMsg.setVisibility(View.VISIBLE);
                                    } else {
                                        lv_notes.setVisibility(View.VISIBLE);
                                        tv_noNotesMsg.setVisibility(View.GONE);
                                    }
                                }
                            });
                        }
                    } else {
                        try {
                            if (groupByNotesListAdapter != null) {
                                // Grouped data is matched by the expandable adapter's own filter.
                                // An exception from it is printed, and the list stays as rebuilt
                                // above.
                                groupByNotesListAdapter.getFilter().filter(searchQuery, new Filter.FilterListener() {
                                    @Override
                                    public void onFilterComplete(int i) {
                                        lv_notes.setVisibility(View.GONE);
                                        if (i == 0) {
                                            expandableListView.setVisibility(View.GONE);
                                            tv_noNotesMsg.setVisibility(View.VISIBLE);
                                        } else {
                                            expandableListView.setVisibility(View.VISIBLE);
                                            tv_noNotesMsg.setVisibility(View.GONE);
                                        }
                                        isSearchedNotes = false;
                                    }
                                });
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                } else if (needToRefreshData) {

                    if (sessionManager.getSortType() == 0) {
                        setNotesDataInListView("");
                    } else {
                        setNotesDataInListView("GroupBy");
                    }
                }
                return true;
            }
        });
        // Leaves the search item collapsed once the menu is built.
        item.collapseActionView();
    }

    /**
     * Home ends the running action mode, the settings item opens darSettingActivity, and any other
     * item goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                actionMode.finish();
                break;
            case R.id.menu_setting:
                Intent settingIntent = new Intent(getContext(), darSettingActivity.class);
                startActivity(settingIntent);
                getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }
    /**
     * Rebuilds the suggestions from the full history by case-insensitive prefix match. Each
     * matching entry becomes a cursor row whose _id is its history index, and is also copied to
     * temp_arr_searchHistory. With history [Trip, travel, Work] and query tr, the rows are (0,
     * Trip) and (1, travel); an empty query matches every entry. changeCursor closes the previous
     * cursor.
     */
    private void populateAdapter(String query) {
        temp_arr_searchHistory.clear();
        MatrixCursor c = new MatrixCursor(new String[]{BaseColumns._ID, "notes"});
        for (int i = 0; i < arr_searchHistory.size(); i++) {
            if (arr_searchHistory.get(i).toLowerCase().startsWith(query.toLowerCase())) {
                c.addRow(new Object[]{i, arr_searchHistory.get(i)});
                temp_arr_searchHistory.add(arr_searchHistory.get(i));
            }
        }
        mSearchHistoryAdapter.changeCursor(c);
    }

    /**
     * Ends any running action mode, which clears the selection, then closes the database helper.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (actionMode != null) {
            actionMode.finish();
        }
        dbHelper.close();
    }

    /**
     * Reloads the notes with the current sort settings on every resume and rereads the saved
     * search history.
     */
    @Override
    public void onResume() {
        super.onResume();
        getDataFromDatabse();
        arr_searchHistory = darSessionManager.get_SearchedHistory(getContext());
    }

    /**
     * A count of 0 ends the action mode and returns the grouped adapter to single choice. Any
     * other count retitles the mode, for example to 3 selected.
     */
    private void updateDataForActionMode(int count_item) {
        if (count_item == 0) {
            if (actionMode != null) {
                actionMode.finish();
            }
            if (groupByNotesListAdapter != null) {
                groupByNotesListAdapter.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            }
        } else {
            if (actionMode != null) {
                actionMode.setTitle(String.valueOf(count_item) + " selected");
            }
        }
    }
    /**
     * Updates the drawer's note count and title, then starts the loader for the session's sort
     * settings. getSortByDate 0 sorts by created date and any other value by updated date.
     * getSortType 0 is a flat list, 1 is weeks, 2 or 3 is months and 4 or 5 is years. Any other
     * sort type starts no task, and the lists keep their last contents.
     */
    private void getDataFromDatabse() {
        slidingDrawerActivity.setNotesCount();
        try {
            // Falls back to a fixed title if the string lookup throws, for example when the
            // fragment has no context.
            slidingDrawerActivity.setToolbarTitle(getContext().getString(R.string.app_name));
        }catch (Exception ex){
            slidingDrawerActivity.setToolbarTitle("My Diary");
            ex.printStackTrace();
        }

        if (sessionManager.getSortByDate() == 0) {

            if (sessionManager.getSortType() == 0) {
                new GetNotesByCreatedDate().execute("");
            } else if(sessionManager.getSortType() == 1) {
                new GetNotesByGroupOfWeeksDateCreated().execute("");
            }else if (sessionManager.getSortType() == 2 || sessionManager.getSortType() == 3) {
                new GetNotesByGroupOfMonthDateCreated().execute("");
            }else if (sessionManager.getSortType() == 4 || sessionManager.getSortType() == 5) {
                new GetNotesByGroupOfYearDateCreated().execute("");
            }
        } else {
            if (sessionManager.getSortType() == 0) {
                new GetNotesByUpdatedDate().execute("");
            } else if (sessionManager.getSortType() == 1) {
                new GetNotesByGroupOfWeeksDateUpdated().execute("");
            }else if (sessionManager.getSortType() == 2 || sessionManager.getSortType() == 3) {
                new GetNotesByGroupOfMonthDateUpdated().execute("");
            }else if (sessionManager.getSortType() == 4 || sessionManager.getSortType() == 5) {
                new GetNotesByGroupOfYearDateUpdated().execute("");
            }
        }
    }

    //add notesData in In ArrayList<darGroupByData>
    public void addNotesData(darGroupByData groupByData, String pGroupBy, String pCurrentGroup, String sortByColumnId){
        // Runs on a loader's worker thread. Loads every note of one group, sorted by
        // sortByColumnId, into a new list that becomes both the group's children and an entry of
        // groupByChildNotesArraylist. Each note is also appended to notesMasterArrayList, which
        // therefore follows group order.
        ArrayList<darNotesMaster> notesMaster_ArrayList = new ArrayList<>();
        Cursor cursor = dbHelper.getNotesRowData("notes_Master", pGroupBy, pCurrentGroup,sortByColumnId);

        if(cursor != null && cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {

                darNotesMaster notesMaster = new darNotesMaster();
                notesMaster.setNotesID(cursor.getString(cursor.getColumnIndex("notes_id")));
                notesMaster.setNotesTitle(cursor.getString(cursor.getColumnIndex("notes_title")));
                notesMaster.setNotesWeek(cursor.getString(cursor.getColumnIndex("notes_week")));
                notesMaster.setNotesMonth(cursor.getString(cursor.getColumnIndex("notes_month")));
                notesMaster.setNotesYear(cursor.getString(cursor.getColumnIndex("notes_year")));
                notesMaster.setNotesDescription(cursor.getString(cursor.getColumnIndex("notes_description")));
                notesMaster.setNotesCreatedDate(cursor.getString(cursor.getColumnIndex("notes_created_date")));
                notesMaster.setNotesUpdatedDate(cursor.getString(cursor.getColumnIndex("notes_updated_date")));
                // getColumnIndex returns -1 when the cursor has no such column, in which case the
                // feeling code is set to 0.
                if (cursor.getColumnIndex("notes_feeling_emoji") != -1){
                    notesMaster.setNotesFeelingEmoji(cursor.getInt(cursor.getColumnIndex("notes_feeling_emoji")));
                }else {
                    notesMaster.setNotesFeelingEmoji(0);
                }


                // Each note also receives its image rows and its QA entries before it is stored.
                addNotesImage(notesMaster, cursor.getString(cursor.getColumnIndex("notes_id")));
                notesMaster.setQAMasterArrayList(dbHelper.getQAMasterList(notesMaster.getNotesID()));

                notesMaster_ArrayList.add(notesMaster);
                notesMasterArrayList.add(notesMaster);
                cursor.moveToNext();
            }
        }
        // The group gets its list even when the cursor is null or empty, so at this point a
        // group's child list is never null.
        groupByData.setNotesMasterArrayList(notesMaster_ArrayList);
        groupByChildNotesArraylist.add(notesMaster_ArrayList);
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Attaches one darNotesImageMaster to the note for each image_Master row with this note ID,
     * each carrying the image bytes fetched by image_id. A note with no image rows gets an empty
     * list.
     */
    public void addNotesImage(darNotesMaster notesMaster, String pNotesId){
        ArrayList<darNotesImageMaster> imageMasterArrayList = new ArrayList<>();
        try {
            Cursor cursor = dbHelper.getRowData("image_Master", "notes_id", pNotesId);
            if (cursor != null && cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    darNotesImageMaster imageMaster = new darNotesImageMaster();
                    imageMaster.setNotesId(pNotesId);
                    imageMaster.setImageId(cursor.getString(cursor.getColumnIndex("image_id")));
                    byte[] byteImage = dbHelper.getNotesImage("image_Master", cursor.getString(cursor.getColumnIndex("image_id")));
                    imageMaster.setEventImage(byteImage);
                    imageMasterArrayList.add(imageMaster);
                    // The same list object is set on every pass, so the note ends up holding all
                    // of its rows.
                    notesMaster.setImageMasterArrayList(imageMasterArrayList);
                    cursor.moveToNext();
                }
            } else {
                notesMaster.setImageMasterArrayList(imageMasterArrayList);
            }
            if (cursor != null) {
                cursor.close();
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    //sorting by week desc
    private class GetNotesByGroupOfWeeksDateCreated  extends AsyncTask<String, Void, String> {
        /**
         * Progress dialog shown from onPreExecute until onPostExecute dismisses it.
         */
        Dialog mDialog;

        /**
         * Runs on the UI thread before loading: empties the four shared lists in place and shows
         * the progress dialog.
         */
        @Override
        protected void onPreExecute() {
            groupByArrayList.clear();
            groupByNameArraylist.clear();
            groupByChildNotesArraylist.clear();
            notesMasterArrayList.clear();

            mDialog = darDialogUtils.displayProgressDialog(getContext());


        }
        /**
         * On a worker thread, walks the cursor in descending notes_created_date order; each row
         * supplies one notes_week value that becomes a darGroupByData. addNotesData fills that
         * group's notes. The helper is closed when done.
         */
        @Override
        protected String doInBackground(String... params) {
            Cursor cs = dbHelper.getNotesGroupBySortData("notes_Master", "notes_week", "notes_created_date", "DESC");
            notesCounter = cs.getCount();
            if (cs != null && cs.moveToFirst()) {
                while (!cs.isAfterLast()) {

                    darGroupByData groupByData = new darGroupByData();
                    groupByData.setGroupByValue(cs.getString(cs.getColumnIndex("notes_week")));
                    groupByNameArraylist.add(cs.getString(cs.getColumnIndex("notes_week")));
                    addNotesData(groupByData, "notes_week", cs.getString(cs.getColumnIndex("notes_week")), "notes_created_date");

                    groupByArrayList.add(groupByData);
                    cs.moveToNext();
                }
            }
            dbHelper.close();
            cs.close();
            return "";
        }
        /**
         * Back on the UI thread: closes the progress dialog and shows the data grouped.
         */
        @Override
        protected void onPostExecute(String result) {
            if (mDialog != null && mDialog.isShowing()) {
                darDialogUtils.dismissDialog(mDialog);
            }
            setNotesDataInListView("GroupBy");

        }
    }

    /**
     * Same as the created-date week loader, except that groups and notes are ordered by
     * notes_updated_date.
     */
    private class GetNotesByGroupOfWeeksDateUpdated  extends AsyncTask<String, Void, String> {
        Dialog mDialog;

        @Override
        protected void onPreExecute() {
            groupByArrayList.clear();
            groupByNameArraylist.clear();
            groupByChildNotesArraylist.clear();
            notesMasterArrayList.clear();

            mDialog = darDialogUtils.displayProgressDialog(getContext());


        }
        @Override
        protected String doInBackground(String... params) {
            // Only the sort column differs from GetNotesByGroupOfWeeksDateCreated.
            Cursor cs = dbHelper.getNotesGroupBySortData("notes_Master", "notes_week", "notes_updated_date", "DESC");
            notesCounter = cs.getCount();
            if (cs != null && cs.moveToFirst()) {
                while (!cs.isAfterLast()) {

                    darGroupByData groupByData = new darGroupByData();
                    groupByData.setGroupByValue(cs.getString(cs.getColumnIndex("notes_week")));
                    groupByNameArraylist.add(cs.getString(cs.getColumnIndex("notes_week")));
                    addNotesData(groupByData, "notes_week", cs.getString(cs.getColumnIndex("notes_week")), "notes_updated_date");

                    groupByArrayList.add(groupByData);
                    cs.moveToNext();
                }
            }
            dbHelper.close();
            cs.close();
            return "";
        }
        @Override
        protected void onPostExecute(String result) {
            if (mDialog != null && mDialog.isShowing()) {
                darDialogUtils.dismissDialog(mDialog);
            }
            setNotesDataInListView("GroupBy");

        }
    }

    // sorting by month for DATE CREATED
    private class GetNotesByGroupOfMonthDateCreated  extends AsyncTask<String, Void, String> {
        /**
         * Month loader ordered by notes_created_date, started for sort types 2 and 3.
         */
        Dialog mDialog;

        @Override
        protected void onPreExecute() {
            groupByArrayList.clear();
            groupByNameArraylist.clear();
            groupByChildNotesArraylist.clear();
            notesMasterArrayList.clear();

            mDialog = darDialogUtils.displayProgressDialog(getContext());


        }
        @Override
        protected String doInBackground(String... params) {
            // Each row gives one notes_month value, and addNotesData then loads that month's notes
            // by notes_created_date.
            Cursor cs = dbHelper.getNotesGroupBySortData("notes_Master", "notes_month", "notes_created_date", "DESC");
            notesCounter = cs.getCount();
            if (cs != null && cs.moveToFirst()) {
                while (!cs.isAfterLast()) {

                    darGroupByData groupByData = new darGroupByData();
                    groupByData.setGroupByValue(cs.getString(cs.getColumnIndex("notes_month")));
                    groupByNameArraylist.add(cs.getString(cs.getColumnIndex("notes_month")));
                    addNotesData(groupByData, "notes_month", cs.getString(cs.getColumnIndex("notes_month")), "notes_created_date");

                    groupByArrayList.add(groupByData);
                    cs.moveToNext();
                }
            }
            dbHelper.close();
            cs.close();
            return "";
        }
        @Override
        protected void onPostExecute(String result) {
            if (mDialog != null && mDialog.isShowing()) {
                darDialogUtils.dismissDialog(mDialog);
            }
            setNotesDataInListView("GroupBy");
        }
    }

    //sorting by month for DATE UPDATED
    private class GetNotesByGroupOfMonthDateUpdated  extends AsyncTask<String, Void, String> {
        /**
         * Month loader ordered by notes_updated_date, used when getSortByDate is not 0.
         */
        Dialog mDialog;

        @Override
        protected void onPreExecute() {
            groupByArrayList.clear();
            groupByNameArraylist.clear();
            groupByChildNotesArraylist.clear();
            notesMasterArrayList.clear();

            mDialog = darDialogUtils.displayProgressDialog(getContext());


        }
        @Override
        protected String doInBackground(String... params) {
            Cursor cs = dbHelper.getNotesGroupBySortData("notes_Master", "notes_month", "notes_updated_date", "DESC");
            notesCounter = cs.getCount();
            if (cs != null && cs.moveToFirst()) {
                while (!cs.isAfterLast()) {

                    darGroupByData groupByData = new darGroupByData();
                    groupByData.setGroupByValue(cs.getString(cs.getColumnIndex("notes_month")));
                    groupByNameArraylist.add(cs.getString(cs.getColumnIndex("notes_month")));
                    addNotesData(groupByData, "notes_month", cs.getString(cs.getColumnIndex("notes_month")), "notes_updated_date");

                    groupByArrayList.add(groupByData);
                    cs.moveToNext();
                }
            }
            dbHelper.close();
            cs.close();
            return "";
        }
        @Override
        protected void onPostExecute(String result) {
            if (mDialog != null && mDialog.isShowing()) {
                darDialogUtils.dismissDialog(mDialog);
            }
            setNotesDataInListView("GroupBy");
        }
    }

    /**
     * Year loader for sort types 4 and 5 with created-date order. Like the other grouped loaders,
     * it refills the shared lists in the background and then shows them grouped.
     */
    private class GetNotesByGroupOfYearDateCreated  extends AsyncTask<String, Void, String> {
        Dialog mDialog;

        @Override
        protected void onPreExecute() {
            groupByArrayList.clear();
            groupByNameArraylist.clear();
            groupByChildNotesArraylist.clear();
            notesMasterArrayList.clear();

            mDialog = darDialogUtils.displayProgressDialog(getContext());
        }
        @Override
        protected String doInBackground(String... params) {
            // The group column is notes_year, in descending notes_created_date order.
            Cursor cs = dbHelper.getNotesGroupBySortData("notes_Master", "notes_year", "notes_created_date", "DESC");
            notesCounter = cs.getCount();
            if (cs != null && cs.moveToFirst()) {
                while (!cs.isAfterLast()) {

                    darGroupByData groupByData = new darGroupByData();
                    groupByData.setGroupByValue(cs.getString(cs.getColumnIndex("notes_year")));
                    groupByNameArraylist.add(cs.getString(cs.getColumnIndex("notes_year")));
                    addNotesData(groupByData, "notes_year", cs.getString(cs.getColumnIndex("notes_year")), "notes_created_date");

                    groupByArrayList.add(groupByData);
                    cs.moveToNext();
                }
            }
            dbHelper.close();
            cs.close();
            return "";
        }
        @Override
        protected void onPostExecute(String result) {
            if (mDialog != null && mDialog.isShowing()) {
                darDialogUtils.dismissDialog(mDialog);
            }
            setNotesDataInListView("GroupBy");
        }
    }

    /**
     * Year loader ordered by notes_updated_date.
     */
    private class GetNotesByGroupOfYearDateUpdated  extends AsyncTask<String, Void, String> {
        Dialog mDialog;

        @Override
        protected void onPreExecute() {
            groupByArrayList.clear();
            groupByNameArraylist.clear();
            groupByChildNotesArraylist.clear();
            notesMasterArrayList.clear();

            mDialog = darDialogUtils.displayProgressDialog(getContext());
        }
        @Override
        protected String doInBackground(String... params) {
            Cursor cs = dbHelper.getNotesGroupBySortData("notes_Master", "notes_year", "notes_updated_date", "DESC");
            notesCounter = cs.getCount();
            if (cs != null && cs.moveToFirst()) {
                while (!cs.isAfterLast()) {

                    darGroupByData groupByData = new darGroupByData();
                    groupByData.setGroupByValue(cs.getString(cs.getColumnIndex("notes_year")));
                    groupByNameArraylist.add(cs.getString(cs.getColumnIndex("notes_year")));
                    addNotesData(groupByData, "notes_year", cs.getString(cs.getColumnIndex("notes_year")), "notes_updated_date");

                    groupByArrayList.add(groupByData);
                    cs.moveToNext();
                }
            }
            dbHelper.close();
            cs.close();
            return "";
        }
        @Override
        protected void onPostExecute(String result) {
            if (mDialog != null && mDialog.isShowing()) {
                darDialogUtils.dismissDialog(mDialog);
            }
            setNotesDataInListView("GroupBy");
        }
    }
    //sort notes by updated date desc
    private class GetNotesByUpdatedDate  extends AsyncTask<String, Void, String> {
        /**
         * Flat loader by updated date. It clears only notesMasterArrayList, so the group lists
         * keep their last contents.
         */
        Dialog mDialog;

        @Override
        protected void onPreExecute() {
            notesMasterArrayList.clear();
            mDialog = darDialogUtils.displayProgressDialog(getContext());
        }
        @Override
        protected String doInBackground(String... params) {
            // Builds one darNotesMaster per row, most recently updated first, attaching images and
            // QA entries the same way addNotesData does.
            Cursor cs = dbHelper.getNotesSortData("notes_Master", "notes_updated_date", "DESC");
            notesCounter = cs.getCount();
            if (cs != null && cs.moveToFirst()) {
                while (!cs.isAfterLast()) {

                    darNotesMaster notesMaster = new darNotesMaster();
                    notesMaster.setNotesID(cs.getString(cs.getColumnIndex("notes_id")));
                    notesMaster.setNotesTitle(cs.getString(cs.getColumnIndex("notes_title")));
                    notesMaster.setNotesWeek(cs.getString(cs.getColumnIndex("notes_week")));
                    notesMaster.setNotesMonth(cs.getString(cs.getColumnIndex("notes_month")));
                    notesMaster.setNotesYear(cs.getString(cs.getColumnIndex("notes_year")));
                    notesMaster.setNotesDescription(cs.getString(cs.getColumnIndex("notes_description")));
                    notesMaster.setNotesCreatedDate(cs.getString(cs.getColumnIndex("notes_created_date")));
                    notesMaster.setNotesUpdatedDate(cs.getString(cs.getColumnIndex("notes_updated_date")));
                    if (cs.getColumnIndex("notes_feeling_emoji") != -1){
                        notesMaster.setNotesFeelingEmoji(cs.getInt(cs.getColumnIndex("notes_feeling_emoji")));
                    }else {
                        notesMaster.setNotesFeelingEmoji(0);
                    }
                    addNotesImage(notesMaster, cs.getString(cs.getColumnIndex("notes_id")));
                    notesMaster.setQAMasterArrayList(dbHelper.getQAMasterList(notesMaster.getNotesID()));

                    notesMasterArrayList.add(notesMaster);
                    cs.moveToNext();
                }
            }
            dbHelper.close();
            cs.close();
            return "";
        }
        @Override
        protected void onPostExecute(String result) {
            if (mDialog != null && mDialog.isShowing()) {
                darDialogUtils.dismissDialog(mDialog);
            }
            // An empty sort mode selects the flat ListView.
            setNotesDataInListView("");
        }
    }
    //sort notes by created date for NEWEST FIRST List
    private class GetNotesByCreatedDate  extends AsyncTask<String, Void, String> {
        /**
         * Flat loader by created date, used for sort type 0 when getSortByDate is 0.
         */
        Dialog mDialog;
        @Override
        protected void onPreExecute() {
            notesMasterArrayList.clear();
            mDialog = darDialogUtils.displayProgressDialog(getActivity());
        }
        @Override
        protected String doInBackground(String... params) {
            Cursor cs = dbHelper.getNotesSortData("notes_Master", "notes_created_date", "DESC");
            notesCounter = cs.getCount();
            if (cs != null && cs.moveToFirst()) {
                while (!cs.isAfterLast()) {

                    darNotesMaster notesMaster = new darNotesMaster();
                    notesMaster.setNotesID(cs.getString(cs.getColumnIndex("notes_id")));
                    notesMaster.setNotesTitle(cs.getString(cs.getColumnIndex("notes_title")));
                    notesMaster.setNotesWeek(cs.getString(cs.getColumnIndex("notes_week")));
                    notesMaster.setNotesMonth(cs.getString(cs.getColumnIndex("notes_month")));
                    notesMaster.setNotesYear(cs.getString(cs.getColumnIndex("notes_year")));
                    notesMaster.setNotesDescription(cs.getString(cs.getColumnIndex("notes_description")));
                    notesMaster.setNotesCreatedDate(cs.getString(cs.getColumnIndex("notes_created_date")));
                    notesMaster.setNotesUpdatedDate(cs.getString(cs.getColumnIndex("notes_updated_date")));
                    if (cs.getColumnIndex("notes_feeling_emoji") != -1){
                        notesMaster.setNotesFeelingEmoji(cs.getInt(cs.getColumnIndex("notes_feeling_emoji")));
                    }else {
                        notesMaster.setNotesFeelingEmoji(0);
                    }
                    addNotesImage(notesMaster, cs.getString(cs.getColumnIndex("notes_id")));
                    notesMaster.setQAMasterArrayList(dbHelper.getQAMasterList(notesMaster.getNotesID()));
                    notesMasterArrayList.add(notesMaster);
                    cs.moveToNext();
                }
            }
            cs.close();
            dbHelper.close();
            return "";
        }
        @Override
        protected void onPostExecute(String result) {
           if (mDialog != null && mDialog.isShowing()) {
                darDialogUtils.dismissDialog(mDialog);
            }
           setNotesDataInListView("");
        }
    }
    // adapter class  notes master
    public class NotesMasterAdapter extends BaseAdapter implements Filterable {
        private LayoutInflater inflater = null;
        /**
         * Note of the row being bound, reassigned on each getView call.
         */
        private darNotesMaster item;
        /**
         * Selected rows keyed by their position in the filtered list. Only true values are stored,
         * because deselecting deletes the key.
         */
        private SparseBooleanArray mSelectedItemsIds;
        private Context context;
        /**
         * Full list that the filter searches.
         */
        public ArrayList<darNotesMaster> array_notesMasterAdapter;
        /**
         * List currently shown. It is the same object as the full list until a filter publishes
         * its results.
         */
        public ArrayList<darNotesMaster> filterd_array_notesMasterAdapter;

        public NotesMasterAdapter(Context context, ArrayList<darNotesMaster> array_notesMasterAdapter) {
            mSelectedItemsIds = new SparseBooleanArray();
            this.context = context;
            this.array_notesMasterAdapter = array_notesMasterAdapter;
            this.filterd_array_notesMasterAdapter = array_notesMasterAdapter;
        }
        @Override
        public int getCount() {
            return filterd_array_notesMasterAdapter.size();
        }
        @Override
        public Object getItem(int position) {
            return filterd_array_notesMasterAdapter.get(position);
        }
        @Override
        public long getItemId(int position) {
            // The row's position doubles as its ID.
            return position;
        }
        /**
         * Clears the row highlights only; the shared selection lists are not touched here.
         */
        public void removeSelection() {
            mSelectedItemsIds.clear();
            notifyDataSetChanged();
        }
        /**
         * A position missing from the array reads as false, so the first toggle selects it.
         */
        public void toggleSelection(int position) {
            selectView(position, !mSelectedItemsIds.get(position));
        }
        /**
         * Selecting adds the row's note to both shared lists, unless selected_notesMasterArrayList
         * already contains it. Deselecting removes it from both. Either way the list is redrawn so
         * the row colours follow.
         */
        public void selectView(int position, boolean value) {

            if (value){
                mSelectedItemsIds.put(position, value);
                if (!selected_notesMasterArrayList.contains(filterd_array_notesMasterAdapter.get(position))) {

                    selected_notesMasterArrayList.add(filterd_array_notesMasterAdapter.get(position));
                    temp_selected_notesMasterArrayList.add(filterd_array_notesMasterAdapter.get(position));
                }
            }else {
                mSelectedItemsIds.delete(position);
                selected_notesMasterArrayList.remove(filterd_array_notesMasterAdapter.get(position));
                temp_selected_notesMasterArrayList.remove(filterd_array_notesMasterAdapter.get(position));
            }
            notifyDataSetChanged();
        }
        /**
         * Every stored key is a selected row, so the number of keys is the selection count.
         */
        public int getSelectedCount() {
            return mSelectedItemsIds.size();
        }
        /**
         * Binds one row: title, description line with emoji, date parts, image count and selection
         * colours. Rows are recycled through ViewHolder, so the unselected branch must restore the
         * colours a previously selected row had.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.adapter_my_notes, null);
                holder.ll_RowNotes  = (LinearLayout) convertView.findViewById(R.id.ll_RowNotes);
                holder.tv_notesTitle = (TextView) convertView.findViewById(R.id.tv_notesTitle);
                holder.tv_notesDescription = (TextView) convertView.findViewById(R.id.tv_notesDescription);
                holder.tv_year = (TextView) convertView.findViewById(R.id.tv_year);
                holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
                holder.tv_month = (TextView) convertView.findViewById(R.id.tv_month);
                holder.tv_notesCreateTime = (TextView) convertView.findViewById(R.id.tv_notesCreateTime);
                holder.tv_imageCount = (TextView) convertView.findViewById(R.id.tv_imageCount);
                holder.tv_videoCount = (TextView) convertView.findViewById(R.id.tv_videoCount);

                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();

            }
            item = filterd_array_notesMasterAdapter.get(position);

            holder.tv_notesTitle.setText(item.getNotesTitle());

            // When the note has no description, the answer of its first QA entry is shown instead.
            String desc = item.getNotesDescription();
            if (desc == null || desc.isEmpty()) {
                ArrayList<darQAMaster> qaMasters = item.getQuestionMasterArrayList();
                if (qaMasters != null && qaMasters.size() > 0) {
                    if (qaMasters.get(0) != null) {
                        desc = qaMasters.get(0).getAnswer();
                    }
                }
            }
            // The emoji for the stored feeling code is placed in front of the text, separated by
            // two spaces.
            String emoji = EmojiHelper.getEmojiStringByUnicode(item.getNotesFeelingEmoji());
            holder.tv_notesDescription.setText(emoji + "  " + desc);

            // The date parts come from the created date when getSortByDate is 0, otherwise from
            // the updated date, each formatted with one of darGlobal's formats.
            if (sessionManager.getSortByDate() == 0) {
                holder.tv_year.setText(darGlobal.longToCustomDate(item.getNotesCreatedDate(), darGlobal.sdf_year));
                holder.tv_date.setText(darGlobal.longToCustomDate(item.getNotesCreatedDate(), darGlobal.sdf_date));
                holder.tv_month.setText(darGlobal.longToCustomDate(item.getNotesCreatedDate(), darGlobal.sdf_month));
                holder.tv_notesCreateTime.setText(darGlobal.longToCustomDate(item.getNotesCreatedDate(), darGlobal.sdf_time));
            }else {

                holder.tv_year.setText(darGlobal.longToCustomDate(item.getNotesUpdatedDate(), darGlobal.sdf_year));
                holder.tv_date.setText(darGlobal.longToCustomDate(item.getNotesUpdatedDate(), darGlobal.sdf_date));
                holder.tv_month.setText(darGlobal.longToCustomDate(item.getNotesUpdatedDate(), darGlobal.sdf_month));
                holder.tv_notesCreateTime.setText(darGlobal.longToCustomDate(item.getNotesUpdatedDate(), darGlobal.sdf_time));
            }

            // The image count adds the note's image_Master rows to the qaimage_Master rows of each
            // non-null QA entry. For example, 2 note images plus QA entries with 1 and 3 images
            // shows 6.
            Cursor cursor = null;
            int imgCount = 0;
            // Note Image
            try {
                cursor = dbHelper.getDataCount("image_Master", "notes_id", item.getNotesID());
                imgCount = cursor.getCount();
            }finally {
                cursor.close();
            }
            //QA Image
            ArrayList<darQAMaster> qaMasters = item.getQuestionMasterArrayList();
            if (qaMasters != null) {
                Iterator<darQAMaster> itr = qaMasters.iterator();
                while (itr.hasNext()) {
                    darQAMaster qaMaster = itr.next();
                    if (qaMaster != null) {
                        try {
                            cursor = dbHelper.getDataCount("qaimage_Master", "question_id", qaMaster.getQaId());
                            imgCount = imgCount + cursor.getCount();
                        } catch (Exception e) {
                            // a failed count skips this question's images
                        } finally {
                            cursor.close();
                        }
                    }
                }
            }
            holder.tv_imageCount.setText(String.valueOf(imgCount));

            // Selected rows get white text, on colorPrimaryDark_light from API 21 and on the
            // shape_adapter_notes_select drawable below it. Unselected rows get a white background
            // and their normal text colours back.
            if (mSelectedItemsIds.get(position)) {
                try {
                    if (Build.VERSION.SDK_INT >= 21) {
                        try {
                            holder.tv_notesTitle.setTextColor(getContext().getResources().getColor(R.color.white));
                            holder.tv_notesDescription.setTextColor(getContext().getResources().getColor(R.color.white));
                            convertView.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimaryDark_light));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        holder.tv_notesTitle.setTextColor(getContext().getResources().getColor(R.color.white));
                        holder.tv_notesDescription.setTextColor(getContext().getResources().getColor(R.color.white));
                        convertView.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_adapter_notes_select));
                    }
                }catch (Exception e){ e.printStackTrace(); }
            }else {
                convertView.setBackgroundColor(Color.WHITE);
                holder.tv_notesTitle.setTextColor(getContext().getResources().getColor(R.color.colorPrimaryDark_light));
                holder.tv_notesDescription.setTextColor(getContext().getResources().getColor(R.color.text_dark));
            }
            return convertView;
        }
        /**
         * Returns a new Filter on each call. performFiltering runs on a worker thread and matches
         * the lowercased query against each note's description or title, treating null text as
         * empty; an empty query returns the full list. publishResults swaps the shown list on the
         * UI thread, so row positions, and the selection keys with them, refer to the filtered
         * list.
         */
        @Override
        public Filter getFilter() {
            return new Filter() {
                @SuppressWarnings("unchecked")
                @Override
                protected void publishResults(CharSequence constraint, Filter.FilterResults results) {

                    filterd_array_notesMasterAdapter = (ArrayList<darNotesMaster>) results.values;
                    notifyDataSetChanged();
                }
                @Override
                protected Filter.FilterResults performFiltering(CharSequence constraint) {

                    Filter.FilterResults results = new Filter.FilterResults();
                    ArrayList<darNotesMaster> FilteredArray = new ArrayList<darNotesMaster>();

                    constraint = constraint.toString().toLowerCase();
                    if (constraint == null || constraint.length() == 0) {

                        results.values = array_notesMasterAdapter;
                        results.count = array_notesMasterAdapter.size();
                    }
                    else {
                        for (int i = 0; i < array_notesMasterAdapter.size(); i++) {

                            String dataNames = array_notesMasterAdapter.get(i).getNotesDescription();
                            String titleNames = array_notesMasterAdapter.get(i).getNotesTitle();

                            if (dataNames == null) {
                                dataNames = "";
                            }
                            if (titleNames == null) {
                                titleNames = "";
                            }
                            try {
                                // Both sides are lowercased, so the query beach matches a note
                                // titled My Beach Day.
                                if (dataNames.toLowerCase().contains(constraint.toString()) || titleNames.toLowerCase().contains(constraint.toString())) {

                                    darNotesMaster item = array_notesMasterAdapter.get(i);
                                    FilteredArray.add(item);
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                        results.count = FilteredArray.size();
                        results.values = FilteredArray;
                    }
                    return results;
                }
            };
        }
        /**
         * Holds the row's views so that recycled rows skip the findViewById lookups.
         */
        private class ViewHolder {
            private TextView tv_notesTitle, tv_notesDescription, tv_year, tv_date, tv_month, tv_notesCreateTime, tv_imageCount, tv_videoCount;
            private LinearLayout ll_RowNotes;
        }
    }
    //ActionMode
    private final class ActionModeCallback implements ActionMode.Callback {
        /**
         * Stores the mode as soon as the framework creates it, and returns true so the mode
         * starts.
         */
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            try {
                actionMode = mode;
            }catch (Exception e){ e.printStackTrace(); }
            return true;
        }
        // Called each time the action mode is shown
        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {

            // Inflates menu_action_mode_dashboard, whose items onActionItemClicked handles.
            try {
                mode.getMenuInflater().inflate(R.menu.menu_action_mode_dashboard, menu);
            }catch (Exception e){ e.printStackTrace(); }
            return false;
        }

        /**
         * Delete opens the confirmation dialog and ends the selection UI at once. The dialog works
         * from temp_selected_notesMasterArrayList, which onDestroyActionMode leaves alone.
         */
        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

            boolean handled = false;
            switch (item.getItemId()) {
                case R.id.menu_action_delete:
                    showDeleteAlertDialog();
                    onDestroyActionMode(mode);
                    handled = true;
                    break;

                // Share builds one text block per selected note: its created date in the session's
                // date format, its title unless it equals the temp_notes_title string, and its
                // description, with a blank line between notes. The image total across the notes
                // picks the share kind: no images sends text only, while notes with 0 and 2 images
                // total 2 and share images along with the text.
                case R.id.menu_action_share:

                    int count_images = 0;
                    int count_videos = 0;

                    textToShare = "";
                    for (int i=0; i<selected_notesMasterArrayList.size(); i++){
                        //Image count
                        count_images = count_images + selected_notesMasterArrayList.get(i).getImageMasterArrayList().size();

                        //Text
                        textToShare = textToShare + darGlobal.longToCustomDate(selected_notesMasterArrayList.get(i).getNotesCreatedDate(), new SimpleDateFormat(sessionManager.getDateFormat())) + "\n";
                        textToShare = textToShare + ((selected_notesMasterArrayList.get(i).getNotesTitle().equalsIgnoreCase(getString(R.string.temp_notes_title)))? "" : selected_notesMasterArrayList.get(i).getNotesTitle() + "\n");
                        textToShare = textToShare + selected_notesMasterArrayList.get(i).getNotesDescription() + "\n\n";
                    }

                    if (count_images == 0 && count_videos == 0){
                        darGlobal.printLog("images & video", "not available");
                        shareMultipleImagesOrVideo("OnlyNotes");
                    }else if (count_images != 0 && count_videos != 0){
                        darGlobal.printLog("images & video", "both available");
                        showShareOptionDialog();
                    }else if (count_images != 0){
                        shareMultipleImagesOrVideo("Image");
                        darGlobal.printLog("images ", "only available");
                    }else if (count_videos != 0){
                        shareMultipleImagesOrVideo("Video");
                        darGlobal.printLog("video", "only available");
                    }

                    // The selection UI ends once sharing has been started, as with delete.
                    onDestroyActionMode(mode);
                    handled = true;
                    break;

                default:
                    handled = false;
            }
            return handled;
        }// onActionItemClicked Ends...

        /**
         * Runs both when the framework destroys the mode and when onActionItemClicked calls it
         * directly. It empties selected_notesMasterArrayList and clears the highlights on
         * whichever adapter started the mode. It then finishes the mode and sets actionMode to
         * null, so a new long press can start another.
         */
        @Override
        public void onDestroyActionMode(ActionMode mode) {

            selected_notesMasterArrayList.clear();

            if (isActionModeFromExpandableList) {
                groupByNotesListAdapter.removeSelection();
                for (int i = 0; i < expandableListView.getChildCount(); i++) {
                    // Resets the drawable state of each visible row's background in the grouped
                    // list.
                    expandableListView.getChildAt(i).getBackground().setState(new int[]{0});
                }
                expandableListView.setChoiceMode(ExpandableListView.CHOICE_MODE_SINGLE);
            } else {
                if (adapterNotesMaster != null) {
                    adapterNotesMaster.removeSelection();
                    // CHOICE_MODE_NONE makes the next tap open a note again, because the click
                    // handler checks for multiple mode.
                    lv_notes.setChoiceMode(ListView.CHOICE_MODE_NONE);
                }
            }
            isActionModeFromExpandableList = false;
            if (actionMode != null) {
                actionMode.finish();
                actionMode = null;
            }
        }
    }
}
