/*
 * Builds the photo list from the folder, sorts it, and may insert one ad row at index 2. It hands
 * the list and the selection to p_adapter, calling notifyDataSetChanged after changing either.
 * Taps act only while an ActionMode is active, and a long press starts one. Delete removes the
 * selected entries and their files; finishing the mode then clears the selection and refreshes the
 * list.
 */
package lanviren.borescopecamera.earwaxcamera.snakecamerausb.inspectioncamera.view;

import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import lanviren.borescopecamera.earwaxcamera.snakecamerausb.inspectioncamera.ConnectivityReceiver;
import lanviren.borescopecamera.earwaxcamera.snakecamerausb.inspectioncamera.R;
import lanviren.borescopecamera.earwaxcamera.snakecamerausb.inspectioncamera.adapter.p_adapter;
import lanviren.borescopecamera.earwaxcamera.snakecamerausb.inspectioncamera.entities.image_data;
import lanviren.borescopecamera.earwaxcamera.snakecamerausb.inspectioncamera.utils.RecyclerItemClickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

/**
 * Photos page of the gallery: the files in "endoscope2/photos" newest first through p_adapter,
 * whose rows open detail_photo. A long press starts multi-select; then taps toggle rows and
 * delete removes the selected rows and files.
 */
public class fragment_photo extends Fragment {
    /**
     * Holds the same image_data objects that are in photos, so the delete loop can remove them
     * from photos directly.
     */
    final ArrayList<image_data> multiselect_list = new ArrayList<>();
    final ArrayList<image_data> photos = new ArrayList<>();
    /**
     * Non-null exactly while multi-select is running: set by the first long press and cleared in
     * onDestroyActionMode.
     */
    ActionMode mActionMode;
    p_adapter adapter;

    private final ActionMode.Callback mActionModeCallback = new ActionMode.Callback() {
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.getMenuInflater().inflate(R.menu.menu_multi_select, menu);
            return true;
        }

        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false tells the framework the menu was not changed.
            return false;
        }

        public void onDestroyActionMode(ActionMode mode) {
            // Runs however the mode ends, whether through Back, the done button or mode.finish.
            // Clearing the selection and refreshing here means every way out leaves no rows
            // marked.
            mActionMode = null;
            multiselect_list.clear();
            adapter.notifyDataSetChanged();
        }

        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            // Only delete is handled; any other item returns false and the mode stays open.
            if (item.getItemId() != R.id.action_delete) {
                return false;
            }
            for (image_data photo : multiselect_list) {
                photos.remove(photo);
                // Each URI was made with Uri.fromFile, so getPath gives back the file's path on
                // disk.
                new File(photo.getImageURL().getPath()).delete();
            }
            // No notify call is needed here: finish runs onDestroyActionMode, which refreshes the
            // adapter and shows the removed rows gone.
            mode.finish();
            return true;
        }
    };

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.photo_fragment, container, false);

        AdView adView = new AdView(getActivity());
        adView.setAdSize(AdSize.SMART_BANNER);
        // The ad unit id is read from the "banner" preference, with an empty string as the
        // default.
        adView.setAdUnitId(PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("banner", ""));
        ((LinearLayout) root.findViewById(R.id.banner_photo)).addView(adView);
        adView.loadAd(new AdRequest.Builder().build());

        // listFiles returns null when the folder is missing or cannot be read, and the list then
        // stays empty.
        File[] files = new File(Environment.getExternalStorageDirectory() + File.separator + "endoscope2/photos").listFiles();
        if (files != null) {
            for (File file : files) {
                // Each row takes the file name, a file URI and the last-modified time as its date.
                image_data photo = new image_data(file.getName(), Uri.fromFile(file), new Date(file.lastModified()));
                photo.setType(image_data.IMAGE_TYPE);
                photos.add(photo);
            }
        }
        // Sorts in descending order by image_data's own ordering, before the ad row is inserted.
        Collections.sort(photos, Collections.reverseOrder());
        String adnative = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("native", "");
        // The ad row needs more than three photos, a non-empty "native" id and a network. For
        // example, with 5 photos the rows are photo, photo, ad, photo, photo, photo; with exactly
        // 3 photos no ad is added.
        if (photos.size() > 3 && !adnative.equals("") && ConnectivityReceiver.isConnected()) {
            image_data ad = new image_data();
            ad.setType(image_data.AD_TYPE);
            photos.add(2, ad);
        }
        // An ad is only added when there are more than three photos, so an empty list here means
        // the folder held no photos.
        if (photos.isEmpty()) {
            root.findViewById(R.id.empty_photo).setVisibility(View.VISIBLE);
        }

        RecyclerView recyclerView = root.findViewById(R.id.photo_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new p_adapter(getActivity(), photos, multiselect_list);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            public void onItemClick(View view, int position) {
                multi_select(position);
            }

            public void onItemLongClick(View view, int position) {
                // Only the first long press starts the mode; later long presses just toggle the
                // row.
                if (mActionMode == null) {
                    mActionMode = getActivity().startActionMode(mActionModeCallback);
                }
                multi_select(position);
            }
        }));
        return root;
    }

    /**
     * While selecting, toggles a photo row in or out of the selection; the title shows the count.
     */
    void multi_select(int position) {
        // Adapter positions index straight into photos, including the ad row, so the position
        // points at the tapped entry.
        image_data photo = photos.get(position);
        // Does nothing when not selecting, and ad rows can never be selected.
        if (mActionMode == null || photo.getType() != image_data.IMAGE_TYPE) {
            return;
        }
        // remove returns false when the photo was not selected, so the photo is added instead;
        // this is what makes a tap toggle the row.
        if (!multiselect_list.remove(photo)) {
            multiselect_list.add(photo);
        }
        // The title shows the count as text, so 3 selected rows show "3". When none are selected
        // the title is empty, but the mode stays open.
        mActionMode.setTitle(multiselect_list.isEmpty() ? "" : "" + multiselect_list.size());
        adapter.notifyDataSetChanged();
    }
}
