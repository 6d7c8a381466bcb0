// Stand-in for the Flutter engine's injector: holds the one loader of the process.
package p0;

import s0.Loader;

public final class Holder {
  private static final Holder INSTANCE = new Holder();
  private final Loader flutterLoader = new Loader();

  public static Holder instance() {
    return INSTANCE;
  }

  public Loader flutterLoader() {
    return flutterLoader;
  }
}
