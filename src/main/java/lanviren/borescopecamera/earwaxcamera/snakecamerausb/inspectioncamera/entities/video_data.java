package lanviren.borescopecamera.earwaxcamera.snakecamerausb.inspectioncamera.entities;

import android.net.Uri;

import java.util.Date;

/**
 * Row model for v_adapter: type 1 is a video, type 2 the native-ad row. No equals override, so
 * list lookups compare by identity.
 */
public class video_data {

    public String videoName;
    public Uri videoURL;
    Date birthdate;
    public int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoURL(Uri videoURL) {
        this.videoURL = videoURL;
    }

    public Uri getVideoURL() {
        return videoURL;
    }

    public Date getBirthdate() {
        return birthdate;
    }

    public void setBirthdate(Date birthdate) {
        this.birthdate = birthdate;
    }
}
