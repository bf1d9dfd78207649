/*
 * Lists the video files in the endoscope2/videos folder of external storage, newest first, in a
 * RecyclerView with a banner ad above it. When a native ad unit is set and the device is online, a
 * type-2 ad entry is placed among the videos. A long press starts a contextual action mode in
 * which taps toggle type-1 entries into multiselect_list. The delete action drops those entries
 * from videos, deletes their files and finishes the mode. The adapter reads both lists, so
 * refreshAdapter hands it the current ones after each change, and the banner follows the
 * fragment's pause, resume and destroy.
 */
package lanviren.borescopecamera.earwaxcamera.snakecamerausb.inspectioncamera.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import lanviren.borescopecamera.earwaxcamera.snakecamerausb.inspectioncamera.ConnectivityReceiver;
import lanviren.borescopecamera.earwaxcamera.snakecamerausb.inspectioncamera.R;
import lanviren.borescopecamera.earwaxcamera.snakecamerausb.inspectioncamera.adapter.v_adapter;
import lanviren.borescopecamera.earwaxcamera.snakecamerausb.inspectioncamera.application.MyApplication;
import lanviren.borescopecamera.earwaxcamera.snakecamerausb.inspectioncamera.entities.video_data;
import lanviren.borescopecamera.earwaxcamera.snakecamerausb.inspectioncamera.utils.RecyclerItemClickListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class fragment_video extends Fragment implements ConnectivityReceiver.ConnectivityReceiverListener {
    /**
     * Entries picked while in multi-select mode. It is replaced by a new list, not cleared, when
     * the mode starts or ends, so anything holding the old list must be given the new one.
     */
    ArrayList<video_data> multiselect_list = new ArrayList<>();
    /**
     * All list rows, videos and the optional ad entry, in display order; the click handlers index
     * into this same list.
     */
    public ArrayList<video_data> videos = new ArrayList<>();
    TextView empty2;
    SharedPreferences spd;
    /**
     * True from the first long press until the action mode is destroyed; while it is false, plain
     * taps do nothing.
     */
    boolean isMultiSelect = false;

    private String adnative;
    AdView mAdView4;
    public ActionMode mActionMode;
    private ActionMode.Callback mActionModeCallback = new ActionMode.Callback() {
        public boolean onCreateActionMode(ActionMode mode, Menu context_menu) {
            mode.getMenuInflater().inflate(R.menu.menu_multi_select, context_menu);
            // Kept so the fragment can reach the menu of the running action mode.
            fragment_video.this.context_menu = context_menu;
            return true;
        }

        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false tells the framework the menu was not changed.
            return false;
        }

        // Runs both after the delete action finishes the mode and when the user closes it,
        // resetting the selection and redrawing so no row stays marked.
        public void onDestroyActionMode(ActionMode mode) {
            mActionMode = null;
            isMultiSelect = false;
            multiselect_list = new ArrayList<>();
            refreshAdapter();
        }

        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
                // List entries are removed before the files are deleted. Both loops read
                // multiselect_list, which must stay intact until the action mode is finished below,
                // because finishing replaces it.
                case R.id.action_delete:
                    if (multiselect_list.size() > 0) {
                        for (int count = 0; count < multiselect_list.size(); count++) {
                            videos.remove(multiselect_list.get(count));

                        }
                        for(int i = 0; i < multiselect_list.size(); i++) {

                            String mpath = multiselect_list.get(i).videoURL.getPath();

                            File file = new File(mpath);
                            // A missing file is skipped with no message; each existing file gets
                            // its own toast saying whether the delete worked.
                            if(file.exists()){
                                boolean deleted = file.delete();
                                if(deleted){
                                    Toast.makeText(
                                            getContext(),
                                            "the file was deleted",
                                            Toast.LENGTH_LONG).show();
                                }else{
                                    Toast.makeText(
                                            getContext(),
                                            "the file not deleted",
                                            Toast.LENGTH_LONG).show();
                                }
                            }

                        }

                        // Redraws the list without the removed entries; finish then triggers
                        // onDestroyActionMode, which resets the selection.
                        adapter.notifyDataSetChanged();
                        if (mActionMode != null) {
                            mActionMode.finish();
                        }
                    }
                    // Returns true even when nothing was selected, so the click counts as handled
                    // and the mode stays open.
                    return true;
                default:
                    return false;
            }
        }
    };
    v_adapter adapter;
    Menu context_menu;
    /**
     * Scratch reference reused for each entry built while scanning the folder and for the ad
     * entry.
     */
    video_data s;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.video_fragment, container, false);

        spd = getActivity().getSharedPreferences("ad", Context.MODE_PRIVATE);
        // The banner unit id comes from default preferences; with no stored value it is the empty
        // string.
        String banner = PreferenceManager.getDefaultSharedPreferences(root.getContext()).getString("banner", "");
        AdView adView = new AdView(getActivity());
        mAdView4 = adView;
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(banner);

        LinearLayout adContainer = root.findViewById(R.id.li);
        // The banner is added to the li container in code, then its first ad is requested.
        adContainer.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());

        this.empty2 = root.findViewById(R.id.empty_view2);
        RecyclerView recyclerView2 = root.findViewById(R.id.your_play_list2);
        recyclerView2.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView2.setHasFixedSize(true);
        // If this folder does not exist, nothing is listed and the empty view is shown.
        File exist = new File(Environment.getExternalStorageDirectory() + File.separator + "endoscope2/videos");
        adnative = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("native", "");
        if (exist.exists()) {
            File[] listFile = exist.listFiles();
            SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
            // listFiles returns null on an I/O error or when the path is not a directory, which
            // leaves the list empty.
            if (listFile != null) {
                for (File file : listFile) {
                    this.s = new video_data();
                    this.s.setVideoName(file.getName());
                    this.s.setVideoURL(Uri.fromFile(file));
                    // The date is the file's last-modified time formatted to whole seconds and
                    // parsed back, so milliseconds are dropped before sorting.
                    this.s.setBirthdate(new Date(formatter.format(file.lastModified())));
                    // Type 1 marks a real video; only such rows can be selected.
                    this.s.setType(1);
                    Log.d("data", "" + formatter.format(file.lastModified()));
                    this.videos.add(this.s);
                    // newest first
                    Collections.sort(this.videos, new Comparator<video_data>() {
                        public int compare(video_data o1, video_data o2) {
                            // Comparing o2 to o1 reverses the natural order, e.g. a file from
                            // 10:05 sorts before one from 09:30; the list is re-sorted after every
                            // addition.
                            return o2.getBirthdate().compareTo(o1.getBirthdate());
                        }
                    });

                }
            }
            // Connectivity is checked once here, so the ad entry reflects the state when the view
            // was built.
            boolean isConnected = ConnectivityReceiver.isConnected();

            // native ad placeholder entry
            if (!adnative.equals("")) {
                if (isConnected) {
                    this.s = new video_data();
                    s.setType(2);
                    // The placeholder goes in only when there are more than three videos, at index
                    // 2; with five videos it becomes the third row of six.
                    if (videos.size() > 3) {
                        videos.add(2, s);
                    }
                }
            }

        }

        this.adapter = new v_adapter(getActivity(), this.videos);
        recyclerView2.setAdapter(this.adapter);
        // When the adapter has rows, item2 is set true in the "ad" preferences; nothing here sets
        // it back to false.
        if (adapter.getItemCount() == 0) {
            this.empty2.setVisibility(View.VISIBLE);
        } else {
            spd.edit().putBoolean("item2", true).apply();

        }
        recyclerView2.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), recyclerView2, new RecyclerItemClickListener.OnItemClickListener() {

            public void onItemClick(View view, int position) {
                // position is used as an index into videos, the list the adapter was given.
                final video_data video = videos.get(position);


                if (isMultiSelect) {

                    // Ad entries are type 2 and are skipped, so they never enter the selection.
                    if (video.getType() == 1) {
                        multi_select(position);
                    }
                }

            }

            public void onItemLongClick(View view, int position) {
                final video_data video = videos.get(position);

                // The first long press opens the action mode with a fresh empty selection; later
                // long presses only toggle, like a tap.
                if (!isMultiSelect) {
                    multiselect_list = new ArrayList<>();
                    isMultiSelect = true;

                    if (mActionMode == null) {
                        mActionMode = getActivity().startActionMode(mActionModeCallback);
                    }
                }
                // A long press on the ad entry still opens the mode, but with nothing selected.
                if (video.getType() == 1) {
                    multi_select(position);
                }


            }
        }));

        return root;
    }
    /**
     * Toggles the row at position in or out of the selection and shows the count as the mode
     * title, blank at zero; after three rows are picked the title is "3". Does nothing if no
     * action mode is running.
     */
    public void multi_select(int position) {
        if (mActionMode != null) {
            if (multiselect_list.contains(videos.get(position))) {
                multiselect_list.remove(videos.get(position));
            } else {
                multiselect_list.add(videos.get(position));
            }
            if (multiselect_list.size() > 0) {
                mActionMode.setTitle("" + multiselect_list.size());
            } else {
                mActionMode.setTitle("");
            }
            refreshAdapter();
        }
    }
    /**
     * The adapter is given the current lists each time, because multiselect_list is swapped for a
     * new list on every reset.
     */
    public void refreshAdapter() {
        this.adapter.selected_list = multiselect_list;
        this.adapter.videos = this.videos;
        this.adapter.notifyDataSetChanged();
    }

    public void onPause() {
        // mAdView4 is set in onCreateView, so it is null if the view was never created.
        if (mAdView4 != null) {
            mAdView4.pause();
        }
        super.onPause();
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
    }

    public void onResume() {
        super.onResume();

        if (mAdView4 != null) {
            mAdView4.resume();
        }
        // Registers for connectivity callbacks each time the fragment resumes.
        MyApplication.getInstance().setConnectivityListener(this);
    }

    public void onDestroy() {
        if (mAdView4 != null) {
            mAdView4.destroy();
        }
        super.onDestroy();
    }


}
