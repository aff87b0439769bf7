/*
 * Shows and edits the load-test record of the inspection held in Global. onCreate fills the header
 * from Global, loads that inspection's one tbInspecciones_det_prueba row into the fields (closing
 * the screen if there is none), and locks the layout when the inspection state is 1. Saving
 * validates four required fields and updates that same row, including the photo name kept in foto.
 * A photo goes tomarFoto, permission check, openCamera, camaraLauncher: the camera writes to a
 * per-inspection file, which is rescaled and saved back, and recoverImage reads that same file on
 * later visits.
 */
package com.valletec.modasa;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.ContentValues;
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
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.valletec.modasa.DataBase.ModasaDB;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Formatter;

public class PruebaCargaActivity extends AppCompatActivity implements TimePickerDialog.OnTimeSetListener {
    /**
     * The set-point fields hold 0%, 25%, 50%, 75%, 100% and 110% of the load; btnCalcular derives
     * 25 to 110 from ed100.
     */
    EditText edHoraIni,edHoraTer,edFases,ed00,ed25,ed50,ed75,ed100,ed110,edTiempo,edValor,edObservacion;
    TextView tvEquipo,tvFecha,tvCliente,tvInspeccionId;
    /**
     * Read from the launching Intent's extras in onCreate; each is null if the caller did not put
     * it.
     */
    String sSistema,sistemaID,nPreOrden;
    /**
     * Bare file name of the photo inside files/images/<inspection id>; loaded from column 13, set
     * by createImageFile and written to sPruFoto by guardardatos, null when no photo exists.
     */
    String foto;
    Global global;
    /**
     * 1 means start time, 2 means end time; HoraInicio or HoraTermino sets it before the picker
     * opens, and onTimeSet ignores any other value.
     */
    Integer selecHora;
    Button btnCalcular;
    LinearLayout lvMain;
    ImageButton btCancelar,btSiguiente;
    boolean guardado = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pruebacarga);
        lvMain=findViewById(R.id.lvMain);
        btCancelar=findViewById(R.id.btCancelar);
        btSiguiente=findViewById(R.id.btSiguiente);
        btnCalcular=findViewById(R.id.btnCalcular);

        edHoraIni=findViewById(R.id.edsPruHoraIni);
        edHoraTer=findViewById(R.id.edsPruHoraTer);
        edFases=findViewById(R.id.edsPruFasesRST);
        ed00=findViewById(R.id.edsPruSet00);
        ed25=findViewById(R.id.edsPruSet25);
        ed50=findViewById(R.id.edsPruSet50);
        ed75=findViewById(R.id.edsPruSet75);
        ed100=findViewById(R.id.edsPruSet100);
        ed110=findViewById(R.id.edsPruSet110);
        edTiempo=findViewById(R.id.ednPruTiempo);
        edValor=findViewById(R.id.edsPruValor);
        edObservacion=findViewById(R.id.edsPruObservaciones);

        tvInspeccionId=findViewById(R.id.tvInspeccion_Id);
        tvCliente=findViewById(R.id.tvCliente);
        tvEquipo=findViewById(R.id.tvEquipo);
        tvFecha=findViewById(R.id.tvFecha);
        // Inspection id, client, equipment, date and state all come from this shared application
        // object, not from the Intent.
        global=(Global) getApplicationContext();

        sSistema=this.getIntent().getStringExtra("sSistema");
        sistemaID=this.getIntent().getStringExtra("sistemaID");
        nPreOrden=this.getIntent().getStringExtra("nPreOrden");

        tvEquipo.setText("Equipo : "+global.getsCodEquipo());
        tvCliente.setText("Cliente : "+global.getsCodClie());
        tvFecha.setText("Fecha : "+global.getdInsFecha());
        tvInspeccionId.setText("Inspección Id: "+global.getInspeccion_id());
        // Must be assigned before mostrarpreguntaguardada runs, because that call can reach
        // recoverImage and showPreview.
        imagePreview = findViewById(R.id.imgsPruFoto);

        // With TYPE_NULL no keyboard opens for the two time fields; their text comes from the time
        // picker through onTimeSet.
        edHoraIni.setInputType(InputType.TYPE_NULL);
        edHoraTer.setInputType(InputType.TYPE_NULL);

        // API 30 and above hide the status bar through the insets controller; older versions use
        // the fullscreen window flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            final WindowInsetsController insetsController = getWindow().getInsetsController();
                // Esto ocultará la barra de estado
            if (insetsController != null){
                insetsController.hide(WindowInsets.Type.statusBars());
            }
        } else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // Loading comes before the edit lock so the fields are filled before being disabled; if
        // loading calls finish, onCreate still runs to its end and the activity closes afterwards.
        mostrarpreguntaguardada();
        // A closed inspection (estado 1) is shown read-only.
        permite_edicion_detalle();

        // Derives the set points from the 100% value; for example 20 gives 5.00, 10.00, 15.00,
        // 20.00 and 22.00. Values under 1 print with no leading zero, as 0.5 gives ".50", and ed00
        // is never touched.
        btnCalcular.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                try {
                    double val100;
                    // parseDouble throws on empty or non-numeric text; the catch below then shows
                    // the dialog and no field changes.
                    val100 = Double.parseDouble(ed100.getText().toString());
                    DecimalFormat dounformat = new DecimalFormat("#.00");
                    //return Valor in format string
                    ed25.setText(dounformat.format(0.25 * val100));
                    ed50.setText(dounformat.format(0.50 * val100));
                    ed75.setText(dounformat.format(0.75 * val100));
                    // ed100 is rewritten in the same two-decimal format, so "20" becomes "20.00".
                    ed100.setText(dounformat.format(val100));
                    ed110.setText(dounformat.format(val100 * 1.1));

                } catch (Exception e) {
                    dialogosimple("*** ERROR *** \n DEBE INGRESAR UN NUMERO VALIDO");
                }

            }//end onClick
        });
        }

    private String imagePath;

    private Uri imageUri;
    ImageView imagePreview;

    /**
     * Rebuilds the same path createImageFile uses; decodeFile returns null for a missing or
     * unreadable file, which leaves the preview empty instead of throwing.
     */
    public void recoverImage(){
        try {
            File imageDirectory = new File(this.getFilesDir(), "images");
            File inspectionDirectory = new File(imageDirectory, global.getInspeccion_id());
            File savePath = new File(inspectionDirectory, this.foto);

            showPreview(BitmapFactory.decodeFile(savePath.getAbsolutePath()));

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e("ERROR", "Error recovering image", e);
        }
    }

    public void botonSiguiente(View v){
        // No extras are passed and the current fields are not saved on the way.
        Intent intent = new Intent(this, DetallePruebaCarga.class );
        startActivity(intent);
    }

    public void tomarFoto(View v){
        //permiso de la camara
        //presiona boton manda a llanar a opcion de seleecionar a camara con permiso de la camara.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // Request code 1000 has to match the check in onRequestPermissionsResult, which opens
            // the camera once access is granted.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1000);
        }else{
            openCamera();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 1000){
            // An empty result array, which comes from an interrupted request, is treated the same
            // as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openCamera();
            }else{
                Toast.makeText(this, "Se requiere permiso de cámara para tomar fotos", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Columns are read by index, so the table order must be 1 to 12 for the fields and 13 for the
     * photo; column 0 is skipped. The row has to exist already, since guardardatos only updates
     * and never inserts.
     */
    public void mostrarpreguntaguardada(){
        try{//SI NOEXISTE AHY ERROR...
            ModasaDB ConexBD=new ModasaDB(this);
            SQLiteDatabase BD=ConexBD.getReadableDatabase();
            Cursor DataRow=BD.rawQuery("SELECT * FROM tbInspecciones_det_prueba WHERE Inspeccion_Id=?",new String[]{String.valueOf(global.getInspeccion_id())});
            if (DataRow.moveToFirst()) {
                //cargar los datos si los hay.
                edHoraIni.setText(DataRow.getString(1));
                edHoraTer.setText(DataRow.getString(2));
                edFases.setText(DataRow.getString(3));
                ed00.setText(DataRow.getString(4));
                ed25.setText(DataRow.getString(5));
                ed50.setText(DataRow.getString(6));
                ed75.setText(DataRow.getString(7));
                ed100.setText(DataRow.getString(8));
                ed110.setText(DataRow.getString(9));
                edTiempo.setText(DataRow.getString(10));
                edValor.setText(DataRow.getString(11));
                edObservacion.setText(DataRow.getString(12));
                foto = DataRow.getString(13);
                if(foto!=null && !foto.isEmpty()){
                    recoverImage();
                }
            }
            else{
                // With no row for this inspection the screen cannot work, so it closes.
                Toast.makeText(getApplicationContext(), "Error No hay datos en la pregunta \n deberá generar una Nueva inspeccion o seleccionar existente...", Toast.LENGTH_SHORT).show();
                BD.close();
                finish();//como no hay datos solo salimos del activity.
            }
            DataRow.close();
            BD.close();

        }catch(Exception e){
            // Any exception here, such as a missing table, shows a toast but leaves the screen
            // open.
            Toast.makeText(getApplicationContext(), "Error no hay datos en la pregunta"+e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs only when validadatos passes; columns are written by name while loading reads them by
     * index.
     */
    public void guardardatos(View v){
        if(this.validadatos()){
            //debo obtener el datos del la inspeccuion.
            ModasaDB ConexBD=new ModasaDB(getApplicationContext());
            SQLiteDatabase BD=ConexBD.getWritableDatabase();
            ContentValues PruebaCarga=new ContentValues();
            PruebaCarga.put("sPruHoraIni",edHoraIni.getText().toString());
            PruebaCarga.put("sPruHoraTer",edHoraTer.getText().toString());
            PruebaCarga.put("sPruFasesRST", edFases.getText().toString());
            PruebaCarga.put("sPruSet00",ed00.getText().toString());
            PruebaCarga.put("sPruSet25",ed25.getText().toString());
            PruebaCarga.put("sPruSet50",ed50.getText().toString());
            PruebaCarga.put("sPruSet75",ed75.getText().toString());
            PruebaCarga.put("sPruSet100",ed100.getText().toString());
            PruebaCarga.put("sPruSet110",ed110.getText().toString());
            PruebaCarga.put("nPruTiempo",edTiempo.getText().toString());
            PruebaCarga.put("sPruValor",edValor.getText().toString());
            PruebaCarga.put("sPruObservaciones",edObservacion.getText().toString());
            // foto is null when no photo was taken or stored, which writes SQL NULL.
            PruebaCarga.put("sPruFoto",foto);
            // update affects zero rows when no row has this Inspeccion_Id, and the toast below
            // appears either way.
            BD.update("tbInspecciones_det_prueba",PruebaCarga,"Inspeccion_Id=?", new String[]{String.valueOf(global.getInspeccion_id())});
            BD.close();
            Toast.makeText(getApplicationContext(), "Guardando datos ...", Toast.LENGTH_SHORT).show();
            guardado=true;
        }
    }

    /**
     * Checks the four required fields in order and reports only the first empty one, so the user
     * sees one dialog per attempt; set points from 25% up, time, value and observations are
     * optional.
     */
    public boolean validadatos(){
        boolean validos=true;
        if (edHoraIni.getText().toString().isEmpty()) {
            dialogosimple("Error faltan  datos en Hora de Inicio");
            validos=false;
        }else if (edHoraTer.getText().toString().isEmpty()) {
            dialogosimple("Error faltan  datos en Hora de Termino");
            validos=false;
        }else if (edFases.getText().toString().isEmpty()) {
            dialogosimple("Error faltan  datos en Fases");
            validos=false;
        }else if (ed00.getText().toString().isEmpty()) {
            dialogosimple("Error faltan  datos en 0% - 12.5 Kw");
            validos=false;
        }
        return validos;
    }

    private void permite_edicion_detalle(){
        try{
            // After everything under lvMain is disabled, the two navigation buttons are enabled
            // again so a read-only inspection can still be left.
            if (global.getEstado_ins()==1){ enableDisableView(lvMain,false); btCancelar.setEnabled(true); btSiguiente.setEnabled(true);  }
        }catch (Exception e){
            // If reading the inspection state throws, the user is sent to pick an inspection from
            // the list.
            Toast.makeText(getApplicationContext(),"Error debe seleccionar Inspección",Toast.LENGTH_SHORT).show();
            startActivityForResult(new Intent(getApplicationContext(), ListaInspeccionesActivity.class), 0);
        }
    }

    /**
     * Disabling a parent does not disable its children, so the method recurses depth-first through
     * every ViewGroup below view.
     */
    private void enableDisableView(View view, boolean enabled) { //habilita o deshabilita la vista y todos sus hijos
        view.setEnabled(enabled);
        if ( view instanceof ViewGroup ) {
            ViewGroup group = (ViewGroup)view;
            for ( int idx = 0 ; idx < group.getChildCount() ; idx++ ) {
                enableDisableView(group.getChildAt(idx), enabled);
            }
        }
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // Each Formatter pads to two digits and its toString gives the text, so 9 and 5 become
        // "09:05".
        Formatter f1 = new Formatter();
        Formatter f2 = new Formatter();
        f1.format("%02d", hourOfDay);
        f2.format("%02d", minute);

        switch (selecHora) {
            case 1://ESTA SELECCIONADA LA HORA 1 DE INICIO
                edHoraIni.setText(f1+":"+f2);
                break;
            case 2://ESTA SELECCIONADA LA HORA 2 DE TERMINO
                edHoraTer.setText(f1+":"+f2);
                break;
        }
    }

    /**
     * selecHora has to be set before the picker shows, because onTimeSet reads it to choose which
     * field to fill.
     */
    public void HoraInicio(View v){
        selecHora=1;
        DialogFragment timePicker = new TimePickerFragment();
        timePicker.show(getSupportFragmentManager(), "time picker");
    }

    public void HoraTermino(View v){
        selecHora=2;
        DialogFragment timePicker = new TimePickerFragment();
        timePicker.show(getSupportFragmentManager(), "time picker");
    }

    private void dialogosimple(String mensaje){
        // Not cancelable, so only the Aceptar button closes it, and that button has no action of
        // its own.
        AlertDialog.Builder dialogo1 = new AlertDialog.Builder(this);
        dialogo1.setTitle("MODASA");
        dialogo1.setMessage(mensaje);
        dialogo1.setCancelable(false);
        dialogo1.setPositiveButton("Aceptar", null);
        dialogo1.show();
    }

    public void regresar(View v){
        finish();
    }

    public void openCamera(){
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        try {
            // The path is kept in imagePath so the launcher callback can find the file after the
            // camera app writes it; nothing launches if the file is null.
            File file = createImageFile();

            if(file != null){
                imageUri = ModasaFileProvider.getUriForFile(this, "com.valletec.modasa", file);
                imagePath = file.getAbsolutePath();
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                // These flags give the camera app read and write access to the content URI it has
                // to fill.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                camaraLauncher.launch(intent);
            }

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e("ERROR", "Error opening camera", e);
        }
    }

    private File createImageFile() {
        // The name is fixed per inspection, so a new photo replaces the old one; foto is set here
        // before capture, so a cancelled capture still leaves the name for guardardatos.
        this.foto = "pru-carga-"+ this.global.getInspeccion_id()+".jpg";
        // Primero crea la carpeta sino existe
        File imageDirectory = new File(this.getFilesDir(), "images");
        File inspectionDirectory = new File(imageDirectory, global.getInspeccion_id());

        if (!inspectionDirectory.exists()) {
            // mkdirs creates both the images folder and the inspection folder; the image file
            // itself is left for the camera app to write.
            inspectionDirectory.mkdirs();
        }

        // Crea el archivo

        try {
            File image = new File(inspectionDirectory, foto);
            return image;

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e("ERROR", "Error creating image file", e);
            return null;
        }
    }

    //saveImage INTENTA SAVAR LA IMAGEN.
    private boolean saveImage(String path, Bitmap bitmap)  throws IOException {
        // Only createNewFile can throw the declared IOException, because a failure opening the
        // stream inside the try-with-resources is caught below and returns false.
        File photo = new File(path);
        if(photo.exists()){
            photo.delete();
            photo.createNewFile();
        }

        try(FileOutputStream fos = new FileOutputStream(photo)){
            //guarda la foto
            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, fos);
            fos.flush();
            fos.close();
            return true;
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e("ERROR", "Error saving image", e);
            return false;
        }
    }

    //showPreview MUESTRA LA VISUALIZACION DE LA IMAGEN SOLO SI HAY IMAGEN PARA MOSTRAR.
    private void showPreview(Bitmap bitmap){
        imagePreview.setImageBitmap(bitmap);
    }

    //rescalingBitmap ES LA RESOLUCION DE LA IMAGEN CAPTURADA.
    private Bitmap rescalingBitmap(Bitmap bitmap, ImageSize newSize){
        int bmpWidth=bitmap.getWidth();
        int bmpHeight=bitmap.getHeight();

        // Each axis gets its own factor, target size over source size, so the result matches the
        // requested size without keeping the aspect ratio.
        float scaleWidth = newSize.getWidth()/bmpWidth;
        float scaleHeight = newSize.getHeight()/bmpHeight;

        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth,scaleHeight);
        // "RECREAR" NUEVO MAPA DE BN CON DIMENSIONES.
        return Bitmap.createBitmap(bitmap,0,0,bmpWidth,bmpHeight,matrix,false);
    }

    /**
     * Registered as a field initializer, so it exists before the activity starts, which the
     * activity result API requires; on RESULT_OK the full photo is decoded, scaled to 600 by 400
     * and written over the same file, and a cancelled capture does nothing.
     */
    public ActivityResultLauncher<Intent> camaraLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        if(imagePath != null){
                            Bitmap imageBitmap = BitmapFactory.decodeFile(imagePath);
                            Bitmap scaledBitmap = rescalingBitmap(imageBitmap, new ImageSize(600, 400));
                            try {
                                if(saveImage(imagePath, scaledBitmap)){
                                    // The preview shows the decoded bitmap from before scaling,
                                    // and it appears only when the save succeeded.
                                    showPreview(imageBitmap);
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
}
