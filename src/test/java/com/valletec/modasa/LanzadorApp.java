/*
 * Runs the app from the splash screen against the web service named by the servidor property and
 * prints every visible text of each screen to standard output. If login shows, it also prints the
 * number of tbUsuarios rows.
 */
package com.valletec.modasa;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valletec.modasa.DataBase.ModasaDB;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Starts the app in its host here, Robolectric: points the server setting at the web service
 * (-Dservidor=URL), runs SplashActivity until LoginActivity shows and prints what each screen
 * shows. Not a test: surefire runs it only when named with -Dtest=LanzadorApp.
 */
@RunWith(RobolectricTestRunner.class)
public class LanzadorApp {

    @Test
    public void iniciar() throws InterruptedException {
        // Without the servidor property, the base URL defaults to local port 8080.
        ServerConfig.saveServerBaseUrl(RuntimeEnvironment.getApplication(), System.getProperty("servidor", "http://127.0.0.1:8080"));
        Activity pantalla = Robolectric.buildActivity(SplashActivity.class).setup().get();
        mostrar(pantalla);
        // Up to 100 rounds of a real 50 ms sleep, so that background requests progress, while the
        // looper clock also advances 50 ms to run delayed main-thread work; this gives about five
        // seconds for the splash to start its next screen.
        for (int i = 0; i < 100 && shadowOf(pantalla).peekNextStartedActivity() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // If nothing started, the splash is printed again and the method returns without failing.
        if (shadowOf(pantalla).peekNextStartedActivity() == null) {
            mostrar(pantalla);
            return;
        }
        // peek left the intent queued; getNextStartedActivity consumes it to build the login
        // screen.
        pantalla = Robolectric.buildActivity(LoginActivity.class, shadowOf(pantalla).getNextStartedActivity()).setup().get();
        mostrar(pantalla);
        Cursor usuarios = new ModasaDB(pantalla).getReadableDatabase().rawQuery("SELECT Usuario_Id FROM tbUsuarios", null);
        System.out.println("  usuarios descargados: " + usuarios.getCount());
        usuarios.close();
    }

    private static void mostrar(Activity pantalla) {
        System.out.println("== " + pantalla.getClass().getSimpleName());
        mostrar(pantalla.getWindow().getDecorView());
    }

    private static void mostrar(View vista) {
        // A view that is not visible is skipped along with its whole subtree.
        if (vista.getVisibility() != View.VISIBLE) {
            return;
        }
        // This branch also catches TextView subclasses such as buttons and edit fields, printing
        // their text followed by any hint.
        if (vista instanceof TextView) {
            TextView texto = (TextView) vista;
            System.out.println("  [" + vista.getClass().getSimpleName() + "] " + texto.getText()
                    + (texto.getHint() != null ? " (" + texto.getHint() + ")" : ""));
        } else if (vista instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) vista).getChildCount(); i++) {
                mostrar(((ViewGroup) vista).getChildAt(i));
            }
        }
    }
}
