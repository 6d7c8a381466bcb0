// Stand-in for the Flutter engine's Dart executor: logs the entrypoint it would run.
package q0;

import android.util.Log;

public class Callbacks {
  public void executeDartCallback(Handle callback) {
    // Only logs; the real executor runs the Dart callback.
    Log.i("DartExecutor", "run " + callback.entrypoint + " from " + callback.bundlePath);
  }

  public static class Handle {
    public final String bundlePath;
    public final String entrypoint;

    public Handle(String bundlePath, String entrypoint) {
      this.bundlePath = bundlePath;
      this.entrypoint = entrypoint;
    }
  }
}
