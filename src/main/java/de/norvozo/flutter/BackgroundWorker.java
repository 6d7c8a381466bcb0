/*
 * Schedules a periodic WorkManager job and, on each run, starts a fresh Flutter engine on the main
 * thread to execute a Dart callback. Companion.schedule enqueues the work, and doWork posts
 * startEngine to the main looper and returns at once. startEngine waits for the loader to finish
 * initializing before runCallback executes the callback. The static lastEngine is shared across
 * runs, so each start destroys the previous engine.
 */
package de.norvozo.flutter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.util.concurrent.TimeUnit;

import s0.Loader;

import io.flutter.embedding.engine.FlutterEngine;

import p0.Holder;

import q0.Callbacks;

import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;
import androidx.work.ExistingPeriodicWorkPolicy;

import u1.Checks;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class BackgroundWorker extends Worker {
  public static final Companion companion = new Companion(null);
  private final String channel;
  /**
   * Static so it outlives each worker instance; it is read and written only inside startEngine,
   * which runs from a main-looper post.
   */
  private static FlutterEngine lastEngine;

  public BackgroundWorker(Context context, WorkerParameters workerParams) {
    super(context, workerParams);

    Checks.checkNotNullParameter(context, "context");
    Checks.checkNotNullParameter(workerParams, "workerParams");

    this.channel = "de.norvozo.flutter/bgservice";
  }

  private final void scheduleEngineStart() {
    BackgroundWorker worker = this;
    // Engine creation and the loader calls are posted to the main looper because doWork runs on a
    // WorkManager background thread.
    new Handler(Looper.getMainLooper())
        .post(
            () -> {
              startEngine(worker);
            });
  }

  @Override
  public Result doWork() {
    scheduleEngineStart();

    // Success is reported as soon as the start is posted, before any Dart code runs, so a failure
    // in the engine or the callback never reaches WorkManager.
    Result result = Result.success();
    Checks.checkNotNullExpressionValue(result, "success()");

    return result;
  }

  private static final void startEngine(BackgroundWorker this$0) {
    Checks.checkNotNullParameter(this$0, "this$0");

    FlutterEngine engine = new FlutterEngine(this$0.getApplicationContext());
    // Only the latest run's engine stays alive.
    if (lastEngine != null) {
      lastEngine.destroy();
    }
    lastEngine = engine;

    Loader flutterLoader = Holder.instance().flutterLoader();
    Checks.checkNotNullExpressionValue(flutterLoader, "instance().flutterLoader()");

    // Starts loader initialization only on the first run; on later runs the loader already reports
    // itself initialized.
    if (!flutterLoader.isInitialized()) {
      flutterLoader.startInitialization(this$0.getApplicationContext());
    }

    // Runs the Dart entrypoint on the main thread once the loader has finished initializing.
    flutterLoader.ensureInitializationCompleteAsync(
        this$0.getApplicationContext(),
        null,
        new Handler(Looper.getMainLooper()),
        () -> runCallback(flutterLoader, engine));
  }

  private static final void runCallback(Loader $flutterLoader, FlutterEngine $engine) {
    Checks.checkNotNullParameter($flutterLoader, "$flutterLoader");
    Checks.checkNotNullParameter($engine, "$engine");

    // Builds the callback handle from the app bundle path reported by the loader and the Dart
    // function name backgroundServiceCallback.
    Callbacks.Handle callback =
        new Callbacks.Handle($flutterLoader.findAppBundlePath(), "backgroundServiceCallback");
    $engine.getDartExecutor().executeDartCallback(callback);
  }

  public static final class Companion {
    private Companion() {}

    public final void schedule(Context context) {
      Checks.checkNotNullParameter(context, "context");

      // 15 minutes is WorkManager's minimum periodic interval.
      PeriodicWorkRequest request =
          new PeriodicWorkRequest.Builder(
                  BackgroundWorker.class, 15L, TimeUnit.MINUTES)
              .build();
      Checks.checkNotNullExpressionValue(request, "PeriodicWorkRequestBuild\u2026TimeUnit.MINUTES).build()");

      // With KEEP and the unique name notificationCheck, repeated calls to schedule leave an
      // already enqueued job and its timing unchanged.
      WorkManager.getInstance(context)
          .enqueueUniquePeriodicWork("notificationCheck", ExistingPeriodicWorkPolicy.KEEP, request);
    }

    public /* synthetic */ Companion(DefaultConstructorMarker marker) {
      this();
    }
  }
}
