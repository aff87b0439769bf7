/*
 * Uploads one image file to the server when run as a Runnable. run decodes the file into a bitmap
 * and queues a Volley POST to the upload URL that ServerConfig gives for the context. The form
 * fields are built only when Volley asks for them, and that is when the bitmap is compressed to
 * JPEG and Base64-encoded. A failed send shows a toast; the server's reply is ignored.
 */
package com.valletec.modasa;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Hashtable;
import java.util.Map;

public class EnviarFotos extends AppCompatActivity implements Runnable{

    public Context ctx;
    private String UPLOAD_URL;
    private File image;
    private  String imageName;
    Bitmap bitmap1;
    private Handler escribirenUI;
    private Boolean detener;

    public EnviarFotos(File archivoImagen, String idImagen, Context contexto){
        image=archivoImagen;
        imageName=idImagen;
        // The no-argument Handler binds to the constructing thread's Looper, so the object must be
        // created on a thread that has one, such as the main thread.
        escribirenUI=new Handler();
        detener=true;
        this.ctx=contexto;
        this.UPLOAD_URL = ServerConfig.getImageUploadUrl(contexto);

    }

    public void run() {
        try {
            // detener starts true and turns false only after uploadImage returns, so an exception
            // while decoding or queuing is logged and the whole step is tried again.
            while (detener){
                try
                {
                    Thread.sleep(1);
                    bitmap1 = BitmapFactory.decodeFile(image.getAbsolutePath());
                    uploadImage();
                    detener=false;
                }
                catch (Exception e)
                    {
                        Log.i("EnviarFotos","Error en el cronometro "+e.toString());
                    }
            }
        } catch (Exception e) {
            Log.i("EnviarFotos", "Error en el cronometro " + e.toString());
        }
    }

    private void uploadImage() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, UPLOAD_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Respuesta del servidor
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(ctx, "******* ERROR EN ENVIO ******* \n" + error.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
        )
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The bitmap decoded in run is encoded here, when Volley builds the request body,
                // not when the request is queued.
                String image = getStringImagen(bitmap1);

                Map<String,String> params = new Hashtable<String, String>();
                params.put("foto", image);
                params.put("nombre", imageName);

                return params;
            }
        };

        RequestQueue requestQueue = Volley.newRequestQueue(ctx);
        // The queue serves this one request and stops once it has finished.
        requestQueue.addRequestFinishedListener(request -> requestQueue.stop());
        requestQueue.add(stringRequest);
    }

    public String getStringImagen(Bitmap bmp){
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // JPEG at quality 70 out of 100 makes the upload smaller than full quality; the bytes are
        // sent as Base64 text with DEFAULT flags, which insert line breaks into the string.
        bmp.compress(Bitmap.CompressFormat.JPEG, 70, baos);
        byte[] imageBytes = baos.toByteArray();
        String encodedImage = Base64.encodeToString(imageBytes, Base64.DEFAULT);
        return encodedImage;
    }
}
