/*
 * Edits one spare-part suggestion row for the inspection held in Global: a part code, a name, a
 * quantity and two photo file names. onCreate wires the views, then buscarDetalleSugerencia fills
 * the form unless the intent extra "actualizaDetalle" is "FALSE". Tapping a photo view sets
 * currentCameraSuggestion, and once camera permission is held, openCamera creates a timestamped
 * file under the app's files directory and hands its URI to the camera app. The launcher callback
 * reads that file back, scales it to 600 by 400, rewrites it as JPEG and records its name. Saving
 * runs validadatos first, then inserts or updates the row after the user confirms.
 */
package com.valletec.modasa;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.valletec.modasa.DataBase.ModasaDB;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

public class SugerenciaDetalle extends AppCompatActivity {
    /**
     * Extras of the launching intent, read for "actualizaDetalle" and
     * "inspecciones_sugerencia_id"; if the intent carried none this is null, and
     * buscarDetalleSugerencia then throws and finishes the activity.
     */
    Bundle extra;
    EditText edRepCodigo,edRepuesto,edCantidad;
    ImageView imgfoto01,imgfoto02;
    private Boolean salir = false;
    Global global;
    Uri selectedImage1,selectedImage2;
    Bitmap bitmap1;

    File preFoto01,preFoto02;

    /**
     * The two Path fields are the absolute paths the camera is asked to write to. The two Name
     * fields are bare file names stored in the row and resolved against images/<inspection id>
     * under the files directory.
     */
    String path, imageLeftName, imageRightName, imageLeftPath, imageRightPath;
    String namefoto01 ="";
    String namefoto02 ="";

    final int COD_GALERIA=10;
    final int COD_CAMARA=20;

    private final String CARPETA_RAIZ="ImagenesModasa/";
    boolean galeria;
    /**
     * A photo tap sets its own flag and clears the other, so after any tap at most one of f01 and
     * f02 is true.
     */
    Boolean f01 = false;
    Boolean f02 = false;

    ImageButton btnCancelar,btnGuardar, btnBuscar;

    /**
     * Selects which path, name and preview the camera result updates. It stays null until a photo
     * view is tapped or saved state is restored.
     */
    CAMERA_SUGGESTION currentCameraSuggestion;
    public enum CAMERA_SUGGESTION {
        LEFT, RIGHT
    }


    /**
     * Registered as a field initializer, so registration happens while the activity is being
     * created, before it is started, as the Activity Result API requires.
     */
    public ActivityResultLauncher<Intent> camaraLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    // A cancelled capture leaves every path, name and preview untouched.
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        String filePath = null;
                        // currentCameraSuggestion picks which stored path to read, so it has to be
                        // set before the camera is launched; onSaveInstanceState keeps both across a
                        // recreation while the camera app is open.
                        switch (currentCameraSuggestion) {
                            case LEFT:
                                filePath = imageLeftPath;
                                break;
                            case RIGHT:
                                filePath = imageRightPath;
                                break;
                        }

