/*
 * Shows one inspection's header and lets the user fill in and save the first part of its test
 * protocol. onCreate binds the views, loads the header row from tbInspecciones into read-only
 * fields, then loads any matching tbProtocolo row into the editable protocol fields. The shared
 * Global application object carries the current inspection id into both queries. The nuevo flag,
 * set by buscarprotocolo, later makes guardarinspeccion choose update or insert. The buttons open
 * the detail and final protocol screens, or return to the inspection menu.
 */
package com.valletec.modasa;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.valletec.modasa.CustomListView.ViewDetalleProtocolo;
import com.valletec.modasa.DataBase.ModasaDB;

import java.util.Calendar;
import java.util.Formatter;

public class ProtocoloActivity extends AppCompatActivity {

    /**
     * Set to 1 by buscarprotocolo when a protocol row exists for the current inspection, 0
     * otherwise; guardarinspeccion branches on it and sets it to 1 once it inserts the row.
     */
    Byte  nuevo = 0;
    /**
     * These TextViews act as buttons through click listeners; tvInspeccion_Id displays the id of
     * the loaded inspection.
     */
    TextView tvInspeccion_Id, btDetalles, btFinalProtocolo, btCancelar;

    /**
     * Header fields filled by buscarinspeccion from tbInspecciones; onCreate disables them with
     * their container, so they are only shown, never edited here.
     */
    EditText cliente, codclie, codequipo, producto, servicio, serie, marca, kw, horometro, marcamotor, nseriemotor,
            listapartes, marcaalternador, nseriealternador, kwalternador, fecha, horainicio, horatermino, tecnico;

    /**
     * Container of the header fields; enableDisableView disables it and all its children.
     */
    LinearLayout lyCabecera;

    /**
     * Application object, cast in onCreate; it supplies the inspection id for every query and
     * receives the header values copied by buscarinspeccion.
     */
    Global global;

    // Primera parte del Protocolo
    EditText sSupervisor, sBancoNro, sSerieNro, sTipoMotor, sOperador, sLP, sFecha, sPreBarObs,
            sBHumedo, sBSeco, sHumedad, sPreBarCal, sProgPrueba, sTiemAcumulado, sPruEspecial;

    /**
     * mYear, mMonth and mDay are filled with today's date by datepicker and used as the dialog's
     * starting selection.
     */
    private int mYear, mMonth, mDay, mHour, mMinute;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before any findViewById call below, or those calls return
        // null.
        setContentView(R.layout.activity_protocolo);

        btDetalles = findViewById(R.id.btDetalles);
        btFinalProtocolo = findViewById(R.id.btFinalProtocolo);
        btCancelar = findViewById(R.id.btCancelar);
        lyCabecera = findViewById(R.id.lyCabecera);

        tvInspeccion_Id = findViewById(R.id.tvInspeccion_Id);

        // Cabecera Inspeccion
        cliente = (EditText) findViewById(R.id.edCliente);
        codclie = (EditText) findViewById(R.id.edCodCliente);
        codequipo = (EditText) findViewById(R.id.edCodEquipo);
        producto = (EditText) findViewById(R.id.edProducto);
        servicio = (EditText) findViewById(R.id.edServicio);
        serie = (EditText) findViewById(R.id.edSerie);
        marca = (EditText) findViewById(R.id.edMarca);
        kw = (EditText) findViewById(R.id.edKw);
        horometro = (EditText) findViewById(R.id.edHorometro);
        marcamotor = (EditText) findViewById(R.id.edMarcamotor);
        nseriemotor = (EditText) findViewById(R.id.edNseriemotor);
        listapartes = (EditText) findViewById(R.id.edListapartes);
        marcaalternador = (EditText) findViewById(R.id.edMarcaalternador);
        nseriealternador = (EditText) findViewById(R.id.edNseriealternador);
        kwalternador = (EditText) findViewById(R.id.edKwalternador);
        fecha = (EditText) findViewById(R.id.edFecha);
        horainicio = (EditText) findViewById(R.id.edHorainicio);
        horatermino = (EditText) findViewById(R.id.edHoratermino);
        tecnico = (EditText) findViewById(R.id.edTecnico);

        // Reading Global here, before buscarinspeccion and buscarprotocolo run, matters because
        // both need the inspection id it holds.
        global = (Global) getApplicationContext();

