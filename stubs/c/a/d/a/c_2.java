// Stand-in for Flutter's event channel.
package c.a.d.a;

public class c_2 {

    private final c.a.d.a.b_2 messenger;
    private final String name;

    public c_2(c.a.d.a.b_2 messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void a(d_2 handler) {
        messenger.handlers.put(name, handler);
    }

    public interface d_2 {
        void a(Object arguments, b_2 events);

        void a(Object arguments);
    }

    /**
     * The sink has one event method, while Flutter's EventSink also has error and endOfStream.
     */
    public interface b_2 {
        void a(Object event);
    }
}
