/*
 * Drives the camera and gallery flows of CustomActivity, where each flow starts an activity for
 * result. answer replies to the next queued request after checking its code, and crop replies to
 * the follow-up crop request with a 30 by 30 bitmap in the "data" extra. The codes seen are 1 for
 * a plain gallery pick, 5 for a pick that is cropped, 2 for the camera and 3 for the crop.
 * Outcomes are checked as files under dir and as messages to the game.
 */
package com.rennotix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/** Camera photo, gallery pick and MediaStore Uri; Robolectric answers for the other apps. */
@RunWith(RobolectricTestRunner.class)
public class PictureTest {
    private CustomActivity activity;
    private ShadowActivity shadow;
    private String dir;

    @Before
    public void launch() {
        activity = Robolectric.buildActivity(CustomActivity.class).setup().get();
        shadow = shadowOf(activity);
        // The external files "pictures" folder; the expected camera Uri shows that it falls under
        // the provider's root named external_files.
        dir = new File(activity.getExternalFilesDir(null), "pictures").getPath();
    }

    /** Answers the next request, which must carry this code, and gives back that request. */
    private Intent answer(int requestCode, int resultCode, Intent data) {
        // Taking the request, not peeking at it, removes it from the queue, so a second answer
        // reaches the next request.
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        assertEquals(requestCode, request.requestCode);
        shadow.receiveResult(request.intent, resultCode, data);
        return request.intent;
    }

    /** Answers the crop request for this Uri with a picture, as the crop app does. */
    private void crop(Uri uri) {
        Intent crop = answer(3, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888)));
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(uri, crop.getData());
        // The crop request must carry a read grant for the Uri it passes on.
        assertTrue((crop.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    /** The crop's picture is saved as a PNG file, and the game gets its path. */
    private void assertSavedPng(String name) throws Exception {
        byte[] saved = Files.readAllBytes(new File(dir, name).toPath());
        // Every PNG file starts with the bytes 0x89 'P' 'N' 'G', so this shows that the crop's
        // bitmap was compressed as PNG.
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(saved, 4));
        assertTrue(Unity.messages().contains("GameMain.GetImagePath: " + dir + "/" + name));
    }

    @Test
    public void photoIsCroppedAndSaved() throws Exception {
        // The name begins with "/" and is appended to the folder, which gives dir + "/photo.png"
        // as the saved path.
        activity.TakePhoto(dir, "/photo.png", true);

        // Peeking leaves the camera request queued for the answer call just below.
        Intent camera = shadow.peekNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri.class);
        assertEquals("content://com.norrira.domino.fileprovider/external_files/pictures/photo.png", output.toString());
        // The camera returns no data; the photo is expected at the EXTRA_OUTPUT Uri, which is then
        // handed to the crop.
        answer(2, Activity.RESULT_OK, null);
        crop(output);

        assertSavedPng("photo.png");
    }

    @Test
    public void pickedImageIsCopied() throws Exception {
        // READ_MEDIA_IMAGES is granted so that the gallery opens at once instead of asking first.
        shadow.grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        File picked = new File(activity.getCacheDir(), "picked.png");
        byte[] bytes = new byte[3000];
        // A nonzero last byte makes a copy that stops short of 3000 bytes fail the comparison.
        bytes[2999] = 7;
        Files.write(picked.toPath(), bytes);
        new File(dir).mkdirs();

        activity.OpenGallery(dir, "/pick.png", false);
        assertEquals(Intent.ACTION_PICK, answer(1, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked))).getAction());

        assertArrayEquals(bytes, Files.readAllBytes(new File(dir, "pick.png").toPath()));
        assertTrue(Unity.messages().contains("GameMain.GetImagePath: " + dir + "/pick.png"));
    }

    @Test
    public void pickedImageIsCroppedAndSaved() throws Exception {
        shadow.grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        Uri picked = Uri.parse("content://media/external/images/media/5");

        // With cropping on, the pick uses code 5 and its Uri goes straight into the crop request,
        // unlike the plain pick at code 1.
        activity.OpenGallery(dir, "/pick.png", true);
        answer(5, Activity.RESULT_OK, new Intent().setData(picked));
        crop(picked);

        assertSavedPng("pick.png");
    }

    @Test
    public void cropIntoAMissingFolderIsReportedNotSent() {
        shadow.grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        Uri picked = Uri.parse("content://media/external/images/media/5");

        // Nothing creates this folder, so saving fails; the failure goes out as a debug message
        // and no path is sent.
        activity.OpenGallery(dir + "/missing/pictures", "/pick.png", true);
        answer(5, Activity.RESULT_OK, new Intent().setData(picked));
        crop(picked);

        assertTrue(Unity.messages().stream().anyMatch(m -> m.startsWith("GameMain.UnityDebug: start Save error...")));
        assertTrue(Unity.messages().stream().noneMatch(m -> m.startsWith("GameMain.GetImagePath")));
    }

    @Test
    public void cancelOrAPickWithoutAPathSendsAnEmptyPath() {
        shadow.grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        activity.OpenGallery(dir, "/pick.png", false);
        answer(1, Activity.RESULT_CANCELED, null);
        activity.OpenGallery(dir, "/pick.png", false);
        // A content Uri from an unknown provider yields no file path, so this pick and the cancel
        // each send GetImagePath with an empty path.
        answer(1, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://com.example.photos/picked/1")));

        assertEquals(2, Unity.messages().stream().filter("GameMain.GetImagePath: "::equals).count());
    }

    @Test
    public void galleryWithoutStorageAsksForItThenOpens() {
        activity.OpenGallery(dir, "/pick.png", false);

        // Without the permission, the only started activity is the platform's permission dialog;
        // the null that follows shows the gallery was not opened as well.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadow.getNextStartedActivityForResult().intent.getAction());
        assertNull(shadow.getNextStartedActivityForResult());
        String[] asked = shadow.getLastRequestedPermission().requestedPermissions;
        assertArrayEquals(new String[]{Manifest.permission.READ_MEDIA_IMAGES}, asked);

        shadow.grantPermissions(asked);
        // Answering request 0 with a grant makes the activity go on to open the gallery it held
        // back.
        activity.onRequestPermissionsResult(0, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(Intent.ACTION_PICK, answer(1, Activity.RESULT_CANCELED, null).getAction());
    }

    @Test
    public void mediaStoreUriIsTheImagesRowOfTheFile() {
        // A file with no MediaStore row gives null.
        assertNull(activity.getImageContentUri(new File(dir, "missing.png")));

        ContentResolver resolver = activity.getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "board.png");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        Uri row = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        String path;
        try (Cursor cursor = resolver.query(row, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            cursor.moveToFirst();
            // The DATA column holds the path that the shadow provider gave the new row, so looking
            // up that file must lead back to the same row Uri.
            path = cursor.getString(0);
        }
        assertEquals(row, activity.getImageContentUri(new File(path)));
    }
}
