// Stand-in for the UVC camera library's file helper: the date-time string used in file names.
package com.serenegiant.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileUtils {
    public static String getDateTimeString() {
        return new SimpleDateFormat("yyyy_MM_dd-HH_mm_ss", Locale.US).format(new Date());
    }
}
