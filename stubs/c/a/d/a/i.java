// Stand-in for Flutter's method call.
package c.a.d.a;

import java.util.Map;

public class i {

    public final String a;
    public final Map<String, Object> b;

    public i(String method, Map<String, Object> arguments) {
        a = method;
        b = arguments;
    }

    /**
     * With null arguments this throws NullPointerException, while Flutter's MethodCall.argument
     * returns null.
     */
    @SuppressWarnings("unchecked")
    public <T> T a(String key) {
        return (T) b.get(key);
    }
}
