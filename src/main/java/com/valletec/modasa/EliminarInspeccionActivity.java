/*
 * Lets the user pick one stored inspection by drilling down four lists, then delete it from the
 * local SQLite table tbInspecciones. Tapping a client name fills the client-code list, a code
 * fills the equipment list, and an equipment entry fills the date list. Each tap clears the lists
 * and Global selections below it, so Global holds only choices consistent with the path above.
 * Global carries the chosen code, equipment, date and inspection id between the listeners, the
 * loaders and buscar_inspeccion. The delete button first resolves the id from those three values,
 * then asks for confirmation before removing rows and closing the screen.
 */
package com.valletec.modasa;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.valletec.modasa.DataBase.Inspeccionestb;
import com.valletec.modasa.DataBase.ModasaDB;
import com.valletec.modasa.DataBase.VerificaInternet;

import java.util.ArrayList;

public class EliminarInspeccionActivity extends AppCompatActivity {
    Global global;
    TextView btEliminarInspeccion;
    ListView lstListaClientesNombres;
    ListView lstListaEquipos;
    ListView lstListaClientes;
    ListView lstListaFechas;
    Integer posclie,posequipo,posfecha;
    String codclie;
    String codequipo;
    String fecha;

    VerificaInternet verificainternet;

    //FILTRAR LISTAS
    private ArrayList<Inspeccionestb> listado = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eliminar_inspeccion);

        //*********** VARIABLES GLOBALES **************************
        global = (Global) getApplicationContext();

        lstListaClientesNombres = (ListView) findViewById(R.id.lvClientesNombre);
        lstListaClientes = (ListView) findViewById(R.id.lvClientes);
        lstListaEquipos = (ListView) findViewById(R.id.lvEquipo);
        lstListaFechas = (ListView) findViewById(R.id.lvFecha);

        btEliminarInspeccion = (TextView) findViewById(R.id.btEliminarInspeccion);

        //*************** PANTALLA COMPLETA *********************
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // On Android 11 and later the status bar is hidden through the window's insets
            // controller, which can be null; older versions use the full-screen window flag
            // instead.
            final WindowInsetsController insetsController=getWindow().getInsetsController();
            if (insetsController != null) { insetsController.hide(WindowInsets.Type.statusBars()); }
        }else{
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        //REFRESCA LAS LISTAS
        LlenarClientes();

        // A new client name invalidates every later choice, so all four Global selections are
        // cleared and the three dependent lists are emptied before the codes for that name load.
        lstListaClientesNombres.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                global.setsCodClie("");
                global.setsCodEquipo("");
                global.setdInsFecha("");
                global.setInspeccion_id("");

                lstListaFechas.setAdapter(null);
                lstListaClientes.setAdapter(null);
                lstListaFechas.setAdapter(null);
                lstListaEquipos.setAdapter(null);

                // The position indexes the name list, whose adapter LlenarClientes sets in
                // onCreate and which no listener clears.
                llenarLista(i);
            }
        });

        lstListaClientes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The tapped code is kept in Global because llenarlistafechas and
                // buscar_inspeccion filter by it later; the equipment, date and id below it are
                // reset.
                global.setsCodClie(lstListaClientes.getItemAtPosition(i).toString());
                global.setsCodEquipo("");
                global.setdInsFecha("");
                global.setInspeccion_id("");
                lstListaFechas.setAdapter(null);
                lstListaEquipos.setAdapter(null);
                llenarlistaequipos(i);
            }
        });

        lstListaEquipos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Picking equipment resets the date and inspection id, which a date must set again.
                global.setdInsFecha("");
                global.setInspeccion_id("");
                lstListaFechas.setAdapter(null);
                // Dates load before the equipment code is stored; llenarlistafechas reads the code
                // from the list, not from Global.
                llenarlistafechas(i);
                global.setsCodEquipo(lstListaEquipos.getItemAtPosition(i).toString());


            }
        });

        lstListaFechas.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Choosing a date only records it; the inspection id is not resolved until the
                // delete button runs buscar_inspeccion with this date, code and equipment.
                global.setdInsFecha(lstListaFechas.getItemAtPosition(i).toString());

            }
        });

        //ELIMINA INSPECCION
        btEliminarInspeccion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The lookup runs before the dialog so the message can show the id it found.
                    // When no row matches, Inspeccion_id is empty and nothing is deleted.
                    buscar_inspeccion();
                    // For example, after an equipment tap with no date tap, dInsFecha is "" from
                    // that listener's reset, the query matches nothing and the user is told which
                    // three choices to make.
                    if (global.getInspeccion_id().isEmpty()) {
                        dialogosimple("Seleccione cliente, equipo y fecha.");
                        return;
                    }


                    final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(view.getContext());
                    // ----------------- Set Dialog Title and Message -------------------------
                    builder.setTitle("Eliminar INSPECCIÓN");
                    builder.setMessage("*** CUIDADO se eliminará la INSPECCIÓN *** \n " + global.getInspeccion_id());
                    // Not cancelable, so a touch outside or the back key cannot dismiss it; the
                    // user must press one of the two buttons.
                    builder.setCancelable(false);
                    // ---------------------- Set Here Positive Button -----------------------
                    builder.setPositiveButton("Eliminar INSPECCIÓN", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface arg0, int arg1) {

                            //PARA ELIMINAR
                            final SQLiteDatabase bd = new ModasaDB(getApplicationContext()).getWritableDatabase();

                            //Borramos toda información de la tabla  con  el inspección Id
                            String wh = "Inspeccion_Id=?";
                            // Every row whose Inspeccion_Id equals the resolved id is removed, not
                            // only the single row the lookup returned; the database is closed
                            // right after.
                            bd.delete("tbInspecciones", wh, new String[]{String.valueOf(global.getInspeccion_id())});
                            bd.close();
                            Toast.makeText(getApplicationContext(), "Se Eliminó la INSPECCIÓN " +global.getInspeccion_id() , Toast.LENGTH_SHORT).show();
                            // After a delete the screen closes, so the lists never go on showing
                            // the removed inspection.
                            finish();
                        }
                    });

                    // ---------------------- Set Here Negative Button -----------------------
                    builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface arg0, int arg1) {

                            // Cancel only reports that nothing was deleted; the selections in
                            // Global stay as they were.
                            Toast.makeText(getApplicationContext(), "No se Eliminó la INSPECCIÓN", Toast.LENGTH_SHORT).show();
                        }
                    });

                    builder.setCancelable(false);
                    builder.show();


                } catch (Exception ex) {
                    // This catch covers the lookup and building the dialog; the delete itself runs
                    // later in the button callback, outside it.
                    dialogosimple("Error al eliminar la INSPECCIÓN " + ex.getMessage());
                }

            }
        });

    }

    /**
     * Fills the first list with each distinct client name found in tbInspecciones, so only clients
     * with at least one inspection appear; called from onCreate.
     */
    public void LlenarClientes() {

        try {
            // listado is shared by all four loaders and cleared at the start of each, so it holds
            // only the rows of the latest query; after llenarlistafechas it holds dates, not
            // names.
            listado.clear();

            //LISTA LAS EMPRESAS CON INSPECCIONES
            SQLiteDatabase bd = new ModasaDB(EliminarInspeccionActivity.this).getReadableDatabase();
            Cursor fila;

            fila = bd.rawQuery("SELECT DISTINCT sInsCliente FROM tbInspecciones",null);

            // moveToFirst is false on an empty result, so the loop is skipped, the array has
            // length zero and the list shows no rows.
            if(fila.moveToFirst()){
                do{
                    listado.add(new Inspeccionestb(fila.getString(0)));
                }while(fila.moveToNext());
            }
            fila.close();
            bd.close();

            //***************** CONVIERTE AL ARRAY ***************************
            String[] lstitems = new String[listado.size()];

            // Each item's text is read back through getCliente from the wrapper built around the
            // row's single column; every loader uses this same getter whatever the column holds.
            for (int i = 0; i < lstitems.length; i++) {
                lstitems[i] = listado.get(i).getCliente();
            }

            ArrayAdapter adaptadorLista = new ArrayAdapter<String>(EliminarInspeccionActivity.this, android.R.layout.simple_list_item_1, lstitems){
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    View view = super.getView(position, convertView, parent);

                    // Obtiene la referencia al TextView
                    TextView textView = (TextView) view.findViewById(android.R.id.text1);

                    // Establece el color del texto de cada elemento
                    textView.setTextColor(Color.parseColor("#ed8614")); // Color naranja

                    // Establecer tamaño del texto
                    textView.setTextSize(16);

                    // Agregar sombra al texto
                    textView.setShadowLayer(1.5f, -2, 2, Color.DKGRAY);

                    return view;
                }
            };
            lstListaClientesNombres.setAdapter(adaptadorLista);

        }catch (Exception ex){
            // A failure while querying or binding is shown in a dialog instead of ending the
            // activity, and the list keeps its previous adapter.
            dialogosimple("Error :  " + ex.getMessage());
        }
    }

    //*************************** ***************************

    public void llenarLista(Integer posicion) {
        // Loads the distinct client codes recorded under the name at posicion in the name list;
        // one name can map to several codes, each shown as its own row.
        try {
            listado.clear();


            //LISTA LOS CODIGOS DEL CLIENTE SELECCIONADO
            SQLiteDatabase bd = new ModasaDB(EliminarInspeccionActivity.this).getReadableDatabase();
            Cursor fila;

            // The name is passed as a bound argument rather than joined into the SQL text, so
            // quotes in a name do not alter the query.
            fila = bd.rawQuery("SELECT DISTINCT sInsCodCliente FROM tbInspecciones WHERE sInsCliente=?",
                    new String[]{String.valueOf(lstListaClientesNombres.getItemAtPosition(posicion))});
            if(fila.moveToFirst()){
                do{
                    listado.add(new Inspeccionestb(fila.getString(0)));
                }while(fila.moveToNext());
            }
            fila.close();
            bd.close();
            //***************** CONVIERTE AL ARRAY ***************************
            String[] lstitems = new String[listado.size()];

            for (int i = 0; i < lstitems.length; i++) {
                lstitems[i] = listado.get(i).getCliente();
            }
            ArrayAdapter adaptadorLista = new ArrayAdapter<String>(EliminarInspeccionActivity.this, android.R.layout.simple_list_item_1, lstitems){
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    View view = super.getView(position, convertView, parent);

                    // Obtiene la referencia al TextView
                    TextView textView = (TextView) view.findViewById(android.R.id.text1);

                    // Establece el color del texto de cada elemento
                    textView.setTextColor(Color.parseColor("#ed8614")); // Color naranja

                    // Establecer tamaño del texto
                    textView.setTextSize(16);

                    // Agregar sombra al texto
                    textView.setShadowLayer(1.5f, -2, 2, Color.DKGRAY);

                    return view;
                }
            };
            lstListaClientes.setAdapter(adaptadorLista);


        }catch (Exception ex){
            dialogosimple("Error :  " + ex.getMessage());
        }
    }


    /**
     * Loads the distinct equipment codes inspected for the client code at posicion; it reads the
     * code from the list itself, the same value the listener has just stored in Global.
     */
    public void llenarlistaequipos(Integer posicion) {
        listado.clear();
        SQLiteDatabase bd = new ModasaDB(EliminarInspeccionActivity.this).getReadableDatabase();
        Cursor fila;

        fila = bd.rawQuery("SELECT DISTINCT sInsCodEquipo FROM tbInspecciones WHERE sInsCodCliente=?",
                new String[]{String.valueOf(lstListaClientes.getItemAtPosition(posicion))});

        if(fila.moveToFirst()){
            do{
                listado.add(new Inspeccionestb(fila.getString(0)));
            }while(fila.moveToNext());
        }
        fila.close();
        bd.close();
        //***************** CONVIERTE AL ARRAY ***************************
        String[] lstitems = new String[listado.size()];

        for (int i = 0; i < lstitems.length; i++) {
            lstitems[i] = listado.get(i).getCliente();
        }
        // These rows get the orange colour and size but no shadow, unlike the name and code lists.
        ArrayAdapter adaptadorLista = new ArrayAdapter<String>(EliminarInspeccionActivity.this, android.R.layout.simple_list_item_1, lstitems){
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);

                // Obtiene la referencia al TextView
                TextView textView = (TextView) view.findViewById(android.R.id.text1);

                // Establece el color del texto de cada elemento
                textView.setTextColor(Color.parseColor("#ed8614")); // Color naranja

                // Establecer tamaño del texto
                textView.setTextSize(16);

                return view;
            }
        };
        lstListaEquipos.setAdapter(adaptadorLista);

    }

    /**
     * Dates are filtered by the client code in Global and the equipment code, without DISTINCT, so
     * each inspection of that equipment adds one row and equal dates repeat.
     */
    public void llenarlistafechas(Integer posicion) {
        listado.clear();
        SQLiteDatabase bd = new ModasaDB(EliminarInspeccionActivity.this).getReadableDatabase();
        Cursor fila;

        // The client code comes from Global while the equipment code comes from the tapped row,
        // because the listener stores the equipment in Global only after this call.
        fila = bd.rawQuery("SELECT dInsFecha FROM tbInspecciones WHERE sInsCodCliente=? AND sInsCodEquipo=?",
                new String[]{String.valueOf(global.getsCodClie()), String.valueOf(lstListaEquipos.getItemAtPosition(posicion))});

        if(fila.moveToFirst()){
            do{
                listado.add(new Inspeccionestb(fila.getString(0)));
            }while(fila.moveToNext());
        }
        fila.close();
        bd.close();
        //***************** CONVIERTE AL ARRAY ***************************
        String[] lstitems = new String[listado.size()];

        for (int i = 0; i < lstitems.length; i++) {
            lstitems[i] = listado.get(i).getCliente();
        }
        ArrayAdapter adaptadorLista = new ArrayAdapter<String>(EliminarInspeccionActivity.this, android.R.layout.simple_list_item_1, lstitems){
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);

                // Obtiene la referencia al TextView
                TextView textView = (TextView) view.findViewById(android.R.id.text1);

                // Establece el color del texto de cada elemento
                textView.setTextColor(Color.parseColor("#ed8614")); // Color naranja

                // Establecer tamaño del texto
                textView.setTextSize(16);

                return view;
            }
        };
        // Tapping one of these dates stores its text in Global, and buscar_inspeccion then
        // compares that text exactly with dInsFecha.
        lstListaFechas.setAdapter(adaptadorLista);
    }




    //******************************* ELIMINAR *****************************

    public void buscar_inspeccion() {
        SQLiteDatabase bd = new ModasaDB(EliminarInspeccionActivity.this).getReadableDatabase();
        // Resolves the inspection from the three values in Global; if several rows share client,
        // equipment and date, only the first one returned is used.
        Cursor fila = bd.rawQuery("SELECT * FROM tbInspecciones WHERE sInsCodCliente=? AND sInsCodEquipo=? AND dInsFecha=?",
                new String[]{String.valueOf(global.getsCodClie()), String.valueOf(global.getsCodEquipo()), String.valueOf(global.getdInsFecha())});


        // Without a match the id is left empty and the state unchanged.
        global.setInspeccion_id("");
        if (fila.moveToFirst()) {
            // The first column of the match is stored as the inspection id and the value at column
            // index 21 as Estado_ins; both rely on the table's column order because the query
            // selects every column.
            global.setInspeccion_id(fila.getString(0));
            global.setEstado_ins(fila.getInt(21));
        }
        fila.close();
        bd.close();
    }

    //*********************** FINALIZAR
    public void btRetornar(View view) {
        // Closing goes through this method or a completed delete, since onBackPressed is blocked;
        // it takes a View so it can be bound as a click handler.
        finish();
    }

    //**************************** CUADRO O MENSAJE SIMPLE ***********************

    private void dialogosimple(String mens){
        // Shows a message in a dialog titled MODASA whose only button, Aceptar, just dismisses it;
        // used for errors and for the missing-selection notice.
        AlertDialog.Builder builder = new AlertDialog.Builder(EliminarInspeccionActivity.this);

        // Set the alert dialog title
        builder.setTitle("MODASA");

        // Display a message on alert dialog
        builder.setMessage(mens);

        // Set a positive button and its click listener on alert dialog
        builder.setPositiveButton("Aceptar", null);

        builder.setCancelable(false);
        builder.show();
    }

    //***************** BLOQUEA BOTON ATRAS *********************************
    @Override
    public void onBackPressed() {
        // No hacer nada para bloquear el botón atrás
    }



}
