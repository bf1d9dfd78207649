package lanviren.borescopecamera.earwaxcamera.snakecamerausb.inspectioncamera;

import lanviren.borescopecamera.earwaxcamera.snakecamerausb.inspectioncamera.view.Camera_Activity;

/**
 * The camera screen started on API 29 and later; it runs Camera_Activity's own code.
 */
public class android10 extends Camera_Activity {
}
