/*
 * Tests the static share and navigation calls of CustomActivity, which launch activities that the
 * activity's shadow records in order; each getNextStartedActivity takes the oldest one off.
 * install registers a package with the shadow PackageManager, and that is what the installed-app
 * checks and the app-or-web choices look at.
 */
package com.rennotix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;

/** Installed apps, sharing an image or a link, and opening pages. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    private static final String FACEBOOK = "com.facebook.katana";
    private static final String CHAT = "com.example.chat";
    private static final String SHARER = "https://www.facebook.com/sharer/sharer.php?u=https://example.com/room";

    private CustomActivity activity;
    private ShadowActivity shadow;

    @Before
    public void launch() {
        activity = Robolectric.buildActivity(CustomActivity.class).setup().get();
        shadow = shadowOf(activity);
    }

    /**
     * Registers a package with no activities or intent filters.
     */
    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    @Test
    public void installedApps() {
        install(CHAT);

        assertTrue(CustomActivity.VerifyTargetAppIsAlreayInstalled(CHAT));
        assertTrue(CustomActivity.isAppInstalled(CHAT));
        assertFalse(CustomActivity.VerifyTargetAppIsAlreayInstalled(FACEBOOK));
        assertFalse(CustomActivity.isAppInstalled(FACEBOOK));
        // An empty name matches no package, so both checks answer false.
        assertFalse(CustomActivity.VerifyTargetAppIsAlreayInstalled(""));
        assertFalse(CustomActivity.isAppInstalled(""));
    }

    @Test
    public void imageIsSharedAsAContentUriThatOpensBackToTheFile() throws Exception {
        File image = new File(activity.getFilesDir(), "shots/board.png");
        image.getParentFile().mkdirs();
        byte[] bytes = {1, 2, 3, 4, 5};
        Files.write(image.toPath(), bytes);

        // The arguments are the file path, the target package, the target activity class and the
        // chooser title.
        CustomActivity.NativeSystemShareImage(image.getPath(), CHAT, CHAT + ".ShareActivity", "Share");

        Intent chooser = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(new ComponentName(CHAT, CHAT + ".ShareActivity"), share.getComponent());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class);
        // The Uri is built by the FileProvider here: the root name "files" stands for getFilesDir,
        // followed by the path relative to that folder.
        assertEquals("content://com.norrira.domino/files/shots/board.png", stream.toString());
        // Reading the Uri goes through FileProvider.openFile, which maps it back to the same file,
        // so the bytes must match.
        try (InputStream in = activity.getContentResolver().openInputStream(stream)) {
            assertArrayEquals(bytes, in.readAllBytes());
        }
    }

    @Test
    public void imageOutsideEveryRootFails() {
        // The cache folder is not a configured root, so getUriForFile throws and the game gets
        // callback code 101 instead of a share.
        CustomActivity.NativeSystemShareImage(new File(activity.getCacheDir(), "x.png").getPath(), "", "", "Share");

        assertTrue(Unity.messages().contains("NativeCallBackRecvConter.OnRecvNativeCallBack: 101"));
    }

    @Test
    public void linkGoesToTheInstalledAppElseToTheWebSharer() {
        install(CHAT);
        // With the target installed, the link goes as EXTRA_TEXT in a SEND straight to the named
        // activity.
        CustomActivity.ShareLink("https://example.com/room", CHAT, CHAT + ".ShareActivity");
        Intent toChat = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, toChat.getAction());
        assertEquals("https://example.com/room", toChat.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(new ComponentName(CHAT, CHAT + ".ShareActivity"), toChat.getComponent());

        // Facebook is not installed, so the link opens the web sharer with the link itself as the
        // u parameter.
        CustomActivity.ShareLink("https://example.com/room", FACEBOOK, "");
        Intent web = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals(SHARER, web.getDataString());
    }

    @Test
    public void facebookShareUsesTheAppWhenItTakesTheShare() {
        CustomActivity.FaceBookShareLink("https://example.com/room");
        // Nothing resolves SEND text/plain to Facebook yet, so the web sharer opens.
        assertEquals(SHARER, shadow.getNextStartedActivity().getDataString());

        ResolveInfo facebook = new ResolveInfo();
        facebook.activityInfo = new ActivityInfo();
        facebook.activityInfo.packageName = FACEBOOK;
        facebook.activityInfo.name = FACEBOOK + ".Composer";
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(send, facebook);
        CustomActivity.FaceBookShareLink("https://example.com/room");
        Intent toFacebook = shadow.getNextStartedActivity();
        // The share goes to this fixed Facebook component rather than to the ".Composer" activity
        // that was resolved.
        assertEquals(new ComponentName(FACEBOOK, "com.facebook.composer.shareintent.ImplicitShareIntentHandlerDefaultAlias"),
                toFacebook.getComponent());
        assertEquals("https://example.com/room", toFacebook.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void pagesOpen() {
        CustomActivity.JumpFaceBookHome();
        assertEquals("https://www.facebook.com/examplegamepage", shadow.getNextStartedActivity().getDataString());
        install(FACEBOOK);
        CustomActivity.JumpFaceBookHome();
        assertTrue(shadow.getNextStartedActivity().getDataString().startsWith("fb://page/"));

        activity.JumpStore();
        Intent store = shadow.getNextStartedActivity();
        assertEquals("market://details?id=com.norrira.domino", store.getDataString());
        // The store link is sent only to the com.android.vending package, not offered to every
        // handler of market links.
        assertEquals("com.android.vending", store.getPackage());

        activity.gotoSetView();
        Intent settings = shadow.getNextStartedActivity();
        // Settings opens this app's details page, named by a package: Uri.
        assertEquals(Arrays.asList(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, "package:com.norrira.domino"),
                Arrays.asList(settings.getAction(), settings.getDataString()));
    }
}
