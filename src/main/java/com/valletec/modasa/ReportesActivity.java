package com.valletec.modasa;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.valletec.modasa.DataBase.Inspeccionestb;
import com.valletec.modasa.DataBase.ModasaDB;

import java.util.ArrayList;

/**
 * Cascading pickers: client, then equipment, then date. Each choice is stored in Global, and
 * buscar_inspeccion turns the three into an inspection id and state.
 */
public class ReportesActivity extends AppCompatActivity {
    ListView lstListaClientes,lstListaEquipos,lstListaFechas;
    Global global;
    /**
     * Shared by all three loaders, and each clears it first. Entries carry one string, read back
     * through getCliente whatever column it came from.
     */
    private ArrayList<Inspeccionestb> listado = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reportes);
        global =(Global) getApplicationContext();
        lstListaClientes =findViewById(R.id.lvClientes);
        lstListaEquipos =findViewById(R.id.lvEquipo);
        lstListaFechas =findViewById(R.id.lvFecha);
        this.llenarLista();

        lstListaClientes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // A new client invalidates the earlier equipment, date and inspection, so they are
                // cleared in Global and the date list is emptied.
                global.setsCodClie(lstListaClientes.getItemAtPosition(i).toString());
                global.setsCodEquipo("");
                global.setdInsFecha("");
                global.setInspeccion_id("");
                lstListaFechas.setAdapter(null);
                llenarlistaequipos(i);
            }
        });
        lstListaEquipos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Picking equipment resets the date and inspection id, which a date must set again.
                global.setdInsFecha("");
                global.setInspeccion_id("");
                llenarlistafechas(i);
                global.setsCodEquipo(lstListaEquipos.getItemAtPosition(i).toString());
            }
        });
        lstListaFechas.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                global.setdInsFecha(lstListaFechas.getItemAtPosition(i).toString());
            }
        });
    }

    //llenarLista VISUALIZA LA LISTA DE CLIENTES DE LA BD TABLA tbInspecciones.
    public void llenarLista(){
        try {
            listado.clear();
            ModasaDB conexion = new ModasaDB(this);
            SQLiteDatabase sqLiteDatabase = conexion.getReadableDatabase();
            // DISTINCT gives one entry per client however many inspections it has.
            Cursor dataCursor = sqLiteDatabase.rawQuery("SELECT DISTINCT sInsCodCliente FROM tbInspecciones",null);
            if(dataCursor.moveToFirst()){
                do {
                    listado.add(new Inspeccionestb(dataCursor.getString(0)));
                }while(dataCursor.moveToNext());
            }
            dataCursor.close();
            sqLiteDatabase.close();

            // ArrayAdapter needs the plain strings, copied in list order.
            String[] datos = new String[listado.size()];
            for(int i = 0; i<datos.length; i++){
                datos[i] = listado.get(i).getCliente();
            }

            ArrayAdapter listaAdaptador= new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, datos) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    // Obtén la vista predeterminada del elemento de lista
                    View view = super.getView(position, convertView, parent);

                    // Cambia el color de letra del elemento de lista
                    TextView textView = (TextView) view.findViewById(android.R.id.text1);
                    textView.setTextColor(Color.parseColor("#ed8614"));
                    textView.setTextSize(16);
                    // Only the client list gets this shadow.
                    textView.setShadowLayer(1.5f,-2,2, Color.DKGRAY);
                    return view;
                }
            };

            // se pasa el adaptador a la lista
            lstListaClientes.setAdapter(listaAdaptador);
        }catch(Exception e){
            // Only this loader catches errors. The equipment and date loaders let exceptions
            // propagate.
            dialogosimple("Error :  "+ e.getMessage());
        }
    }

    //llenarlistaequipos LLENA LA LISTA DE EQUIPOS.
    public void llenarlistaequipos(Integer posicion){
        listado.clear();
        ModasaDB conexion = new ModasaDB(this);
        SQLiteDatabase sqLiteDatabase = conexion.getReadableDatabase();
        // Filters by the client shown at the tapped position, not the value in Global.
        Cursor dataCursor = sqLiteDatabase.rawQuery("SELECT DISTINCT sInsCodEquipo FROM tbInspecciones WHERE sInsCodCliente=?",new String[]{String.valueOf(lstListaClientes.getItemAtPosition(posicion))});
        if(dataCursor.moveToFirst()){
            do {
                listado.add(new Inspeccionestb(dataCursor.getString(0)));
            }while(dataCursor.moveToNext());
        }
        dataCursor.close();
        sqLiteDatabase.close();

        String[] datos = new String[listado.size()];
        for(int i = 0; i<datos.length; i++){
            datos[i] = listado.get(i).getCliente();
        }

        ArrayAdapter listaAdaptador= new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, datos) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Obtén la vista predeterminada del elemento de lista
                View view = super.getView(position, convertView, parent);

                // Cambia el color de letra del elemento de lista
                TextView textView = (TextView) view.findViewById(android.R.id.text1);
                textView.setTextColor(Color.parseColor("#ed8614"));
                textView.setTextSize(16);
                return view;
            }
        };

        // se pasa el adaptador a la lista
        lstListaEquipos.setAdapter(listaAdaptador);
    }

    //llenarlistafechas LLENA LA LISTA DE FECHAS.
    public void llenarlistafechas(Integer posicion){
        listado.clear();
        ModasaDB conexion = new ModasaDB(this);
        SQLiteDatabase sqLiteDatabase = conexion.getReadableDatabase();
        // No DISTINCT, so every inspection of this equipment code under the client in Global
        // appears, one date each.
        Cursor dataCursor = sqLiteDatabase.rawQuery("SELECT dInsFecha FROM tbInspecciones WHERE sInsCodCliente=? AND sInsCodEquipo=?",new String[]{String.valueOf(global.getsCodClie()), String.valueOf(lstListaEquipos.getItemAtPosition(posicion))});
        if(dataCursor.moveToFirst()){
            do {
                listado.add(new Inspeccionestb(dataCursor.getString(0)));
            }while(dataCursor.moveToNext());
        }
        dataCursor.close();
        sqLiteDatabase.close();

        String[] datos = new String[listado.size()];
        for(int t = 0; t<datos.length; t++){
            datos[t] = listado.get(t).getCliente();
        }

        ArrayAdapter listaAdaptador= new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, datos) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Obtén la vista predeterminada del elemento de lista
                View view = super.getView(position, convertView, parent);

                // Cambia el color de letra del elemento de lista
                TextView textView = (TextView) view.findViewById(android.R.id.text1);
                textView.setTextColor(Color.parseColor("#ed8614"));
                textView.setTextSize(16);
                return view;
            }
        };

        // se pasa el adaptador a la lista
        lstListaFechas.setAdapter(listaAdaptador);
    }

    private void dialogosimple(String mensaje){
        AlertDialog.Builder dialogo1 = new AlertDialog.Builder(this);
        dialogo1.setTitle("MODASA");
        dialogo1.setMessage(mensaje);
        dialogo1.setCancelable(false);
        dialogo1.setPositiveButton("Aceptar", null);
        dialogo1.show();
    }

    public void btRetornar(View v){
        finish();
    }

    //btActualizarInspec BUSCA LA INSPECCION SELECCIONADA Y ABRE ConstruccionActivity
    public void btActualizarInspec(View v){
        // Must run before the new screen starts so Global holds the matching inspection id and
        // state; with no match the screen stays.
        buscar_inspeccion();//esta aqui para actualizar la inspeccion y este activity quede con los datos correctos.
        if (global.getInspeccion_id().isEmpty()) {
            dialogosimple("Seleccione cliente, equipo y fecha.");
            return;
        }
        startActivityForResult(new Intent(v.getContext(), ConstruccionActivity.class), 0);
    }

    public void buscar_inspeccion() {
        ModasaDB conexion = new ModasaDB(this);
        SQLiteDatabase sqLiteDatabase = conexion.getReadableDatabase();
        // If no inspection matches, the id is left empty and the state keeps its previous value.
        // With several matches only the first is used.
        global.setInspeccion_id("");
        Cursor dataRow = sqLiteDatabase.rawQuery("SELECT * FROM tbInspecciones WHERE sInsCodCliente=? AND sInsCodEquipo=? AND dInsFecha=?", new String[]{String.valueOf(global.getsCodClie()), String.valueOf(global.getsCodEquipo()), String.valueOf(global.getdInsFecha())});
        if (dataRow.moveToFirst()) {
            global.setInspeccion_id(dataRow.getString(0));
            // Columns 0 and 21 are taken by position from SELECT *, so the table's column order
            // must not change.
            global.setEstado_ins(dataRow.getInt(21));
        }
        dataRow.close();
        sqLiteDatabase.close();
    }
}
