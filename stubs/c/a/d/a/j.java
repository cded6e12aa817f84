// Stand-in for Flutter's method channel.
package c.a.d.a;

import java.util.Map;

public class j {

    private final b_2 messenger;
    private final String name;

    public j(b_2 messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void a(c_2 handler) {
        messenger.handlers.put(name, handler);
    }

    /**
     * This only records the call in the messenger's received list for tests to read, and needs a
     * Map or null; Flutter's MethodChannel encodes and sends any codec value.
     */
    @SuppressWarnings("unchecked")
    public void a(String method, Object arguments) {
        messenger.received.add(new i(method, (Map<String, Object>) arguments));
    }

    public interface c_2 {
        void a(i call, d_2 result);
    }

    public interface d_2 {
        void a(Object result);
    }
}
