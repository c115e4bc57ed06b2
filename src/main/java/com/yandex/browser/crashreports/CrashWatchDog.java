/*
 * Detects a stalled main thread from a background worker. The worker posts a runnable to the main
 * looper that sets a shared atomic flag. It then sleeps one second, checks the flag, and posts a
 * fresh ping only after it sees the flag set. If one ping stays unanswered for four checks in a
 * row and no debugger is attached, the listener is called once, on the worker thread. start
 * launches the worker and can run only once, since a Thread cannot be started twice.
 */
package com.yandex.browser.crashreports;

import android.os.Debug;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.VisibleForTesting;
import androidx.annotation.WorkerThread;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Detects main thread hangs.
 * Hang will be reported when main thread does not respond to a ping for 4 checks in a row (once per second).
 */
public class CrashWatchDog {
  private static final long checkIntervalMs = TimeUnit.SECONDS.toMillis(1);

  private final HangListener hangListener;
  private final Handler mainHandler = new Handler(Looper.getMainLooper());
  private final Thread watchdogThread = new WatchDogThread();
  private final AtomicBoolean responded = new AtomicBoolean();
  private final Runnable pingRunnable = new Runnable() {
    @Override
    public void run() {
      responded.set(true);
    }
  };

  public interface HangListener {
    @WorkerThread
    void onHang();
  }

  private class WatchDogThread extends Thread {
    @Override
    public void run() {
      boolean postRequest = true;
      int notRespondedCount = 0;
      while (!isInterrupted()) {
        if (postRequest) {
          responded.set(false);
          mainHandler.post(pingRunnable);
          postRequest = false;
          notRespondedCount = 0;
        }

        try {
          Thread.sleep(checkIntervalMs);
        } catch (InterruptedException e) {
          return;
        }

        if (!responded.get()) {
          notRespondedCount++;
          // Equality, not >=, so a lasting hang is reported once; counts 5, 6 and on stay silent
          // until the main thread answers and a new ping resets the count.
          if (notRespondedCount == 4 && !Debug.isDebuggerConnected()) {
            notifyHang();
          }
        } else {
          postRequest = true;
        }
      }
    }
  }

  public CrashWatchDog(HangListener listener) {
    hangListener = listener;
  }

  public void start() {
    try {
      watchdogThread.setName("CR-WatchDog");
    } catch (SecurityException ignored) {
    }
    watchdogThread.start();
  }

  @VisibleForTesting
  public void notifyHang() {
    hangListener.onHang();
  }
}
