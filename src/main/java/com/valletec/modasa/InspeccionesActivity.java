/*
 * Edits the header of a field inspection (client, equipment, engine, alternator, date, times,
 * technician and site) and stores it in the local SQLite database through ModasaDB. On start,
 * buscarinspeccion fills the form from tbInspecciones and tbUbicacionInspeccion when Global
 * reports an update in progress; otherwise the form starts empty. Saving checks five required
 * fields and asks for confirmation. It then either inserts a new header keyed by client code,
 * equipment code and date and seeds each child table with placeholder rows, or updates the
 * existing header and location. The InspeccionId field carries the key from load or save into
 * every write method, and Global carries it and the update flag on to the following screens.
 */
package com.valletec.modasa;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.valletec.modasa.DataBase.InspeccionesDet;
import com.valletec.modasa.DataBase.InspeccionesDetPrue;
import com.valletec.modasa.DataBase.ModasaDB;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Formatter;

/**
 * Implements OnTimeSetListener so that onTimeSet can receive the time picked in the pickers opened
 * by HoraInicio and HoraTermino.
 */
public class InspeccionesActivity extends AppCompatActivity implements TimePickerDialog.OnTimeSetListener {


    /*
    DECLARACION DE VARIABLES
     */

    ImageButton btCancelar;

    /**
     * Shows the inspection key: the stored one after a load, or the newly built one just before a
     * new header is inserted.
     */
    TextView tvInspeccion_Id;

    /**
     * Form fields whose text is copied into the tbInspecciones row on save and filled back from it
     * on load.
     */
    EditText horatermino, horainicio,kw,cliente,codequipo,codclie,producto;
    EditText fecha, serie,marca,servicio,horometro;

    EditText marcamotor,nseriemotor,listapartes;
    EditText tecnico;
    EditText marcaalternador,nseriealternador,kwalternador;

    /**
     * Site and contact fields saved to and loaded from tbUbicacionInspeccion under the same key as
     * the header.
     */
    EditText sCalleAv;
    EditText sDistrito;
    EditText sNumero;
    EditText sCiudad;
    EditText sSedeProyecto;
    EditText sNombreContacto;
    EditText sTelefonoContacto;

    LinearLayout lyMain;

    /**
     * Application-wide object shared with other screens; it carries the update flag, the current
     * inspection id and the client code, equipment code and date.
     */
    Global global;
    /**
     * Key written into every row this activity inserts or updates; it is set by buscarinspeccion
     * on load or by the save dialog before any write method runs.
     */
    String InspeccionId = "";
    /**
     * Filled from column 21 of the loaded header row; starts at 1 for a new inspection.
     */
    Integer estado = 1;
    /**
     * Tells onTimeSet which field receives the picked time: 1 for start, 2 for end, and 0 (no
     * picker opened yet) for neither.
     */
    Integer selecHora = 0;

    private  int mHour,mMinute;
    /**
     * Today's year, month and day, taken just before the date picker opens and used as its
     * starting selection.
     */
    private int mYear;
    private int mMonth;
    private int mDay;

    /**
     * Rebuilt from tbPreguntas each time generar_detalles_inspeccion runs, then written row by row
     * to tbInspecciones_det.
     */
    private ArrayList<InspeccionesDet> detalle_inspeccion = new ArrayList<>();
    private ArrayList<InspeccionesDetPrue> detalle_inspeccion_prue = new ArrayList<>();



