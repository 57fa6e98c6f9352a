package com.unity3d.player;

import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** What Unity would have received in this test: the UnityPlayer stand-in's log lines, in order. */
public final class UnityMessages {

    private UnityMessages() {
    }

    public static List<String> received() {
        List<String> messages = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnityPlayer")) {
            messages.add(item.msg);
        }
        return messages;
    }
}
