package com.valletec.modasa.DataBase;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.valletec.modasa.ServerConfig;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Requests the user list from the consulta_usuario.php web service off the UI thread.
 */
public class CargarUsuarios {

    public void sincronizardata(Context context){

        String consulta = ServerConfig.getWebServiceUrl(context, "consulta_usuario.php");
        // The URL comes from ServerConfig, so the host is set there.
        new ConsultarDatos().execute(consulta);
    }

    //Archivos de lectura de datos
    private String downloadUrl(String myUrl) throws IOException {Log.i("URL", ""+myUrl);
        // Spaces are turned into %20 because java.net.URL does not encode them.
        InputStream is = null;myUrl=myUrl.replace(" ","%20");
        try {
            URL url = new URL(myUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // Read timeout is 10 s and connect timeout is 15 s; either one ends as an IOException.
            conn.setReadTimeout(10000 /* milliseconds */);
            conn.setConnectTimeout(15000 /* milliseconds */);
            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            conn.connect();
            int response = conn.getResponseCode();
            Log.d("respuesta", "The response is: " + response);
            is = conn.getInputStream();

            //Convertir InputStream to String
            int len = 500;
            // Reads the whole body, len characters (500 here) at a time.
            String contentAsString = readIt(is, len);
            return contentAsString;

            // Makes sure that the InputStream is closed
        } finally {if (is != null) {is.close(); }}
    }
    //Convert InputStream to String
    public String readIt(InputStream stream, int len) throws IOException, UnsupportedEncodingException {
        // Decodes the bytes as UTF-8 and reads into a buffer of len characters until the end.
        Reader reader = new InputStreamReader(stream, "UTF-8");
        char[] buffer = new char[len];
        StringBuilder total = new StringBuilder();
        int leidos;
        while ((leidos = reader.read(buffer)) != -1) {
            total.append(buffer, 0, leidos);
        }
        return total.toString();
    }

    //Consultando usuarios desde el servidor
    private class ConsultarDatos extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... urls) {

            try {
                // On IOException this returns a fixed message instead of throwing, so
                // onPostExecute always receives a non-null string.
                return downloadUrl(urls[0]);
            } catch (IOException e) {
                return "Unable to retrieve web page. URL may be invalid.";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // Obtener la collecion de datos como json
                JSONArray jsonArray = new JSONArray(result);
            } catch (JSONException e) {e.printStackTrace();}
        }
    }
}
