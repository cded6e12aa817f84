// Stand-in for the Flutter engine: d() gives its Dart executor, whose a() is the messenger.
package io.flutter.embedding.engine;

import c.a.d.a.b_2;

public class a_2 {

    private final b_2 messenger = new b_2();

    public b_2 d() {
        return messenger;
    }
}
