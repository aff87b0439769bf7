/*
 * Lets the user pick a saved inspection by drilling down through four lists, each filled from
 * tbInspecciones in the local SQLite database: client names, then the client codes under a name,
 * then the equipment codes under a code, then the dates for that code and equipment. A tap on any
 * level clears the choices kept in Global for that level and below, empties the lower lists and
 * fills only the next one, so lists can only be filled top to bottom. The chosen client code,
 * equipment and date stay in Global. The update button turns them into an inspection id and opens
 * MenuInspeccionActivity. The system back key does nothing here.
 */
package com.valletec.modasa;

import android.app.AlertDialog;
import android.content.Intent;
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

import androidx.appcompat.app.AppCompatActivity;

import com.valletec.modasa.DataBase.Inspeccionestb;
import com.valletec.modasa.DataBase.ModasaDB;

import java.util.ArrayList;

public class ListaInspeccionesActivity extends AppCompatActivity {

    /**
     * Scratch buffer shared by every fill method. Each one clears it before querying and copies it
     * into a String array before building its adapter, so rows from one level never mix into
     * another.
     */
    private ArrayList<Inspeccionestb> listado = new ArrayList<Inspeccionestb>();
    /**
     * Application object cast to Global. It carries the selected client code, equipment, date,
     * inspection id and state beyond this screen, and the cast throws ClassCastException if the
     * application class is anything else.
     */
    Global global;
    /**
     * Each list is filled only by a tap on the list above it: names, then client codes, then
     * equipment codes, then dates.
     */
    ListView lstListaClientes, lstListaClientesNombres, lstListaEquipos, lstListaFechas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_listainspecciones);

        global = (Global) getApplicationContext();
        lstListaClientesNombres =  findViewById(R.id.lvClientesNombre);
        lstListaClientes =  findViewById(R.id.lvClientes);
        lstListaEquipos =  findViewById(R.id.lvEquipo);
        lstListaFechas =  findViewById(R.id.lvFecha);

        // From API 30 the status bar is hidden through the insets controller, which can be null;
        // older versions use the fullscreen window flag instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowInsetsController insetsController = getWindow().getInsetsController();
            if (insetsController != null) {
                insetsController.hide(WindowInsets.Type.statusBars());
            }
        } else {
            // Para versiones anteriores a Android 11 (API 30)
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // Only the top level is filled at start; the three lower lists stay empty until a tap.
        LlenarClientes();

        // A new client name invalidates everything chosen below it, so all four Global values and
        // every lower list are cleared before the codes for that name are loaded. This stops a
        // stale equipment or date from pairing with the new client.
        lstListaClientesNombres.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                global.setsCodClie("");
                global.setsCodEquipo("");
                global.setdInsFecha("");
                global.setInspeccion_id("");
                lstListaFechas.setAdapter(null);
                lstListaClientes.setAdapter(null);
                lstListaFechas.setAdapter(null);
                lstListaEquipos.setAdapter(null);
                // position indexes the names list; llenarLista reads the name back from that list
                // itself.
                llenarLista(position);
            }
        });

        lstListaClientes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The tapped code string is stored as shown. llenarlistafechas and
                // buscar_inspeccion later read it from Global rather than from this list.
                global.setsCodClie(lstListaClientes.getItemAtPosition(position).toString());
                global.setsCodEquipo("");
                global.setdInsFecha("");
                global.setInspeccion_id("");
                lstListaFechas.setAdapter(null);
                lstListaEquipos.setAdapter(null);
                llenarlistaequipos(position);
            }
        });

        // Resets date and inspection id, reloads dates for the tapped equipment, then stores that
        // equipment code in Global.
        lstListaEquipos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                global.setdInsFecha("");
                global.setInspeccion_id("");
                lstListaFechas.setAdapter(null);

                llenarlistafechas(position);
                global.setsCodEquipo(lstListaEquipos.getItemAtPosition(position).toString());
            }
        });

        // Choosing a date only records it; the inspection lookup waits until the update button is
        // pressed.
        lstListaFechas.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                global.setdInsFecha(lstListaFechas.getItemAtPosition(position).toString());

            }
        });

    }

    /**
     * Lists each client name once, because of DISTINCT: three inspections for the same client give
     * one row. Any exception, such as a failure opening the database, is shown in a dialog instead
     * of crashing, and the list then keeps whatever adapter it had.
     */
    public void LlenarClientes(){
        try{
            listado.clear();

            ModasaDB admin = new ModasaDB(this);// instanciamos la llamada de la base
            SQLiteDatabase db = admin.getReadableDatabase();

            String query ="SELECT DISTINCT sInsCliente FROM tbInspecciones";
            Cursor cursor = db.rawQuery(query, null);
            // On an empty table moveToFirst returns false, the loop is skipped and an empty array
            // leaves the list with no rows.
            if (cursor.moveToFirst()) {

                do {
                    listado.add(new Inspeccionestb(cursor.getString(0)));

                } while(cursor.moveToNext());
            }
            // The cursor and database can be closed before the adapter is built, because the
            // values have already been copied into listado.
            cursor.close();
            db.close();

            int count = listado.size();

            // The adapter is given plain strings so that getItemAtPosition in the tap handlers
            // returns the same text that is bound into the next query.
            String[] nuevoArray=new String[count];
            for (int i=0;i<count;i++) {
                nuevoArray[i]=listado.get(i).getCliente();
            }
            // ESTABLESEMOS EL TAMAÑO DE LA LETRA Y COLORES!!
            ArrayAdapter adapter = new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1,nuevoArray) {
                // Each row is restyled after the default view is built: orange text at 16 sp with
                // a dark gray shadow offset left and down.
                @Override
                public View getView(int position, View convertView, ViewGroup parent)
                {
                    View view = super.getView(position, convertView, parent);
                    TextView textView = (TextView) view.findViewById(android.R.id.text1);
                    textView.setTextColor(Color.parseColor("#ed8614"));
                    textView.setTextSize(16);
                    textView.setShadowLayer(1.5f,-2,+2, Color.DKGRAY);
                    return view;
                }
            };
            lstListaClientesNombres.setAdapter(adapter);


        }
        catch (Exception e)
        {
            dialogosimple("Error :  "+ e.getMessage());
        }
    }

    /**
     * Looks up the name at pos in the names list and lists the distinct client codes stored under
     * it, since one name can map to several codes. Errors are shown in a dialog, as in
     * LlenarClientes.
     */
    public void llenarLista(Integer pos) {

        try {

            listado.clear();

            ModasaDB admin = new ModasaDB(this);
            SQLiteDatabase db = admin.getReadableDatabase();

            String query = "SELECT DISTINCT sInsCodCliente FROM tbInspecciones WHERE sInsCliente=?";
            Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(lstListaClientesNombres.getItemAtPosition(pos))});
            if (cursor.moveToFirst()) {
                do {
                    listado.add(new Inspeccionestb(cursor.getString(0)));
                } while (cursor.moveToNext());

            }
            cursor.close();
            db.close();
            int count = listado.size();
            String[] nuevoArray = new String[count];
            for (int i = 0; i < count; i++) {
                nuevoArray[i] = listado.get(i).getCliente();
            }
            ArrayAdapter adapter = new ArrayAdapter<String>(ListaInspeccionesActivity.this, android.R.layout.simple_list_item_1, nuevoArray) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    View view = super.getView(position, convertView, parent);
                    TextView textView = (TextView) view.findViewById(android.R.id.text1);
                    textView.setTextColor(Color.parseColor("#ed8614"));
                    textView.setTextSize(16);
                    textView.setShadowLayer(1.5f, -2, +2, Color.DKGRAY);
                    return view;
                }
            };
            lstListaClientes.setAdapter(adapter);

        } catch (Exception e) {
            dialogosimple("Error :  " + e.getMessage());
        }
    }
    /**
     * Lists the distinct equipment codes for the client code at pos. Unlike the two fills above,
     * it has no try/catch, so an exception here is not turned into a dialog.
     */
    public void llenarlistaequipos(Integer pos){
        listado.clear();
        ModasaDB admin = new ModasaDB(this);// instanciamos la llamada de la base
        SQLiteDatabase db = admin.getReadableDatabase();

        String query ="SELECT DISTINCT sInsCodEquipo FROM tbInspecciones WHERE sInsCodCliente=?";
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(lstListaClientes.getItemAtPosition(pos))});
        if (cursor.moveToFirst()) {

            do {
                listado.add(new Inspeccionestb(cursor.getString(0)));

            } while(cursor.moveToNext());
        }
        cursor.close();
        db.close();

        int count = listado.size();

        String[] nuevoArray=new String[count];
        for (int i=0;i<count;i++) {
            nuevoArray[i]=listado.get(i).getCliente();
        }
        // ESTABLESEMOS EL TAMAÑO DE LA LETRA Y COLORES!!
        ArrayAdapter adapter = new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1,nuevoArray) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent)
            {
                // Same orange 16 sp style as the client lists, but without the shadow.
                View view = super.getView(position, convertView, parent);
                TextView textView = (TextView) view.findViewById(android.R.id.text1);
                textView.setTextColor(Color.parseColor("#ed8614"));
                textView.setTextSize(16);
                return view;
            }
        };
        lstListaEquipos.setAdapter(adapter);


    }
    /**
     * Dates are filtered by the client code in Global and the equipment code, without DISTINCT. Two
     * inspections on the same day give two identical rows.
     */
    public void llenarlistafechas(Integer pos){
        listado.clear();
        ModasaDB admin = new ModasaDB(this);// instanciamos la llamada de la base
        SQLiteDatabase db = admin.getReadableDatabase();

        String query ="SELECT dInsFecha FROM tbInspecciones WHERE sInsCodCliente=? AND sInsCodEquipo=?" ;
        // The client code comes from Global, where the client tap stored it, and the equipment
        // from the tapped row. So this only matches rows after a client code has been chosen.
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(global.getsCodClie()), String.valueOf(lstListaEquipos.getItemAtPosition(pos))});
        if (cursor.moveToFirst()) {

            do {
                listado.add(new Inspeccionestb(cursor.getString(0)));

            } while(cursor.moveToNext());
        }
        cursor.close();
        db.close();

        int count = listado.size();

        String[] nuevoArray=new String[count];
        for (int i=0;i<count;i++) {
            nuevoArray[i]=listado.get(i).getCliente();
        }
        // ESTABLESEMOS EL TAMAÑO DE LA LETRA Y COLORES!!
        ArrayAdapter adapter = new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1,nuevoArray) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent)
            {
                View view = super.getView(position, convertView, parent);
                TextView textView = (TextView) view.findViewById(android.R.id.text1);
                textView.setTextColor(Color.parseColor("#ed8614"));
                textView.setTextSize(16);
                return view;
            }
        };
        lstListaFechas.setAdapter(adapter);

    }

    /**
     * Shows msj in a dialog that cannot be dismissed by tapping outside it; the Aceptar button has
     * a null listener, so it only closes the dialog.
     */
    private void dialogosimple (String msj){
        AlertDialog.Builder dialogo1 = new AlertDialog.Builder(this);
        dialogo1.setTitle("MODASA");
        dialogo1.setMessage(msj);
        dialogo1.setCancelable(false);
        dialogo1.setPositiveButton("Aceptar", null);
        dialogo1.show();
    }
    /**
     * Closes this screen; since onBackPressed is empty, this and the update button are the ways
     * out.
     */
    public void btRetornar(View view) {
        finish();
    };
    /**
     * buscar_inspeccion must run before the next activity starts, because it fills the inspection
     * id and state from the current choices; with no match the screen stays. With CLEAR_TOP, an
     * existing MenuInspeccionActivity in the stack has the activities above it removed.
     */
    public void btActualizarInspec(View view){
        // If any of client code, equipment or date is still empty, the WHERE clause matches
        // nothing and the id stays empty, which the check below reports.
        buscar_inspeccion();
        if (global.getInspeccion_id().isEmpty()) {
            dialogosimple("Seleccione cliente, equipo y fecha.");
            return;
        }
        // Set as the string "true" in Global before the next activity starts.
        global.setActualiza("true");
        Intent myIntent = new Intent(view.getContext(), MenuInspeccionActivity.class);
        myIntent.setFlags (Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(myIntent);
        // Finishing here removes this screen from the stack, so going back from the menu does not
        // return to it.
        finish();
    };

    /**
     * Left empty without calling super, so the system back key is swallowed and the screen stays
     * open.
     */
    @Override
    public void onBackPressed() {

    }
    /**
     * Takes the first row matching client code, equipment and date. SELECT * makes this depend on
     * column order: column 0 is read as the id and column 21 as the state. If no row matches, the
     * id is left empty and the state keeps what it held before.
     */
    public void buscar_inspeccion() {

        SQLiteDatabase db;
        ModasaDB admin = new ModasaDB(this);// instanciamos la llamada de la base
        db = admin.getReadableDatabase();

        String query= "SELECT * FROM tbInspecciones WHERE sInsCodCliente=? AND sInsCodEquipo=? AND dInsFecha=?" ;
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(global.getsCodClie()),
                String.valueOf(global.getsCodEquipo()), String.valueOf(global.getdInsFecha())});
        // Cleared before reading the cursor so an id from an earlier lookup cannot survive a
        // failed one; btActualizarInspec treats an empty id as no match.
        global.setInspeccion_id("");
        if (cursor.moveToFirst()) {
            global.setInspeccion_id(cursor.getString(0));
            global.setEstado_ins(cursor.getInt(21));
        }
        cursor.close();
        db.close();
    }
}
