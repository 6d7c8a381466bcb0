// Stand-in for the Flutter engine: only what BackgroundWorker calls.
package io.flutter.embedding.engine;

import android.content.Context;
import android.util.Log;

import q0.Callbacks;

public class FlutterEngine {
  private final Callbacks dartExecutor = new Callbacks();

  public FlutterEngine(Context context) {}

  public Callbacks getDartExecutor() {
    return dartExecutor;
  }

  public void destroy() {
    // Only logs; the real engine frees native resources.
    Log.i("FlutterEngine", "destroy");
  }
}
