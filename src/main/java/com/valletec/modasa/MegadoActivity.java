/*
 * Edits the single tbInspecciones_det_megado record that belongs to the inspection whose id is
 * held by the Global application object, using a form of text fields and two radio buttons.
 * onCreate binds every view, then buscarinspeccion reads the saved row into the form and sets
 * nuevo, and permite_edicion_detalle locks the form when the inspection's estado is 1.
 * guardarinspeccion asks for confirmation and then updates or inserts depending on nuevo, setting
 * nuevo to 1 after an insert. estado and estado_checked convert between the radio buttons and the
 * stored text. Form fields and table columns are paired by name on save and by position on load.
 */
package com.valletec.modasa;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.valletec.modasa.DataBase.ModasaDB;

/**
 * Most state lives in the views themselves, and guardarinspeccion reads it straight from them.
 * Besides the views, the activity keeps only the Global reference and the nuevo flag.
 */
public class MegadoActivity extends AppCompatActivity {

    ImageButton btCancelar, btDiodos;
    LinearLayout lvMain;
    Global global;
    TextView tvInspeccion_Id;
    /**
     * Each EditText field has the same name as the table column that guardarinspeccion writes it
     * to, so a new field needs a matching column and put call.
     */
    EditText sMegSerie,nMegT1T2, nMegT1T3, nMegT1T7, nMegT1T8, nMegT1T9, nMegT1Trr, nMegT1Val;
    EditText sMegT1Obs, nMegT2T1, nMegT2T3, nMegT2T7, nMegT2T8, nMegT2T9, nMegT2Trr, nMegT2Val, sMegT2Obs;
    EditText nMegT3T1, nMegT3T2, nMegT3T7, nMegT3T8, nMegT3T9, nMegT3Trr, nMegT3Val, sMegT3Obs;
    EditText nMegT7T1, nMegT7T2, nMegT7T3, nMegT7T8, nMegT7T9, nMegT7Trr, nMegT7Val, sMegT7Obs;
    EditText nMegT8T1, nMegT8T2, nMegT8T3, nMegT8T7, nMegT8T9, nMegT8Trr, nMegT8Val, sMegT8Obs;
    EditText nMegT9T1, nMegT9T2, nMegT9T3, nMegT9T7, nMegT9T8, nMegT9Trr, nMegT9Val, sMegT9Obs;
    EditText nMegEstExcTrr, nMegEstExcVal, sMegEstExcObs;
    EditText nMegRotPplTrr, nMegRotPplVal, sMegRotPplObs;
    EditText nMegRotExcTrr, nMegRotExcVal, sMegRotExcObs;
    EditText nMegPgmTrr, nMegPgmVal, sMegPgmObs, sMegObservacion;
    EditText nMegSelVolPru;
    /**
     * These two buttons carry the value saved in the nMegSelVolPru column; estado reads them and
     * estado_checked sets them.
     */
    RadioButton rbsMegSelVolPru500,rbsMegSelVolPru1000;
    /**
     * 0 means no saved row was loaded for this inspection, 1 means one was. It is set by
     * buscarinspeccion and by the insert in guardarinspeccion, which reads it.
     */
    Byte nuevo = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_megado);
        lvMain = findViewById(R.id.lvMain);
        btCancelar= findViewById(R.id.btCancelar);
        btDiodos = findViewById(R.id.btDiodos);

        // Window.getInsetsController exists only from API 30 (R), so older devices hide the status
        // bar with the FLAG_FULLSCREEN window flag instead.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            WindowInsetsController insetsController = getWindow().getInsetsController();
            if (insetsController != null) {
                insetsController.hide(WindowInsets.Type.statusBars());
            }
        } else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        tvInspeccion_Id = (TextView) findViewById(R.id.tvInspeccion_Id);
        sMegSerie = (EditText) findViewById(R.id.edsMegSerie);
        nMegT1T2 = (EditText) findViewById(R.id.ednMegT1T2);
        nMegT1T3 = (EditText) findViewById(R.id.ednMegT1T3);
        nMegT1T7 = (EditText) findViewById(R.id.ednMegT1T7);
        nMegT1T8 = (EditText) findViewById(R.id.ednMegT1T8);
        nMegT1T9 = (EditText) findViewById(R.id.ednMegT1T9);
        nMegT1Trr = (EditText) findViewById(R.id.ednMegT1Trr);
        nMegT1Val = (EditText) findViewById(R.id.ednMegT1Val);
        sMegT1Obs = (EditText) findViewById(R.id.edsMegT1Obs);
        nMegT2T1 = (EditText) findViewById(R.id.ednMegT2T1);
        nMegT2T3 = (EditText) findViewById(R.id.ednMegT2T3);
        nMegT2T7 = (EditText) findViewById(R.id.ednMegT2T7);
        nMegT2T8 = (EditText) findViewById(R.id.ednMegT2T8);
        nMegT2T9 = (EditText) findViewById(R.id.ednMegT2T9);
        nMegT2Trr = (EditText) findViewById(R.id.ednMegT2Trr);
        nMegT2Val = (EditText) findViewById(R.id.ednMegT2Val);
        sMegT2Obs = (EditText) findViewById(R.id.edsMegT2Obs);
        nMegT3T1 = (EditText) findViewById(R.id.ednMegT3T1);
        nMegT3T2 = (EditText) findViewById(R.id.ednMegT3T2);
        nMegT3T7 = (EditText) findViewById(R.id.ednMegT3T7);
        nMegT3T8 = (EditText) findViewById(R.id.ednMegT3T8);
        nMegT3T9 = (EditText) findViewById(R.id.ednMegT3T9);
        nMegT3Trr = (EditText) findViewById(R.id.ednMegT3Trr);
        nMegT3Val = (EditText) findViewById(R.id.ednMegT3Val);
        sMegT3Obs = (EditText) findViewById(R.id.edsMegT3Obs);
        nMegT7T1 = (EditText) findViewById(R.id.ednMegT7T1);
        nMegT7T2 = (EditText) findViewById(R.id.ednMegT7T2);
        nMegT7T3 = (EditText) findViewById(R.id.ednMegT7T3);
        nMegT7T8 = (EditText) findViewById(R.id.ednMegT7T8);
        nMegT7T9 = (EditText) findViewById(R.id.ednMegT7T9);
        nMegT7Trr = (EditText) findViewById(R.id.ednMegT7Trr);
        nMegT7Val = (EditText) findViewById(R.id.ednMegT7Val);
        sMegT7Obs = (EditText) findViewById(R.id.edsMegT7Obs);
        nMegT8T1 = (EditText) findViewById(R.id.ednMegT8T1);
        nMegT8T2 = (EditText) findViewById(R.id.ednMegT8T2);
        nMegT8T3 = (EditText) findViewById(R.id.ednMegT8T3);
        nMegT8T7 = (EditText) findViewById(R.id.ednMegT8T7);
        nMegT8T9 = (EditText) findViewById(R.id.ednMegT8T9);
        nMegT8Trr = (EditText) findViewById(R.id.ednMegT8Trr);
        nMegT8Val = (EditText) findViewById(R.id.ednMegT8Val);
        sMegT8Obs = (EditText) findViewById(R.id.edsMegT8Obs);
        nMegT9T1 = (EditText) findViewById(R.id.ednMegT9T1);
        nMegT9T2 = (EditText) findViewById(R.id.ednMegT9T2);
        nMegT9T3 = (EditText) findViewById(R.id.ednMegT9T3);
        nMegT9T7 = (EditText) findViewById(R.id.ednMegT9T7);
        nMegT9T8 = (EditText) findViewById(R.id.ednMegT9T8);
        nMegT9Trr = (EditText) findViewById(R.id.ednMegT9Trr);
        nMegT9Val = (EditText) findViewById(R.id.ednMegT9Val);
        sMegT9Obs = (EditText) findViewById(R.id.edsMegT9Obs);
        nMegEstExcTrr = (EditText) findViewById(R.id.ednMegEstExcTrr);
        nMegEstExcVal = (EditText) findViewById(R.id.ednMegEstExcVal);
        sMegEstExcObs = (EditText) findViewById(R.id.edsMegEstExcObs);
        nMegRotPplTrr = (EditText) findViewById(R.id.ednMegRotPplTrr);
        nMegRotPplVal = (EditText) findViewById(R.id.ednMegRotPplVal);
        sMegRotPplObs = (EditText) findViewById(R.id.edsMegRotPplObs);
        nMegRotExcTrr = (EditText) findViewById(R.id.ednMegRotExcTrr);
        nMegRotExcVal = (EditText) findViewById(R.id.ednMegRotExcVal);
        sMegRotExcObs = (EditText) findViewById(R.id.edsMegRotExcObs);
        nMegPgmTrr = (EditText) findViewById(R.id.ednMegPgmTrr);
        nMegPgmVal = (EditText) findViewById(R.id.ednMegPgmVal);
        sMegPgmObs = (EditText) findViewById(R.id.edsMegPgmObs);
        sMegObservacion = (EditText) findViewById(R.id.edsMegObservacion);
        rbsMegSelVolPru500 = (RadioButton) findViewById(R.id.rbsMegSelVolPru500);
        rbsMegSelVolPru1000 = (RadioButton) findViewById(R.id.rbsMegSelVolPru1000);

        // The cast succeeds only when the application object is a Global; otherwise it throws
        // ClassCastException before anything is shown.
        global = (Global) getApplicationContext();
        // The id is shown before the lookup so it is visible even when no saved row exists yet.
        tvInspeccion_Id.setText(global.getInspeccion_id());
        // This must run after every findViewById above, because it fills those fields and sets
        // nuevo, which decides whether saving updates the row or inserts it.
        buscarinspeccion();
        // A closed inspection (estado 1) is shown read-only.
        permite_edicion_detalle();

        btDiodos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens MegadoDiodosActivity with request code 0, and this form stays in the back
                // stack underneath it.
                Intent siguiente = new Intent(view.getContext(), MegadoDiodosActivity.class);
                startActivityForResult(siguiente, 0);
            }
        });
    }

    /**
     * Takes a View, the signature Android uses for click handlers named in a layout. It works on
     * the inspection id held in global, not on the text in tvInspeccion_Id.
     */
    public void guardarinspeccion (View view){
        // validar below always returns true, so every call reaches the confirmation dialog.
        if (validar() == true) {
            try {
                AlertDialog.Builder dialogo = new AlertDialog.Builder(MegadoActivity.this);
                dialogo.setTitle("Modasa - Motores Diesiel Andinos");
                dialogo.setMessage("¿ Desea guardar los datos ?");
                dialogo.setPositiveButton("Confirmar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A new helper and a writable handle are opened for each confirmation, and
                        // both branches below close the handle.
                        ModasaDB modasaDB = new ModasaDB(getApplicationContext());
                        SQLiteDatabase db = modasaDB.getWritableDatabase();
                        ContentValues oregistro = new ContentValues();
                        // The id is put on updates as well, but with the same value as the where
                        // argument, so the key never changes.
                        oregistro.put("Inspeccion_Id", global.getInspeccion_id());
                        // When neither button is checked, estado returns the four-letter text
                        // "NULL", and that text is stored as written.
                        oregistro.put("nMegSelVolPru", estado());
                        // Every field is stored as the text in the box, so an empty field saves an
                        // empty string, whatever type the column prefix suggests.
                        oregistro.put("sMegSerie", sMegSerie.getText().toString());
                        oregistro.put("nMegT1T2", nMegT1T2.getText().toString());
                        oregistro.put("nMegT1T3", nMegT1T3.getText().toString());
                        oregistro.put("nMegT1T7", nMegT1T7.getText().toString());
                        oregistro.put("nMegT1T8", nMegT1T8.getText().toString());
                        oregistro.put("nMegT1T9", nMegT1T9.getText().toString());
                        oregistro.put("nMegT1Trr", nMegT1Trr.getText().toString());
                        oregistro.put("nMegT1Val", nMegT1Val.getText().toString());
                        oregistro.put("sMegT1Obs", sMegT1Obs.getText().toString());
                        oregistro.put("nMegT2T1", nMegT2T1.getText().toString());
                        oregistro.put("nMegT2T3", nMegT2T3.getText().toString());
                        oregistro.put("nMegT2T7", nMegT2T7.getText().toString());
                        oregistro.put("nMegT2T8", nMegT2T8.getText().toString());
                        oregistro.put("nMegT2T9", nMegT2T9.getText().toString());
                        oregistro.put("nMegT2Trr", nMegT2Trr.getText().toString());
                        oregistro.put("nMegT2Val", nMegT2Val.getText().toString());
                        oregistro.put("sMegT2Obs", sMegT2Obs.getText().toString());
                        oregistro.put("nMegT3T1", nMegT3T1.getText().toString());
                        oregistro.put("nMegT3T2", nMegT3T2.getText().toString());
                        oregistro.put("nMegT3T7", nMegT3T7.getText().toString());
                        oregistro.put("nMegT3T8", nMegT3T8.getText().toString());
                        oregistro.put("nMegT3T9", nMegT3T9.getText().toString());
                        oregistro.put("nMegT3Trr", nMegT3Trr.getText().toString());
                        oregistro.put("nMegT3Val", nMegT3Val.getText().toString());
                        oregistro.put("sMegT3Obs", sMegT3Obs.getText().toString());
                        oregistro.put("nMegT7T1", nMegT7T1.getText().toString());
                        oregistro.put("nMegT7T2", nMegT7T2.getText().toString());
                        oregistro.put("nMegT7T3", nMegT7T3.getText().toString());
                        oregistro.put("nMegT7T8", nMegT7T8.getText().toString());
                        oregistro.put("nMegT7T9", nMegT7T9.getText().toString());
                        oregistro.put("nMegT7Trr", nMegT7Trr.getText().toString());
                        oregistro.put("nMegT7Val", nMegT7Val.getText().toString());
                        oregistro.put("sMegT7Obs", sMegT7Obs.getText().toString());
                        oregistro.put("nMegT8T1", nMegT8T1.getText().toString());
                        oregistro.put("nMegT8T2", nMegT8T2.getText().toString());
                        oregistro.put("nMegT8T3", nMegT8T3.getText().toString());
                        oregistro.put("nMegT8T7", nMegT8T7.getText().toString());
                        oregistro.put("nMegT8T9", nMegT8T9.getText().toString());
                        oregistro.put("nMegT8Trr", nMegT8Trr.getText().toString());
                        oregistro.put("nMegT8Val", nMegT8Val.getText().toString());
                        oregistro.put("sMegT8Obs", sMegT8Obs.getText().toString());
                        oregistro.put("nMegT9T1", nMegT9T1.getText().toString());
                        oregistro.put("nMegT9T2", nMegT9T2.getText().toString());
                        oregistro.put("nMegT9T3", nMegT9T3.getText().toString());
                        oregistro.put("nMegT9T7", nMegT9T7.getText().toString());
                        oregistro.put("nMegT9T8", nMegT9T8.getText().toString());
                        oregistro.put("nMegT9Trr", nMegT9Trr.getText().toString());
                        oregistro.put("nMegT9Val", nMegT9Val.getText().toString());
                        oregistro.put("sMegT9Obs", sMegT9Obs.getText().toString());
                        oregistro.put("nMegEstExcTrr", nMegEstExcTrr.getText().toString());
                        oregistro.put("nMegEstExcVal", nMegEstExcVal.getText().toString());
                        oregistro.put("sMegEstExcObs", sMegEstExcObs.getText().toString());
                        oregistro.put("nMegRotPplTrr", nMegRotPplTrr.getText().toString());
                        oregistro.put("nMegRotPplVal", nMegRotPplVal.getText().toString());
                        oregistro.put("sMegRotPplObs", sMegRotPplObs.getText().toString());
                        oregistro.put("nMegRotExcTrr", nMegRotExcTrr.getText().toString());
                        oregistro.put("nMegRotExcVal", nMegRotExcVal.getText().toString());
                        oregistro.put("sMegRotExcObs", sMegRotExcObs.getText().toString());
                        oregistro.put("nMegPgmTrr", nMegPgmTrr.getText().toString());
                        oregistro.put("nMegPgmVal", nMegPgmVal.getText().toString());
                        oregistro.put("sMegPgmObs", sMegPgmObs.getText().toString());
                        oregistro.put("sMegObservacion", sMegObservacion.getText().toString());

                        // When buscarinspeccion found an existing row, the update overwrites every
                        // listed column of all rows with this Inspeccion_Id; otherwise the row is
                        // inserted, and later saves update it.
                        if(nuevo==1){
                            db.update("tbInspecciones_det_megado", oregistro, "Inspeccion_Id=?",
                                    new String[]{String.valueOf(global.getInspeccion_id())});
                            db.close();
                            Toast.makeText(getApplicationContext(),"Inspección ACTUALIZADA correctamente",Toast.LENGTH_SHORT).show();
                        }else{
                            db.insert("tbInspecciones_det_megado", null, oregistro);
                            db.close();
                            // Flipping nuevo after the insert makes a second confirmation in the
                            // same session update this row instead of inserting a second one.
                            nuevo = 1;
                            Toast.makeText(getApplicationContext(),"Inspección GUARDADA correctamente",Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                dialogo.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancelling writes nothing, and the form keeps its edits.
                        Toast.makeText(getApplicationContext(),"No se guardó la Inspección",Toast.LENGTH_SHORT).show();
                    }
                });
                // With cancelable off, Back and outside taps cannot dismiss the dialog, so one of
                // the two buttons has to be pressed.
                dialogo.setCancelable(false);
                dialogo.show();
            }catch (Exception ex) {
                // This catch covers only building and showing the dialog. The confirm handler runs
                // later, after this method has returned, so errors there are not caught here.
                dialogosimple("Error al guardar : \n "+ex.getMessage());
            }
        }
    }

    /**
     * Checks the 500 button first. For example, with 1000 checked and 500 unchecked the first test
     * fails and "1000VDC" is returned.
     */
    public String estado(){
        if (rbsMegSelVolPru500.isChecked()){
            return "500VDC";
        }else if(rbsMegSelVolPru1000.isChecked()){
            return "1000VDC";
        }else
            return "NULL";
    }

    /**
     * Only ever sets a button to checked. Any other text, including "NULL", leaves both buttons as
     * the layout left them. The argument is the receiver of equals, so it must not be null.
     */
    public void estado_checked(String sMegSelVolPru){
        if (sMegSelVolPru.equals("500VDC")){
            rbsMegSelVolPru500.setChecked(true);
        }else if(sMegSelVolPru.equals("1000VDC")){
            rbsMegSelVolPru1000.setChecked(true);
        }
    }

    /**
     * Only when getActualiza matches "true" is the table read. Otherwise nothing loads, nuevo
     * keeps its initial 0, and the first confirmed save inserts.
     */
    public void buscarinspeccion (){
        if(global.getActualiza() == "true" ){
            try {
                ModasaDB modasaDB = new ModasaDB(this);
                    SQLiteDatabase db = modasaDB.getReadableDatabase();
                    // SELECT * is read by position below: index 1 feeds the radio buttons, 2 the
                    // serie field, and so on up to 63 for the general observation. Index 0 is
                    // skipped. Adding, removing or reordering table columns shifts every one of
                    // these reads.
                    Cursor cursor = db.rawQuery("SELECT * FROM tbInspecciones_det_megado WHERE Inspeccion_Id=?",
                            new String[]{String.valueOf(global.getInspeccion_id())});
                    // Only the first matching row is loaded, even if more than one row has this
                    // Inspeccion_Id.
                    if (cursor.moveToFirst()){
                        tvInspeccion_Id.setText(global.getInspeccion_id());
                        estado_checked(cursor.getString(1));
                        sMegSerie.setText(cursor.getString(2));
                        nMegT1T2.setText(cursor.getString(3));
                        nMegT1T3.setText(cursor.getString(4));
                        nMegT1T7.setText(cursor.getString(5));
                        nMegT1T8.setText(cursor.getString(6));
                        nMegT1T9.setText(cursor.getString(7));
                        nMegT1Trr.setText(cursor.getString(8));
                        nMegT1Val.setText(cursor.getString(9));
                        sMegT1Obs.setText(cursor.getString(10));
                        nMegT2T1.setText(cursor.getString(11));
                        nMegT2T3.setText(cursor.getString(12));
                        nMegT2T7.setText(cursor.getString(13));
                        nMegT2T8.setText(cursor.getString(14));
                        nMegT2T9.setText(cursor.getString(15));
                        nMegT2Trr.setText(cursor.getString(16));
                        nMegT2Val.setText(cursor.getString(17));
                        sMegT2Obs.setText(cursor.getString(18));
                        nMegT3T1.setText(cursor.getString(19));
                        nMegT3T2.setText(cursor.getString(20));
                        nMegT3T7.setText(cursor.getString(21));
                        nMegT3T8.setText(cursor.getString(22));
                        nMegT3T9.setText(cursor.getString(23));
                        nMegT3Trr.setText(cursor.getString(24));
                        nMegT3Val.setText(cursor.getString(25));
                        sMegT3Obs.setText(cursor.getString(26));
                        nMegT7T1.setText(cursor.getString(27));
                        nMegT7T2.setText(cursor.getString(28));
                        nMegT7T3.setText(cursor.getString(29));
                        nMegT7T8.setText(cursor.getString(30));
                        nMegT7T9.setText(cursor.getString(31));
                        nMegT7Trr.setText(cursor.getString(32));
                        nMegT7Val.setText(cursor.getString(33));
                        sMegT7Obs.setText(cursor.getString(34));
                        nMegT8T1.setText(cursor.getString(35));
                        nMegT8T2.setText(cursor.getString(36));
                        nMegT8T3.setText(cursor.getString(37));
                        nMegT8T7.setText(cursor.getString(38));
                        nMegT8T9.setText(cursor.getString(39));
                        nMegT8Trr.setText(cursor.getString(40));
                        nMegT8Val.setText(cursor.getString(41));
                        sMegT8Obs.setText(cursor.getString(42));
                        nMegT9T1.setText(cursor.getString(43));
                        nMegT9T2.setText(cursor.getString(44));
                        nMegT9T3.setText(cursor.getString(45));
                        nMegT9T7.setText(cursor.getString(46));
                        nMegT9T8.setText(cursor.getString(47));
                        nMegT9Trr.setText(cursor.getString(48));
                        nMegT9Val.setText(cursor.getString(49));
                        sMegT9Obs.setText(cursor.getString(50));
                        nMegEstExcTrr.setText(cursor.getString(51));
                        nMegEstExcVal.setText(cursor.getString(52));
                        sMegEstExcObs.setText(cursor.getString(53));
                        nMegRotPplTrr.setText(cursor.getString(54));
                        nMegRotPplVal.setText(cursor.getString(55));
                        sMegRotPplObs.setText(cursor.getString(56));
                        nMegRotExcTrr.setText(cursor.getString(57));
                        nMegRotExcVal.setText(cursor.getString(58));
                        sMegRotExcObs.setText(cursor.getString(59));
                        nMegPgmTrr.setText(cursor.getString(60));
                        nMegPgmVal.setText(cursor.getString(61));
                        sMegPgmObs.setText(cursor.getString(62));
                        sMegObservacion.setText(cursor.getString(63));

                        cursor.close();
                        db.close();
                        // Setting nuevo to 1 makes a later confirmed save update the rows with
                        // this id instead of adding another.
                        nuevo = 1;
                        Toast.makeText(this, "Datos cargados correctamente \n Actualización en progreso...", Toast.LENGTH_SHORT).show();
                    }else {
                        // With nuevo at 0, confirming the save dialog inserts the row.
                        cursor.close();
                        db.close();
                        nuevo = 0;
                        Toast.makeText(this, "Agrege nuevos datos a la inspección", Toast.LENGTH_SHORT).show();
                    }
            }catch (Exception e) {
                // Any failure in the lookup, such as a null at index 1 reaching estado_checked,
                // ends here and is shown in a dialog.
                dialogosimple(e.getMessage());
            }

        }
    }

    /**
     * Shows a modal message whose only button, Aceptar, simply dismisses it, since its listener is
     * null.
     */
    private void dialogosimple(String mensaje) {
        AlertDialog.Builder dialogo = new AlertDialog.Builder(MegadoActivity.this);
        dialogo.setTitle("MODASA");
        dialogo.setMessage(mensaje);
        dialogo.setCancelable(false);
        dialogo.setPositiveButton("Aceptar", null);
        dialogo.setCancelable(false);
        dialogo.show();
    }

    private void permite_edicion_detalle(){
        try {
            // Only estado 1 locks the form, and any other value leaves it editable. This runs
            // after buscarinspeccion, so the loaded values are already in place when the fields
            // are disabled.
            if (global.getEstado_ins()==1){
                // The walk covers every view inside lvMain, including buttons, so a closed
                // inspection cannot be edited or saved through them.
                enableDisableView(lvMain, false);
                // btCancelar is enabled again after the walk, so it stays usable even if it sits
                // inside lvMain.
                btCancelar.setEnabled(true);
            }
        }catch (Exception ex){
            // An exception while reading the state sends the user to pick an inspection. This
            // activity is not finished, so it stays below the list.
            Toast.makeText(getApplicationContext(),"Error debe seleccionar Inspección",Toast.LENGTH_SHORT).show();
            Intent Inspeccion = new Intent(getApplicationContext(), ListaInspeccionesActivity.class);
            startActivityForResult(Inspeccion,0);
        }
    }

    /**
     * Walks the view tree depth-first. For example, a layout holding one child layout with two
     * EditTexts gets four setEnabled calls: itself, the child layout, and then each EditText.
     */
    private void enableDisableView(View view, boolean enabled) {
        view.setEnabled(enabled);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int idx = 0; idx < group.getChildCount(); idx++) {
                enableDisableView(group.getChildAt(idx), enabled);
            }
        }
    }

    /**
     * Takes a View, the signature Android uses for click handlers named in a layout. It closes the
     * form without saving, and unsaved edits are lost.
     */
    public void retornar (View view){
        finish();
    }

    /**
     * Because this override does not call super, the Back key does nothing here. The form closes
     * only through finish in retornar or by leaving through another activity.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Acts as the gate in guardarinspeccion. Returning false here would stop the confirmation
     * dialog from opening, with no message.
     */
    public boolean validar() {
        return true;
    }

}
