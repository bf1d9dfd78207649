/*
 * Feeds a RecyclerView from a list of video_data rows, using each row's type field directly as its
 * view type. Type 1 inflates video_item with a Postholder, and type 2 inflates native_item with an
 * Adsholder. Binding sets the video name, loads a thumbnail from the URI's path through Glide, and
 * shades rows held in selected_list. Only the play button, not the whole row, opens videplayer
 * with that row's name and URI, while ad holders load their ad when created and are left alone at
 * bind.
 */
package lanviren.borescopecamera.earwaxcamera.snakecamerausb.inspectioncamera.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import lanviren.borescopecamera.earwaxcamera.snakecamerausb.inspectioncamera.R;
import lanviren.borescopecamera.earwaxcamera.snakecamerausb.inspectioncamera.entities.image_data;
import lanviren.borescopecamera.earwaxcamera.snakecamerausb.inspectioncamera.entities.video_data;
import lanviren.borescopecamera.earwaxcamera.snakecamerausb.inspectioncamera.view.videplayer;

import java.util.ArrayList;
import java.util.List;

public class v_adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Kept by reference, so the adapter sees whatever the caller later does to the list; item
     * count and positions are read from it on each call.
     */
    public List<video_data> videos;
    RecyclerView playlisRecyclerView;

    /**
     * Holds the most recently inflated row and is overwritten by each onCreateViewHolder call.
     */
    View view;
    image_data mi;
    /**
     * The constructor does not set this public list, so rows are shaded only after entries are
     * added here and the affected rows are bound again.
     */
    public ArrayList<video_data> selected_list = new ArrayList<>();
    private SparseBooleanArray mSelectedItemsIds;
    private static final int image = 0;
    private static final int ad = 1;

    /**
     * Stores the context and list without copying them; the context later serves Glide, colour
     * lookups and the player Intent.
     */
    public v_adapter(Context context, List<video_data> videos) {
        this.videos = videos;
        this.context = context;

    }

    // View types: 1 = video item, 2 = native ad
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 1:
                view = LayoutInflater.from(parent.getContext()).
                        inflate(R.layout.video_item, parent, false);
                return new Postholder(view);
            case 2:
                view = LayoutInflater.from(parent.getContext()).
                        inflate(R.layout.native_item, parent, false);
                return new Adsholder(view);

        }
        return null;


    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A null element is skipped and left unbound.
        final video_data mi = videos.get(position);

        if (mi != null) {
            switch (mi.type) {
                case 1:
                    Postholder postholder = (Postholder) holder;


                    postholder.imageNameTextView2.setText(mi.getVideoName());

                    // Only the URI's path string reaches Glide, which loads it as a bitmap, so a
                    // video file yields a still frame for the thumbnail.
                    String path = mi.getVideoURL().getPath();
                    // Unlike the photo adapter, the default Glide caching is left on here, so a
                    // thumbnail already loaded can be reused on scroll.
                    Glide.with(context).asBitmap().load(path).into(postholder.imageView2);

                    // Both branches set a background so that a recycled holder drops the shade of
                    // the row it showed before.
                    if (selected_list.contains(mi)) {
                        postholder.re2.setBackgroundColor(ContextCompat.getColor(context, R.color.list_item_selected_state));
                    } else {
                        postholder.re2.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
                    }
                    break;

                // Ad rows are not touched at bind, because their holder fetched the ad when it was
                // constructed.
                case 2:
                    break;
            }

        }
    }

    /**
     * Returns 1 or 2 unchanged; for example, a row of type 1 maps to 1 and gets a Postholder,
     * while any other value gives -1.
     */
    @Override
    public int getItemViewType(int position) {

        switch (videos.get(position).type) {
            case 1:
                return 1;

            case 2:

                return 2;

            default:
                return -1;
        }
    }


    /**
     * Ad rows are included, so positions index videos directly.
     */
    @Override
    public int getItemCount() {
        return videos.size();
    }

    /**
     * Looks up its views once; the name and thumbnail are refilled on each bind, while the play
     * listener set here serves every row this holder shows.
     */
    class Postholder extends RecyclerView.ViewHolder {

        public RelativeLayout re2;
        public TextView imageNameTextView2;
        public ImageView imageView2;


        public Postholder(View itemView) {
            super(itemView);
            re2 = itemView.findViewById(R.id.re2);
            imageView2 = itemView.findViewById(R.id.imageView2);
            ImageButton play = itemView.findViewById(R.id.playh);
            imageNameTextView2 = itemView.findViewById(R.id.ImageNameTextView2);

            play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read when tapped, so the row opened is the one shown now,
                    // not the one bound earlier. A row with no position yet or any more opens
                    // nothing.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    video_data vo = videos.get(getAdapterPosition());
                    Intent in = new Intent(context, videplayer.class);
                    in.putExtra("name", vo.getVideoName());
                    // The URI travels as a string under "videourl", with the name under "name".
                    in.putExtra("videourl", vo.getVideoURL().toString());
                    view.getContext().startActivity(in);
                }
            });
        }
    }

    /**
     * Fetches one native ad when the holder is created; reused holders keep their loaded ad and do
     * not request again on bind.
     */
    public  class Adsholder extends RecyclerView.ViewHolder {
        String adnative;
        public LinearLayout ln;

        public Adsholder(View itemView) {
            super(itemView);
            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(itemView.getContext());
            // The ad unit id is read from the default preferences under "native" and must be
            // present before an ad row is first created.
            adnative = settings.getString("native", "");


            AdLoader.Builder builder = new AdLoader.Builder(itemView.getContext(), adnative);
            builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {

                // OnUnifiedNativeAdLoadedListener implementation.
                @Override
                public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                    ln = itemView.findViewById(R.id.ln);
                    // The ad container is revealed only inside the success callback, so a failed
                    // load leaves the row as the layout declares it.
                    ln.setVisibility(View.VISIBLE);
                    TemplateView template = itemView.findViewById(R.id.my_template);

                    template.setNativeAd(unifiedNativeAd);
                }

            }).build().loadAd(new PublisherAdRequest.Builder().build());


        }
    }
}
