// Stand-in for Flutter's binary messenger (and Dart executor): links channels by name; its Dart side
// calls methods, listens to event channels and receives what the Java code invokes on Dart.
package c.a.d.a;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class b_2 {

    final Map<String, Object> handlers = new HashMap<>();
    public final List<i> received = new ArrayList<>();

    public b_2 a() {
        return this;
    }

    // Dart calls a method and gets the reply.
    public Object call(String channel, String method, Map<String, Object> arguments) {
        Object[] reply = new Object[1];
        ((j.c_2) handlers.get(channel)).a(new i(method, arguments), result -> reply[0] = result);
        return reply[0];
    }

    // Dart listens to an event channel.
    public void listen(String channel, c_2.b_2 sink) {
        ((c_2.d_2) handlers.get(channel)).a(null, sink);
    }
}
