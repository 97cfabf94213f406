/*
 * Mutable static fields only, with no locking, so all callers in the process share each value.
 */
package com.rennotix;

/**
 * The picture that the camera or gallery flow of CustomActivity is working on: the folder it is
 * saved in, its full path, and whether it is cropped first.
 */
public class BitmapUtils {
    public static String UnityPersistentDataPath;
    public static String UnityUsePicturePath;
    public static boolean isCutPicture;
}
