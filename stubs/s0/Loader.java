// Stand-in for the Flutter engine's loader.
package s0;

import android.content.Context;
import android.os.Handler;

public class Loader {
  private boolean initialized;

  public boolean isInitialized() {
    return initialized;
  }

  public void startInitialization(Context context) {
    initialized = true;
  }

  public void ensureInitializationCompleteAsync(
      Context context, String[] args, Handler handler, Runnable callback) {
    // Posts at once; the real loader first finishes initialization.
    handler.post(callback);
  }

  public String findAppBundlePath() {
    return "flutter_assets";
  }
}