        // TYPE_NULL stops the soft keyboard from opening on these time and date fields, so their
        // text comes only from the loaded row.
        horainicio.setInputType(InputType.TYPE_NULL);
        horatermino.setInputType(InputType.TYPE_NULL);
        fecha.setInputType(InputType.TYPE_NULL);

        sSupervisor = (EditText) findViewById(R.id.edsSupervisor);
        sBancoNro = (EditText) findViewById(R.id.edsBancoNro);
        sSerieNro = (EditText) findViewById(R.id.edsSerieNro);
        sTipoMotor = (EditText) findViewById(R.id.edsTipoMotor);
        sOperador = (EditText) findViewById(R.id.edsOperador);
        sLP = (EditText) findViewById(R.id.edsLP);
        sFecha = (EditText) findViewById(R.id.edsFecha);
        sPreBarObs = (EditText) findViewById(R.id.edsPreBarObs);
        sBHumedo = (EditText) findViewById(R.id.edsBHumedo);
        sBSeco = (EditText) findViewById(R.id.edsBSeco);
        sHumedad = (EditText) findViewById(R.id.edsHumedad);
        sPreBarCal = (EditText) findViewById(R.id.edsPreBarCal);
        sProgPrueba = (EditText) findViewById(R.id.edsProgPrueba);
        sTiemAcumulado = (EditText) findViewById(R.id.edsTiemAcumulado);
        sPruEspecial = (EditText) findViewById(R.id.edsPruEspecial);

