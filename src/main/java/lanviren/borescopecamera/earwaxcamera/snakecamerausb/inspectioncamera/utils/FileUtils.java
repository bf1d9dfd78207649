package lanviren.borescopecamera.earwaxcamera.snakecamerausb.inspectioncamera.utils;

public class FileUtils {
    /**
     * Called when the camera screen is destroyed. The app's own code keeps no file open, so
     * there is nothing to release.
     */
    public static void releaseFile() {
    }
}
