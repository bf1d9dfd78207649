/*
 * Sets the title from the "name" extra and loads the "photo" extra, parsed as a URI, into
 * detail_image. Glide.with(this) ties the load to this activity's lifecycle, so the request stops
 * when the activity is destroyed.
 */
package lanviren.borescopecamera.earwaxcamera.snakecamerausb.inspectioncamera.view;

import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

import lanviren.borescopecamera.earwaxcamera.snakecamerausb.inspectioncamera.R;

/**
 * Shows one photo: the "photo" extra is its URI as a string, "name" the title.
 */
public class detail_photo extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detail_photo);
        setTitle(getIntent().getStringExtra("name"));
        Glide.with(this).load(Uri.parse(getIntent().getStringExtra("photo")))
                .into((ImageView) findViewById(R.id.detail_image));
    }
}
