/*
 * Shows and edits the detail answers of one inspection for one engine system. The system's
 * questions are read from tbPreguntas into a spinner, and the selected question's row in
 * tbInspecciones_det, keyed by inspection id and question id, is loaded into the form or replaced
 * by defaults. onCreate resolves the system id and inspection id from the intent, falling back to
 * the shared Global application object, and loads the question list before the spinner and header
 * read it. The field numero is the shared index into the question list; buscar_pregunta turns it
 * into the question id used for loading, saving and naming the photo file.
 */
package com.valletec.modasa;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.valletec.modasa.DataBase.ModasaDB;
import com.valletec.modasa.DataBase.Preguntastb;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Formatter;
import java.util.Objects;

public class InspeccionDetalleActivity extends AppCompatActivity {

    /**
     * System name from the intent; shown in tvSistema and used by normalizarSistemaId to derive
     * sistemaID when the intent has none.
     */
    String sSistema;
    String sistemaID;
    /**
     * One-based question order from the intent; configurarCargaInicialDetalle turns it into the
     * starting spinner position.
     */
    String nPreOrden;
    /**
     * Resolved from the intent or Global in onCreate; getCurrentInspeccionId also fills it lazily
     * from Global when still blank.
     */
    String inspeccionId;

    File prefoto;

    TextView tvSistema, tvCliente, tvEquipo, tvFecha, tvInspeccionId;
    EditText edCantidad, edNroParte, edFecha, edObservacion;
    RadioButton rb1, rb2, rb3, rb4;
    ImageButton btCancelar, btAnterior, btSiguiente;
    LinearLayout lvMain;

    Bitmap bitmap1;
    ImageView imagePreview;
    Spinner preguntas;
    /**
     * Index of the current question, kept in step with the spinner position; valid only while it
     * is below listapreguntas.size().
     */
    int numero = 0;

    Global global;

    /**
     * File name of the current question's photo, set by createImageFile on capture or read from
     * the saved row; guardardatos stores it in sPreFoto.
     */
    String foto;
    String rutaImagen;

    /**
     * Question descriptions in the same order as listapreguntas, so index i names the same
     * question in both; used as the spinner items.
     */
    String[] arreglo;
    private ArrayList<Preguntastb> listapreguntas = new ArrayList<>();

    private int mYear, mMonth, mDay, mHour, mMinute;
    private static final int CAMERA_REQUEST = 123;
    private Uri imageUri;
    /**
     * Absolute path the camera app writes into; set in openCamera and read back in the
     * camaraLauncher callback.
     */
    private String imagePath;

    boolean guardado = true;


