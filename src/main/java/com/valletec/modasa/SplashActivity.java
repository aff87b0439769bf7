/*
 * Start-up screen that refreshes the local user table from the server before moving on to login.
 * When a network is reported, ConsultarDatos tries the configured users endpoint and then the
 * fixed fallback. onPostExecute replaces tbUsuarios with the received rows and schedules the
 * delayed switch to LoginActivity. When offline, or when no usable answer arrives, a message and
 * an accept button appear and the user continues by hand. The download, read and dialog helpers
 * work like those of the question sync screen.
 */
package com.valletec.modasa;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.valletec.modasa.DataBase.ModasaDB;
import com.valletec.modasa.DataBase.VerificaInternet;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity {
    /**
     * Delay in milliseconds, counted from the end of the sync rather than from screen creation.
     */
    private final int DURACION_SPLASH = 3000; // 3 segundos
    TextView tvMensaje;
    VerificaInternet verificainternet;
    Button btAceptar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        btAceptar = findViewById(R.id.btAceptar);
        tvMensaje = findViewById(R.id.tvMensaje);

        // Both stay hidden until a failure path needs them.
        tvMensaje.setVisibility(View.INVISIBLE);
        btAceptar.setVisibility(View.INVISIBLE);

        sincronizardata();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowInsetsController controller = getWindow().getInsetsController();
            if (controller != null) {
                controller.hide(WindowInsets.Type.statusBars());
            }
        } else {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }


        // Manual path to login, reachable only after one of the paths that made the button
        // visible.
        btAceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent inicio = new Intent(getApplicationContext(), LoginActivity.class);
                // Se cambia de activity.
                startActivity(inicio);
                // Se cierra la activity de splash.
                finish();
            }
        });

    }


    public void sincronizardata() {

        try {

            Boolean conexion;
            conexion = VerificaInternet.isOnline(this);
            // With no network reported, no request is made and the button becomes the only way
            // forward.
            if (conexion == false) {
                tvMensaje.setVisibility(View.VISIBLE);
                btAceptar.setVisibility(View.VISIBLE);
                tvMensaje.setText("Necesita conectarse al servidor MODASA");
            } else {
                String primaryUrl = ServerConfig.getWebServiceUrl(this, "consulta_usuario.php");
                String fallbackUrl = ServerConfig.getLegacyWebServiceUrl("consulta_usuario.php");

                // The splash timer starts when the download has ended (onPostExecute).
                new ConsultarDatos().execute(primaryUrl, fallbackUrl);
            }
        } catch (Exception err) {
            // Reached only if starting the check or the task throws; the exception text is
            // appended without a separator.
            dialogosimple("Verifique su conexion a Internet" + err.getMessage());
        }
    }

    private void mostrarsplash() {

        // A Handler built without a Looper uses the calling thread's looper. Here that is the main
        // thread, because onPostExecute calls this method.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                Intent inicio = new Intent(getApplicationContext(), LoginActivity.class);
                // Se cambia de activity.
                startActivity(inicio);
                // Se cierra la activity de splash.
                finish();
            }
        }, DURACION_SPLASH);
    }


    private String downloadUrl(String myurl) throws IOException {
        //recibir json
        InputStream is = null;

        Log.i("URL", "" + myurl);
        myurl = myurl.replace(" ", "%20");
        try {

            URL url = new URL(myurl);

            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setReadTimeout(10000 /* milliseconds */);
            conn.setConnectTimeout(15000 /* milliseconds */);
            conn.setRequestMethod("GET");
            conn.setDoInput(true);

            conn.connect();
            int response = conn.getResponseCode();
            Log.d("respuesta", "The response is: " + response);
            if (response < HttpURLConnection.HTTP_OK || response >= 300) {
                Log.e("SplashActivity", "HTTP " + response + " para " + myurl);
                return null;
            }

            is = conn.getInputStream();

            // Convert the InputStream into a string
            String contentAsString = readIt(is, 5000);

            return contentAsString;

            // Makes sure that the InputStream is closed after the app is
            // finished using it.
        } finally {
            if (is != null) {
                is.close();
            }
        }

    }

    public String readIt(InputStream stream, int len) throws IOException, UnsupportedEncodingException {
        StringBuilder total = new StringBuilder();
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(stream));

        String line;
        while ((line = bufferedReader.readLine()) != null) {
            total.append(line);
        }
        return total.toString();
    }

    public class ConsultarDatos extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... consultaUrls) {
            for (String consultaUrl : consultaUrls) {
                try {
                    String result = downloadUrl(consultaUrl);
                    if (result == null || result.trim().isEmpty()) {
                        continue;
                    }
                    return result;
                } catch (IOException e) {
                    Log.e("SplashActivity", "Error al descargar datos de usuarios desde: " + consultaUrl, e);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // Skips all UI work if the activity is already closing by the time the download ends.
            if (isFinishing()) {
                return;
            }
            // The failure paths return before mostrarsplash, so the screen stays until the user
            // taps the button.
            if (result == null || result.trim().isEmpty()) {
                tvMensaje.setVisibility(View.VISIBLE);
                btAceptar.setVisibility(View.VISIBLE);
                tvMensaje.setText("No se pudo obtener respuesta del servidor configurado.");
                return;
            }

            String safePayload = result.trim();
            if (!safePayload.startsWith("{")) {
                tvMensaje.setVisibility(View.VISIBLE);
                btAceptar.setVisibility(View.VISIBLE);
                tvMensaje.setText("El servidor respondió con un formato no válido.");
                // The raw body is logged to help diagnose what the server actually sent.
                Log.e("SplashActivity", "Respuesta inesperada del servidor: " + safePayload);
                return;
            }

            try {
                JSONObject jsonObject = new JSONObject(safePayload);
                Integer estado = jsonObject.getInt("estado");

                // estado 1 replaces the users. estado 2, any other value and JSON errors leave the
                // table untouched but still fall through to mostrarsplash, so login opens after
                // the delay in every case.
                if (estado == 1) {
                    JSONArray usuarios = jsonObject.getJSONArray("usuarios");
                    // The table is cleared only after "usuarios" parsed, so a reply missing that
                    // array keeps the previous users.
                    limpiardb();
                    for (int i = 0; i < usuarios.length(); i++) {
                        // Each row opens and closes its own connection through addmysqltosqlite.
                        addmysqltosqlite(usuarios.getJSONObject(i).getString("Usuario_Id"), usuarios.getJSONObject(i).getString("sUsuPassword"));
                    }
                    Toast.makeText(getApplicationContext(), "Sincronizando datos ... espere", Toast.LENGTH_SHORT).show();
                } else if (estado == 2) {
                    dialogosimple("Error base de datso vacia ");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                dialogosimple("Error" + e.getMessage());
            }
            mostrarsplash();
        }
    }

    public void limpiardb() {

        // Uses the application context, while addmysqltosqlite passes the activity; both open the
        // same ModasaDB.
        ModasaDB usdbh = new ModasaDB(this.getApplicationContext());
        SQLiteDatabase db = usdbh.getWritableDatabase();
        db.delete("tbUsuarios", null, null);
        db.close();

    }

    public void addmysqltosqlite(String Usuario_Id, String sUsuPassword) {

        ModasaDB usdbh = new ModasaDB(this);
        SQLiteDatabase db = usdbh.getWritableDatabase();
        ContentValues nuevoRegistro = new ContentValues();

        nuevoRegistro.put("Usuario_Id", Usuario_Id);
        nuevoRegistro.put("sUsuPassword", sUsuPassword);

        db.insert("tbUsuarios", null, nuevoRegistro);
        db.close();

    }

    /**
     * Scans every network the system reports and returns true if any one is connected. The loop
     * does not stop early, so all entries are checked.
     */
    public static boolean compruebaConexion(Context context) {
        boolean connected = false;
        ConnectivityManager connec = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // No sólo wifi, también GPRS
        NetworkInfo[] redes = connec.getAllNetworkInfo();
        // este bucle podría ahorrarse si sólo se desea saber si se tiene visibilidad
        for (int i = 0; i < redes.length; i++) {
            // ¿Tenemos conexión? ponemos a true
            if (redes[i].isConnected()) {
                connected = true;
            }
        }
        return connected;
    }

    /**
     * Looks only at the active network; with no active network, getActiveNetworkInfo returns null
     * and the result is false.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Runs an external ping with one packet and blocks the calling thread until the process exits.
     * Exit code 0 means a reply arrived.
     */
    public boolean conectadoAInternet() throws InterruptedException, IOException {
        String command = "ping -c 1 facebook.com";
        return (Runtime.getRuntime().exec(command).waitFor() == 0);
    }


    /**
     * Same modal single-button message used for the estado 2 and JSON error notices.
     */
    private void dialogosimple(String mensaje) {

        AlertDialog.Builder dialogo = new AlertDialog.Builder(this);

        dialogo.setTitle("MODASA");
        dialogo.setMessage(mensaje);
        dialogo.setCancelable(false);
        dialogo.setPositiveButton("Aceptar", null);
        dialogo.show();

    }
}