                        if (filePath != null) {
                            Bitmap bitmap = BitmapFactory.decodeFile(filePath);
                            // The camera can answer OK without writing the file: no photo, no name.
                            if (bitmap == null) return;
                            // The target is fixed at 600 by 400 whatever the shape of the shot;
                            // rescalingBitmap scales each axis on its own.
                            ImageSize imageSize = new ImageSize(600f, 400f);
                            Bitmap reducedBitmap = rescalingBitmap(bitmap, imageSize);

                            try {
                                // The reduced JPEG overwrites the camera's full-size file at the
                                // same path, so the stored name now points at the smaller image.
                                boolean guardado = saveImage(filePath, reducedBitmap);
                                if (guardado) {
                                    // The name is kept only now that its file holds the photo, so a
                                    // cancelled or empty shot leaves the previous name as it was.
                                    if (currentCameraSuggestion == CAMERA_SUGGESTION.LEFT)
                                        imageLeftName = new File(filePath).getName();
                                    else
                                        imageRightName = new File(filePath).getName();
                                    // The preview shows the full decoded bitmap, while the file on
                                    // disk holds the reduced copy.
                                    showPreview(bitmap, currentCameraSuggestion);
                                }
                            } catch (IOException e) {
                                FirebaseCrashlytics.getInstance().recordException(e);
                                Log.e("ERROR", "Error saving image", e);
                            }
                        }
                    }
                }
            }
    );

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sugerencia_detalle);

        // The application object supplies the inspection id used for the photo folder and for the
        // row's Inspeccion_Id column.
        global=(Global) getApplicationContext();

        Intent intent=getIntent();
        extra=intent.getExtras();

        //Botones
        btnCancelar= (ImageButton) findViewById(R.id.btCancelar);
        btnGuardar= (ImageButton) findViewById(R.id.btGuardar);

        //Textview
        edRepCodigo=(EditText) findViewById(R.id.edRepCodigo);
        edRepuesto=(EditText) findViewById(R.id.edRepuesto);
        edCantidad=(EditText) findViewById(R.id.edCantidad);

        //Setup Fotos
        imgfoto01=(ImageView) findViewById(R.id.imgFoto01);
        imgfoto02=(ImageView) findViewById(R.id.imgFoto02);

        // Hidden Notification Bar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            final WindowInsetsController insetsController = getWindow().getInsetsController();

            if (insetsController != null) {
                insetsController.hide(WindowInsets.Type.statusBars());
            }
        } else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        //Permiso de  almacenamiento y de camara

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA}, 1000);
        }

        // --------------------------------- Codigo logica sugerencia-----------------------------------------------------------------------------------------

        buscarDetalleSugerencia();

        // Boton de cancelar sugerencia
         btnCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the screen and removes its task without writing anything.
                finishAndRemoveTask();
            }
        });

        //Boton de guardar dato de sugerencia
        btnGuardar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // validadatos shows its own dialog when a field is missing, so nothing more is
                // needed on false.
                if (validadatos()) {
                    try{
                        AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
                        builder.setTitle("*** MODASA ***");
                        builder.setMessage("¿ Desea guardar los datos ?");
                        builder.setPositiveButton("Confirmar", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Runs only on "Confirmar"; the row is written with the values
                                // held at that moment.
                                ModasaDB modasaDB= new ModasaDB(getApplicationContext());

                                SQLiteDatabase BD=modasaDB.getWritableDatabase();

                                ContentValues cv=new ContentValues();
                                cv.put("Inspeccion_Id",global.getInspeccion_id());
                                cv.put("nInsSugRepuesto",edRepuesto.getText().toString());
                                cv.put("nInsSugCantidad",edCantidad.getText().toString());
                                cv.put("nInsSugCodigo", edRepCodigo.getText().toString());
                                // These names are set either by a saved camera result or by the
                                // row loaded in buscarDetalleSugerencia.
                                cv.put("sInsSugFoto1",imageLeftName);
                                cv.put("sInsSugFoto2",imageRightName);

                                // "FALSE" means a new row is inserted; any other value updates the
                                // row whose id came in the "inspecciones_sugerencia_id" extra.
                                if(extra.getString("actualizaDetalle").equals("FALSE")) {
                                    BD.insert("tbSugerenciaInspeccion",null,cv);
                                }else {
                                    BD.update("tbSugerenciaInspeccion",cv,"inspecciones_sugerencia_id=?",
                                            new String[]{String.valueOf(extra.getString("inspecciones_sugerencia_id"))});
                                }

                                // The activity stays open after saving; only salir records that a
                                // save happened.
                                BD.close();
                                Toast.makeText(getApplicationContext(), "Guardando datos ...", Toast.LENGTH_SHORT).show();
                                salir=true;
                            }
                        });

                        builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                Toast.makeText(getApplicationContext(), "No se guardó la Sugerencia", Toast.LENGTH_SHORT).show();
                            }
                        });

                        // The user has to choose one of the two buttons; tapping outside does not
                        // dismiss the dialog.
                        builder.setCancelable(false);
                        builder.show();
                    }catch(Exception exception){
                        FirebaseCrashlytics.getInstance().recordException(exception);
                        Log.e("ERROR", "Error saving suggestion detail", exception);
                        dialogosimple("Error al guardar : \n "+exception.getMessage());
                    }

                }
            }
        });

        //CLICK'S DE FOTOS

        imgfoto01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The side is stored before any permission request, so onRequestPermissionsResult
                // can open the camera for the same photo once access is granted.
                f01 = true;
                f02 = false;
                currentCameraSuggestion = CAMERA_SUGGESTION.LEFT;
                if (ContextCompat.checkSelfPermission(SugerenciaDetalle.this,
                        android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(SugerenciaDetalle.this,
                            new String[]{android.Manifest.permission.CAMERA}, 1000);
                } else {
                    openCamera(CAMERA_SUGGESTION.LEFT);
                }


            }
        });

        imgfoto02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                f02 = true;
                f01 = false;
                currentCameraSuggestion = CAMERA_SUGGESTION.RIGHT;
                if (ContextCompat.checkSelfPermission(SugerenciaDetalle.this,
                        android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(SugerenciaDetalle.this,
                            new String[]{android.Manifest.permission.CAMERA}, 1000);
                } else {
                    openCamera(CAMERA_SUGGESTION.RIGHT);
                }


            }
        });

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1000) {
            // Only the first result is checked. For the startup request that slot holds the
            // storage permission, because storage is listed before camera.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                // Uses the side from the last photo tap, or a restored value.
                openCamera(currentCameraSuggestion);
            } else {
                Toast.makeText(this, "Se requiere permiso de cámara para tomar fotos", Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * The camera app can outlive this screen (rotation, process death): which photo is being taken,
     * its target path and the names already taken are kept, so the result lands on the new screen.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("currentCameraSuggestion", currentCameraSuggestion);
        outState.putString("imageLeftPath", imageLeftPath);
        outState.putString("imageRightPath", imageRightPath);
        outState.putString("imageLeftName", imageLeftName);
        outState.putString("imageRightName", imageRightName);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Gives back the enum written in onSaveInstanceState, or null if no side had been chosen
        // yet.
        currentCameraSuggestion = (CAMERA_SUGGESTION) savedInstanceState.getSerializable("currentCameraSuggestion");
        imageLeftPath = savedInstanceState.getString("imageLeftPath");
        imageRightPath = savedInstanceState.getString("imageRightPath");
        imageLeftName = savedInstanceState.getString("imageLeftName");
        imageRightName = savedInstanceState.getString("imageRightName");
    }

    /**
     * Fills the form from an existing row. It returns early when the extra is "FALSE" (new row). Any
     * exception, including a missing extra, closes the activity.
     */
    public void buscarDetalleSugerencia(){
        try{
            if (extra.getString("actualizaDetalle").equals("FALSE")){
                return;
            }

            ModasaDB modasaDB = new ModasaDB(SugerenciaDetalle.this);

            SQLiteDatabase BD= modasaDB.getReadableDatabase();

            // The id is bound as a query argument instead of being joined into the SQL text.
            Cursor datos= BD.rawQuery("SELECT * FROM tbSugerenciaInspeccion WHERE inspecciones_sugerencia_id=?",
                    new String[]{String.valueOf(extra.getString("inspecciones_sugerencia_id"))});

            if(datos.moveToFirst()){
                // Columns are read by position: 2 name, 3 quantity, 4 code, 5 and 6 photo names.
                // The table's column order must stay in step with these indexes.
                edRepuesto.setText(datos.getString(2));
                edCantidad.setText(datos.getString(3));
                edRepCodigo.setText(datos.getString(4));
                
                // A NULL photo column gives a null string here; calling isEmpty on it throws, and
                // the catch below then finishes the activity.
                if(!datos.getString(5).isEmpty())
                    imageLeftName = datos.getString(5);

                if(!datos.getString(6).isEmpty())
                    imageRightName = datos.getString(6);

                // Previews load only when both names are present; a row with a single photo shows
                // neither.
                if(imageLeftName != null && !imageLeftName.isEmpty() && imageRightName != null && !imageRightName.isEmpty()) {
                    recoverImage();
                }

            }else{
                Toast.makeText(this, "No se puede cargar Detalle ... \n Seleccione correctamente los datos", Toast.LENGTH_SHORT).show();
            }

            datos.close();
            BD.close();
            modasaDB.close();

        }catch(Exception exception){
            finish();
        }
    }

    public void recoverImage() {
        try {
            // Rebuilds images/<inspection id>/<name> under the files directory, the same layout
            // createImageFile writes to.
            File filePrincipal = new File(getFilesDir(), "images");
            File fileImagen = new File(filePrincipal, global.getInspeccion_id());
            File imageLeft = new File(fileImagen,imageLeftName);
            File imageRight = new File(fileImagen,imageRightName);
            // decodeFile returns null when the file is missing or unreadable, and showPreview then
            // clears that view instead of throwing.
            Bitmap img01 = BitmapFactory.decodeFile(imageLeft.getAbsolutePath());
            showPreview(img01, CAMERA_SUGGESTION.LEFT);
            Bitmap img02 = BitmapFactory.decodeFile(imageRight.getAbsolutePath());
            showPreview(img02, CAMERA_SUGGESTION.RIGHT);
        }catch(Exception exception){
            FirebaseCrashlytics.getInstance().recordException(exception);
            Log.e("ERROR", "Error recovering image", exception);
        }
    }

    /**
     * Checks run in order: code, name, quantity, then both photos. The first gap shows a dialog
     * and returns false, so only one message appears per tap.
     */
    public boolean validadatos(){
        if (edRepCodigo.getText().toString().isEmpty()){
            dialogosimple("!!! Faltan  datos en Código de Repuesto !!!");
            return false;
        }

        if (edRepuesto.getText().toString().isEmpty()){
            dialogosimple("!!! Faltan  datos en Nombre de Repuesto !!!");
            return false;
        }

        if (edCantidad.getText().toString().isEmpty()){
            dialogosimple("!!! Error faltan  datos en Cantidad !!!");
            return false;
        }

        // Both names are set only once the camera's photo has been saved in its file.
        if (imageLeftName == null || imageLeftName.isEmpty() || imageRightName == null || imageRightName.isEmpty()) {
            dialogosimple("!!! Error las fotos no estan completas !!!");
            return false;
        }


        return true;
    }

    /**
     * A blocking message with a single button that only dismisses it; used for validation and save
     * errors.
     */
    private  void dialogosimple(String msg){
        AlertDialog.Builder dialogo = new AlertDialog.Builder(this);
        dialogo.setTitle("MODASA");
        dialogo.setMessage(msg);
        dialogo.setCancelable(false);
        dialogo.setPositiveButton("Aceptar", null);
        dialogo.setCancelable(false);
        dialogo.show();
    }

    public void openCamera(CAMERA_SUGGESTION cameraSuggestion) {

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        File imageFile = null;
        try {
            imageFile = createImageFile(cameraSuggestion);

            // createImageFile returns null only from its default branch, so a valid side always
            // reaches the launch.
            if (imageFile != null) {

                // The authority string must match the file provider declared for the app. The read
                // and write grant flags let the camera app write through this content URI.
                Uri photoURI = ModasaFileProvider.getUriForFile(this,
                        "com.valletec.modasa", imageFile);

                switch (cameraSuggestion) {
                    case LEFT:
                        // The path is recorded before launch so the result callback, and
                        // onSaveInstanceState if the screen is recreated, can find the file.
                        imageLeftPath = imageFile.getAbsolutePath();
                        break;
                    case RIGHT:
                        imageRightPath = imageFile.getAbsolutePath();
                        break;
                }

                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                // Control resumes in the camaraLauncher callback when the camera app returns.
                camaraLauncher.launch(intent);

            }
        } catch (Exception exception) {
            FirebaseCrashlytics.getInstance().recordException(exception);
            Log.e("ERROR", "Error opening camera", exception);
        }

    }

    /* -----------------------------------------------------------
    -----------------------------------------------------------
    -------------------------IMAGEN RELATED--------------------
    -----------------------------------------------------------
    ----------------------------------------------------------- */

    private File createImageFile(CAMERA_SUGGESTION cameraSuggestion) {
        // Create an image file name
        TimeZone tz = TimeZone.getTimeZone("America/Lima");
        // The timestamp is taken in a fixed time zone and has one-second resolution, so two shots
        // of the same side within one second get the same name.
        Calendar c = Calendar.getInstance(tz);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
        sdf.setTimeZone(tz);
        String timeStamp = sdf.format(c.getTime());

        // The name fields are set by the camera's result once the photo is saved, not here, so
        // validadatos and the save step see a photo for this side only when its file exists.
        String imageName = null;
        switch (cameraSuggestion) {
            case LEFT:
                // Gives names such as "fotosug01-<yyyy-MM-dd_HH-mm-ss>.jpg" for the left photo and
                // "fotosug02-…" for the right.
                imageName = "fotosug01" + "-" + timeStamp + ".jpg";
                break;
            case RIGHT:
                imageName = "fotosug02" + "-" + timeStamp + ".jpg";
                break;
        }


        // Each inspection gets its own folder: images/<inspection id> under the app's private
        // files directory.
        File filePrincipal = new File(getFilesDir(), "images");

        File fileImagen = new File(filePrincipal, global.getInspeccion_id());

        if (!fileImagen.exists()) {
            // mkdirs also creates the images parent when it is missing; nothing happens if the
            // folder already exists.
            fileImagen.mkdirs();
        }

        File image = null;
        try {
            switch (cameraSuggestion) {
            case LEFT:
                    // Only a File object is built here; the file itself is created on disk by the
                    // camera app when it writes the photo.
                    image = new File(fileImagen, imageName);
                break;
                case RIGHT:
                    image = new File(fileImagen, imageName);
                break;
            default:
                    return null;
            }

        } catch (Exception exception) {
            FirebaseCrashlytics.getInstance().recordException(exception);
            Log.e("ERROR", "Error creating image file", exception);
        }
        return image;
    }

    private Bitmap rescalingBitmap(Bitmap input, ImageSize targetSize) {
        int width = input.getWidth();
        int height = input.getHeight();
        // Each ratio is target over source for its own axis, so the aspect ratio is not kept; for
        // example a 3000 by 4000 shot is scaled by 0.2 and 0.1 and becomes 600 by 400.
        float widthRatio = targetSize.getWidth() / width;
        float heightRatio = targetSize.getHeight() / height;

        Matrix matrix = new Matrix();
        matrix.postScale(widthRatio, heightRatio);

        // Passing false turns off filtering, so pixels are sampled without smoothing when the
        // image is shrunk.
        return Bitmap.createBitmap(
                input, 0, 0, width, height, matrix, false
        );

    }

    private boolean saveImage(String filePath, Bitmap bitmap) throws IOException {

        File imageFile = new File(filePath);

        // The camera's full-size file is deleted and recreated empty before the reduced image is
        // written over it; an IOException from createNewFile reaches the caller instead of
        // returning false.
        if (imageFile.exists())
        {
            imageFile.delete();
            imageFile.createNewFile();
        }

        try (FileOutputStream fos = new FileOutputStream(imageFile)) {
            // Written as JPEG at quality 70, which further shrinks the 600 by 400 image on disk.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, fos);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e("ERROR", "Error saving image", e);
            // A failed write returns false, so the callback keeps the previous name and preview
            // for that side.
            return false;
        }

        return true;

    }

    private void showPreview(Bitmap bitmap, CAMERA_SUGGESTION cameraSuggestion) {
        // LEFT maps to imgfoto01 and RIGHT to imgfoto02, the same views whose taps set those
        // sides.
        switch (cameraSuggestion) {
            case LEFT:
                imgfoto01.setImageBitmap(bitmap);
                break;
            case RIGHT:
                imgfoto02.setImageBitmap(bitmap);
            default:
                break;
        }

    }
}
