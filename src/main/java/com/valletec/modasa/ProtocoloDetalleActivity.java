/*
 * Runs the form for entering or editing one detail row of an inspection protocol, stored in the
 * local SQLite table tbProtocoloDetalle. onCreate reads the detail id and the mode from the
 * launching Intent, binds seventeen input fields, and fills the header labels from the
 * application-wide Global object; in "actualizar" mode it then prefills the inputs from the stored
 * row. The save button collects every field into ContentValues and inserts a row for "nuevo" or
 * updates the row matching the inspection id and detail id otherwise, then reopens the
 * ViewDetalleProtocolo list. The hour field is filled through onTimeSet.
 */
package com.valletec.modasa;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.valletec.modasa.CustomListView.ViewDetalleProtocolo;
import com.valletec.modasa.DataBase.ModasaDB;

import java.util.Formatter;

/**
 * Implements OnTimeSetListener so a time picker attached to this activity can hand back the chosen
 * hour and minute.
 */
public class ProtocoloDetalleActivity extends AppCompatActivity implements TimePickerDialog.OnTimeSetListener {

    /**
     * Application object shared across screens; it supplies the inspection id, equipment, client,
     * date and the actualiza flag read by this form.
     */
    Global global;
    /**
     * Comes from the "Detalle_ID" extra; together with the inspection id it identifies the row for
     * lookup and update.
     */
    String detalle_id;
    /**
     * "nuevo" makes save insert; "actualizar" triggers prefilling, and any value other than
     * "nuevo" makes save run an update.
     */
    String nuevo_detalle;
    /**
     * One input per stored column; each field's text is saved under a column of the same name.
     */
    EditText sHora, sVelrpm, sVelrps, sDR, sAceTemp, sAcePresion, sCombConsumo, sComTemp, sAdmPresion, sAdmTemp,
             sEscTemp, sEscHumo, sTempAguaEntrada, sTempAguaSalida, sTorque, sPotencia, sObservaciones;
    TextView btFinalProtocolo, btCancelar, btGuardar, tvCliente, tvEquipo, tvFecha, tvInspeccionId, tvPro_Det_Id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_protocolo_detalle);

        // The launcher must pass Nuevo_Detalle, because equals is called on it further down in
        // onCreate.
        detalle_id = getIntent().getStringExtra("Detalle_ID");
        nuevo_detalle = getIntent().getStringExtra("Nuevo_Detalle");

        btFinalProtocolo = findViewById(R.id.btFinalProtocolo);
        btCancelar = findViewById(R.id.btCancelar);
        btGuardar = findViewById(R.id.btGuardar);

        sHora = findViewById(R.id.edsHora);
        sVelrpm = findViewById(R.id.edsVelrpm);
        sVelrps = findViewById(R.id.edsVelrps);
        sDR = findViewById(R.id.edsDR);
        sAceTemp = findViewById(R.id.edsAceTemp);
        sAcePresion = findViewById(R.id.edsAcePresion);
        sCombConsumo = findViewById(R.id.edsCombConsumo);
        sComTemp = findViewById(R.id.edsComTemp);
        sAdmPresion = findViewById(R.id.edsAdmPresion);
        sAdmTemp = findViewById(R.id.edsAdmTemp);
        sEscTemp = findViewById(R.id.edsEscTemp);
        sEscHumo = findViewById(R.id.edsEscHumo);
        sTempAguaEntrada = findViewById(R.id.edsTempAguaEntrada);
        sTempAguaSalida = findViewById(R.id.edsTempAguaSalida);
        sTorque = findViewById(R.id.edsTorque);
        sPotencia = findViewById(R.id.edsPotencia);
        sObservaciones = findViewById(R.id.edsObservaciones);

        global = ((Global) getApplicationContext());
        tvCliente = findViewById(R.id.tvCliente);
        tvEquipo = findViewById(R.id.tvEquipo);
        tvFecha = findViewById(R.id.tvFecha);
        tvInspeccionId = findViewById(R.id.tvInspeccion_Id);
        tvPro_Det_Id = findViewById(R.id.tvPro_Det_Id);

        tvInspeccionId.setText("Insp_Id : " + global.getInspeccion_id());
        tvPro_Det_Id.setText("Det_Id : " + detalle_id);
        tvEquipo.setText("Equipo : " + global.getsCodEquipo());
        tvCliente.setText("Cliente : " + global.getsCodClie());
        tvFecha.setText("Fecha : " + global.getdInsFecha());

        // On API 30 and later the status bar is hidden through the insets controller; older
        // versions use the fullscreen window flag instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            final WindowInsetsController insetsController = getWindow().getInsetsController(); //API 30+
            if (insetsController != null) {
                insetsController.hide(WindowInsets.Type.statusBars());
            }
        } else {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // Si es actualización carga datos.
        if (nuevo_detalle.equals("actualizar")) {
            // The prefill runs only in update mode, and buscardetalleprotocolo also checks
            // Global's actualiza value before reading.
            buscardetalleprotocolo();
        }

        btCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Volver a la lista de detalles
                Intent ventana = new Intent(view.getContext(), ViewDetalleProtocolo.class);
                // Opens a fresh list screen with request code 0 and finishes this form, so the
                // form is not left on the back stack.
                startActivityForResult(ventana, 0);
                finish();
            }
        });

        btFinalProtocolo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ir al final del protocolo.
                Intent ventana = new Intent(view.getContext(), ProtocoloFinalActivity.class);
                // The form is not finished here, so it stays beneath the final protocol screen.
                startActivityForResult(ventana, 0);
            }
        });

        btGuardar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Almacenar resultados detalle protocolo.
                // Instancia a BBDD
                ModasaDB admin = new ModasaDB(getApplicationContext());
                // A writable database is opened for each save and closed after the insert or
                // update.
                SQLiteDatabase proDetalle = admin.getWritableDatabase();
                ContentValues registro = new ContentValues();
                // The two key columns come first; every other value is the raw field text, so a
                // blank field is stored as an empty string.
                registro.put("Inspeccion_Id", global.getInspeccion_id());
                registro.put("Pro_Det_Id", detalle_id);
                registro.put("sHora", sHora.getText().toString());
                registro.put("sVelrpm", sVelrpm.getText().toString());
                registro.put("sVelrps", sVelrps.getText().toString());
                registro.put("sDR", sDR.getText().toString());
                registro.put("sAceTemp", sAceTemp.getText().toString());
                registro.put("sAcePresion", sAcePresion.getText().toString());
                registro.put("sCombConsumo", sCombConsumo.getText().toString());
                registro.put("sComTemp", sComTemp.getText().toString());
                registro.put("sAdmPresion", sAdmPresion.getText().toString());
                registro.put("sAdmTemp", sAdmTemp.getText().toString());
                registro.put("sEscTemp", sEscTemp.getText().toString());
                registro.put("sEscHumo", sEscHumo.getText().toString());
                registro.put("sTempAguaEntrada", sTempAguaEntrada.getText().toString());
                registro.put("sTempAguaSalida", sTempAguaSalida.getText().toString());
                registro.put("sTorque", sTorque.getText().toString());
                registro.put("sPotencia", sPotencia.getText().toString());
                registro.put("sObservaciones", sObservaciones.getText().toString());

                // For example, with inspection 5 and detail "3" an update binds both values and
                // touches only the row where Inspeccion_Id='5' and Pro_Det_Id='3'.
                if (nuevo_detalle.equals("nuevo")) {
                    // insertar registro
                    proDetalle.insert("tbProtocoloDetalle", null, registro);
                    // finish only marks the activity to close; the method keeps running, so the
                    // database is still closed and the list is still opened after an insert.
                    finish();
                } else {
                    // Actualizar registro
                    proDetalle.update("tbProtocoloDetalle",
                            registro,
                            "Inspeccion_Id=? AND Pro_Det_Id=?",
                            new String[]{String.valueOf(global.getInspeccion_id()), String.valueOf(detalle_id)});
                }
                // The database opened for this save is closed before moving on.
                proDetalle.close();
                // Volver a la lista de detalles
                Intent ventana = new Intent(view.getContext(), ViewDetalleProtocolo.class);
                startActivityForResult(ventana, 0);
                finish();
            }
        });

        // This toast is shown on every creation of the form, whatever the mode.
        Toast.makeText(this, "Detalle guardados correctamente \n Actualización en progreso...", Toast.LENGTH_SHORT).show();
    }

    public void buscardetalleprotocolo() {
        // Returns without touching the database unless Global's actualiza value passes this check.
        if (global.getActualiza() != "true") return;

        try {
            ModasaDB admin = new ModasaDB(this);
            SQLiteDatabase proDetalle = admin.getReadableDatabase();
            // Both ids are bound as query arguments instead of being concatenated into the SQL
            // text.
            Cursor fila = proDetalle.rawQuery("SELECT * FROM tbProtocoloDetalle " +
                                                     "WHERE Inspeccion_Id=? " +
                                                     "AND Pro_Det_Id=?",
                    new String[]{String.valueOf(global.getInspeccion_id()), String.valueOf(detalle_id)});
            // Only the first matching row is used. Values are read by column position, with index
            // 1 skipped and 2 to 18 mapped onto the inputs in declaration order, so changing the
            // table's column order would shift values into the wrong fields.
            if (fila.moveToFirst()) {
                tvInspeccionId.setText("Inspección Id : " + global.getInspeccion_id());
                tvEquipo.setText("Equipo : " + global.getsCodEquipo());
                tvCliente.setText("Cliente : " + global.getsCodClie());
                tvFecha.setText("Fecha : " + global.getdInsFecha());
                // The detail label is rewritten from column 0 of the row, replacing the id taken
                // from the Intent.
                tvPro_Det_Id.setText("Detalle Id : " + fila.getString(0));

                sHora.setText(fila.getString(2));
                sVelrpm.setText(fila.getString(3));
                sVelrps.setText(fila.getString(4));
                sDR.setText(fila.getString(5));
                sAceTemp.setText(fila.getString(6));
                sAcePresion.setText(fila.getString(7));
                sCombConsumo.setText(fila.getString(8));
                sComTemp.setText(fila.getString(9));
                sAdmPresion.setText(fila.getString(10));
                sAdmTemp.setText(fila.getString(11));
                sEscTemp.setText(fila.getString(12));
                sEscHumo.setText(fila.getString(13));
                sTempAguaEntrada.setText(fila.getString(14));
                sTempAguaSalida.setText(fila.getString(15));
                sTorque.setText(fila.getString(16));
                sPotencia.setText(fila.getString(17));
                sObservaciones.setText(fila.getString(18));

                // Both branches close the cursor and the database before showing their toast.
                fila.close();
                proDetalle.close();
                Toast.makeText(this, "Datos cargados correctamente \n Actualización en progreso...", Toast.LENGTH_SHORT).show();
            } else {
                fila.close();
                proDetalle.close();
                Toast.makeText(this, "Agrege nuevo detalle de protocolo", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e){
            // Any failure while opening or reading is reported to the user through a dialog
            // showing the exception message.
            dialogosimple(e.getMessage());
        }
    }

    /**
     * Shows a modal message titled MODASA. The button has no listener, so pressing it only
     * dismisses the dialog, and since the dialog is not cancelable, Back or a touch outside does
     * not close it.
     */
    private void dialogosimple(String msg){

        AlertDialog.Builder dialogo = new AlertDialog.Builder(this);
        dialogo.setTitle("MODASA");
        dialogo.setMessage(msg);
        dialogo.setCancelable(false);
        dialogo.setPositiveButton("Aceptar", null);
        dialogo.setCancelable(false);
        dialogo.show();
    }

    // Presionar hora
    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // Each part is padded to two digits separately, so hour 9 and minute 5 become "09" and
        // "05" and the field shows "09:05".
        Formatter fmt_Hora = new Formatter();
        Formatter fmt_Minuto = new Formatter();
        fmt_Hora.format("%02d",hourOfDay);
        fmt_Minuto.format("%02d",minute);
        sHora.setText(fmt_Hora + ":" + fmt_Minuto);
    }

    // Llamar TimePicker al pulsar boton
    public void FijarHora(View view) {
        // Takes a View, which lets it serve as a click handler. It shows the picker fragment under
        // the tag "time picker" through the support fragment manager.
        TimePickerFragment timePicker = new TimePickerFragment();
        timePicker.show(getSupportFragmentManager(), "time picker");
    }

    // Evitar que la tecla atras afecte la app.
    @Override
    public void onBackPressed() {
    }
}
