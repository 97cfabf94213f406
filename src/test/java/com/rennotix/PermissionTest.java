/*
 * Tests the permission paths: what unityRequestPermission returns and whether it asks, what
 * checkPermissionState reports, which messages a user's answer sends to the game, and when the
 * notification permission is requested. Grants and rationale answers are set through the shadows
 * of the activity and its PackageManager.
 */
package com.rennotix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.List;

/** Runtime and notification permissions, and the answers sent to the game. */
@RunWith(RobolectricTestRunner.class)
public class PermissionTest {
    private static final String AUDIO = Manifest.permission.RECORD_AUDIO;
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private static final String[] BOTH = {AUDIO, STORAGE};

    private CustomActivity activity;
    private ShadowActivity shadow;

    @Before
    public void launch() {
        activity = Robolectric.buildActivity(CustomActivity.class).setup().get();
        shadow = shadowOf(activity);
    }

    @Test
    public void requestAnswersByWhatIsGrantedAndTheFlags() {
        // Nothing is granted yet, so these three calls show the flags choosing both the returned
        // code and whether a request goes out; only the call with both flags false asks, and it
        // uses request code 0.
        assertEquals(5, activity.unityRequestPermission(BOTH, true, false));
        assertEquals(0, activity.unityRequestPermission(BOTH, false, true));
        assertNull(shadow.getLastRequestedPermission());
        // checkPermissionState gives 1 while a listed permission is missing and 0 once all of them
        // are granted.
        assertEquals(1, activity.checkPermissionState(BOTH));

        assertEquals(0, activity.unityRequestPermission(BOTH, false, false));
        assertEquals(0, shadow.getLastRequestedPermission().requestCode);
        assertArrayEquals(BOTH, shadow.getLastRequestedPermission().requestedPermissions);

        shadow.grantPermissions(BOTH);
        assertEquals(1, activity.unityRequestPermission(BOTH, true, true));
        assertEquals(0, activity.checkPermissionState(BOTH));
    }

    @Test
    public void answersGoToTheGame() {
        assertEquals(Arrays.asList("GameMain.MicrophoneChange: true"), answer(AUDIO, PackageManager.PERMISSION_GRANTED));
        // A denied microphone with no rationale to show sends three messages, and the lists are
        // compared in order.
        assertEquals(Arrays.asList("GameMain.MicrophoneChange: false", "GameMain.SaveFrobid: true",
                "GameMain.MicrophoneChange: forbid"), answer(AUDIO, PackageManager.PERMISSION_DENIED));
        assertEquals(Arrays.asList("GameMain.SavePhotoFrobid: true"), answer(STORAGE, PackageManager.PERMISSION_DENIED));

        // Once the platform would show a rationale for the microphone, a denial sends only the
        // false message.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(AUDIO, true);
        assertEquals(Arrays.asList("GameMain.MicrophoneChange: false"), answer(AUDIO, PackageManager.PERMISSION_DENIED));
    }

    @Test
    public void notificationPermissionIsRequestedOnlyWhenMissing() {
        // When POST_NOTIFICATIONS is granted no request is made; when it is denied, the request
        // uses code 100 rather than the 0 of the other requests.
        shadow.grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        CustomActivity.RequestNotificationPermission();
        assertNull(shadow.getLastRequestedPermission());

        shadow.denyPermissions(Manifest.permission.POST_NOTIFICATIONS);
        CustomActivity.RequestNotificationPermission();
        assertEquals(100, shadow.getLastRequestedPermission().requestCode);
        assertArrayEquals(new String[]{Manifest.permission.POST_NOTIFICATIONS},
                shadow.getLastRequestedPermission().requestedPermissions);
    }

    /** Delivers the user's answer to request 0; gives the messages it sent to the game, but the debug ones. */
    private List<String> answer(String permission, int grant) {
        // Clearing the log first keeps the messages from the launch and from earlier answers out
        // of the list.
        ShadowLog.clear();
        activity.onRequestPermissionsResult(0, new String[]{permission}, new int[]{grant});
        List<String> answers = Unity.messages();
        // removeIf is allowed here because Unity.messages builds a new ArrayList on each call.
        answers.removeIf(message -> message.startsWith("GameMain.UnityDebug:"));
        return answers;
    }
}
