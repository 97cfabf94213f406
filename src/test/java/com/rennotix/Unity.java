/*
 * Returns a new list on each call, so callers may change it; the list holds every "Unity" log line
 * since the last ShadowLog.clear.
 */
package com.rennotix;

import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** What the game received in this test: the messages that the Unity stand-in logged. */
final class Unity {
    static List<String> messages() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            messages.add(item.msg);
        }
        return messages;
    }
}
