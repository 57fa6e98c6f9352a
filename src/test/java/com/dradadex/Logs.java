/*
 * Reads the messages Robolectric's ShadowLog captured for a tag, so tests can assert on log output
 * by message text alone, in the order it was logged.
 */
package com.dradadex;

import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** The log lines of one tag in this test, in order. */
public final class Logs {

    private Logs() {
    }

    public static List<String> of(String tag) {
        List<String> lines = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            lines.add(item.msg);
        }
        return lines;
    }

    public static String last(String tag) {
        List<String> lines = of(tag);
        // With no lines the index is -1, so this throws when the tag logged nothing.
        return lines.get(lines.size() - 1);
    }

    /** What Unity would have received: the UnityPlayer stand-in's lines. */
    public static List<String> unityMessages() {
        return of("UnityPlayer");
    }
}
