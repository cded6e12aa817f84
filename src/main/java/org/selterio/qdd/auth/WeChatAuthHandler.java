/*
 * Registers each new handler on the "org.strike.stephen/auth" channel over the given messenger and
 * keeps the handle it receives on attach in a static field, so sendEvent can forward a map from
 * anywhere. Until a handle has arrived, sendEvent drops its data silently.
 */
package org.selterio.qdd.auth;

import c.a.d.a.b_2;
import c.a.d.a.c_2;

import java.util.Map;

public class WeChatAuthHandler implements c_2.d_2 {

    /**
     * Static, so the latest attach replaces any earlier handle, even one received by another
     * instance.
     */
    private static c_2.b_2 eventSink;

    private WeChatAuthHandler(b_2 messenger) {
        c_2 eventChannel = new c_2(messenger, "org.strike.stephen/auth");
        eventChannel.a(this);
    }

    public static WeChatAuthHandler register(b_2 messenger) {
        return new WeChatAuthHandler(messenger);
    }

    public static void sendEvent(Map<String, Object> dataMap) {
        if (eventSink == null) {
            return;
        }

        eventSink.a(dataMap);
    }

    // Stream listener attached: keep the sink for later events.
    @Override
    public void a(Object arguments, c_2.b_2 events) {
        eventSink = events;
    }

    @Override
    public void a(Object arguments) {

    }
}
