/*
 * Lists the editable questions of the current inspection and opens the detail editor for the one
 * the user taps. onCreate joins tbInspecciones_det with tbPreguntas for the inspection id held in
 * the shared Global object. It keeps only rows with nPreEdit=1 and binds them to the ListView
 * through ThreeColumn_ListAdapter. A tap writes the chosen inspection and question ids back into
 * Global, passes the system label, system id, order and inspection id to InspeccionDetalleActivity
 * as extras, and then closes this screen.
 */
package com.valletec.modasa.CustomListView;

import android.app.AlertDialog;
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
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.valletec.modasa.DataBase.InspDet_Pregunta;
import com.valletec.modasa.DataBase.ModasaDB;
import com.valletec.modasa.Global;
import com.valletec.modasa.InspeccionDetalleActivity;
import com.valletec.modasa.R;

import java.util.ArrayList;

public class ViewListContents extends AppCompatActivity {

    InspDet_Pregunta user;
    ArrayList<InspDet_Pregunta> userList;
    ModasaDB myDB;
    Global global;
    ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.viewcontents_layout);
        global = ((Global) this.getApplicationContext());
        //-----Llenar Listview-------------------

        try{
            userList = new ArrayList<>();
            ModasaDB dbHelper=new ModasaDB(this);
            SQLiteDatabase db=dbHelper.getReadableDatabase();
            // Pregunta_Id is qualified with tbInspecciones_det because the join condition uses
            // that column from both tables; columns 0 to 8 must stay in the order that the
            // InspDet_Pregunta constructor expects.
            Cursor c=db.rawQuery("SELECT Inspeccion_Id,tbInspecciones_det.Pregunta_Id,tbPreguntas.sPreDescripcion,sPreEstado,nPreCantidad,nPreNroParte,sPreFecha,sistema_Id,nPreOrden FROM tbInspecciones_det INNER JOIN tbPreguntas ON tbPreguntas.Pregunta_Id=tbInspecciones_det.Pregunta_Id WHERE Inspeccion_Id=? AND nPreEdit=1",new String[]{String.valueOf(global.getInspeccion_id())});
            int i=0;
            if (c.moveToFirst()){
                do{
                    // Column 4 is read with getInt to fill the Integer nPreCantidad; every other
                    // value is read as text.
                    user = new InspDet_Pregunta(c.getString(0),c.getString(1),c.getString(2),c.getString(3),c.getInt(4),c.getString(5),c.getString(6),c.getString(7),c.getString(8));
                    // Appends in cursor order, so ListView positions index userList directly in
                    // the click handler.
                    userList.add(i,user);
                    i++;
                }while(c.moveToNext());}
            c.close();
            db.close();
            ThreeColumn_ListAdapter userAdapter = new ThreeColumn_ListAdapter(this,R.layout.list_adapter_view,userList);
            listView=(ListView)findViewById(R.id.listView);
            listView.setAdapter(userAdapter);
        } catch (Exception e){ Toast.makeText(this, "Error " + e.getMessage(), Toast.LENGTH_SHORT).show();}
        // Oculatar menus del android------------------------
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R){
            // On API 30 and above the status bar is hidden through the insets controller; older
            // versions use the fullscreen window flag.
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

            //variables globales
            global.setInspeccion_id(userList.get(position).getInspeccion_Id());
            // These Global values outlive this activity, which finish closes right after the new
            // screen starts.
            global.setPregunta_id(userList.get(position).getPregunta_id());
            Intent intent = new Intent(ViewListContents.this, InspeccionDetalleActivity.class);
            // The extras carry both the readable label from versistem_Id and the raw sistema id.
            intent.putExtra("sSistema",versistem_Id(userList.get(position).getSistema_Id()));
            intent.putExtra("sistemaID",userList.get(position).getSistema_Id());
            intent.putExtra("nPreOrden",userList.get(position).getnPreOrden());
            intent.putExtra("inspeccionID",userList.get(position).getInspeccion_Id());
            startActivity(intent);finish();
        }});
    }

    /**
     * Maps a sistema id string to its display label by exact match. "3" and "7" give the same
     * label, and any other value, such as "6", returns an empty string. val must not be null,
     * because equals is called on it.
     */
    public String versistem_Id(String val){String dato="";
        if(val.equals("1")){dato="SISTEMA DE LUBRICACION DEL MOTOR";}
        else if(val.equals("2")){dato="SISTEMA DE COMBUSTIBLE DEL MOTOR";}
        else if(val.equals("3")){dato="SISTEMA DE ADMISION DE AIRE DEL MOTOR";}
        else if(val.equals("4")){dato="SISTEMA DE REFRIGERACION DEL MOTOR";}
        else if(val.equals("5")){dato="SISTEMA DE ELECTRICO DEL MOTOR";}
        else if(val.equals("7")){dato="SISTEMA DE ADMISION DE AIRE DEL MOTOR";}
        
        return dato;}

    /**
     * Shows a modal message whose single button only dismisses it; setCancelable(false) keeps the
     * back key and outside taps from closing it.
     */
    private void dialogosimple(String desc){
        AlertDialog.Builder ventana = new AlertDialog.Builder(this);
        ventana.setTitle("MODASA");
        ventana.setMessage(desc);
        ventana.setCancelable(false);
        ventana.setPositiveButton("Aceptar", null);
        ventana.setCancelable(false);
        ventana.show();
    }

    /**
     * Ends this activity without returning any result.
     */
    public void retornar(View v) {

        finish();
    }
}
