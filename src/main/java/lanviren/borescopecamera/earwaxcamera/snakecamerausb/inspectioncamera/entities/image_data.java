/*
 * Holds one gallery row: a name, a URI, a date, and a type that the adapters read to choose
 * between a photo row and an ad row. Rows sort by date through compareTo.
 */
package lanviren.borescopecamera.earwaxcamera.snakecamerausb.inspectioncamera.entities;

import android.net.Uri;

import java.util.Date;

public class image_data implements Comparable<image_data> {

    public String imageName;
    public Uri imageURL;
    Date birthdate;

    public static final int IMAGE_TYPE = 1;
    public static final int AD_TYPE = 2;
    /**
     * Starts at 0 under either constructor, so setType must be called before an adapter can place
     * the row as IMAGE_TYPE or AD_TYPE.
     */
    public int type;


    public image_data() {

    }

    public image_data(String imageName, Uri imageURL, Date birthdate) {
        this.imageName = imageName;
        this.imageURL = imageURL;
        this.birthdate = birthdate;

    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageURL(Uri imageURL) {
        this.imageURL = imageURL;
    }

    public Uri getImageURL() {
        return imageURL;
    }

    public Date getBirthdate() {
        return birthdate;
    }

    public void setBirthdate(Date birthdate) {
        this.birthdate = birthdate;
    }


    @Override
    public int compareTo(image_data other) {
        // Orders rows by ascending date, so an earlier date compares negative and sorts first. A
        // null date on either side throws NullPointerException.
        return getBirthdate().compareTo(other.getBirthdate());
    }
}
