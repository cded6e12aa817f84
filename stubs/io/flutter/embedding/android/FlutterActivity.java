// Stand-in for Flutter's FlutterActivity: makes the engine and hands it to configureFlutterEngine.
package io.flutter.embedding.android;

import android.app.Activity;
import android.os.Bundle;

import io.flutter.embedding.engine.a_2;

public class FlutterActivity extends Activity {

    private a_2 flutterEngine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flutterEngine = new a_2();
        configureFlutterEngine(flutterEngine);
    }

    /**
     * Empty; Flutter registers generated plugins here.
     */
    public void configureFlutterEngine(a_2 flutterEngine) {
    }

    public a_2 getFlutterEngine() {
        return flutterEngine;
    }
}
