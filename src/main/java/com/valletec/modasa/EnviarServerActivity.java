/*
 * Lets the user pick a saved inspection by walking four linked lists (client name, client code,
 * equipment code, date) loaded from the local tbInspecciones table, then opens FirmaActivity for
 * it. Each click fills the next list from the item chosen and clears the lists below it. The
 * choices are stored in the shared Global object, not in this activity. The send button looks up
 * the inspection row from those stored choices and continues only when a row matches. Every fill
 * method reuses the one listado list as scratch space.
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
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.valletec.modasa.DataBase.Inspeccionestb;
import com.valletec.modasa.DataBase.ModasaDB;
import com.valletec.modasa.DataBase.VerificaInternet;

import java.util.ArrayList;

public class EnviarServerActivity extends AppCompatActivity {

    /**
     * Scratch list shared by every fill method; each one clears it before querying, so it only
     * ever holds the result of the latest query.
     */
    private ArrayList<Inspeccionestb> listado= new ArrayList<Inspeccionestb>();

    ListView lstListaClientesNombres;
    ListView lstListaClientes;
    ListView lstListaEquipos;
    ListView lstListaFechas;

    VerificaInternet verificainternet;
    ImageButton btEnviarServer;
    Integer posclie;
    String codclie;
    Integer posfecha;
    String fecha;
    String codequipo;
    Integer posequipo;
    /**
     * Application-wide object holding the chosen client code, equipment code, date and inspection
     * id that buscar_inspeccion reads.
     */
    Global global;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enviar_server);

        // The cast requires the manifest's application class to be Global, otherwise this throws
        // ClassCastException.
        global = ((Global)getApplicationContext());

        lstListaClientesNombres = (ListView) findViewById(R.id.lvClientesNombre);
        lstListaClientes = (ListView) findViewById(R.id.lvClientes);
        lstListaEquipos = (ListView) findViewById(R.id.lvEquipo);
        lstListaFechas = (ListView) findViewById(R.id.lvFecha);

        btEnviarServer = findViewById(R.id.btEnviarServidor);


        // API 30 and newer hide the status bar through the insets controller; older versions fall
        // back to the fullscreen window flag.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            WindowInsetsController controller = getWindow().getInsetsController();
            if (controller != null) {
                controller.hide(WindowInsets.Type.statusBars());
            }
        } else {
            //noinspection deprecation
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // Only the first list is filled at start; the others stay empty until a click above them
        // fills them.
        LlenarClientes();

        lstListaClientesNombres.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // A new client name invalidates every earlier choice, so all stored selections are
                // blanked before the lists below are cleared.
                global.setsCodClie("");
                global.setsCodEquipo("");
                global.setdInsFecha("");
                global.setInspeccion_id("");

                lstListaFechas.setAdapter(null);
                lstListaClientes.setAdapter(null);
                lstListaFechas.setAdapter(null);
                lstListaEquipos.setAdapter(null);
                // Fills the client-code list from the codes stored under the clicked name.
                llenarLista(position);
            }
        });

        lstListaClientes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The item text is the client code, which becomes the stored client and filters
                // the equipment query.
                global.setsCodClie(lstListaClientes.getItemAtPosition(position).toString());
                global.setsCodEquipo("");
                global.setdInsFecha("");
                global.setInspeccion_id("");

                lstListaFechas.setAdapter(null);
                lstListaEquipos.setAdapter(null);

                llenarlistaequipos(position);
            }
        });
        lstListaEquipos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Picking equipment resets the date and inspection id, which a date must set again.
                global.setdInsFecha("");
                global.setInspeccion_id("");
                lstListaFechas.setAdapter(null);
                llenarlistafechas(position);

                // llenarlistafechas reads the equipment code from the list item, not from Global,
                // so storing it after the fill does not change the dates shown.
                global.setsCodEquipo(lstListaEquipos.getItemAtPosition(position).toString());
            }
        });

        lstListaFechas.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Only the date is stored here; the inspection id is resolved later, when the send
                // button is pressed.
                global.setdInsFecha(lstListaFechas.getItemAtPosition(position).toString());

            }
        });

        btEnviarServer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The lookup runs synchronously before FirmaActivity starts. FirmaActivity opens
                // only when a matching row was found.
                buscar_inspeccion();
                // buscar_inspeccion blanks the id before searching, so an id left from an earlier
                // lookup can't let an incomplete selection through.
                if (global.getInspeccion_id().isEmpty()) {
                    dialogosimple("Seleccione cliente, equipo y fecha.");
                    return;
                }

                Intent in = new Intent(getApplicationContext(),FirmaActivity.class);
                // Request code 0 is what the result for this launch will carry.
                startActivityForResult(in, 0);
            }
        });

    }


    /**
     * Loads every distinct client name into the first list, or shows the error in a dialog if
     * anything fails.
     */
    public void LlenarClientes(){

        try {

            ModasaDB base = new ModasaDB( this);
            SQLiteDatabase db = base.getReadableDatabase();
            listado.clear();
            Cursor c = db.rawQuery("SELECT DISTINCT sInsCliente FROM "+ "tbInspecciones",null);

            // moveToFirst returns false on an empty table, so the loop is skipped and the list
            // ends up with no rows.
            if( c.moveToFirst()) {
                do {
                    Inspeccionestb lista = new Inspeccionestb(c.getString(0));
                    listado.add(lista);
                }while(c.moveToNext());
            }
            c.close();
            db.close();
            // Each row value was wrapped in Inspeccionestb and is read back with getCliente into a
            // plain array for ArrayAdapter.
            String vector[]=new String[listado.size()];

            for (int x=0;x<vector.length;x++)
            {vector[x]=listado.get(x).getCliente();}


            // Overrides getView to give each row a fixed text color, 16sp text and a drop shadow;
            // the text itself comes from the default layout's text1 view.
            ArrayAdapter dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,vector){
                public View getView(int position, View convertView, ViewGroup parent) {
                    View view = super.getView(position, convertView, parent);
                    TextView text = (TextView) view.findViewById(android.R.id.text1);
                    text.setTextColor(Color.parseColor("#ed8614"));
                    text.setTextSize(16);
                    text.setShadowLayer(1.5f, -2, 2, Color.DKGRAY);
                    return view;
                }
            };
            lstListaClientesNombres.setAdapter(dataAdapter);

        } catch(Exception ex){
            // If the failure comes after listado.clear() but before setAdapter, the list keeps its
            // previous adapter.
            dialogosimple("Error :  " + ex.getMessage());

        }

    }

    /**
     * Fills the client-code list with the distinct codes whose client name equals the clicked
     * name; for example, a name saved under codes C1 and C2 gives two rows.
     */
    public void llenarLista(Integer posicion){
        try {

            ModasaDB base = new ModasaDB( this);
            SQLiteDatabase db = base.getReadableDatabase();

            listado.clear();
            // The name is passed as a bound argument, so quotes in it can't change the SQL.
            Cursor c = db.rawQuery("SELECT DISTINCT sInsCodCliente FROM "+ "tbInspecciones" + " WHERE sInsCliente=?",
                    new String[]{String.valueOf(lstListaClientesNombres.getItemAtPosition(posicion))});

            if( c.moveToFirst()) {
                do {
                    Inspeccionestb lista = new Inspeccionestb(c.getString(0));
                    listado.add(lista);
                }while(c.moveToNext());
            }
            c.close();
            db.close();
            String vector[]=new String[listado.size()];

            for (int x=0;x<vector.length;x++)
            {vector[x]=listado.get(x).getCliente();}


            ArrayAdapter dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,vector){
                public View getView(int position, View convertView, ViewGroup parent) {
                    View view = super.getView(position, convertView, parent);
                    TextView text = (TextView) view.findViewById(android.R.id.text1);
                    text.setTextColor(Color.parseColor("#ed8614"));
                    text.setTextSize(16);
                    text.setShadowLayer(1.5f, -2, 2, Color.DKGRAY);
                    return view;
                }
            };
            lstListaClientes.setAdapter(dataAdapter);

        } catch(Exception ex){
            dialogosimple("Error :  " + ex.getMessage());

        }
    }

    /**
     * Fills the equipment list with the distinct equipment codes recorded for the client code at
     * the given position.
     */
    public void llenarlistaequipos(Integer posicion){
        ModasaDB base = new ModasaDB( this);
        SQLiteDatabase db = base.getReadableDatabase();


            listado.clear();
            Cursor c = db.rawQuery("SELECT DISTINCT sInsCodEquipo FROM "+ "tbInspecciones" + " WHERE sInsCodCliente=?",
                    new String[]{String.valueOf(lstListaClientes.getItemAtPosition(posicion))});


        if( c.moveToFirst()) {
                do {
                    Inspeccionestb lista = new Inspeccionestb(c.getString(0));
                    listado.add(lista);
                }while(c.moveToNext());
            }
            c.close();
            db.close();
            String vector[]=new String[listado.size()];

            for (int x=0;x<vector.length;x++)
            {vector[x]=listado.get(x).getCliente();}


            ArrayAdapter dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,vector){
                public View getView(int position, View convertView, ViewGroup parent) {
                    View view = super.getView(position, convertView, parent);
                    TextView text = (TextView) view.findViewById(android.R.id.text1);
                    text.setTextColor(Color.parseColor("#ed8614"));

                    text.setTextSize(16);

                    return view;
                }
            };
            lstListaEquipos.setAdapter(dataAdapter);
    }

    /**
     * Fills the date list for the equipment at the given position.
     */
    public void llenarlistafechas(Integer posicion){

        ModasaDB base = new ModasaDB( this);
        SQLiteDatabase db = base.getReadableDatabase();



            listado.clear();
            // Filters only by equipment code and has no DISTINCT, so each matching row adds one
            // entry; two inspections of that equipment on the same date show that date twice.
            Cursor c = db.rawQuery("SELECT dInsFecha FROM "+ "tbInspecciones" + " WHERE sInsCodEquipo=?",
                    new String[]{String.valueOf(lstListaEquipos.getItemAtPosition(posicion))});

            if( c.moveToFirst()) {
                do {
                    Inspeccionestb lista = new Inspeccionestb(c.getString(0));
                    listado.add(lista);
                }while(c.moveToNext());
            }
            c.close();
            db.close();
            String vector[]=new String[listado.size()];

            for (int x=0;x<vector.length;x++)
            {vector[x]=listado.get(x).getCliente();}

        ArrayAdapter dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,vector){
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                TextView text = (TextView) view.findViewById(android.R.id.text1);
                text.setTextColor(Color.parseColor("#ed8614"));

                text.setTextSize(16);

                return view;
            }
        };
        lstListaFechas.setAdapter(dataAdapter);
    }

    /**
     * Modal message box titled MODASA; it can't be cancelled by back or outside touch, and the
     * single button just dismisses it.
     */
    private void dialogosimple(String mensaje) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("MODASA");
        builder.setMessage(mensaje);
        builder.setCancelable(false);
        builder.setPositiveButton("Aceptar", null);
        builder.show();
    }


    /**
     * Finds the inspection matching the stored client code, equipment code and date, and stores
     * its id and state in Global.
     */
    public void buscar_inspeccion(){
        ModasaDB base = new ModasaDB(this);
        SQLiteDatabase db = base.getReadableDatabase();
        Cursor c = db.rawQuery("SELECT * FROM " + "tbInspecciones" +  " WHERE sInsCodCliente=? AND sInsCodEquipo=? AND dInsFecha=?",
                new String[]{String.valueOf(global.getsCodClie()), String.valueOf(global.getsCodEquipo()), String.valueOf(global.getdInsFecha())});
        // With no match, the inspection id stays empty; estado is left unchanged.
        global.setInspeccion_id("");
        // If several rows match, only the first is used. The columns are read by position from
        // SELECT *, so the id (column 0) and the state (column 21) depend on the table's column
        // order.
        if(c.moveToFirst()){
            global.setInspeccion_id(c.getString(0));
            global.setEstado_ins(c.getInt(21));

        }
        c.close();
        db.close();
    }

    /**
     * The single View parameter fits the signature used for layout onClick handlers; it closes
     * this screen.
     */
    public void btRetornar(View view) {

        finish();

    }

    /**
     * Keeps the default back behavior, which finishes the activity without changing anything
     * stored in Global.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();


    }
}
