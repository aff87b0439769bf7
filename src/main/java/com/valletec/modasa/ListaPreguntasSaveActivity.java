/*
 * Shows the saved detail rows from tbInspecciones_det for one client code, equipment, system and
 * date, each chosen in its own spinner. Client codes, equipment codes and dates come from
 * tbInspecciones, and the system spinner uses a fixed list of seven labels. A client selection
 * refills the equipment spinner, an equipment selection refills the dates, and a date or system
 * selection rebuilds the detail list, so data flows down that chain through the spinners' current
 * selections. Each fill method reuses the same listado buffer, and the system back key does
 * nothing.
 */
package com.valletec.modasa;

import android.app.AlertDialog;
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
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.valletec.modasa.DataBase.Inspeccionestb;
import com.valletec.modasa.DataBase.ModasaDB;

import java.util.ArrayList;

public class ListaPreguntasSaveActivity extends AppCompatActivity {

    /**
     * spProducto holds equipment codes and spFecha holds inspection dates; the queries below read
     * them only through their current selection.
     */
    Spinner spCliente,spProducto, spSistema,spFecha;

    ListView lstListaClientes;
    /**
     * Labels for the system spinner. llenarLista maps the selected position to nSistema_Id by
     * adding 1, so the order here must match the stored ids: "Refrigeracion" at index 3 queries
     * nSistema_Id 4.
     */
    String [] sistema = {"Lubricacion","Combustible","Admision de Aire","Refrigeracion","Sistema Electrico","Megado de Voltaje","Prueba de carga"};
    /**
     * Scratch buffer cleared at the start of every fill and copied into a String array before the
     * adapter is built.
     */
    private ArrayList<Inspeccionestb> listado = new ArrayList<Inspeccionestb>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lista_preguntas_save);

        lstListaClientes =  findViewById(R.id.lvMostrar);
        spCliente =  findViewById(R.id.spCliente);
        spProducto =  findViewById(R.id.spProducto);
        spSistema =  findViewById(R.id.spSistema);
        spFecha =  findViewById(R.id.spFecha);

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
        // Order matters: the product query reads the selected client and the date query reads the
        // selected product. An empty spinner has no selected item, so the fills that read it
        // return early and the screen opens empty, e.g. with no inspections yet.
        llenarspsistema();
        llenarspCliente();
        llenarspProducto();
        llenarspFecha();

        // A client change refills only the equipment spinner; dates and the detail list follow
        // through the equipment and date listeners.
        spCliente.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                llenarspProducto();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Changing the system keeps all spinners as they are and only runs the detail query again
        // with the new system id.
        spSistema.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // llenarLista never reads its View argument, so null is passed.
                llenarLista(null);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        spProducto.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                llenarspFecha();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spFecha.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                llenarLista(null);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }
    /**
     * Fills the system spinner from the fixed array with no database access, styled as red 22 sp
     * text with a shadow.
     */
    public void llenarspsistema(){

        // ESTABLESEMOS EL TAMAÑO DE LA LETRA Y COLORES!!
        ArrayAdapter adapter = new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1,sistema) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent)
            {
                View view = super.getView(position, convertView, parent);
                TextView textView = (TextView) view.findViewById(android.R.id.text1);
                textView.setTextColor(Color.parseColor("#ff0000"));
                textView.setTextSize(22);
                textView.setShadowLayer(1.5f,-2,+2, Color.DKGRAY);
                return view;
            }
        };
        spSistema.setAdapter(adapter);


    }
    /**
     * Lists each client code in tbInspecciones once. With no inspections the spinner is empty, so
     * the equipment and date fills return early and the detail list stays blank.
     */
    public void llenarspCliente(){

        listado.clear();
        ModasaDB admin = new ModasaDB(this);// instanciamos la llamada de la base
        SQLiteDatabase db = admin.getReadableDatabase();

        String query ="SELECT DISTINCT sInsCodCliente FROM tbInspecciones";
        Cursor cursor = db.rawQuery(query, null);
        if (cursor.moveToFirst()) {

            do {
                listado.add(new Inspeccionestb(cursor.getString(0)));

            } while(cursor.moveToNext());

        }
        int count = listado.size();
        String[] nuevoArray=new String[count];
        for (int i=0;i<count;i++) {
            nuevoArray[i]=listado.get(i).getCliente();
        }
        ArrayAdapter adapter = new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1,nuevoArray) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent)
            {
                View view = super.getView(position, convertView, parent);
                TextView textView = (TextView) view.findViewById(android.R.id.text1);
                textView.setTextColor(Color.parseColor("#ff0000"));
                textView.setTextSize(22);
                textView.setShadowLayer(1.5f,-2,+2, Color.DKGRAY);
                return view;
            }
        };
        spCliente.setAdapter(adapter);

    }
    public void llenarspProducto(){
        // With no client selected there is nothing to filter by, so the equipment spinner keeps
        // its current adapter.
        if (spCliente.getSelectedItem() == null) return;

        listado.clear();
        ModasaDB admin = new ModasaDB(this);// instanciamos la llamada de la base
        SQLiteDatabase db = admin.getReadableDatabase();

        String query ="SELECT DISTINCT sInsCodEquipo FROM tbInspecciones WHERE sInsCodCliente=?";
        // The selected item is one of the strings placed in the adapter, so toString gives the
        // client code itself.
        Cursor cursor = db.rawQuery(query, new String[]{spCliente.getSelectedItem().toString()});
        if (cursor.moveToFirst()) {

            do {
                listado.add(new Inspeccionestb(cursor.getString(0)));

            } while(cursor.moveToNext());

        }
        int count = listado.size();
        String[] nuevoArray=new String[count];
        for (int i=0;i<count;i++) {
            nuevoArray[i]=listado.get(i).getCliente();
        }
        ArrayAdapter adapter = new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1,nuevoArray) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent)
            {
                View view = super.getView(position, convertView, parent);
                TextView textView = (TextView) view.findViewById(android.R.id.text1);
                textView.setTextColor(Color.parseColor("#ff0000"));
                textView.setTextSize(22);
                textView.setShadowLayer(1.5f,-2,+2, Color.DKGRAY);
                return view;
            }
        };
        spProducto.setAdapter(adapter);

    }
    /**
     * Lists one date per tbInspecciones row for the selected equipment code. It filters by
     * equipment code alone and has no DISTINCT, so two inspections on the same date show that date
     * twice.
     */
    public void llenarspFecha(){
        if (spProducto.getSelectedItem() == null) return;
        listado.clear();
        ModasaDB admin = new ModasaDB(this);// instanciamos la llamada de la base
        SQLiteDatabase db = admin.getReadableDatabase();

        String query ="SELECT dInsFecha FROM tbInspecciones WHERE sInsCodEquipo=?";
        Cursor cursor = db.rawQuery(query, new String[]{spProducto.getSelectedItem().toString()});
        if (cursor.moveToFirst()) {
            do {
                listado.add(new Inspeccionestb(cursor.getString(0)));
            } while(cursor.moveToNext());

        }
        int count = listado.size();
        String[] nuevoArray=new String[count];
        for (int i=0;i<count;i++) {
            nuevoArray[i]=listado.get(i).getCliente();
        }
        ArrayAdapter adapter = new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1,nuevoArray) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent)
            {
                View view = super.getView(position, convertView, parent);
                TextView textView = (TextView) view.findViewById(android.R.id.text1);
                textView.setTextColor(Color.parseColor("#ff0000"));
                textView.setTextSize(22);
                textView.setShadowLayer(1.5f,-2,+2, Color.DKGRAY);
                return view;
            }
        };
        spFecha.setAdapter(adapter);

    }

    public void llenarLista(View view){
        // The date spinner is checked because it is the last in the chain; it only has a selection
        // once a client and an equipment have been chosen and dates loaded.
        if (spFecha.getSelectedItem() == null) return;
        String Cliente = spCliente.getSelectedItem().toString();
        String Producto = spProducto.getSelectedItem().toString();
        // Spinner positions start at 0 and system ids at 1: "Lubricacion" at position 0 becomes
        // nSistema_Id 1.
        Integer Sistema = spSistema.getSelectedItemPosition()+1;
        String Fecha = spFecha.getSelectedItem().toString();

        listado.clear();
        ModasaDB admin = new ModasaDB(this);// instanciamos la llamada de la base
        SQLiteDatabase db =admin.getReadableDatabase();

        // sPreFecha is compared as text with a date read from tbInspecciones.dInsFecha, so rows
        // only match when both columns store the date in the same format.
        String query ="SELECT  sCodClie,sCodEquipo,nSistema_Id,nPreOrden,sPreDescripcion,sPreEstado,nPreCantidad,nPreNroParte,sPreFecha FROM tbInspecciones_det " +
                " WHERE sCodClie=? AND sCodEquipo=? AND nSistema_Id=? AND sPreFecha=?" ;

        Cursor cursor = db.rawQuery(query, new String[]{Cliente, Producto, String.valueOf(Sistema), Fecha});
        if (cursor.moveToFirst()) {
            do {
                // The nine columns are joined with eight " ---- " separators into one display
                // line. A NULL column comes back from getString as null and shows as the text
                // "null".
                listado.add(new Inspeccionestb(cursor.getString(0)+" ---- "
                        +cursor.getString(1)+" ---- "
                        +cursor.getString(2)+" ---- "
                        +cursor.getString(3)+" ---- "
                        +cursor.getString(4)+" ---- "
                        +cursor.getString(5)+" ---- "
                        +cursor.getString(6)+" ---- "
                        +cursor.getString(7)+ " ---- "
                        +cursor.getString(8)));

            } while(cursor.moveToNext());
        }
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
                textView.setTextSize(24);
                textView.setShadowLayer(1.5f,-2,+2, Color.DKGRAY);
                return view;
            }
        };
        lstListaClientes.setAdapter(adapter);
    }

    /**
     * Message dialog that cannot be dismissed by tapping outside it; Aceptar only closes it.
     */
    private void dialogosimple (String msj){
        AlertDialog.Builder dialogo1 = new AlertDialog.Builder(ListaPreguntasSaveActivity.this);
        dialogo1.setTitle("MODASA");
        dialogo1.setMessage(msj);
        dialogo1.setCancelable(false);
        dialogo1.setPositiveButton("Aceptar", null);
        dialogo1.show();
    }
    /**
     * Closes the screen; since onBackPressed is empty, this is the way out.
     */
    public void btRetornar(View v){
        finish();
    }
    /**
     * Empty without calling super, so the system back key leaves the screen open.
     */
    @Override
    public void onBackPressed() {

    }
}
