package com.valletec.modasa;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import webservice.ServidorModasa;

/** Shared by the tests: the web service stand-in on a free port, and ways to follow the screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class PruebaModasa {
    @Rule
    public TemporaryFolder carpeta = new TemporaryFolder();
    protected ServidorModasa servidor;
    protected Global global;

    /** Starts the stand-in with the given data folder and points the app's server setting at it. */
    protected void iniciarServidor(Path datos) throws Exception {
        servidor = new ServidorModasa(0, datos, carpeta.newFolder("almacen").toPath());
        ServerConfig.saveServerBaseUrl(RuntimeEnvironment.getApplication(), "http://127.0.0.1:" + servidor.puerto());
        global = (Global) RuntimeEnvironment.getApplication();
    }

    protected void iniciarServidor() throws Exception {
        iniciarServidor(Paths.get("stubs/webservice/datos"));
    }

    @After
    public void detenerServidor() {
        if (servidor != null) {
            servidor.detener();
        }
    }

    /** Runs the main looper (where AsyncTask and Volley deliver) until the condition holds. */
    protected static void esperar(BooleanSupplier condicion) throws InterruptedException {
        for (int i = 0; i < 500 && !condicion.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(true, condicion.getAsBoolean());
    }

    /** The screen that the activity started last, which must be of the given class, now running. */
    protected static <T extends Activity> T siguiente(Activity actual, Class<T> clase) {
        Intent intent = shadowOf(actual).getNextStartedActivity();
        assertEquals(clase.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(clase, intent).setup().get();
    }

    protected static String mensajeDialogo() {
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
        return dialogo == null ? null : shadowOf(dialogo).getMessage().toString();
    }
}
