/*
 * Edits the free-text suggestion of the current inspection and lists its suggestion details.
 * onCreate fills the header from Global, loads the stored suggestion through mostrarSugerencia and
 * wires the buttons. onResume rebuilds the detail list through updateList, so coming back from
 * SugerenciaDetalle or a deletion refreshes it. Saving writes the text to
 * tbInspecciones.nInsSugerencia for global.getInspeccion_id() and sets salir, which lets Cancelar
 * leave without asking. The back key is swallowed, so this screen is left through Cancelar.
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
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.valletec.modasa.CustomListView.AdapterDetalleSugerencia;
import com.valletec.modasa.DataBase.ModasaDB;
import com.valletec.modasa.DataBase.SugerenciaDetalleT;

import java.util.ArrayList;

public class SugerenciaInspecciones extends AppCompatActivity {
    Global global; // Para Variables Globales
    TextView tvEquipo,tvInspeccionId,tvCliente;

    /**
     * Replaced on every updateList and handed to the adapter; the row-click handler indexes it by
     * list position.
     */
    private ArrayList<SugerenciaDetalleT> userList; // se llena en updateList
    SugerenciaDetalleT user;
    ListView listView;

    EditText edSugerencia;
    ImageButton btAgregarDetalle,btGuardar,btCancelar;

    /**
     * Becomes true only after a confirmed save and is never set back, so Cancelar asks to save
     * only until the first save.
     */
    private Boolean salir = false;

    /**
     * Index for the next row in updateList; it is reset to 0 on each rebuild and ends equal to the
     * number of rows read.
     */
    int detalle_id = 0; // Variable de Control del detalle

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sugerencia_inspecciones);
        // The cast only works if the application class declared for the app is Global.
        global = (Global) getApplicationContext(); // Para Variables Globales

        listView = (ListView) findViewById(R.id.listView);
        btAgregarDetalle = (ImageButton) findViewById(R.id.btAgregarDetalle);
        btGuardar = (ImageButton) findViewById(R.id.btGuardar);
        btCancelar = (ImageButton) findViewById(R.id.btCancelar);

        edSugerencia= (EditText)  findViewById(R.id.edSugerencia);

        tvInspeccionId = (TextView) findViewById(R.id.tvInspeccion_Id);
        tvCliente = (TextView) findViewById(R.id.tvCliente);
        tvEquipo= (TextView) findViewById(R.id.tvEquipo);

        tvEquipo.setText("Equipo : "+ global.getsCodEquipo());
        tvCliente.setText( "Cliente : "+ global.getsCodClie());

        tvInspeccionId.setText("Insp_Id: "+global.getInspeccion_id());

        // On API 30 and above the status bar is hidden through WindowInsetsController; older
        // versions use the fullscreen window flag instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            final WindowInsetsController insetsController = getWindow().getInsetsController();
            if (insetsController != null) {
                insetsController.hide(WindowInsets.Type.statusBars());
            }
        } else{
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN
            );
        }

        // Runs before the listeners are set; it may call finish() when no inspection row exists,
        // yet onCreate still runs to the end.
        mostrarSugerencia();

        // Salir y regresar
        btCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (salir == false){
                    AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
                    builder.setTitle("*** MODASA ***")
                            .setMessage("\u00bf Desea GUARDAR antes de salir ?")
                            .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    // Leaving without saving removes the whole task, not just this
                                    // activity.
                                    finishAndRemoveTask();
                                }
                            })

                            .setPositiveButton("SI", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // SI does not save directly: it runs btGuardar's handler,
                                    // which validates and opens its own confirmation. The screen
                                    // stays open afterwards, so Cancelar must be pressed again to
                                    // leave.
                                    btGuardar.callOnClick();
                                }
                            })

                            .create()
                            .show();

                } else { finishAndRemoveTask();}
            }
        });

        // Ir a Agregar Detalle

        btAgregarDetalle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Adding details is allowed only in update mode; otherwise a message asks to save
                // the suggestion first.
                if (global.getActualiza() != "true"){
                    dialogosimple("!!! ANTES DE AGREGAR DETALLE \nDEBE GUARDAR SUGERENCIA !!!");
                    return;
                }
                Intent i = new Intent(getApplicationContext(), SugerenciaDetalle.class);
                // FALSE marks a new detail; the row click below passes "true" with the row's id
                // for editing.
                i.putExtra("actualizaDetalle","FALSE");
                startActivity(i);
            }
        });

        // Para Guardar

        btGuardar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty suggestion stops here, with validar already showing its error dialog.
                if(validar() == true){
                    try {
                        final AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                        builder.setTitle("*** MODASA ***");
                        builder.setMessage("\u00bf Desea guardar los datos ?");
                        builder.setPositiveButton("Confirmar",new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                // The update sets nInsSugerencia on the inspection row whose
                                // Inspeccion_Id is the current global id; if no row matches,
                                // nothing changes but the toast and salir still follow.
                                SQLiteDatabase db = new ModasaDB(getApplicationContext()).getWritableDatabase();
                                ContentValues valores = new ContentValues();
                                valores.put("nInsSugerencia", edSugerencia.getText().toString() );
                                String selections = "Inspeccion_Id=?";
                                db.update("tbInspecciones", valores, selections,
                                        new String[]{String.valueOf(global.getInspeccion_id())});
                                db.close();
                                Toast.makeText( getApplicationContext(), "Guardando datos ...", Toast.LENGTH_SHORT).show();
                                salir = true;
                            }
                        });
                        builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                Toast.makeText(getApplicationContext(), "No se guard\u00f3 la Sugerencia", Toast.LENGTH_SHORT).show();
                            }
                        });
                        builder.setCancelable(false); // no cancela con toque en cualquier lado
                        builder.show();
                    } catch (Exception ex){
                        dialogosimple("Error al guardar : \n " + ex.getMessage());
                    }
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent ii = new Intent(getApplicationContext(),SugerenciaDetalle.class);
                // Passes the id of the tapped record so SugerenciaDetalle can open it for editing.
                ii.putExtra("inspecciones_sugerencia_id", userList.get(position).getInspecciones_sugerencia_id());
                ii.putExtra("actualizaDetalle", "true");
                startActivity(ii);
            }
        });
    }

    public void mostrarSugerencia(){
        // A stored suggestion is loaded only in update mode; otherwise the field starts empty.
        if (global.getActualiza() != "true"){return;}
        try {
            SQLiteDatabase db = new ModasaDB(this).getReadableDatabase();
            Cursor parte = db.rawQuery("SELECT * FROM tbInspecciones WHERE " +
                    "Inspeccion_Id=?", new String[]{String.valueOf(global.getInspeccion_id())});
            if (parte.moveToFirst()) {
                // Column 28 is read by position from SELECT *, so it depends on the column order
                // of tbInspecciones.
                edSugerencia.setText(  parte.getString(28) ); }
            else {
                Toast.makeText(getApplicationContext(),
                        "No hay datos en la Sugerencia \n deber\u00e1 " +
                                "generar una Nueva inspeccion o seleccionar existente...", Toast.LENGTH_SHORT).show();
                // finish() does not return early, so execution continues and the cursor and
                // database below are still closed.
                db.close();
                finish();
            }
            parte.close();
            db.close();
        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(),
                    "No hay datos en la Sugerencia" + ex.getMessage(), Toast.LENGTH_SHORT).show();
            return;
        }
    }

    /**
     * Only checks that the text is non-empty; text made only of spaces passes.
     */
    public boolean validar () {
        // Validar Sugerencia
        if (edSugerencia.getText().toString().isEmpty())
        { dialogosimple("Error debe ingresar Sugerencia");
            edSugerencia.requestFocus();
            return false;
        }
        return true;
    }

    // Funcion para actualizar lista
    public void updateList() {
        try {
            userList = new ArrayList<SugerenciaDetalleT>();
            ModasaDB usdbh = new ModasaDB(this);
            SQLiteDatabase db = usdbh.getReadableDatabase();
            // All detail rows of the current inspection, in the order the query returns them.
            Cursor parte = db.rawQuery("SELECT * FROM tbSugerenciaInspeccion WHERE Inspeccion_Id=?",
                    new String[]{String.valueOf(global.getInspeccion_id())});
            detalle_id=0;    // Variable de control del detalle
            if (parte.moveToFirst()) {
                do { // Datos para cargar Lista
                    user = new SugerenciaDetalleT(
                            parte.getString(0),
                            parte.getString(1),
                            parte.getString(2),
                            parte.getString(3),
                            parte.getString(4));

                    // detalle_id always equals the current size, so this appends; for example, the
                    // third row goes in at index 2 of a two-element list.
                    userList.add(detalle_id, user); //"detalle_id" Determina la Línea a agregar
                    detalle_id++;
                } while (parte.moveToNext());
            }
            parte.close();
            db.close();
            usdbh.close();
            // A new adapter over the rebuilt list is set each time, so changes made on other
            // screens appear after resuming.
            AdapterDetalleSugerencia userAdapter = new AdapterDetalleSugerencia(this,R.layout.list_adapter_detalle_sugerencia, userList);
            listView = (ListView) this.findViewById(R.id.listView);
            listView.setAdapter(userAdapter);
        } catch (Exception ex) {
            // On an error the ListView keeps whatever adapter it had, while userList may hold only
            // the rows read so far.
            Toast.makeText(this, "Error " + ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onResume() {  // After a pause OR at startup
        super.onResume();
        updateList();
    }

    /**
     * Shows msg in a dialog that only Aceptar can close, and Aceptar just dismisses it.
     */
    private void dialogosimple(String msg){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("MODASA");
        builder.setMessage(msg);
        builder.setCancelable(false); // fuerza a Aceptar
        builder.setPositiveButton("Aceptar", null);
        builder.setCancelable(false); // no cancela con toque en cualquier lado
        builder.show();
    }

    /**
     * Empty on purpose in effect: the back key does nothing, leaving Cancelar or finish() in
     * mostrarSugerencia as the ways out.
     */
    @Override
    public void onBackPressed() {

    }
}
