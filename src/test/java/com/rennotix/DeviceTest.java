/*
 * Robolectric tests that start a fresh CustomActivity before each case, fake what the device
 * reports through shadows, and compare the activity's answers with those faked values. The shadows
 * are set before the calls under test so that those calls see them.
 */
package com.rennotix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.telephony.TelephonyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import java.net.InetAddress;
import java.util.Arrays;

/** Device information, network checks and the notch. */
@RunWith(RobolectricTestRunner.class)
public class DeviceTest {
    private CustomActivity activity;

    @Before
    public void launch() {
        activity = Robolectric.buildActivity(CustomActivity.class).setup().get();
    }

    @Test
    public void deviceInfo() {
        ShadowBuild.setBrand("Norrira");
        ShadowBuild.setModel("Tab 7");
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperatorName("Carrier One");

        // The expected 35 matches the SDK level named in the brand and model line, "Android 15 SDK
        // 35".
        assertEquals(35, CustomActivity.GetAndroidVersion());
        assertEquals("Norrira Tab 7(Android 15 SDK 35)", activity.GetCpuInfo());
        assertEquals("Carrier One", CustomActivity.getNetWorkOperatorName());
    }

    @Test
    public void pingGivesPingsOutputOrFailedForEachHost() {
        // Hosts are joined with "$"; splitting with limit -1 keeps the trailing empty block, which
        // shows the output ends with a blank line after the "Ping Failed!" that the host "-x"
        // gets.
        String[] blocks = activity.pingAddress("localhost$-x").split("\n\n", -1);

        assertTrue(blocks[0], blocks[0].startsWith("PING localhost"));
        assertTrue(blocks[blocks.length - 3], blocks[blocks.length - 3].contains("packets transmitted"));
        assertEquals("Ping Failed!", blocks[blocks.length - 2]);
        assertEquals("", blocks[blocks.length - 1]);
    }

    @Test
    public void dnsComesFromTheActiveNetworkWithoutRepeats() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        LinkProperties properties = new LinkProperties();
        properties.setDnsServers(Arrays.asList(InetAddress.getByName("192.0.2.1"),
                InetAddress.getByName("192.0.2.2"), InetAddress.getByName("192.0.2.1")));
        shadowOf(connectivity).setLinkProperties(connectivity.getActiveNetwork(), properties);

        assertEquals("192.0.2.1|192.0.2.2", CustomActivity.getDns());
    }

    @Test
    public void notch() {
        // The test window has no display cutout, yet a notch height above zero is still expected.
        assertFalse(activity.hasNotchScreen());
        assertTrue(activity.GetNotchHeight() > 0);
    }
}
