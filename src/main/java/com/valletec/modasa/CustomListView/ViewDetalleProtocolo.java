/*
 * Shows the protocol detail rows of the current inspection and sends the user to the screens that
 * edit, add or finish them. onCreate fills the header labels from the shared Global application
 * object. It then reads every tbProtocoloDetalle row for Global's inspection id into userList and
 * binds that list to the ListView through DetalleProtocolo_ListAdapter. Tapping a row opens
 * ProtocoloDetalleActivity in update mode with that row's id, and the add button opens it in new
 * mode with an id built from the row count. Both paths call finish, so this list is rebuilt from
 * the database when it is opened again.
 */
package com.valletec.modasa.CustomListView;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.valletec.modasa.DataBase.Detalle_Protocolo;
import com.valletec.modasa.DataBase.ModasaDB;
import com.valletec.modasa.Global;
import com.valletec.modasa.ProtocoloDetalleActivity;
import com.valletec.modasa.ProtocoloFinalActivity;
import com.valletec.modasa.R;

import java.util.ArrayList;
import java.util.Formatter;

public class ViewDetalleProtocolo extends AppCompatActivity {

    Detalle_Protocolo user;
    ArrayList<Detalle_Protocolo> userList;
    Global global;
    ListView listView;
    TextView btFinalProtocolo, btAgregarDetalle, btCancelar;
    TextView tvEquipo, tvFecha, tvCliente, tvInspeccionId;
    /**
     * Holds the number of rows loaded by the last query; the add button turns it into the next
     * detail id.
     */
    Integer detalle_id = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_detalle_protocolo);
        global = ((Global) this.getApplicationContext());
        btAgregarDetalle = (TextView) findViewById(R.id.btAgregarDetalle);
        btFinalProtocolo = (TextView) findViewById(R.id.btFinalProtocolo);
        btCancelar = (TextView) findViewById(R.id.btCancelar);
        tvCliente = (TextView) findViewById(R.id.tvCliente);
        tvEquipo = (TextView) findViewById(R.id.tvEquipo);
        tvFecha = (TextView) findViewById(R.id.tvFecha);
        tvInspeccionId = (TextView) findViewById(R.id.tvInspeccion_Id);
        tvInspeccionId.setText("Insp_Id : "+global.getInspeccion_id());
        tvEquipo.setText("Equipo : "+global.getsCodEquipo());
        tvCliente.setText("Cliente : "+global.getsCodClie());
        tvFecha.setText("Fecha : "+global.getdInsFecha());

        //-----Llenar Listview-------------------
        try{
            userList = new ArrayList<>();
            ModasaDB dbHelper=new ModasaDB(this);
            SQLiteDatabase db=dbHelper.getReadableDatabase();
            // The inspection id is bound as a query argument, so only that inspection's rows are
            // read; the column order must match the Detalle_Protocolo constructor parameters.
            Cursor c=db.rawQuery("SELECT Pro_Det_Id ,sHora,sVelrpm,sVelrps,sDR,sAceTemp,sAcePresion  FROM tbProtocoloDetalle WHERE Inspeccion_Id=?",new String[]{String.valueOf(global.getInspeccion_id())});
            int i=0;
            detalle_id = 0;
            // moveToFirst returns false on an empty result, so the loop is skipped, the list stays
            // empty and detalle_id stays 0.
            if (c.moveToFirst()){
                do{
                    user = new Detalle_Protocolo(c.getString(0),c.getString(1),c.getString(2),c.getString(3),c.getString(4),c.getString(5),c.getString(6));
                    // i always equals the current list size here, so add(i, user) appends in
                    // cursor order and list positions match ListView positions.
                    userList.add(i,user);
                    detalle_id ++;
                    i++;
                }while(c.moveToNext());}
            // The cursor and database can be closed here because the adapter works only from
            // userList.
            c.close();
            db.close();
            DetalleProtocolo_ListAdapter userAdapter = new DetalleProtocolo_ListAdapter(this,R.layout.list_adapter_det_pro,userList);
            listView=(ListView)findViewById(R.id.listView);
            listView.setAdapter(userAdapter);
        } catch (Exception e){ Toast.makeText(this, "Error " + e.getMessage(), Toast.LENGTH_SHORT).show();}
        // Oculatar menus del android------------------------
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R){
            // On API 30 and above the status bar is hidden through the insets controller; older
            // versions use the fullscreen window flag instead.
            final WindowInsetsController insetsController = getWindow().getInsetsController();
            if(insetsController != null){
                insetsController.hide(WindowInsets.Type.statusBars());
            }
        }else{
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN
            );
        }
        //---Accion click en el listView-----------
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {public void onItemClick(AdapterView<?> av, View view, int position, long id) {

            Intent intent = new Intent(ViewDetalleProtocolo.this, ProtocoloDetalleActivity.class);
            // position indexes userList directly, which works because the adapter was built from
            // this same list.
            intent.putExtra("Detalle_ID",userList.get(position).getPro_Det_Id());
            // "actualizar" makes ProtocoloDetalleActivity edit an existing detail; the add button
            // sends "nuevo" instead.
            intent.putExtra("Nuevo_Detalle","actualizar");
            startActivity(intent);finish();
        }});
        //-----Boton agregar Detalle------------------------
        btAgregarDetalle.setOnClickListener(new View.OnClickListener(){

            @Override public void onClick(View view){

                Formatter det_id = new Formatter();
                // Pads the number to five digits; for example, with 3 rows loaded detalle_id is 3
                // and the new id is "00004".
                det_id.format("%05d",detalle_id+1);
                Intent intent = new Intent(ViewDetalleProtocolo.this, ProtocoloDetalleActivity.class);
                // String.valueOf on the Formatter returns the text it has formatted.
                intent.putExtra("Detalle_ID",String.valueOf(det_id));
                intent.putExtra("Nuevo_Detalle","nuevo");
                startActivity(intent);finish();
            }});
        //-----Boton Detalle Final Prueba------------------
        btFinalProtocolo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(view.getContext(), ProtocoloFinalActivity.class);
                // Uses request code 0, and unlike the other navigation paths it does not call
                // finish, so this screen stays underneath.
                startActivityForResult(intent, 0);
            }
        });
        //-----Boton Cancelar------------------------------
        btCancelar.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                finish();
            }});
    }
    /**
     * Closes the screen; its single View parameter matches the signature that a layout onClick
     * attribute requires.
     */
    public void retornar(View v) { finish(); }
}