        // Oculta la barra de estado
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
            // On API 30 and later the status bar is hidden through the insets controller; the
            // controller can be null, so it is checked first.
            WindowInsetsController insetsController = getWindow().getInsetsController();
            if (insetsController != null) {
                insetsController.hide(WindowInsets.Type.statusBars());
            }
        } else {
            // Before API 30, FLAG_FULLSCREEN gives the same hidden status bar.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // The header is loaded before the protocol so the Global values it sets are in place
        // first. If the header is missing, finish() only schedules closing; the lines after it
        // still run.
        buscarinspeccion();
        buscarprotocolo();
        // Disabling happens after loading, so only the header container is locked and the protocol
        // fields stay editable.
        enableDisableView(lyCabecera, false);

        //Aqui los botones
        btDetalles.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent detallesprot = new Intent(v.getContext(), ViewDetalleProtocolo.class);
                // Request code 0 is shared by all three buttons.
                startActivityForResult(detallesprot, 0);
            }
        });

        btCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the inspection menu and finishes this screen, so it is not left on the
                // back stack; together with the disabled back key, this is the way out.
                Intent intent = new Intent(v.getContext(), MenuInspeccionActivity.class);
                startActivityForResult(intent, 0);
                finish();
            }
        });

        btFinalProtocolo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the final protocol screen on top of this one, which stays in the stack.
                Intent intent = new Intent(v.getContext(), ProtocoloFinalActivity.class);
                startActivityForResult(intent, 0);
            }
        });
    }

    /**
     * Not calling super means the back key does nothing here.
     */
    @Override
    public void onBackPressed() {
        // El botón atrás queda deshabilitado
    }

    // Validar entradas
    public boolean validar()  {
        // Always returns true, so guardarinspeccion always goes on to the confirmation dialog.
        return true;
    }

    /**
     * Asks for confirmation and only then writes the fifteen protocol fields for the current
     * inspection. The try block only covers building and showing the dialog. The database work
     * runs later in the Confirmar callback, outside that try.
     */
    public void guardarinspeccion(View view){
        if (validar()){
            try{
                AlertDialog.Builder alerta = new AlertDialog.Builder(ProtocoloActivity.this);
                alerta.setTitle("Modasa - Motores Diesiel Andinos");
                alerta.setMessage("¿ Desea guardar los datos ?");
                alerta.setPositiveButton("Confirmar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The database is opened only when the user confirms, and is closed in
                        // both the update and insert branches.
                        ModasaDB dbHelper = new ModasaDB(getApplicationContext());
                        SQLiteDatabase db = dbHelper.getWritableDatabase();
                        // CONTENEDOR DE DATOS
                        ContentValues fila = new ContentValues();
                        // Writing Inspeccion_Id in every save ties the row to the inspection; the
                        // same id is the key for later updates.
                        fila.put("Inspeccion_Id", global.getInspeccion_id());
                        fila.put("sSupervisor", sSupervisor.getText().toString());
                        fila.put("sBancoNro", sBancoNro.getText().toString());
                        fila.put("sSerieNro", sSerieNro.getText().toString());
                        fila.put("sTipoMotor", sTipoMotor.getText().toString());
                        fila.put("sOperador", sOperador.getText().toString());
                        fila.put("sLP", sLP.getText().toString());
                        fila.put("sFecha", sFecha.getText().toString());
                        fila.put("sPreBarObs", sPreBarObs.getText().toString());
                        fila.put("sBHumedo", sBHumedo.getText().toString());
                        fila.put("sBSeco", sBSeco.getText().toString());
                        fila.put("sHumedad", sHumedad.getText().toString());
                        fila.put("sPreBarCal", sPreBarCal.getText().toString());
                        fila.put("sProgPrueba", sProgPrueba.getText().toString());
                        fila.put("sTiemAcumulado", sTiemAcumulado.getText().toString());
                        fila.put("sPruEspecial", sPruEspecial.getText().toString());
                        // Updates the row when buscarprotocolo found one and set nuevo to 1;
                        // otherwise inserts it, and later saves update it.
                        if (nuevo == 1) {
                            // The id goes in as a bound argument rather than being joined into the
                            // WHERE text.
                            db.update("tbProtocolo", fila, "Inspeccion_Id=?",
                                    new String[]{String.valueOf(global.getInspeccion_id())});
                            db.close();
                            Toast.makeText(getApplicationContext(), "Protocolo Actualizado correctamente", Toast.LENGTH_SHORT).show();
                        } else {
                            // After the first insert, nuevo becomes 1, so pressing save again on
                            // this screen updates that row instead of adding a second one.
                            db.insert("tbProtocolo", null, fila);
                            db.close();
                            nuevo = 1;
                            Toast.makeText(getApplicationContext(), "Protocolo guardado correctamente", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                alerta.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Toast.makeText(getApplicationContext(), "No se guardó la Inspección", Toast.LENGTH_SHORT).show();
                    }
                });
                // Not cancelable, so the dialog closes only through Confirmar or Cancelar, and
                // each one shows its own toast.
                alerta.setCancelable(false);
                alerta.show();

            }catch (Exception e){
                // Any exception while building or showing the dialog is shown to the user in a
                // modal message instead of propagating.
                dialogosimple("Error al guardar : \n " + e.getMessage());
            }
        }
    }

    // Buscar Protocolo si existe Actualiza sino nuevo ingreso
    public void buscarprotocolo(){
        if (global.getActualiza() != "true"){
            return;
        }
        try{
            // Select recorre la base y Cursor  aloja el resultado
            ModasaDB dbHelper = new ModasaDB(this);
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            Cursor fila = db.rawQuery(
                    "SELECT * FROM tbProtocolo WHERE Inspeccion_Id=?",
                    new String[]{String.valueOf(global.getInspeccion_id())});
            // moveToFirst is false when no protocol row exists for this inspection; only the first
            // row is used if there are several.
            if (fila.moveToFirst()){
                tvInspeccion_Id.setText(global.getInspeccion_id());
                // Values are read by column position, not by name: positions 1 to 15 must follow
                // the table's column order, and they match the order of the put calls in
                // guardarinspeccion.
                sSupervisor.setText(fila.getString(1));
                sBancoNro.setText(fila.getString(2));
                sSerieNro.setText(fila.getString(3));
                sTipoMotor.setText(fila.getString(4));
                sOperador.setText(fila.getString(5));
                sLP.setText(fila.getString(6));
                sFecha.setText(fila.getString(7));
                sPreBarObs.setText(fila.getString(8));
                sBHumedo.setText(fila.getString(9));
                sBSeco.setText(fila.getString(10));
                sHumedad.setText(fila.getString(11));
                sPreBarCal.setText(fila.getString(12));
                sProgPrueba.setText(fila.getString(13));
                sTiemAcumulado.setText(fila.getString(14));
                sPruEspecial.setText(fila.getString(15));
                fila.close();
                db.close();
                // Marks that a row exists, so the next save takes the update path.
                nuevo = 1;
                Toast.makeText(this, "Datos cargados correctamente \n Actualización en progreso...", Toast.LENGTH_SHORT).show();
            }else{
                fila.close();
                db.close();
                // With no row found, the next save inserts a new one.
                nuevo = 0;
                Toast.makeText(this, "Agrege nuevos datos a la inspección", Toast.LENGTH_SHORT).show();
            }
        }catch (Exception e){
            // A failed query shows its message in a modal dialog, and nuevo keeps its previous
            // value.
            dialogosimple(e.getMessage());
        }
    }

    // Carga la cabecera de la inspección seleccionada
    public void buscarinspeccion(){

        // Loads the header of the selected inspection by its id from Global. On success it fills
        // the read-only fields and copies some of them into Global. On failure it shows a toast
        // and finishes the activity.
        try{
            // Select recorre la base y Cursor  aloja el resultado
            ModasaDB dbHelper = new ModasaDB(this);
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            Cursor fila = db.rawQuery(
                    "SELECT * FROM tbInspecciones WHERE Inspeccion_Id=?",
                    new String[]{String.valueOf(global.getInspeccion_id())});
            if (fila.moveToFirst()){
                // Positions 0 to 19 must follow the column order of tbInspecciones; position 0 is
                // shown as the inspection id.
                tvInspeccion_Id.setText(fila.getString(0));
                cliente.setText(fila.getString(1));
                codclie.setText(fila.getString(2));
                codequipo.setText(fila.getString(3));
                producto.setText(fila.getString(4));
                servicio.setText(fila.getString(5));
                serie.setText(fila.getString(6));
                marca.setText(fila.getString(7));
                kw.setText(fila.getString(8));
                horometro.setText(fila.getString(9));
                marcamotor.setText(fila.getString(10));
                nseriemotor.setText(fila.getString(11));
                listapartes.setText(fila.getString(12));
                marcaalternador.setText(fila.getString(13));
                nseriealternador.setText(fila.getString(14));
                kwalternador.setText(fila.getString(15));
                fecha.setText(fila.getString(16));
                horainicio.setText(fila.getString(17));
                horatermino.setText(fila.getString(18));
                tecnico.setText(fila.getString(19));
                fila.close();
                db.close();
                // Resets the Global inspection state to 0 each time a header loads successfully.
                global.setEstado_ins(0);
                Toast.makeText(this, "Datos cargados correctamente \n Actualización en progreso...", Toast.LENGTH_SHORT).show();
                // Stores the client code, equipment code and inspection date in Global, taken from
                // the fields just filled rather than from the cursor.
                global.setsCodClie(codclie.getText().toString());
                global.setsCodEquipo(codequipo.getText().toString());
                global.setdInsFecha(fecha.getText().toString());
            }else{
                fila.close();
                db.close();
                Toast.makeText(this, "Error No se puede cargar la inspeccion ... \n Seleccine correctamente los datos", Toast.LENGTH_SHORT).show();
                // With no matching inspection, the screen closes after the toast.
                finish();
            }

        }catch (Exception e){
            dialogosimple(e.getMessage());
        }
    }

    // Activa o desactva todos los elementos de un layout
    private void enableDisableView(View view, boolean enabled) {
        // Recurses depth first: each view is set, and if it is a ViewGroup, every child is handled
        // the same way, so nested layouts are covered at any depth.
        view.setEnabled(enabled);
        if ( view instanceof ViewGroup ) {
            ViewGroup group = (ViewGroup)view;
            for ( int idx = 0 ; idx < group.getChildCount() ; idx++ ) {
                enableDisableView(group.getChildAt(idx), enabled);
            }
        }
    }

    /**
     * Shows a modal message with one Aceptar button; its null listener simply dismisses the
     * dialog.
     */
    private void dialogosimple(String sMensaje){
        AlertDialog.Builder alerta = new AlertDialog.Builder(this);
        alerta.setTitle("MODASA");
        alerta.setMessage(sMensaje);
        alerta.setCancelable(false);
        alerta.setPositiveButton("Aceptar", null);
        alerta.setCancelable(false);
        alerta.show();
    }

    public void datepicker(View v){
        // A fresh Calendar gives the current date, so the picker always opens on today, not on the
        // date already in sFecha.
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        // Lanza dialogo Fecha

        DatePickerDialog dpd = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        // convertir a DD-MM-YYYY con formato
                        Formatter mes = new Formatter();
                        Formatter dia = new Formatter();
                        // DatePicker months run from 0 to 11, so 1 is added. Both parts are
                        // zero-padded to two digits: month index 2 gives "03", and day 5 gives
                        // "05".
                        mes.format("%02d", (monthOfYear + 1));
                        dia.format("%02d", (dayOfMonth));
                        // A Formatter's toString returns the text it built, so the result reads
                        // day-month-year, for example "05-03-" followed by the four-digit year.
                        // Only sFecha is written.
                        sFecha.setText(dia + "-" + mes + "-" +year );
                    }
                }, mYear, mMonth, mDay);
        dpd.show();
    }
}
