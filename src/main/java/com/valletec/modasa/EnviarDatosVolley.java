/*
 * Sends a set of form fields to a caller-given URL as a Volley POST. The success response is
 * ignored. A failure shows a long toast with the caller's message followed by the error text.
 */
package com.valletec.modasa;

import android.content.Context;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.Map;

public class EnviarDatosVolley extends AppCompatActivity {
    private String UPLOAD_URL="";
    private Context micontexto;
    private String mensaje;

    public void EnviarDatosV(Map<String, String> parametro, Context ctx, String mensaje, String UPLOAD_URL) {

        // The context and message are kept in fields because the error listener reads them after
        // this method has returned.
        this.micontexto=ctx;
        this.UPLOAD_URL=UPLOAD_URL;
        this.mensaje=mensaje;

        StringRequest stringRequest = new StringRequest(Request.Method.POST, UPLOAD_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(micontexto, mensaje + "\n" + error.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
                )
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The caller's map is sent unchanged as the form-encoded body of the POST.
                return parametro;
            }
        };
        // A new request queue is created on every call, and stops once its request has finished.
        RequestQueue requestQueue = Volley.newRequestQueue(ctx);
        requestQueue.addRequestFinishedListener(request -> requestQueue.stop());
        requestQueue.add(stringRequest);

    }
}
