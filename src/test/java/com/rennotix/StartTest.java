/*
 * Launches CustomActivity and checks what start-up leaves behind: the Unity current activity, the
 * library-load debug message and the parameters taken from the launch link.
 */
package com.rennotix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.melveza.secsdk.YS;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start, the start-up link and the debug messages. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launchLoadsTheLibrariesAndBecomesUnitysActivity() {
        CustomActivity activity = Robolectric.buildActivity(CustomActivity.class).setup().get();

        // Launching is what sets UnityPlayer.currentActivity, which UnityHost uses as the target
        // of instance calls.
        assertSame(activity, UnityPlayer.currentActivity);
        assertFalse(YS.E());
        assertTrue(Unity.messages().contains("GameMain.UnityDebug: Loadlibrary in Android0"));
    }

    @Test
    public void startUpLinkIsGivenOnce() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomActivity.class)
                .setData(Uri.parse("https://example.com/join?roomId=12&shareType=1&inviteCode=AB"));
        Robolectric.buildActivity(CustomActivity.class, intent).setup();

        // Query pairs come out in URL order as key:value, all joined with ":"; the second call
        // gives "" because the parameters are handed out only once.
        assertEquals("roomId:12:shareType:1:inviteCode:AB", CustomActivity.GetAppStartUpParams());
        assertEquals("", CustomActivity.GetAppStartUpParams());
    }
}
