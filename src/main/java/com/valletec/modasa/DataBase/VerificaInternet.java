/*
 * Decides whether the app's server is reachable: a worker thread requests the base URL from
 * ServerConfig while the caller waits for its answer. The result is true only when an active,
 * connected network exists and the server replies with a status from 200 to 399. Every other
 * outcome returns false.
 */
package com.valletec.modasa.DataBase;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.valletec.modasa.ServerConfig;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class VerificaInternet {
    public static boolean isOnline(final Context contexto) {
        ConnectivityManager conMgr = (ConnectivityManager) contexto.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Read on the calling thread and captured as final by the task. A null value means there
        // is no active network, and the request is skipped.
        final NetworkInfo networkInfo = conMgr.getActiveNetworkInfo();

        FutureTask<Boolean> futureRun = new FutureTask<Boolean>(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                if (networkInfo != null && networkInfo.isConnected()) {
                    try {
                        HttpURLConnection urlc = (HttpURLConnection) (new URL(ServerConfig.getServerBaseUrl(contexto)).openConnection());
                        urlc.setRequestProperty("User-Agent", "Test");
                        urlc.setRequestProperty("Connection", "close");
                        // The connect step and reading the response code are each time-limited
                        // (1500 ms).
                        urlc.setConnectTimeout(1500);
                        urlc.setReadTimeout(1500);
                        urlc.connect();
                        int respCode = urlc.getResponseCode();
                        // Redirect codes count as reachable: 302 gives true, while 404 or 500
                        // gives false.
                        return (respCode >= 200 && respCode < 400);
                    } catch (Exception e) {
                        // Any failure, such as a timeout, an unknown host or a bad URL, is
                        // recorded and then falls through to the final false.
                        FirebaseCrashlytics.getInstance().recordException(e);
                        Log.e("ERROR", "Error checking internet connection", e);
                    }
                } else {
                    Log.d("ERROR", "No network available!");
                }
                return false;
            }
        });

        // A new thread starts on every call, and it is not cancelled when the wait below times
        // out. The connect and read limits add up to 1500 + 1500 = 3000 ms, the same as that wait,
        // so a slow probe can still be running after false is returned.
        Thread connectivityThread = new Thread(futureRun);
        connectivityThread.start();

        try {
            // Blocks the calling thread until the probe finishes, at most 3 s, so the separate
            // thread does not keep the caller responsive.
            return futureRun.get(3000, TimeUnit.MILLISECONDS);
        } catch (ExecutionException | InterruptedException | CancellationException | TimeoutException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e("ERROR", "Thread wasn't successful done", e);
            if (e instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }
            // Interruption, cancellation or the time limit also yields false, and an interruption
            // stays flagged on the calling thread. The method never throws.
            return false;
        }
    }
}
