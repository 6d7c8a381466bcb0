/*
 * Runs BackgroundWorker under Robolectric with WorkManager's test helper. It checks that
 * scheduling twice keeps one unique periodic work, that every run reaches the Dart entrypoint, and
 * that the engine is destroyed once over two runs.
 */
package de.norvozo.flutter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.WorkManagerTestInitHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class BackgroundWorkerTest {
  @Test
  public void scheduleEnqueuesOneWorkThatRunsTheDartEntrypointEachPeriod() throws Exception {
    Context context = RuntimeEnvironment.getApplication();
    WorkManagerTestInitHelper.initializeTestWorkManager(context);

    // The repeated call must not add work: the unique name "notificationCheck" keeps a single
    // entry.
    BackgroundWorker.companion.schedule(context);
    BackgroundWorker.companion.schedule(context);
    shadowOf(Looper.getMainLooper()).idle();

    var works =
        WorkManager.getInstance(context).getWorkInfosForUniqueWork("notificationCheck").get();
    assertEquals(1, works.size());
    assertEquals(WorkInfo.State.ENQUEUED, works.get(0).getState());
    // The test driver runs periodic work once on enqueue, so one Dart run is already logged.
    assertEquals(1, dartRuns());

    WorkManagerTestInitHelper.getTestDriver(context).setPeriodDelayMet(works.get(0).getId());
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(2, dartRuns());
    assertEquals(1, ShadowLog.getLogsForTag("FlutterEngine").size());
  }

  /**
   * Counts log lines naming the entrypoint, since the stub executor logs one per run.
   */
  private static long dartRuns() {
    return ShadowLog.getLogs().stream()
        .filter(log -> log.msg.contains("backgroundServiceCallback"))
        .count();
  }
}
