/*
 * Feeds a RecyclerView from a list of image_data rows, picking a layout for each row from that
 * row's type field. getItemViewType hands back the type constant unchanged, so onCreateViewHolder
 * switches on the same IMAGE_TYPE and AD_TYPE values to inflate either a photo row or an ad row.
 * Binding loads the photo through Glide and shades the row when it is in the caller's selection
 * list, while ad rows load their ad in the holder's constructor. Tapping a photo row starts
 * detail_photo with that row's name and URI.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import lanviren.borescopecamera.earwaxcamera.snakecamerausb.inspectioncamera.R;
import lanviren.borescopecamera.earwaxcamera.snakecamerausb.inspectioncamera.entities.image_data;
import lanviren.borescopecamera.earwaxcamera.snakecamerausb.inspectioncamera.view.detail_photo;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for a list of image_data rows. Rows whose type is IMAGE_TYPE show a photo; rows whose
 * type is AD_TYPE show a native ad.
 */
public class p_adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Stored as given, not copied, so the caller and the adapter share one list, and every count
     * and position is read from it at call time.
     */
    public List<image_data> photos;
    private static final int image = 0;
    private static final int ad = 1;
    RecyclerView playlisRecyclerView;
    p_adapter adapter;

    /**
     * Holds whichever row was inflated last; each call to onCreateViewHolder overwrites it.
     */
    View view;
    /**
     * The empty list made here is replaced by the constructor argument, so the caller owns the
     * selection and each bind reads what it holds at that moment.
     */
    public ArrayList<image_data> selected_list = new ArrayList<>();
    private SparseBooleanArray mSelectedItemsIds;

    /**
     * All three references are kept as is; a change to the selection shows only after the caller
     * asks the adapter to rebind the affected rows.
     */
    public p_adapter(Context context, List<image_data> photos, ArrayList<image_data> selected_list) {
        this.photos = photos;
        this.selected_list = selected_list;
        this.context = context;

    }

    /**
     * viewType is the value getItemViewType returned for the row, so this switch must keep the
     * same cases as that method.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case image_data.IMAGE_TYPE:
                view = LayoutInflater.from(parent.getContext()).
                        inflate(R.layout.picture_item, parent, false);
                return new Postholder(view);
            case image_data.AD_TYPE:
                view = LayoutInflater.from(parent.getContext()).
                        inflate(R.layout.native_item, parent, false);
                return new Adsholder(view);

        }
        return null;

    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        final image_data mi = photos.get(position);

        if (mi != null) {
            switch (mi.type) {
                case image_data.IMAGE_TYPE:
                    Postholder postholder = (Postholder) holder;
                    // Both Glide caches are turned off, so every bind reads the image again from
                    // its URI instead of reusing a cached bitmap.
                    Glide.with(context).load(mi.getImageURL()).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(postholder.imageView);
                    // image_data does not override equals, so contains matches by identity. The
                    // selection list must hold the same instances as photos.
                    if (selected_list.contains(mi)) {
                        // A colour is set in both branches because holders are recycled, and a
                        // shaded holder reused for an unselected row would otherwise keep the
                        // shade.
                        postholder.rel.setBackgroundColor(ContextCompat.getColor(context, R.color.list_item_selected_state));
                    } else {
                        postholder.rel.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
                    }

                    break;
                // Ad rows need nothing at bind, because the holder sent its ad request when it was
                // built.
                case image_data.AD_TYPE:
                    break;
            }
        }

    }
    /**
     * Maps a row's type to the same number; for example, a row of type 2 yields 2, which
     * onCreateViewHolder turns into an Adsholder. Any other type gives -1.
     */
    @Override
    public int getItemViewType(int position) {

        switch (photos.get(position).type) {
            case image_data.IMAGE_TYPE:
                return image_data.IMAGE_TYPE;

            case image_data.AD_TYPE:

                return image_data.AD_TYPE;

            default:
                return -1;
        }
    }

    /**
     * Ad rows count as items too, so an adapter position indexes photos directly, with ads mixed
     * in.
     */
    @Override
    public int getItemCount() {
        return photos.size();
    }

    /**
     * Holds the views of a picture_item row and makes the whole row the click target.
     */
    public class Postholder extends RecyclerView.ViewHolder {

        public TextView imageNameTextView;
        public ImageView imageView;

        public RelativeLayout rel;

        public Postholder(View itemView) {
            super(itemView);
            rel = itemView.findViewById(R.id.rel);
            imageView = itemView.findViewById(R.id.imageView);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at click time rather than captured at bind, so it
                    // follows inserts and removals made since the bind. A row with no position yet
                    // or any more opens nothing.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    image_data vo = photos.get(getAdapterPosition());
                    Intent intent = new Intent(context, detail_photo.class);
                    intent.putExtra("name", vo.getImageName());
                    // The URI travels as a string under "photo", with the name under "name".
                    intent.putExtra("photo", vo.getImageURL().toString());
                    view.getContext().startActivity(intent);

                }
            });

        }
    }

    /**
     * Loads one native ad for each holder, when the holder is created; a recycled holder keeps the
     * ad it already shows and makes no new request at bind.
     */
    public class Adsholder extends RecyclerView.ViewHolder {
        String adnative;
        public LinearLayout ln;

        public Adsholder(View itemView) {
            super(itemView);
            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(itemView.getContext());
            // The ad unit id comes from the default shared preferences under the key "native", so
            // it must be stored before the first ad row is created.
            adnative = settings.getString("native", "");


            AdLoader.Builder builder = new AdLoader.Builder(itemView.getContext(), adnative);
            builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {

                // OnUnifiedNativeAdLoadedListener implementation.
                @Override
                public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                    // The ad container is made visible only after a load succeeds; if the request
                    // fails, the row keeps whatever visibility native_item declares.
                    ln = itemView.findViewById(R.id.ln);
                    ln.setVisibility(View.VISIBLE);
                    TemplateView template = itemView.findViewById(R.id.my_template);

                    template.setNativeAd(unifiedNativeAd);
                }

            }).build().loadAd(new PublisherAdRequest.Builder().build());


        }
    }
}
