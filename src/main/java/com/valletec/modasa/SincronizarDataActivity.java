/*
 * Downloads the inspection question catalogue from the server, mirrors it into the local
 * tbPreguntas table and lists the questions of one system at a time. The left list shows fixed
 * system names; tapping position p loads the rows whose sistema_Id is p+1. sincronizardata starts
 * ConsultarDatos, which tries the configured URL and then the fixed fallback off the main thread.
 * On success, onPostExecute empties the table, inserts each received question and shows the first
 * system again. The reset button deletes the local database file after confirmation and closes the
 * app's activities.
 */
package com.valletec.modasa;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.valletec.modasa.DataBase.ModasaDB;
import com.valletec.modasa.DataBase.Preguntastb;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SincronizarDataActivity extends AppCompatActivity {
    private ListView lstListaPreguntas, lstListaSistema;
    /**
     * Holds the rows of the system currently shown; llenarLista clears and refills it, so index i
     * matches list position i.
     */
    private ArrayList<Preguntastb> listapreguntas = new ArrayList<Preguntastb>();
    private int usuarioSelecionado = -1;
    String[] sPreDescripcion;
    private TextView btReset;
    private Object mActionMode;
    /**
     * Array order defines the system ids: index 0 is id 1, so reordering these names changes which
     * questions each one shows.
     */
    String[] sistema = new String[]{"Lubricacion", "Combustible", "Admision de Aire", "Refrigeracion", "Sistema Electrico", "Megado de Voltaje", "Prueba de Carga"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sincronizar_data);

        btReset = findViewById(R.id.btResetear);
        lstListaPreguntas = findViewById(R.id.lvMostrar);
        lstListaSistema = findViewById(R.id.lvSistema);
        llenarListaSistema();
        // Shows the first system on entry, using whatever the local table holds from an earlier
        // sync.
        llenarLista(0);


        // On API 30 and later the status bar is hidden through the insets controller; older
        // versions use the full-screen window flag.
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

        lstListaSistema.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                llenarLista(position);
            }
        });

        btReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    AlertDialog.Builder dialogo1 = new AlertDialog.Builder(v.getContext());
                    dialogo1.setTitle("Eliminar Base de Datos");
                    dialogo1.setMessage("*** Se eliminará por completo toda la base de datos *** \n\\n");

                    // With cancel disabled, the dialog closes only through one of its two buttons.
                    dialogo1.setCancelable(false);
                    dialogo1.setPositiveButton("Eliminar base datos Modasa", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogo1, int id) {
                            // Deletes the whole database file, not just tbPreguntas.
                            // finishAffinity then closes this task's activities so none keep using
                            // the removed data.
                            BorrarDB();
                            Toast.makeText(getApplicationContext(), "Se Eliminó la base de datos", Toast.LENGTH_SHORT).show();
                            finishAffinity();
                        }
                    });
                    dialogo1.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Toast.makeText(getApplicationContext(), "No se Eliminó la base de datos", Toast.LENGTH_SHORT).show();
                        }
                    });
                    dialogo1.setCancelable(false);
                    dialogo1.show();
                } catch (Exception ex) {
                    dialogosimple("Error al eliminar base de datos " + ex.getMessage());
                }
            }
        });
    }


    public void llenarListaSistema() {
        // Overrides getView so each reused row's built-in text view is restyled in red at 16sp.
        ArrayAdapter<String> mAdaptador = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, sistema) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                TextView textView = (TextView) view.findViewById(android.R.id.text1);
                textView.setTextColor(Color.parseColor("#ff0000"));
                textView.setTextSize(16);
                return view;
            }
        };
        lstListaSistema.setAdapter(mAdaptador);
    }

    public void sincronizardata(View view) {

        try {

            Toast.makeText(this, "Sincronizacion en progreso...", Toast.LENGTH_SHORT).show();
            // The primary and fallback URLs are passed in that order, and doInBackground tries
            // them one after the other.
            String primaryUrl = ServerConfig.getWebServiceUrl(this, "consulta_pregunta.php");
            String fallbackUrl = ServerConfig.getLegacyWebServiceUrl("consulta_pregunta.php");
            // The task runs asynchronously, so the catch below sees only errors from starting it.
            // Download and parse problems are reported from onPostExecute instead.
            new ConsultarDatos().execute(primaryUrl, fallbackUrl);

        } catch (Exception err) {
            dialogosimple("Error al sicronizar datos : " + err.getMessage());
        }
    }


    /**
     * Each helper opens its own ModasaDB connection and closes it again, so a sync of n questions
     * opens n+1 connections.
     */
    public void limpiardb() {
        ModasaDB usdbh = new ModasaDB(this);
        SQLiteDatabase db = usdbh.getWritableDatabase();
        db.delete("tbPreguntas", null, null);
        db.close();
    }

    /**
     * All four values arrive as strings from the JSON; SQLite converts them according to the
     * declared column types.
     */
    public void addmysqltosqlite(String Pregunta_Id, String sistema_Id, String sPreDescripcion, String nPreOrden) {

        ModasaDB usdbh = new ModasaDB(this);
        SQLiteDatabase db = usdbh.getWritableDatabase();
        ContentValues nuevoRegistro = new ContentValues();

        nuevoRegistro.put("Pregunta_Id", Pregunta_Id);
        nuevoRegistro.put("sistema_Id", sistema_Id);
        nuevoRegistro.put("sPreDescripcion", sPreDescripcion);
        nuevoRegistro.put("nPreOrden", nPreOrden);
        db.insert("tbPreguntas", null, nuevoRegistro);
        db.close();


    }

    private void BorrarDB() {
        deleteDatabase("Modasa.db");
    }


    /**
     * Positions are zero-based while sistema_Id is one-based, hence pos = posi + 1. Tapping
     * "Combustible" at position 1 queries sistema_Id '2'.
     */
    public void llenarLista(Integer posi) {

        try {
            listapreguntas.clear();
            int pos = posi + 1;
            ModasaDB admin = new ModasaDB(this);
            SQLiteDatabase db = admin.getReadableDatabase();
            String query = "SELECT * FROM tbPreguntas WHERE sistema_Id='" + pos + "'";
            Cursor cur = db.rawQuery(query, null);


            if (cur.moveToFirst()) {
                do {
                    // Columns are read by index 0–3, so with SELECT * the constructor's argument
                    // order depends on the table's column order.
                    Preguntastb aldb = new Preguntastb(cur.getString(0), cur.getString(1), cur.getString(2), cur.getString(3));
                    listapreguntas.add(aldb);
                } while (cur.moveToNext());
            }
            cur.close();
            db.close();
            // Copies only the descriptions for display. An empty result gives an empty adapter,
            // which clears the visible list.
            String[] descripciones = new String[listapreguntas.size()];
            for (int i = 0; i < descripciones.length; i++) {
                Preguntastb pregunta = listapreguntas.get(i);
                descripciones[i] = pregunta.getsPreDescripcion();
            }

            // Construir el adaptador
            ArrayAdapter<String> mAdaptador = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, descripciones) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    View view = super.getView(position, convertView, parent);
                    TextView textView = (TextView) view.findViewById(android.R.id.text1);
                    textView.setTextColor(Color.parseColor("#ed8614"));
                    textView.setTextSize(16);
                    return view;
                }
            };

            // Agregar los componentes
            lstListaPreguntas.setAdapter(mAdaptador);
        } catch (Exception ex) {
            // A database or cursor error is shown in a dialog; setAdapter is then skipped, so the
            // previous list stays on screen.
            dialogosimple("Error al llenar lista :  " + ex.getMessage());
        }
    }

    /**
     * The task's String parameters are candidate URLs, and the first non-blank response body wins.
     */
    public class ConsultarDatos extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... consultaUrls) {
            // A null result from a non-2xx status, a blank body or an IOException such as a
            // timeout moves on to the next URL. Null is returned only when every URL fails.
            for (String consultaUrl : consultaUrls) {
                try {
                    String result = downloadUrl(consultaUrl);
                    if (result == null || result.trim().isEmpty()) {
                        continue;
                    }
                    return result;
                } catch (IOException e) {
                    Log.e("SincronizarData", "Error al descargar preguntas desde: " + consultaUrl, e);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the main thread, so it can touch the views and show dialogs directly.
            if (result == null || result.trim().isEmpty()) {
                dialogosimple("No se obtuvo respuesta del servidor configurado.");
                return;
            }

            String safePayload = result.trim();
            // Only a JSON object is parsed. An HTML error page or a bare array is reported and
            // logged instead.
            if (!safePayload.startsWith("{")) {
                dialogosimple("El servidor respondió con un formato no válido.");
                Log.e("SincronizarData", "Respuesta inesperada del servidor: " + safePayload);
                return;
            }

            try {
                JSONObject jsonObject = new JSONObject(safePayload);
                // estado 1 means the data follows in "preguntas", and 2 shows an empty-database
                // notice. Any other value does nothing visible. A missing key throws
                // JSONException, which is caught below.
                Integer estado = jsonObject.getInt("estado");
                if (estado == 1) {
                    JSONArray preguntas = jsonObject.getJSONArray("preguntas");
                    // The table is emptied only after "preguntas" parsed, so an estado 1 reply
                    // without that array leaves the old rows in place.
                    limpiardb();

                    for (int i = 0; i < preguntas.length(); i++) {
                        addmysqltosqlite(preguntas.getJSONObject(i).getString("Pregunta_Id"), preguntas.getJSONObject(i).getString("sistema_Id"), preguntas.getJSONObject(i).getString("sPreDescripcion"),
                                preguntas.getJSONObject(i).getString("nPreOrden"));

                    }

                    // Redisplays the first system whatever system was selected before the sync.
                    llenarLista(0);
                    Toast.makeText(SincronizarDataActivity.this, "Guardando datos ...", Toast.LENGTH_SHORT).show();
                } else if (estado == 2) {
                    dialogosimple("Base de datos vacia");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                dialogosimple(e.getMessage());
            }
        }

    }

    /**
     * Spaces are percent-encoded before the URL is built. Timeouts are 15 s to connect and 10 s
     * per read. Any status outside 200–299 returns null instead of throwing, and the caller treats
     * that like an empty body.
     */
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
                Log.e("SincronizarData", "HTTP " + response + " para " + myurl);
                return null;
            }

            is = conn.getInputStream();

            // Convert the InputStream into a string
            String contentAsString = readIt(is, 5000);

            return contentAsString;

            // Makes sure that the InputStream is closed after the app is
            // finished using it.
        } finally {
            // Closes the stream on both normal return and exception. On the non-2xx path the
            // stream was never opened, so is stays null.
            if (is != null) {
                is.close();
            }
        }

    }

    /**
     * Reads line by line and appends without separators, so newlines are dropped; JSON parsing is
     * unaffected because whitespace between tokens is optional. The reader decodes with the
     * platform default charset, which is UTF-8 on Android.
     */
    public String readIt(InputStream stream, int len) throws IOException, UnsupportedEncodingException {
        StringBuilder total = new StringBuilder();
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(stream));

        String line;
        while ((line = bufferedReader.readLine()) != null) {
            total.append(line);
        }
        return total.toString();
    }

    /**
     * Modal message with a single dismiss button. Because it is not cancelable, back and outside
     * taps are ignored until Aceptar is pressed.
     */
    private void dialogosimple(String mensaje) {

        AlertDialog.Builder dialogo = new AlertDialog.Builder(this);

        dialogo.setTitle("MODASA");
        dialogo.setMessage(mensaje);
        dialogo.setCancelable(false);
        dialogo.setPositiveButton("Aceptar", null);
        dialogo.show();

    }

    /**
     * The empty override swallows the back key, so the screen is left only through btRetornar or
     * the reset flow.
     */
    @Override
    public void onBackPressed() {

    }

    public void btRetornar(View view) {
        finish();
    }
}
