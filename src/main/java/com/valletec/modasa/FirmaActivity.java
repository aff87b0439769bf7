/*
 * Shows the sign-off screen for the current inspection, whose id comes from the shared Global
 * application object. On create it loads the representative's name, job title and stored signature
 * file name from tbInspecciones, and shows the saved signature image as a preview. The user draws
 * on a DrawingView whose stroke width follows the seek bar. Saving writes the drawing as a JPEG
 * under files/images/<inspection id>/ and stores the name, title and file name back in that row.
 * Sending needs a connection and a confirmation; it runs the EnviarInspeccion steps and then
 * starts one background upload thread per image file found on disk.
 */
package com.valletec.modasa;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.valletec.modasa.DataBase.ModasaDB;
import com.valletec.modasa.DataBase.VerificaInternet;
import com.valletec.modasa.EnviarDatos.EnviarInspeccion;
import com.valletec.modasa.FirmaDig.DrawingView;
import com.valletec.modasa.FirmaDig.TouchListener;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;
import java.io.FileOutputStream;

public class FirmaActivity extends AppCompatActivity {

    EditText sInsRepresentante, sInsRepCargo;
    ImageButton btEnviarServer, btActualizarInsp, btRetornar, btBorrador;
    DrawingView drawingView;
    ImageView imgFirmaSave;
    SeekBar seekBar;
    /**
     * Last signature decoded from disk, kept only to feed the preview ImageView.
     */
    Bitmap bitmap1;
    Global global;
    /**
     * Reassigned for every upload started, so it holds only the latest one; each Thread keeps its
     * own reference to the task it runs.
     */
    private EnviarFotos enviarfotos = null;
    /**
     * signatureName is set from the row on load or by guardarFirma, and later calls read it;
     * imageName is only scratch for the detail-photo loop.
     */
    String signatureName, imageName;
    VerificaInternet verificainternet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_firma);

        global = (Global) getApplicationContext();
        sInsRepresentante = findViewById(R.id.edApeNom);
        sInsRepCargo = findViewById(R.id.edCargo);
        btEnviarServer = findViewById(R.id.btEnviarServidor);
        btActualizarInsp = findViewById(R.id.btActualizarInsp);
        btBorrador = findViewById(R.id.btBorrador);
        btRetornar = findViewById(R.id.btRetornar);
        drawingView = findViewById(R.id.imgFirma);
        drawingView.setOnTouchListener(new TouchListener());
        imgFirmaSave = findViewById(R.id.imgFirmaSave);
        seekBar = findViewById(R.id.seekBar);

        // Hide the status bar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowInsetsController insetsController = getWindow().getInsetsController();
            if (insetsController != null) {
                insetsController.hide(WindowInsets.Type.statusBars());
            }
        } else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // Runs before the listeners are attached; if no row exists it calls finish(), but the rest
        // of onCreate still runs.
        mostrarconformidad();

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The progress value is used directly as the stroke width; only setColor's eraser
                // path scales it.
                drawingView.setCurrentWidth(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // not used
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // not used
            }
        });

        btEnviarServer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The connection is checked once, before the dialog; the upload steps themselves
                // run later, when the positive button is pressed.
                if (VerificaInternet.isOnline(v.getContext())) {
                    try {
                        AlertDialog.Builder adb = new AlertDialog.Builder(v.getContext());
                        adb.setTitle("Enviar Inspección al servidor");
                        adb.setMessage("*********** Verfique la inspeccion para enviar al servidor ********** \n\n\n");
                        adb.setCancelable(false);
                        adb.setPositiveButton("Enviar Inspección", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // A new sender is built on each confirmation, keyed by the
                                // inspection id current at that moment; the table data steps run
                                // before any image upload is started.
                                EnviarInspeccion enviarinspeccion = new EnviarInspeccion(global.getInspeccion_id(), getApplicationContext());
                                enviarinspeccion.EnviarInspeccionCabecera();
                                enviarinspeccion.EnviarDatosUbicacionInspeccion();
                                enviarinspeccion.EnviarDatosDetalles();
                                enviarinspeccion.EnviarDatosDetalles_Megado();
                                enviarinspeccion.EnviarDatosDetalles_Megado_Diodos();
                                enviarinspeccion.EnviarDatosDetalles_Prueba();
                                enviarinspeccion.EnviarDatosDetalles_Prueba_Detalles();
                                enviarinspeccion.EnviarDatosSugerencias();
                                // Each of these four image steps looks for files under
                                // files/images/<inspection id>/ and skips the ones not on disk.
                                EnviarFotoFirma();
                                EnviarFotoPruebaCarga();
                                EnviarDatosDetalles_Fotos();
                                EnviarFotoSugerencia();
                                // Built from Global fields once the calls above return; the image
                                // uploads run on their own threads, so this message appears
                                // without waiting for them.
                                dialogosimple("*** ENVIO CORRECTO DE INSPECCIÓN *** \n \n" +
                                        "Inspección = " + global.getInspeccion_id() + "\n" +
                                        "Cliente = " + global.getsCodClie() + "\n" +
                                        "Equipo = " + global.getsCodEquipo() + "\n" +
                                        "Fecha = " + global.getdInsFecha());
                            }
                        });
                        adb.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Toast.makeText(getApplicationContext(),
                                        "Cuidado no se guardaron los datos", Toast.LENGTH_SHORT).show();
                            }
                        });
                        adb.setCancelable(false);
                        adb.show();
                    } catch (Exception e) {
                        // Covers only building and showing the dialog; exceptions from the button
                        // handler happen later, outside this try.
                        dialogosimple("*** ERROR AL ENVIAR INSPECCIÓN *** \n Debe seleccionar cliente, Equipo y Fecha " + e.getMessage());
                    }
                } else {
                    dialogosimple("*** ERROR ***  \n Necesita conectarse a Internet para enviar Inspección ");
                }
            }
        });

        btActualizarInsp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Must run first: it sets signatureName to "<id>-firma.jpg", the value stored
                // below. guardarFirma catches its own errors, so the name is stored even when
                // writing the file failed.
                guardarFirma();
                ModasaDB dbmodasa = new ModasaDB(getApplicationContext());
                SQLiteDatabase dbconsulta = dbmodasa.getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put("sInsRepresentante", sInsRepresentante.getText().toString());
                values.put("sInsRepCargo", sInsRepCargo.getText().toString());
                values.put("sInsFirma", signatureName);

                // Inspeccion_Id is bound as a parameter; if no row matches, nothing is updated and
                // the toast still shows.
                dbconsulta.update("tbInspecciones", values,
                        "Inspeccion_Id=?", new String[]{String.valueOf(global.getInspeccion_id())});

                dbconsulta.close();
                Toast.makeText(getApplicationContext(), "Guardando datos de conformidad...", Toast.LENGTH_SHORT).show();
            }
        });

        btBorrador.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears only the canvas; the saved file, the preview and the stored name stay as
                // they were.
                drawingView.erase();
            }
        });

        btRetornar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes without saving, so strokes and text edits not yet saved are lost.
                finish();
            }
        });
    }

    /**
     * Uploads one image per detail row with nPreEdit=1. Column 8 holds the file name. Null or empty
     * names and files not on disk are skipped.
     */
    public void EnviarDatosDetalles_Fotos() {
        try {
            ModasaDB dbmodasa = new ModasaDB(getApplicationContext());
            SQLiteDatabase dbconsulta = dbmodasa.getReadableDatabase();
            Cursor fila = dbconsulta.rawQuery("SELECT * FROM tbInspecciones_det WHERE Inspeccion_Id=? and nPreEdit=1",
                    new String[]{String.valueOf(global.getInspeccion_id())});
            if (fila.moveToFirst()) {
                do {
                    imageName = fila.getString(8);
                    if (imageName != null && !imageName.isEmpty()) {
                        // Path is files/images/<inspection id>/<name>, the same folder the
                        // signature and load-test images use.
                        File imagefile = new File(new File(new File(getFilesDir(), "images"), global.getInspeccion_id()), imageName);
                        if (imagefile.exists()) {
                            enviarfotos = new EnviarFotos(imagefile, imageName, getApplicationContext());
                            // The threads are not joined; this method returns as soon as every
                            // existing file has an upload started.
                            Thread t = new Thread(enviarfotos);
                            t.start();
                        }
                    }
                } while (fila.moveToNext());
            }
            fila.close();
            dbconsulta.close();
        } catch (Exception ignored) {
            // Reached on query or file errors; files missing from disk are skipped silently and
            // never land here.
            dialogosimple("ERROR AL ENVIAR IMAGEN  \n DEBE CREAR UNA IMAGEN");
        }
    }

    /**
     * Reads by column position from SELECT *, so it depends on the table's column order: index 21
     * is the representative, 22 the job title and 27 the signature file name.
     */
    public void mostrarconformidad() {
        try {
            ModasaDB dbmodasa = new ModasaDB(this);
            SQLiteDatabase dbconsulta = dbmodasa.getReadableDatabase();
            Cursor fila = dbconsulta.rawQuery("SELECT * FROM tbInspecciones WHERE Inspeccion_Id=?",
                    new String[]{String.valueOf(global.getInspeccion_id())});
            if (fila.moveToFirst()) {
                sInsRepresentante.setText(fila.getString(21));
                sInsRepCargo.setText(fila.getString(22));
                signatureName = fila.getString(27);
                // Fills only the preview image; the drawing canvas stays blank until the user
                // draws.
                recuperarFirma();
            } else {
                Toast.makeText(getApplicationContext(),
                        "Error No hay datos en la pregunta \n deberá generar una Nueva inspeccion o seleccionar existente...",
                        Toast.LENGTH_SHORT).show();
                dbconsulta.close();
                finish();
            }
            fila.close();
            dbconsulta.close();
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Error no hay datos en la pregunta" + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Creates the inspection's image folder if it is missing, so later saves and uploads find it.
     * The preview stays unchanged when the name is null or empty or the file does not exist.
     */
    public void recuperarFirma() {
        try {
            if (signatureName != null && !signatureName.isEmpty()) {
                File imageDir = new File(new File(getFilesDir(), "images"), global.getInspeccion_id());
                if (!imageDir.exists()) {
                    imageDir.mkdirs();
                }
                File imgFileSig = new File(imageDir, signatureName);
                if (imgFileSig.exists()) {
                    bitmap1 = BitmapFactory.decodeFile(imgFileSig.getAbsolutePath());
                    imgFirmaSave.setImageBitmap(bitmap1);
                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e("ERROR", "Error receiving signature image", e);
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The view's background must be a ColorDrawable, or the cast throws ClassCastException. For
     * example, a view tagged "eraser" with seek bar progress 5 sets width 20, while any other view
     * sets width 5.
     */
    public void setColor(View view) {
        ColorDrawable colorDrawable = (ColorDrawable) view.getBackground();
        drawingView.setCurrentColor(colorDrawable.getColor());
        if (view.getTag() != null && view.getTag().equals("eraser")) {
            // 4 times seekBar progress
            drawingView.setCurrentWidth(seekBar.getProgress() * 4);
        } else {
            drawingView.setCurrentWidth(seekBar.getProgress());
        }
    }

    public void guardarFirma() {
        FileOutputStream out = null;
        try {
            // obtain bitmap of signature
            drawingView.setDrawingCacheEnabled(true);
            Bitmap bitmap = drawingView.getDrawingCache();

            // defining signature file name
            signatureName = global.getInspeccion_id() + "-firma.jpg";

            File imageDir = new File(new File(getFilesDir(), "images"), global.getInspeccion_id());
            if (!imageDir.exists()) {
                imageDir.mkdirs();
            }
            File imagefile = new File(imageDir, signatureName);
            // The old file is deleted and recreated before writing; opening the stream below would
            // also truncate it.
            if (imagefile.exists()) {
                imagefile.delete();
                imagefile.createNewFile();
            }

            out = new FileOutputStream(imagefile);
            // 10 is the quality on JPEG's 0–100 scale, so the file is small but heavily
            // compressed.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 10, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            dialogosimple(e.getMessage());
            Log.e("ERROR", "Error saving signature file", e);
        } finally {
            // Runs even when writing failed, so the preview always shows whatever file is now on
            // disk.
            recuperarFirma();
        }
    }

    public void EnviarFotoFirma() {
        // Refreshes the preview from disk before uploading; it does not change signatureName.
        recuperarFirma();
        try {
            File imageDir = new File(new File(getFilesDir(), "images"), global.getInspeccion_id());
            if (!imageDir.exists()) {
                imageDir.mkdirs();
            }
            // While signatureName is null, this File constructor throws NullPointerException,
            // which goes to the catch below.
            File imagefile = new File(imageDir, signatureName);
            if (imagefile.exists()) {
                enviarfotos = new EnviarFotos(imagefile, signatureName, getApplicationContext());
                Thread t = new Thread(enviarfotos);
                t.start();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e("ERROR", "Error sending signature image", e);
            dialogosimple("*** ERROR *** \n DEBE CREAR UNA IMAGEN PARA PRUEBA DE CARGA");
        }
    }

    public void EnviarFotoPruebaCarga() {
        try {
            // For inspection id "57" the expected file is "pru-carga-57.jpg" in that inspection's
            // image folder; if it is absent, nothing is sent.
            String imageFileName = "pru-carga-" + global.getInspeccion_id() + ".jpg";
            File imagefile = new File(new File(new File(getFilesDir(), "images"), global.getInspeccion_id()), imageFileName);
            if (imagefile.exists()) {
                enviarfotos = new EnviarFotos(imagefile, imageFileName, getApplicationContext());
                Thread t = new Thread(enviarfotos);
                t.start();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e("ERROR", "Error sending pruebaCarga image", e);
            dialogosimple("*** ERROR *** \n DEBE CREAR UNA IMAGEN PARA PRUEBA DE CARGA");
        }
    }

    public void EnviarFotoSugerencia() {
        ModasaDB dbmodasa = new ModasaDB(getApplicationContext());
        try {
            SQLiteDatabase dbconsulta = dbmodasa.getReadableDatabase();
            // Each suggestion row yields two file names; the helper skips null ones, so a row with
            // one photo still works.
            Cursor fila = dbconsulta.rawQuery("SELECT sInsSugFoto1,sInsSugFoto2 FROM tbSugerenciaInspeccion WHERE Inspeccion_Id=?",
                    new String[]{String.valueOf(global.getInspeccion_id())});
            if (fila.moveToFirst()) {
                do {
                    enviarFotoSugerenciaArchivo(fila.getString(0));
                    enviarFotoSugerenciaArchivo(fila.getString(1));
                } while (fila.moveToNext());
            }
            fila.close();
            dbconsulta.close();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e("ERROR", "Error sending suggestion images", e);
            dialogosimple("Error al acceder al servidor datos\n" + e.getMessage());
        }
    }

    /**
     * A null name, like an empty one, is skipped.
     */
    public void enviarFotoSugerenciaArchivo(String nombrearchivo) {
        try {
            if (nombrearchivo == null) {
                return;
            }
            File imageDir = new File(new File(getFilesDir(), "images"), global.getInspeccion_id());
            if (!imageDir.exists()) {
                imageDir.mkdirs();
            }
            File imagefile = new File(imageDir, nombrearchivo);
            // An empty name resolves to the folder itself, which exists, so the isEmpty check is
            // what skips it.
            if (imagefile.exists() && !nombrearchivo.isEmpty()) {
                enviarfotos = new EnviarFotos(imagefile, nombrearchivo, getApplicationContext());
                Thread t = new Thread(enviarfotos);
                t.start();
            }
        } catch (Exception e) {
            dialogosimple("*** ERROR *** \nEnviando Fotos Cabecera\n" + e.getMessage());
        }
    }

    /**
     * Shows a message that cannot be dismissed by tapping outside or pressing back; the "Aceptar"
     * button has no listener and only closes the dialog. It uses this activity as context, so it
     * needs the activity to be alive.
     */
    private void dialogosimple(String mensaje) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("MODASA");
        builder.setMessage(mensaje);
        builder.setCancelable(false);
        builder.setPositiveButton("Aceptar", null);
        builder.setCancelable(false);
        builder.show();
    }
}