    /*
    CODIGO PRINCIPAL
    */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_inspecciones);

        // Views are looked up before buscarinspeccion runs, because loading writes straight into
        // them.
        lyMain = findViewById(R.id.lyMain);
        btCancelar = findViewById(R.id.btCancelar);

        tvInspeccion_Id = findViewById(R.id.tvInspeccion_Id);
        cliente = findViewById(R.id.edCliente);
        codclie = findViewById(R.id.edCodCliente);
        codequipo = findViewById(R.id.edCodEquipo);
        producto = findViewById(R.id.edProducto);
        servicio = findViewById(R.id.edServicio);
        serie = findViewById(R.id.edSerie);
        marca = findViewById(R.id.edMarca);
        kw = findViewById(R.id.edKw);
        horometro = findViewById(R.id.edHorometro);
        marcamotor = findViewById(R.id.edMarcamotor);
        nseriemotor = findViewById(R.id.edNseriemotor);
        listapartes = findViewById(R.id.edListapartes);
        marcaalternador = findViewById(R.id.edMarcaalternador);
        nseriealternador = findViewById(R.id.edNseriealternador);
        kwalternador = findViewById(R.id.edKwalternador);
        fecha = findViewById(R.id.edFecha);
        horainicio = findViewById(R.id.edHorainicio);
        horatermino = findViewById(R.id.edHoratermino);
        tecnico = findViewById(R.id.edTecnico);

        sCalleAv = findViewById(R.id.edsCalleAv);
        sNumero = findViewById(R.id.edsNumero);
        sDistrito = findViewById(R.id.edsDistrito);
        sCiudad = findViewById(R.id.edsCiudad);
        sSedeProyecto = findViewById(R.id.edsSedeProyecto);
        sNombreContacto = findViewById(R.id.edsNombreContacto);
        sTelefonoContacto = findViewById(R.id.edsTelefonoContacto);


        // The application object must be the Global class, or this cast throws when the activity
        // starts.
        global = ((Global)this.getApplicationContext());

        // On API 30 and later the status bar is hidden through the insets controller; older
        // versions use the fullscreen window flag instead.
        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
            WindowInsetsController insetsController = getWindow().getInsetsController();
            if (insetsController != null) {
                insetsController.hide(WindowInsets.Type.statusBars());
            }
        }else{
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }


        // With input type TYPE_NULL no soft keyboard opens for these three fields, so their text
        // comes from the time and date pickers below.
        horainicio.setInputType(InputType.TYPE_NULL);
        horatermino.setInputType(InputType.TYPE_NULL);
        fecha.setInputType(InputType.TYPE_NULL);

        /*
    INICIALIZAR DATOS
     */
        buscarinspeccion(null);


    }

    /*
      MOSTRAR LISTADO CLIENTES REALIZADOS
       */
    public void btlistaclientes(View view){

        // Opens the list of saved inspections with request code 0.
        Intent intent = new Intent(view.getContext(), ListaInspeccionesActivity.class);
        startActivityForResult(intent,0);

    }


    /*
    RELAIZAR INSPECCION
     */
    public void guardarinspeccion(View view){

        // Nothing is asked or written unless all five required fields pass validar; it has already
        // shown the message and moved focus to the first empty field.
        if(validar()){

            // The catch covers building and showing the dialog; the save itself runs later, inside
            // the Confirmar listener.
            try {

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Sincronización");
                builder.setMessage("¿ Desea guardar los datos ?");
                builder.setPositiveButton("Confirmar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // The key is the client code, equipment code and date text joined with no
                        // separator. For example, "A1", "B2" and a date typed as dd-MM-yyyy give
                        // "A1B2" followed by that date. Only a new inspection takes it; the
                        // update branch below keeps the key of the inspection being edited.
                        InspeccionId = codclie.getText().toString()+codequipo.getText().toString()+fecha.getText().toString();

                        ModasaDB modasadb = new ModasaDB(getApplicationContext());
                        SQLiteDatabase db = modasadb.getWritableDatabase();

                        ContentValues  registro = new ContentValues();

                        registro.put("Inspeccion_Id",InspeccionId);
                        registro.put("sInsCliente",cliente.getText().toString());
                        registro.put("sInsCodCliente",codclie.getText().toString());
                        registro.put("sInsCodEquipo",codequipo.getText().toString());
                        registro.put("sInsProducto",producto.getText().toString());
                        registro.put("sInsServicio",servicio.getText().toString());
                        // Optional fields left empty are stored as "Ninguno"; the date falls back
                        // to "00-00-00" and both times to "12:00". The key built above still uses
                        // the raw, possibly empty, date text.
                        registro.put("sInsSerie",(serie.getText().toString().equals("")   ?   "Ninguno" : serie.getText().toString()));
                        registro.put("sInsMarca",(marca.getText().toString().equals("")   ?   "Ninguno" : marca.getText().toString()));
                        registro.put("sInsKW",(kw.getText().toString().equals("")  ?   "Ninguno" : kw.getText().toString()));
                        registro.put("sInsHorometro",(horometro.getText().toString().equals("")  ?   "Ninguno" : horometro.getText().toString()));
                        registro.put("sInsMotorMarca",(marcamotor.getText().toString().equals("")  ?   "Ninguno" : marcamotor.getText().toString()));

                        registro.put("sInsMotorSerie",(nseriemotor.getText().toString().equals("")  ?   "Ninguno" : nseriemotor.getText().toString()));
                        registro.put("sInsMotorListaPartes",(listapartes.getText().toString().equals("")  ?   "Ninguno" : listapartes.getText().toString()));

                        registro.put("sInsAlternadorMarca",(marcaalternador.getText().toString().equals("")  ?   "Ninguno" : marcaalternador.getText().toString()));

                        registro.put("sInsAlternadorSerie",(nseriealternador.getText().toString().equals("")  ?   "Ninguno" : nseriealternador.getText().toString()));
                        registro.put("sInsAlternadorKW",(kwalternador.getText().toString().equals("")  ?   "Ninguno" : kwalternador.getText().toString()));
                        registro.put("dInsFecha",(fecha.getText().toString().equals("")  ?   "00-00-00" : fecha.getText().toString()));
                        registro.put("dInsHoraInicio",(horainicio.getText().toString().equals("")  ?   "12:00" : horainicio.getText().toString()));
                        registro.put("dInsHoraTermino",(horatermino.getText().toString().equals("")  ?   "12:00" : horatermino.getText().toString()));
                        registro.put("sInsTecnicoResponsable",(tecnico.getText().toString().equals("")  ?   "Ninguno" : tecnico.getText().toString()));

                        // Photo, representative and role get fixed placeholder texts here. Status,
                        // deleted flag and user id start at 0, and dInsFecha_Act takes the raw
                        // date text without the fallback.
                        registro.put("sInsFoto","foto");
                        registro.put("sInsRepresentante","Representante");
                        registro.put("sInsRepCargo","Cargo");

                        registro.put("nInsEstado",0);
                        registro.put("nInsEliminado",0);
                        registro.put("dInsFecha_Act",fecha.getText().toString());
                        registro.put("nInsUsuario_Id",0);

                        // Branch for a new inspection: the key built above is shown, used for the
                        // header insert and handed on to every child table. The else branch
                        // handles an inspection opened for editing.
                        if( (global.getActualiza() != "true")){
                            tvInspeccion_Id.setText(InspeccionId);

                            // The header row is written before any child rows. Every child table
                            // below is keyed by the same InspeccionId field, so that field must
                            // already hold the new key. An inspection with the same key already
                            // exists when the insert fails: nothing is written and the form stays.
                            if(db.insert("tbInspecciones",null,registro) == -1){
                                db.close();
                                // The message names the three values the key is built from, so the
                                // user knows which one to change.
                                dialogosimple("Error ya existe una Inspección con el mismo Codigo de Cliente, Codigo de Equipo y Fecha");
                                return;
                            }
                            db.close();

                            Toast.makeText(getApplicationContext(), "La nueva Inspección se guardó correctamente", Toast.LENGTH_SHORT).show();

                            // crear detalle inspeccion relacion 1 - n

                            global.setInspeccion_id(InspeccionId);

                            // The location row and the placeholder rows of every child table are
                            // created only after the header insert succeeded. Each method reads
                            // the InspeccionId field, so all of them share the new key.
                            guardar_ubicacion_inspeccion(true);
                            generar_detalles_inspeccion();//genera las preguntas
                            generar_detalles_inspeccion_prueba();//genera la prueba de carga
                            generar_detalle_megado(); //genera la hoja de megado
                            generar_detalle_megado_diodos(); // genera la hoja de diodos
                            generar_protocolo_prueba();
                            generar_protocolo_prueba_final();

                            // Marks the inspection as open for update. When this form is shown
                            // again, buscarinspeccion reloads it by the id stored above, and a
                            // second save updates instead of inserting.
                            global.setActualiza("true");
                            global.setEstado_ins(0);
                            global.setsCodClie(codclie.getText().toString());
                            global.setsCodEquipo(codequipo.getText().toString());
                            global.setdInsFecha(fecha.getText().toString());

                            // Goes on to the inspection menu with request code 0 and closes this
                            // form.
                            Intent intent = new Intent(getApplicationContext(), MenuInspeccionActivity.class);
                            startActivityForResult(intent,0);

                            finish();
                        }else{

                            String filtro = "Inspeccion_Id=?";
                            // The inspection being edited keeps its key (held in Global), so the
                            // header and location are saved on it even when the client code,
                            // equipment code or date changed.
                            InspeccionId = global.getInspeccion_id();
                            registro.put("Inspeccion_Id",InspeccionId);
                            // Rewrites only the header row whose key matches; no child rows are
                            // created or changed on update.
                            db.update("tbInspecciones",registro,filtro,new String[]{InspeccionId});

                            // The location row is updated, not inserted, because it was created
                            // when the inspection was first saved.
                            guardar_ubicacion_inspeccion(false);

                            // Global keeps the edited client code, equipment code and date even
                            // though the stored key stays as it was.
                            global.setEstado_ins(0);
                            global.setsCodClie(codclie.getText().toString());
                            global.setsCodEquipo(codequipo.getText().toString());
                            global.setdInsFecha(fecha.getText().toString());

                            db.close();

                            Toast.makeText(getApplicationContext(), "Inspección Actualizada correctamente", Toast.LENGTH_SHORT).show();

                        }

                        // Both branches close the form after a save. A failed insert returned
                        // earlier, so the form stays open and the user can change the key fields.
                        finish();

                    }
                });
                builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancelling writes nothing and leaves the form open with its current
                        // values.
                        Toast.makeText(getApplicationContext(), "No se guardó la Inspección", Toast.LENGTH_SHORT).show();
                    }
                });
                // The dialog can't be dismissed by tapping outside it; only Confirmar or Cancelar
                // closes it.
                builder.setCancelable(false);
                builder.show();


            }catch (Exception e){
                dialogosimple("Error al guardar : \n "+e.getMessage());
            }


        }


    }

    /**
     * Writes the seven site and contact fields under the InspeccionId field. true inserts a new
     * row for a new inspection; false updates the row with the same key.
     */
    public void guardar_ubicacion_inspeccion(boolean sInsert) {

        ModasaDB modasadb = new ModasaDB(this);
        SQLiteDatabase db = modasadb.getWritableDatabase();

        ContentValues registro = new ContentValues();

        registro.put("Inspeccion_Id", InspeccionId);
        registro.put("sCalleAv", sCalleAv.getText().toString());
        registro.put("sNumero", sNumero.getText().toString());
        registro.put("sDistrito", sDistrito.getText().toString());
        registro.put("sCiudad", sCiudad.getText().toString());
        registro.put("sSedeProyecto", sSedeProyecto.getText().toString());
        registro.put("sNombreContacto", sNombreContacto.getText().toString());
        registro.put("sTelefonoContacto", sTelefonoContacto.getText().toString());

        if (sInsert) {
            db.insert("tbUbicacionInspeccion", null, registro);
        } else {
            String filtro = "Inspeccion_Id=?";
            db.update("tbUbicacionInspeccion", registro, filtro, new String[]{InspeccionId});
        }

        // Each call opens and closes its own ModasaDB helper, separate from the one used for the
        // header.
        modasadb.close();


    }
    /*
    INICIALIZAR DATOS
     */
    public void buscarinspeccion(View view){

        // Runs only when Global flags an update. For a new inspection the form stays empty and
        // InspeccionId keeps its initial empty string until a save builds the key.
        if(global.getActualiza() == "true"){

            try {

                ModasaDB modasadb = new ModasaDB(this);
                SQLiteDatabase db = modasadb.getReadableDatabase();

                // The header is looked up by the id stored in Global, not by the values on the
                // form.
                Cursor c = db.rawQuery("SELECT * FROM tbInspecciones WHERE Inspeccion_Id=?", new String[]{String.valueOf(global.getInspeccion_id())});

                if (c.moveToFirst()) {

                    // Storing the loaded key in the field is what lets a later update and
                    // guardar_ubicacion_inspeccion(false) target this row.
                    this.InspeccionId = c.getString(0);

                    tvInspeccion_Id.setText(c.getString(0));
                    // Columns are read by position, so this depends on the column order of
                    // tbInspecciones: positions 1 to 19 match the form fields in the order they
                    // are saved. Position 20 is skipped and 21 is read into estado.
                    cliente.setText(c.getString(1));
                    codclie.setText(c.getString(2));
                    codequipo.setText(c.getString(3));
                    producto.setText(c.getString(4));
                    servicio.setText(c.getString(5));
                    serie.setText(c.getString(6));
                    marca.setText(c.getString(7));
                    kw.setText(c.getString(8));
                    horometro.setText(c.getString(9));

                    marcamotor.setText(c.getString(10));
                    nseriemotor.setText(c.getString(11));
                    listapartes.setText(c.getString(12));

                    marcaalternador.setText(c.getString(13));
                    nseriealternador.setText(c.getString(14));
                    kwalternador.setText(c.getString(15));

                    fecha.setText(c.getString(16));
                    horainicio.setText(c.getString(17));
                    horatermino.setText(c.getString(18));

                    tecnico.setText(c.getString(19));

                    estado = c.getInt(21);

                    c.close();
                    db.close();

                    global.setEstado_ins(0);

                    Toast.makeText(this, "Datos cargados correctamente \n Actualización en progreso...", Toast.LENGTH_SHORT).show();

                    // Global is given the loaded client code, equipment code and date, the same
                    // values a save would leave there.
                    global.setsCodClie(codclie.getText().toString());
                    global.setsCodEquipo(codequipo.getText().toString());
                    global.setdInsFecha(fecha.getText().toString());

                }else {

                    c.close();
                    db.close();
                    // No header matches the id in Global, so the user is told and the activity is
                    // asked to close.
                    Toast.makeText(this, "Error No se puede cargar la inspeccion ... \n Seleccione correctamente los datos", Toast.LENGTH_SHORT).show();
                    finish();

                }

                db = modasadb.getReadableDatabase();
                // The location row is read by the same Global id. Positions 1 to 7 follow the
                // order guardar_ubicacion_inspeccion puts them in; if no row exists the site
                // fields stay empty.
                c = db.rawQuery("SELECT * FROM tbUbicacionInspeccion WHERE Inspeccion_Id=?", new String[]{String.valueOf(global.getInspeccion_id())});

                if (c.moveToFirst()) {

                    sCalleAv.setText(c.getString(1));
                    sNumero.setText(c.getString(2));
                    sDistrito.setText(c.getString(3));
                    sCiudad.setText(c.getString(4));
                    sSedeProyecto.setText(c.getString(5));
                    sNombreContacto.setText(c.getString(6));
                    sTelefonoContacto.setText(c.getString(7));

                    c.close();
                    db.close();

                }else{
                    c.close();
                    db.close();
                }

            } catch (Exception e) {

                // Any database error while loading is shown in a dialog that the user must
                // acknowledge.
                dialogosimple(e.getMessage());

            }


        }

    }



    /*
    DESABILITAR TODOS LOS CONTROLES
     */
    private void enableDisableView(View view, boolean enabled) {
        // Sets the state on the view itself, then recurses depth first into each child of a
        // ViewGroup, so a whole layout such as lyMain is switched in one call.
        view.setEnabled(enabled);
        if ( view instanceof ViewGroup )
        {
            ViewGroup group = (ViewGroup)view;

            for ( int idx = 0 ; idx < group.getChildCount() ; idx++ )
            {
                enableDisableView(group.getChildAt(idx), enabled);

            }
        }
    }


    /**
     * Opens the signature screen with FLAG_ACTIVITY_CLEAR_TOP and closes this form.
     */
    public void btFirmar(View view){

        Intent intent = new Intent(view.getContext(), FirmaActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);

        finish();

    }

    /*
     GENERAR DETALLES DE LA NUEVA INSPECCION
    */
    public void generar_detalles_inspeccion(){

        // Clearing first keeps rows from an earlier call from being inserted a second time.
        detalle_inspeccion.clear();

        ModasaDB modasadb = new ModasaDB(this);
        SQLiteDatabase db = modasadb.getReadableDatabase();

        // Every question except those with sistema_Id '7' becomes one detail row of the new
        // inspection.
        Cursor c = db.rawQuery("SELECT * FROM tbPreguntas WHERE sistema_Id<>'7'", null);

        if (c.moveToFirst()) {

            do {

                // Each row gets the key, columns 0 and 2 of the question row, state "Operativo",
                // quantity 1, part "00", the form's date text, observation "Ninguna" and an empty
                // photo.
                detalle_inspeccion.add(new InspeccionesDet(InspeccionId,c.getString(0), c.getString(2), "Operativo", 1, "00", fecha.getText().toString() ,"Ninguna", ""));

            } while (c.moveToNext());


        }
        c.close();
        db.close();

        modasadb = new ModasaDB(this);

        // One insert per question; nPreEdit starts at 0 on every row. With no matching questions
        // the list stays empty and nothing is inserted.
        for (int i = 0; i < detalle_inspeccion.size(); i++) {

            db = modasadb.getWritableDatabase();

            ContentValues registro = new ContentValues();

            registro.put("Inspeccion_Id", detalle_inspeccion.get(i).getInspeccion_Id());
            registro.put("Pregunta_Id", detalle_inspeccion.get(i).getPregunta_id());
            registro.put("sPreDescripcion", detalle_inspeccion.get(i).getsPreDescripcion());
            registro.put("sPreEstado", detalle_inspeccion.get(i).getsPreEstado());
            registro.put("nPreCantidad", detalle_inspeccion.get(i).getnPreCantidad());
            registro.put("nPreNroParte", detalle_inspeccion.get(i).getnPreNroParte());
            registro.put("sPreFecha", detalle_inspeccion.get(i).getsPreFecha());
            registro.put("sPreObservaciones", detalle_inspeccion.get(i).getsPreObservaciones());
            registro.put("sPreFoto", detalle_inspeccion.get(i).getsPreFoto());
            registro.put("nPreEdit", 0);

            db.insert("tbInspecciones_det", null, registro);


        }

        Toast.makeText(this, "Guardando datos ...", Toast.LENGTH_SHORT).show();
        Toast.makeText(this, "Los detalles de inspeccion se generaron correctamente", Toast.LENGTH_SHORT).show();

        modasadb.close();


    }

    /**
     * Creates the load test for the new inspection: one header row in tbInspecciones_det_prueba
     * with zeroed times and set points, then one detail row for each of the six set points 00, 25,
     * 50, 75, 100 and 110.
     */
    public void generar_detalles_inspeccion_prueba(){

        ModasaDB modasadb = new ModasaDB(this);
        SQLiteDatabase db = modasadb.getWritableDatabase();

        ContentValues registro = new ContentValues();

        registro.put("Inspeccion_Id", InspeccionId);
        registro.put("sPruHoraIni", "00:00");
        registro.put("sPruHoraTer", "00:00");
        registro.put("sPruFasesRST", "check");
        registro.put("sPruSet00", "0");
        registro.put("sPruSet25", "0");
        registro.put("sPruSet50", "0");
        registro.put("sPruSet75", "0");
        registro.put("sPruSet100", "0");
        registro.put("sPruSet110", "0");
        registro.put("nPruTiempo", "0");
        registro.put("sPruValor", "0");
        registro.put("sPruObservaciones", "Ninguna");
        registro.put("sPruFoto", "");
        db.insert("tbInspecciones_det_prueba",null,registro);

        Toast.makeText(this, "Prueba de Carga se generada correctamente", Toast.LENGTH_SHORT).show();

        modasadb.close();

        // Six calls give six rows in tbInspecciones_det_prueba_detalle, each tagged with its set
        // point text and the same InspeccionId.
        generar_prueba_carga_detalle("00");
        generar_prueba_carga_detalle("25");
        generar_prueba_carga_detalle("50");
        generar_prueba_carga_detalle("75");
        generar_prueba_carga_detalle("100");
        generar_prueba_carga_detalle("110");


    }

    /**
     * Inserts one set-point row for the current InspeccionId: twenty readings sPruDet01 to
     * sPruDet20 all "0" and the observation "Ninguna".
     */
    public void generar_prueba_carga_detalle(String setPoint){

        ModasaDB modasadb = new ModasaDB(this);
        SQLiteDatabase db = modasadb.getWritableDatabase();

        ContentValues registro = new ContentValues();

        registro.put("Inspeccion_Id", InspeccionId);
        registro.put("sRegSetPoint", setPoint);
        registro.put("sPruDet01", "0");
        registro.put("sPruDet02", "0");
        registro.put("sPruDet03", "0");
        registro.put("sPruDet04", "0");
        registro.put("sPruDet05", "0");
        registro.put("sPruDet06", "0");
        registro.put("sPruDet07", "0");
        registro.put("sPruDet08", "0");
        registro.put("sPruDet09", "0");
        registro.put("sPruDet10", "0");
        registro.put("sPruDet11", "0");
        registro.put("sPruDet12", "0");
        registro.put("sPruDet13", "0");
        registro.put("sPruDet14", "0");
        registro.put("sPruDet15", "0");
        registro.put("sPruDet16", "0");
        registro.put("sPruDet17", "0");
        registro.put("sPruDet18", "0");
        registro.put("sPruDet19", "0");
        registro.put("sPruDet20", "0");
        registro.put("sPruDetObs", "Ninguna");
        db.insert("tbInspecciones_det_prueba_detalle",null,registro);

        Toast.makeText(this, "Los detalles de inspeccion de prueba de carga se generaron correctamente", Toast.LENGTH_SHORT).show();

        modasadb.close();

    }

    /**
     * Inserts one placeholder megado row for the current InspeccionId, with test voltage "500VDC"
     * and serial "0000".
     */
    public void generar_detalle_megado(){

        ModasaDB modasadb = new ModasaDB(this);
        SQLiteDatabase db = modasadb.getWritableDatabase();

        ContentValues registro = new ContentValues();

        registro.put("Inspeccion_Id", InspeccionId);
        registro.put("nMegSelVolPru", "500VDC");
        registro.put("sMegSerie", "0000");
        // Six terminal groups (T1, T2, T3, T7, T8, T9) each hold one value against every other
        // terminal of the group plus Trr, Val and an observation, all "00" or "Ninguna".
        registro.put("nMegT1T2", "00");
        registro.put("nMegT1T3", "00");
        registro.put("nMegT1T7", "00");
        registro.put("nMegT1T8", "00");
        registro.put("nMegT1T9", "00");
        registro.put("nMegT1Trr", "00");
        registro.put("nMegT1Val", "00");
        registro.put("sMegT1Obs", "Ninguna");

        registro.put("nMegT2T1", "00");
        registro.put("nMegT2T3", "00");
        registro.put("nMegT2T7", "00");
        registro.put("nMegT2T8", "00");
        registro.put("nMegT2T9", "00");
        registro.put("nMegT2Trr", "00");
        registro.put("nMegT2Val", "00");
        registro.put("sMegT2Obs", "Ninguna");

        registro.put("nMegT3T1", "00");
        registro.put("nMegT3T2", "00");
        registro.put("nMegT3T7", "00");
        registro.put("nMegT3T8", "00");
        registro.put("nMegT3T9", "00");
        registro.put("nMegT3Trr", "00");
        registro.put("nMegT3Val", "00");
        registro.put("sMegT3Obs", "Ninguna");

        registro.put("nMegT7T1", "00");
        registro.put("nMegT7T2", "00");
        registro.put("nMegT7T3", "00");
        registro.put("nMegT7T8", "00");
        registro.put("nMegT7T9", "00");
        registro.put("nMegT7Trr", "00");
        registro.put("nMegT7Val", "00");
        registro.put("sMegT7Obs", "Ninguna");

        registro.put("nMegT8T1", "00");
        registro.put("nMegT8T2", "00");
        registro.put("nMegT8T3", "00");
        registro.put("nMegT8T7", "00");
        registro.put("nMegT8T9", "00");
        registro.put("nMegT8Trr", "00");
        registro.put("nMegT8Val", "00");
        registro.put("sMegT8Obs", "Ninguna");

        registro.put("nMegT9T1", "00");
        registro.put("nMegT9T2", "00");
        registro.put("nMegT9T3", "00");
        registro.put("nMegT9T7", "00");
        registro.put("nMegT9T8", "00");
        registro.put("nMegT9Trr", "00");
        registro.put("nMegT9Val", "00");
        registro.put("sMegT9Obs", "Ninguna");

        // Four further groups (EstExc, RotPpl, RotExc, Pgm) take only Trr, Val and an observation,
        // followed by one general observation.
        registro.put("nMegEstExcTrr", "00");
        registro.put("nMegEstExcVal", "00");
        registro.put("sMegEstExcObs", "Ninguna");

        registro.put("nMegRotPplTrr", "00");
        registro.put("nMegRotPplVal", "00");
        registro.put("sMegRotPplObs", "Ninguna");

        registro.put("nMegRotExcTrr", "00");
        registro.put("nMegRotExcVal", "00");
        registro.put("sMegRotExcObs", "Ninguna");

        registro.put("nMegPgmTrr", "00");
        registro.put("nMegPgmVal", "00");
        registro.put("sMegPgmObs", "Ninguna");

        registro.put("sMegObservacion", "Ninguna");

        db.insert("tbInspecciones_det_megado",null,registro);
        Toast.makeText(this, "Megado generado correctamente", Toast.LENGTH_SHORT).show();
        modasadb.close();

    }

    /**
     * Inserts one diode row for the current InspeccionId with three forward, three reverse and the
     * varistor entries all set to "off".
     */
    public void generar_detalle_megado_diodos(){

        ModasaDB modasadb = new ModasaDB(this);
        SQLiteDatabase db = modasadb.getWritableDatabase();

        ContentValues registro = new ContentValues();

        registro.put("Inspeccion_Id", InspeccionId);
        registro.put("sDirecto01", "off");
        registro.put("sDirecto02", "off");
        registro.put("sDirecto03", "off");
        registro.put("sInverso01", "off");
        registro.put("sInverso02", "off");
        registro.put("sInverso03", "off");
        registro.put("sVaristor", "off");

        db.insert("tbInspecciones_det_megado_diodos",null,registro);
        Toast.makeText(this, "Megado-Diodos generado correctamente", Toast.LENGTH_SHORT).show();
        modasadb.close();


    }

    /**
     * Inserts one placeholder tbProtocolo row for the current InspeccionId: supervisor "xxxx",
     * motor type, operator and date empty, the remaining fields "0".
     */
    public void generar_protocolo_prueba(){

        ModasaDB modasadb = new ModasaDB(this);
        SQLiteDatabase db = modasadb.getWritableDatabase();

        ContentValues registro = new ContentValues();

        registro.put("Inspeccion_Id", InspeccionId);
        registro.put("sSupervisor", "xxxx");
        registro.put("sBancoNro", "0");
        registro.put("sSerieNro", "0");
        registro.put("sTipoMotor", "");
        registro.put("sOperador", "");
        registro.put("sLP", "0");
        registro.put("sFecha", "");
        registro.put("sPreBarObs", "0");
        registro.put("sBHumedo", "0");
        registro.put("sBSeco", "0");
        registro.put("sHumedad", "0");
        registro.put("sPreBarCal", "0");
        registro.put("sProgPrueba", "0");
        registro.put("sTiemAcumulado", "0");
        registro.put("sPruEspecial", "0");

        db.insert("tbProtocolo",null,registro);
        Toast.makeText(this, "Protocolo de Prueba generado correctamente", Toast.LENGTH_SHORT).show();
        modasadb.close();


    }

    /**
     * Inserts one placeholder tbProtocoloFinal row for the current InspeccionId with speed,
     * pressure and temperature fields "00" and pump, injector and turbo fields "0" or "000".
     */
    public void generar_protocolo_prueba_final(){

        ModasaDB modasadb = new ModasaDB(this);
        SQLiteDatabase db = modasadb.getWritableDatabase();

        ContentValues registro = new ContentValues();

        registro.put("Inspeccion_Id", InspeccionId);
        registro.put("sMinVelrpm", "00");
        registro.put("sMinVelPresion", "00");
        registro.put("sMinVelTemp", "00");
        registro.put("sMaxVelrpm", "00");
        registro.put("sMaxVelPresion", "00");
        registro.put("sMaxVelTemp", "00");
        registro.put("sBomTipo", "0");
        registro.put("sBomNroSerie", "000");
        registro.put("sInyNro", "000");
        registro.put("sInyCodigo", "000");
        registro.put("sTurboTipo", "0");
        registro.put("sTurboNroSerie", "000");

        db.insert("tbProtocoloFinal",null,registro);
        Toast.makeText(this, "Protocolo de Prueba Final generado correctamente", Toast.LENGTH_SHORT).show();
        modasadb.close();


    }

    /*
     SETEAR HORA
    */
    @Override
    public void onTimeSet(TimePicker view, int hour, int minute) {

        // Each Formatter's text is its formatted output. "%02d" pads to two digits, so hour 7 and
        // minute 5 become "07:05".
        Formatter fmthr = new Formatter();
        Formatter fmtmin = new Formatter();

        fmthr.format("%02d", hour);
        fmtmin.format("%02d", minute);

        // selecHora is set by HoraInicio or HoraTermino before the picker opens; with 0 neither
        // field changes.
        switch (selecHora){

            case 1:
                horainicio.setText(fmthr+":"+fmtmin);
            break;

            case 2:
                horatermino.setText(fmthr+":"+fmtmin);
            break;
        }

    }

    // Funcion para buscar la hora sinicio del trabajo
    public void HoraInicio(View view){

        // Set before the picker is shown, so onTimeSet writes the result into the start time
        // field.
        selecHora = 1;
        DialogFragment timePicker = new TimePickerFragment();
        timePicker.show(getSupportFragmentManager(), "time picker");

    }

    // Funcion para buscar la hora fin del trabajo
    public void HoraTermino(View view){

        // Set before the picker is shown, so onTimeSet writes the result into the end time field.
        selecHora = 2;
        DialogFragment timePicker = new TimePickerFragment();
        timePicker.show(getSupportFragmentManager(), "time picker");

    }


    /*
    SETEAR FECHA
     */

    public void datepicker(View view){


        // The picker opens on today's date.
        final Calendar c =Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth= c.get(Calendar.MONTH);
        mDay= c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {

                Formatter fmtmes = new Formatter();
                Formatter fmtdia = new Formatter();

                // DatePickerDialog reports months from 0, so 1 is added. Month index 2 and day 5
                // give "05-03-" followed by the year.
                fmtmes.format("%02d", month+1);
                fmtdia.format("%02d", dayOfMonth);
                // The result has the form dd-MM-yyyy and becomes part of the inspection key when
                // a new inspection is saved.
                fecha.setText(""+fmtdia+"-"+fmtmes+"-"+year);

            }
        },mYear,mMonth,mDay);

        datePickerDialog.show();


    }
    /*
    LIMPIAR BASE DE DATOS
     */
    public void limpiardb(){

        // A null where clause deletes every row of tbInspecciones_det, for all inspections, not
        // just the current one.
        ModasaDB modasadb = new ModasaDB(this);
        SQLiteDatabase db = modasadb.getWritableDatabase();

        db.delete("tbInspecciones_det",null,null);

    }

    /*
    REGRESAR
     */
    public void regresar(View view){
        // Leaving the form goes through this button, since the system back key is ignored below.
        finish();
    }

    /*
    DESACTIVAR BOTON REGRESAR ANDROID
     */
    @Override
    public void onBackPressed() {
    }

    /*
    VALIDACION DE ENTRADAS
     */
    private void dialogosimple(String mensaje){
        // Shows a message dialog titled "MODASA" that can't be dismissed by tapping outside it;
        // the single Aceptar button only closes it.
        AlertDialog.Builder dialogo = new AlertDialog.Builder(this);
        dialogo.setTitle("MODASA");
        dialogo.setMessage(mensaje);
        dialogo.setCancelable(false);
        dialogo.setPositiveButton("Aceptar",null);
        dialogo.setCancelable(false);
        dialogo.show();
    }

    /**
     * Checks client, client code, equipment code, product and service in that order and stops at
     * the first empty one. Text of only spaces counts as filled, and every other field may stay
     * empty because the save replaces it with a default.
     */
    public boolean validar(){

        if(cliente.getText().toString().isEmpty()){

            dialogosimple("Error debe ingresar Cliente");
            cliente.requestFocus();
            return false;

        }

        // Client code, equipment code and the date form the key of a new inspection, so the two
        // codes are required here; the date is not checked.
        if(codclie.getText().toString().isEmpty()){

            dialogosimple("Error debe ingresar Codigo de Cliente");
            codclie.requestFocus();
            return false;

        }

        if(codequipo.getText().toString().isEmpty()){

            dialogosimple("Error debe ingresar Codigo de Equipo");
            codequipo.requestFocus();
            return false;

        }

        if(producto.getText().toString().isEmpty()){

            dialogosimple("Error debe ingresar Producto");
            producto.requestFocus();
            return false;

        }

        if(servicio.getText().toString().isEmpty()){

            dialogosimple("Error debe ingresar Servicio");
            servicio.requestFocus();
            return false;

        }
        return true;
    }


}