    /**
     * Registered as a field initializer so registration happens before the activity is started, as
     * the Activity Result API requires. On RESULT_OK the photo at imagePath is decoded, scaled to
     * 600x400, written back over the same file, and the preview is shown only if that write
     * succeeded; the preview uses the decoded full bitmap, not the scaled one.
     */
    public ActivityResultLauncher<Intent> camaraLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == RESULT_OK) {
                        // imagePath stays null if openCamera never created a target file, so there
                        // is nothing to decode.
                        if (imagePath != null) {

                            Bitmap originalBitmap = BitmapFactory.decodeFile(imagePath);

                            ImageSize finalSize = new ImageSize(600, 400);
                            Bitmap scaledBitmap = rescalingBitmap(originalBitmap, finalSize);

                            try {
                                if (saveImage(imagePath, scaledBitmap)) {
                                    showPreview(originalBitmap);
                                }
                            } catch (IOException e) {
                                FirebaseCrashlytics.getInstance().recordException(e);
                                Log.e("ERROR", "Error saving image", e);
                            }
                        }
                    }
                }
            });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inspecciondetalle);

        // Global is the application object that carries the current inspection's state between
        // screens.
        global = ((Global) getApplicationContext());
        sSistema = getIntent().getStringExtra("sSistema");

        sistemaID = getIntent().getStringExtra("sistemaID");
        nPreOrden = getIntent().getStringExtra("nPreOrden");
        // Must run before cargardatosqlite, whose query filters on sistemaID.
        normalizarSistemaId();

        inspeccionId = getIntent().getStringExtra("inspeccionID");
        // A non-blank intent value wins; otherwise Global's id is used, and any non-blank result
        // is written back to Global so later screens see the same inspection.
        if (inspeccionId == null || inspeccionId.trim().isEmpty()) {
            inspeccionId = global.getInspeccion_id();
        }
        if (inspeccionId != null && !inspeccionId.trim().isEmpty()) {
            global.setInspeccion_id(inspeccionId);
        }

        lvMain = findViewById(R.id.lvMain);
        btCancelar = findViewById(R.id.btCancelar);
        btAnterior = findViewById(R.id.btAnterior);
        btSiguiente = findViewById(R.id.btSiguiente);
        edCantidad = findViewById(R.id.edCantidad);
        edNroParte = findViewById(R.id.edNroParte);
        edFecha = findViewById(R.id.edFecha);
        edObservacion = findViewById(R.id.edObservacion);
        tvSistema = findViewById(R.id.tvSistema);
        tvCliente = findViewById(R.id.tvCliente);
        tvEquipo = findViewById(R.id.tvEquipo);
        tvFecha = findViewById(R.id.tvFecha);
        tvInspeccionId = findViewById(R.id.tvInspeccion_Id);
        rb1 = findViewById(R.id.rbReemplazado);
        rb2 = findViewById(R.id.rbOperativo);
        rb3 = findViewById(R.id.rbProgramar);
        rb4 = findViewById(R.id.rbCorrectivo);

        // Fills listapreguntas and arreglo; llenarspinner and configurarCargaInicialDetalle both
        // read arreglo, so this call must come first.
        cargardatosqlite();

        imagePreview = findViewById(R.id.imgFoto);
        preguntas = findViewById(R.id.spnPreguntas);

        llenarspinner();

        tvSistema.setText(sSistema);
        // The header is first filled from Global, then cargarCabeceraInspeccion overwrites it from
        // the database row when one exists.
        setCabeceraDesdeMemoria();
        cargarCabeceraInspeccion();
        // A closed inspection (estado 1) is shown read-only.
        permite_edicion_detalle();
        configurarCargaInicialDetalle();

        // Hides the status bar: API 30 and later use WindowInsetsController, older versions use
        // the fullscreen window flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            final WindowInsetsController insetsController = getWindow().getInsetsController();
            if (insetsController != null) {
                insetsController.hide(WindowInsets.Type.statusBars());
            }
        } else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // Uses request code 1000, the same code tomarFoto uses, so the answer to this request is
        // also handled by onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA
            }, 1000);
        }

        // Selecting a question moves numero to it and reloads that question's stored answer into
        // the form.
        preguntas.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                numero = preguntas.getSelectedItemPosition();
                mostrarpreguntaguardada();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // An enabled callback with an empty body consumes the back press, so the system back
        // action does nothing here; regresar calls finish.
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
            }
        };
        getOnBackPressedDispatcher().addCallback(this, callback);

        // With no questions for the system the form just gets defaults; otherwise the answer for
        // the starting position is loaded.
        if (arreglo.length == 0) {
            setDetallePorDefecto();
        } else {
            mostrarpreguntaguardada();
        }
    }

    /**
     * When the inspection state in Global is 1, the whole lvMain tree is disabled and the three
     * navigation buttons are re-enabled afterwards, because the recursive pass would leave them
     * disabled if they sit inside lvMain. If reading the state throws, a toast asks to pick an
     * inspection and the inspection list is opened.
     */
    private void permite_edicion_detalle() {
        try {
            if (global.getEstado_ins() == 1) {
                enableDisableView(lvMain, false);

                btCancelar.setEnabled(true);
                btSiguiente.setEnabled(true);
                btAnterior.setEnabled(true);
            }
        } catch (Exception e) {
            Toast.makeText(this, "Error debe seleccionar Inspección", Toast.LENGTH_SHORT).show();
            startActivityForResult(new Intent(getApplicationContext(), ListaInspeccionesActivity.class), 0);
        }
    }

    /**
     * Depth-first: sets the view itself, then recurses into every child of a ViewGroup, so nested
     * layouts are covered at any depth.
     */
    private void enableDisableView(View view, boolean enabled) {
        view.setEnabled(enabled);

        if ( view instanceof ViewGroup ) {
            ViewGroup group = (ViewGroup)view;

            for ( int idx = 0 ; idx < group.getChildCount() ; idx++ ) {
                enableDisableView(group.getChildAt(idx), enabled);
            }
        }
    }

    /**
     * Adapter over arreglo; getView restyles the closed spinner's shown item (white, 22sp,
     * shadow), while dropdown rows come from the unoverridden getDropDownView and keep the default
     * look.
     */
    public void llenarspinner(){
        ArrayAdapter<String> adaptador = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, arreglo) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                TextView tv = (TextView) view.findViewById(android.R.id.text1);
                tv.setTextColor(Color.parseColor("#ffffff")); // Cambia el color del texto aquí
                tv.setTextSize(22);
                tv.setShadowLayer(1.5f, -2, 2, Color.DKGRAY);
                return view;
            }
        };

        preguntas.setAdapter(adaptador);
    }

    /**
     * Clears the list first so a reload does not duplicate rows. Ordering by CAST(nPreOrden AS
     * INTEGER) sorts numerically, so order 10 follows 9 instead of 1. Each Preguntastb is built
     * from the first four columns by position, so the column order of tbPreguntas matters. An
     * empty result leaves arreglo with length zero.
     */
    public void cargardatosqlite(){

        listapreguntas.clear();
        ModasaDB modasaDB = new ModasaDB(this);
        SQLiteDatabase db = modasaDB.getReadableDatabase();
        Cursor cursor =  db.rawQuery("SELECT * FROM tbPreguntas WHERE sistema_Id=? ORDER BY CAST(nPreOrden AS INTEGER)",
                new String[]{String.valueOf(sistemaID)});

        if(cursor.moveToFirst()){
            do{
                listapreguntas.add(new Preguntastb(cursor.getString(0),cursor.getString(1),cursor.getString(2),cursor.getString(3)));
            }while (cursor.moveToNext());
        }

        cursor.close();
        db.close();

        arreglo = new String[listapreguntas.size()];

        for (int i = 0;i<arreglo.length;i++){
            arreglo[i] = listapreguntas.get(i).getsPreDescripcion();
        }

    }

    /**
     * nPreOrden is one-based: "3" gives position 2; "0" or a negative gives 0; a non-numeric value
     * gives 0; a value past the end clamps to the last item, so with 5 questions "9" gives 8, then
     * 4. numero is set directly so buscar_pregunta is correct before any listener fires, and
     * setSelection(…, false) skips the animation.
     */
    private void configurarCargaInicialDetalle() {
        if (arreglo.length == 0) {
            return;
        }

        int posicion = 0;

        if (nPreOrden != null) {
            try {
                posicion = Math.max(Integer.parseInt(nPreOrden) - 1, 0);
            } catch (Exception e) {
                posicion = 0;
            }
        }

        if (posicion >= arreglo.length) {
            posicion = arreglo.length - 1;
        }

        numero = posicion;
        preguntas.setSelection(posicion, false);
    }

    /**
     * Only fills sistemaID when the intent gave none; exact, case-sensitive system names map to
     * ids 1 to 5, and any other name leaves sistemaID as it was.
     */
    private void normalizarSistemaId() {
        if (sistemaID != null && !sistemaID.trim().isEmpty()) {
            return;
        }

        if (sSistema == null) {
            return;
        }

        if ("SISTEMA DE LUBRICACION DEL MOTOR".equals(sSistema)) {
            sistemaID = "1";
        } else if ("SISTEMA DE COMBUSTIBLE DEL MOTOR".equals(sSistema)) {
            sistemaID = "2";
        } else if ("SISTEMA DE ADMISION DE AIRE DEL MOTOR".equals(sSistema)) {
            sistemaID = "3";
        } else if ("SISTEMA DE REFRIGERACION DEL MOTOR".equals(sSistema)) {
            sistemaID = "4";
        } else if ("SISTEMA DE ELECTRICO DEL MOTOR".equals(sSistema)) {
            sistemaID = "5";
        }
    }

    /**
     * Looks for images/<inspection id>/<foto> in app-private storage; BitmapFactory.decodeFile
     * returns null when the file is missing or unreadable, which clears the preview.
     */
    public void recoverImage() {
        try {
            File folder = new File(getFilesDir(), "images");
            File fInspeccion = new File(folder, getCurrentInspeccionId());
            File file = new File(fInspeccion, foto);
            Bitmap originalBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            showPreview(originalBitmap);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e("ERROR", "Error recovering image", e);
        }
    }

    /**
     * Moves one question forward; setSelection triggers the spinner listener, which reloads that
     * question's stored answer, so edits not saved with guardardatos are replaced. At the last
     * question (index 4 of 5) a dialog is shown and numero stays pinned.
     */
    public void botonSiguiente(View view){
        if (numero<arreglo.length-1){
            numero +=1;
            preguntas.setSelection(numero);
        }else{
            dialogosimple("Ultimo Registro");
            numero = arreglo.length - 1;
        }
    }

    /**
     * Mirror of botonSiguiente: steps back one question, or at index 0 shows a dialog and keeps
     * numero at 0.
     */
    public void botonAnterior(View view){
        if (numero>0){
            numero -=1;
            preguntas.setSelection(numero);
        }else{
            dialogosimple("Primer Registro");
            numero = 0;
        }
    }

    /**
     * Opens the picker on today's date and writes the choice as dd-MM-yyyy; month arrives
     * zero-based, so month index 2 and day 5 become "05-03-" followed by the year.
     */
    public void datepicker(View view){
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayofMonth) {
                Formatter fmes = new Formatter();
                Formatter fdia = new Formatter();
                fmes.format("%02d", month + 1);
                fdia.format("%02d", dayofMonth);
                edFecha.setText(fdia+"-"+fmes+"-"+year);
            }
        }, mYear, mMonth, mDay);

        datePickerDialog.show();

    }

    /**
     * createImageFile also sets foto, so the saved row names the same file. The file is exposed
     * through ModasaFileProvider under the "com.valletec.modasa" authority, and read/write grants
     * let the camera app write the full-size image into it.
     */
    public void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            File imageFile = createImageFile();
            if (imageFile != null) {
                imageUri = ModasaFileProvider.getUriForFile(this, "com.valletec.modasa", imageFile);
                imagePath = imageFile.getAbsolutePath();
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                camaraLauncher.launch(intent);
            }
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e("ERROR", "Error opening camera", e);
        }
    }

    /**
     * The name is "<inspection id>-<question id>.jpg" inside images/<inspection id>, so each
     * question of an inspection has one photo and retaking it reuses the same file; inspection 12,
     * question 7 gives images/12/12-7.jpg. mkdirs also creates the images folder when missing.
     */
    private File createImageFile(){
        foto = getCurrentInspeccionId()+"-"+buscar_pregunta()+".jpg";
        File folder = new File(getFilesDir(), "images");
        File fInspeccion = new File(folder, getCurrentInspeccionId());
        if (!fInspeccion.exists()) {
            fInspeccion.mkdirs(); // Crea el directorio y los posibles directorios padres
        }

        try {
            File imageFile = new File(fInspeccion, foto);
            return imageFile;
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e("ERROR", "Error creating image file", e);
        }
        return null;
    }

    /**
     * Save the bitmap as a JPEG file at the given path
     * @param imagePath image file path
     * @param bitmap bitmap to save
     * @return boolean
     * @throws IOException IO Exception
     */

    private boolean saveImage(String imagePath, Bitmap bitmap) throws IOException {
        // An existing file is deleted and recreated so the new JPEG fully replaces it; a failure
        // from createNewFile propagates as IOException to the caller.
        File file = new File(imagePath);
        if (file.exists()) {
            file.delete();
            file.createNewFile();
        }
        try {
            try (FileOutputStream out = new FileOutputStream(file)) {
                // JPEG at quality 70; any exception while writing is logged and reported as false,
                // which suppresses the preview in the camera callback.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 70, out);
                out.flush();
                out.close();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e("ERROR", "Error saving image", e);
            return false;
        }

        return true;
    }

    private void showPreview(Bitmap bitmap) {
        imagePreview.setImageBitmap(bitmap);
    }

    /**
     * Requests only the camera permission; when it is granted later, onRequestPermissionsResult
     * opens the camera.
     */
    public void tomarFoto(View view){
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA},1000);
        }else{
            openCamera();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(requestCode == 1000){
            // Only the first result is checked, which is the camera when the request came from
            // tomarFoto.
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                openCamera();
            } else{
                Toast.makeText(this, "Se requiere permiso de cámara para tomar fotos", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Scale factors are the target size divided by the source size on each axis, applied
     * independently through the Matrix, so the result follows the 600x400 target shape rather than
     * the photo's aspect ratio.
     */
    private Bitmap rescalingBitmap (Bitmap originalBitmap, ImageSize size){
        int wi = originalBitmap.getWidth();
        int he = originalBitmap.getHeight();

        float scaleWidth = size.getWidth() / wi;
        float scaleHeight = size.getHeight() / he;

        Matrix matrix = new Matrix();

        matrix.postScale(scaleWidth, scaleHeight);

        Bitmap rescaledBitmap = Bitmap.createBitmap(originalBitmap, 0, 0, wi, he, matrix, false);
        return rescaledBitmap;
    }

    /**
     * Not cancelable: the user must tap Aceptar to close it.
     */
    private void dialogosimple(String texto){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("MODASA");
        alertDialogBuilder.setMessage(texto);
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton("Aceptar", null);
        alertDialogBuilder.show();
    }

    public void regresar(View view){
        finish();
    }

    /**
     * Checks fields in order and stops at the first empty one with its message; observation is
     * optional, and a value of only spaces passes because the text is not trimmed.
     */
    public boolean validadatos(){

        if(edCantidad.getText().toString().isEmpty()){
            dialogosimple("Error faltan  datos en cantidad");
            return false;
        }

        if(edNroParte.getText().toString().isEmpty()){
            dialogosimple("Error faltan  datos en Nro Parte");
            return false;
        }

        if(edFecha.getText().toString().isEmpty()){
            dialogosimple("Error faltan  datos en fecha");
            return false;
        }

        return true;
    }

    /**
     * Tries an update of the row keyed by inspection id and question id first; only when no row
     * changed and both ids are non-blank is a new row inserted, with the key columns and the
     * question description added. foto holds whatever the last load or capture set, so it may be
     * null.
     */
    public void guardardatos(View view){
        if(validadatos()){
            ModasaDB modasaDB = new ModasaDB(this);
            SQLiteDatabase bd = modasaDB.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("sPreEstado", estado());
            cv.put("nPreCantidad", edCantidad.getText().toString());
            cv.put("nPreNroParte", edNroParte.getText().toString());
            cv.put("sPreFecha", edFecha.getText().toString());
            cv.put("sPreObservaciones",edObservacion.getText().toString());
            cv.put("sPreFoto", foto);
            cv.put("nPreEdit", 1);

            String inspeccionActualId = getCurrentInspeccionId();
            /* La clave del detalle son Inspeccion_Id y Pregunta_Id; aqui se actualiza o crea esa fila. */
            String whereClause = "Inspeccion_Id=? AND Pregunta_Id=?";
            int actualizado = bd.update("tbInspecciones_det", cv, whereClause,
                    new String[]{inspeccionActualId, String.valueOf(buscar_pregunta())});
            if (actualizado == 0 && !inspeccionActualId.isEmpty() && !buscar_pregunta().isEmpty()) {
                cv.put("Inspeccion_Id", inspeccionActualId);
                cv.put("Pregunta_Id", buscar_pregunta());
                cv.put("sPreDescripcion", getDescripcionPreguntaActual());
                bd.insert("tbInspecciones_det", null, cv);
            }
            bd.close();
            Toast.makeText(this, "Guardando datos ..." , Toast.LENGTH_SHORT).show();
            guardado = true;
        }
    }

    /**
     * Maps the checked radio button to its stored text; "Otro" is returned when none is checked.
     */
    public String estado(){
        String ss = "Otro";
        if(rb1.isChecked()==true){
            ss = "Reemplazado";
        }else if (rb2.isChecked()==true){
            ss = "Operativo";
        }else if (rb3.isChecked()==true){
            ss = "Programar";
        }else if (rb4.isChecked()==true){
            ss = "Correctivo";
        }
        return ss;
    }

    /**
     * Clears every option first, through the RadioGroup (unchecking the checked button one by one
     * leaves the group pointing at it, and re-checking it then unchecks it). Null or unknown
     * values select Operativo, the same default as setDetallePorDefecto.
     */
    public void estado_checked(String estado){
        ((RadioGroup) rb1.getParent()).clearCheck();
        if ("Reemplazado".equals(estado)){
            rb1.setChecked(true);
        } else if ("Operativo".equals(estado)) {
            rb2.setChecked(true);
        } else if ("Programar".equals(estado)) {
            rb3.setChecked(true);
        } else if ("Correctivo".equals(estado)) {
            rb4.setChecked(true);
        }else {
            rb2.setChecked(true);
        }
    }

    /**
     * Reads the row by column position (3 estado through 8 foto), so the column order of
     * tbInspecciones_det matters. Blank values get the same defaults as setDetallePorDefecto, with
     * the date taken from the inspection date in Global. A missing row gives defaults; any
     * exception gives defaults, a dialog and a reselection of numero.
     */
    public void mostrarpreguntaguardada(){
        try {
            ModasaDB modasaDB = new ModasaDB(this);
            SQLiteDatabase db = modasaDB.getReadableDatabase();
            /* Si ya existe Inspeccion_Id + Pregunta_Id, cargamos los datos guardados; si no es una fila nueva. */
            Cursor cursor =  db.rawQuery("SELECT * FROM tbInspecciones_det WHERE Inspeccion_Id=? AND Pregunta_Id=?",
                    new String[]{getCurrentInspeccionId(), String.valueOf(buscar_pregunta())});

            if(cursor.moveToFirst()){
                String sPreEstado = cursor.getString(3);
                String nPreCantidad = cursor.getString(4);
                String nPreNroParte = cursor.getString(5);
                String sPreFecha = cursor.getString(6);
                String sPreObservaciones = cursor.getString(7);

                estado_checked(sPreEstado);

                edCantidad.setText((nPreCantidad == null || nPreCantidad.trim().isEmpty()) ? "1" : nPreCantidad);
                edNroParte.setText((nPreNroParte == null || nPreNroParte.trim().isEmpty()) ? "00" : nPreNroParte);
                edFecha.setText((sPreFecha == null || sPreFecha.trim().isEmpty()) ? global.getdInsFecha() : sPreFecha);
                edObservacion.setText((sPreObservaciones == null || sPreObservaciones.trim().isEmpty()) ? "Ninguna" : sPreObservaciones);
                // A null or empty name clears the preview; otherwise recoverImage loads the stored
                // file.
                foto = cursor.getString(8);

                if (Objects.equals(foto, "") || foto == null) {
                    imagePreview.setImageBitmap(null);
                } else {
                    recoverImage();
                }
            } else {
                setDetallePorDefecto();
                db.close();
            }
            cursor.close();
            db.close();


        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            /* Ante un error de lectura, mostramos valores por defecto. */
            setDetallePorDefecto();
            dialogosimple("Debe ingresar datos a la pregunta ");
            preguntas.setSelection(numero);

        }
    }

    /**
     * Uses the question at numero; an out-of-range index, such as with an empty list, falls back
     * to Global's question id, or "" when that is null.
     */
    public String buscar_pregunta(){
        String id = "";
        if (numero >= 0 && numero < listapreguntas.size()) {
            id = listapreguntas.get(numero).getPregunta_Id();
        } else {
            id = global.getPregunta_id() == null ? "" : global.getPregunta_id();
        }
        return id;
    }

    /**
     * Falls back to arreglo and then to "", so the insert in guardardatos always gets a non-null
     * description.
     */
    private String getDescripcionPreguntaActual() {
        if (numero >= 0 && numero < listapreguntas.size()) {
            return listapreguntas.get(numero).getsPreDescripcion();
        }
        if (arreglo != null && numero >= 0 && numero < arreglo.length) {
            return arreglo[numero];
        }
        return "";
    }

    /**
     * Returns the field when non-blank, otherwise copies a non-blank id from Global into the
     * field; "" means no inspection is known, which blocks the insert in guardardatos and the
     * header query.
     */
    private String getCurrentInspeccionId() {
        if (inspeccionId != null && !inspeccionId.trim().isEmpty()) {
            return inspeccionId;
        }

        String idDesdeGlobal = global.getInspeccion_id();
        if (idDesdeGlobal != null && !idDesdeGlobal.trim().isEmpty()) {
            inspeccionId = idDesdeGlobal;
            return inspeccionId;
        }

        return "";
    }

    private void setCabeceraDesdeMemoria() {
        tvEquipo.setText("Equipo : " + safeText(global.getsCodEquipo()));
        tvCliente.setText("Cliente : " + safeText(global.getsCodClie()));
        tvFecha.setText("Fecha : " + safeText(global.getdInsFecha()));
        tvInspeccionId.setText("Insp_Id: " + safeText(getCurrentInspeccionId()));
    }

    /**
     * Reads client, equipment and date for the inspection and stores them back in Global, so later
     * defaults such as the form date use the database values; with no id or no row, the header
     * from memory is kept.
     */
    private void cargarCabeceraInspeccion() {
        String inspeccionActualId = getCurrentInspeccionId();
        if (inspeccionActualId.isEmpty()) {
            return;
        }

        ModasaDB modasaDB = new ModasaDB(this);
        SQLiteDatabase db = modasaDB.getReadableDatabase();
        Cursor cursor = db.rawQuery(
                "SELECT sInsCodCliente,sInsCodEquipo,dInsFecha FROM tbInspecciones WHERE Inspeccion_Id=?",
                new String[]{inspeccionActualId}
        );

        if (cursor.moveToFirst()) {
            String codClie = cursor.getString(0);
            String codEquipo = cursor.getString(1);
            String fec = cursor.getString(2);

            global.setsCodClie(codClie);
            global.setsCodEquipo(codEquipo);
            global.setdInsFecha(fec);

            tvCliente.setText("Cliente : " + safeText(codClie));
            tvEquipo.setText("Equipo : " + safeText(codEquipo));
            tvFecha.setText("Fecha : " + safeText(fec));
            tvInspeccionId.setText("Insp_Id: " + safeText(inspeccionActualId));
        }

        cursor.close();
        db.close();
    }

    private String safeText(String value) {
        return value == null ? "" : value;
    }

    /**
     * Blank form for a question with no saved row: Operativo, quantity 1, part number "00", the
     * inspection date from Global (or "" when null), observation "Ninguna".
     */
    private void setDetallePorDefecto() {
        estado_checked("Operativo");
        edCantidad.setText("1");
        edNroParte.setText("00");
        edFecha.setText(global.getdInsFecha() == null ? "" : global.getdInsFecha());
        edObservacion.setText("Ninguna");
    }

}
