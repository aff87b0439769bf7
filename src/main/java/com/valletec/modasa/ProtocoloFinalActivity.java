/*
 * Shows, edits and uploads the final test protocol of the current inspection, whose id comes from
 * the application-wide Global object. onCreate binds the twelve input fields, hides the status bar
 * and calls buscarfinalprotocolo, which fills the fields from the stored tbProtocoloFinal row when
 * Global marks an update and sets nuevo to match. Guardar, after a confirmation dialog, writes the
 * fields to tbProtocoloFinal as an update or an insert depending on nuevo. Enviar checks for
 * internet, asks for confirmation, then posts tbProtocolo, every tbProtocoloDetalle row and
 * tbProtocoloFinal, in that call order.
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
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.valletec.modasa.DataBase.ModasaDB;
import com.valletec.modasa.DataBase.VerificaInternet;

import java.util.Hashtable;
import java.util.Map;

public class ProtocoloFinalActivity extends AppCompatActivity {
    TextView btProtocolo,btGuardar,btCancelar,btEnviarProtocolo,tvInspeccion_Id;
    /**
     * The twelve inputs whose text Guardar stores in the tbProtocoloFinal columns of the same
     * names; buscarfinalprotocolo fills them from columns 1 to 12 in this order.
     */
    EditText sMinVelrpm,sMinVelPresion,sMinVelTemp,sMaxVelrpm,sMaxVelPresion,sMaxVelTemp,sBomTipo,sBomNroSerie,sInyNro,sInyCodigo,sTurboTipo,sTurboNroSerie;
    /**
     * 0 means no saved row was loaded for this inspection, so Guardar inserts it; 1 means
     * buscarfinalprotocolo found one (or Guardar inserted it) and Guardar updates it.
     */
    Byte nuevo = 0;
    VerificaInternet verificainternet;
    /**
     * Application object that supplies the inspection id used as the key in every query here, and
     * the Actualiza value that decides whether saved data is loaded.
     */
    Global global;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_protocolo_final);

        tvInspeccion_Id =(TextView)findViewById(R.id.tvInspeccion_Id);
        sMinVelrpm=(EditText) findViewById(R.id.edsMinVelrpm);
        sMinVelPresion=(EditText)findViewById(R.id.edsMinVelPresion);
        sMinVelTemp=(EditText)findViewById(R.id.edsMinVelTemp);
        sMaxVelrpm =(EditText)findViewById(R.id.edsMaxVelrpm);
        sMaxVelPresion =(EditText)findViewById(R.id.edsMaxVelPresion);
        sMaxVelTemp=(EditText)findViewById(R.id.edsMaxVelTemp);
        sBomTipo =(EditText)findViewById(R.id.edsBomTipo);
        sBomNroSerie =(EditText)findViewById(R.id.edsBomNroSerie);
        sInyNro = (EditText)findViewById(R.id.edsInyNro);
        sInyCodigo = (EditText)findViewById(R.id.edsInyCodigo);
        sTurboTipo = (EditText)findViewById(R.id.edsTurboTipo);
        sTurboNroSerie =(EditText)findViewById(R.id.edsTurboNroSerie);

        // The cast works only when Global is the app's Application class; otherwise a
        // ClassCastException ends onCreate before any listener is set.
        global= (Global) getApplicationContext();
        btProtocolo=(TextView)findViewById(R.id.btProtocolo);
        btGuardar =(TextView)findViewById(R.id.btGuardar);
        btCancelar =(TextView)findViewById(R.id.btCancelar);
        btEnviarProtocolo =(TextView)findViewById(R.id.btEnviarServidor);

        // Ocultar la barra de estado
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // On API 30 and later only the status bar is hidden through the insets controller; the
            // null check skips hiding when no controller is returned.
            WindowInsetsController insetsController = getWindow().getInsetsController();
            if (insetsController != null) {
                insetsController.hide(WindowInsets.Type.statusBars());
            }
        } else {
            // Para versiones anteriores, utiliza el método obsoleto
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // Runs only from onCreate, so the fields are not reloaded when the user comes back to this
        // still-running instance from ProtocoloActivity.
        buscarfinalprotocolo();

        btCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i= new Intent(view.getContext(), MenuInspeccionActivity.class);
                startActivityForResult(i,0);
                // Finishing right after starting the menu removes this screen from the back stack,
                // so leaving the menu does not return here and unsaved input is dropped.
                finish();
            }
        });
        btProtocolo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i= new Intent(view.getContext(),ProtocoloActivity.class);
                // Unlike Cancelar, this screen stays open underneath, so coming back from
                // ProtocoloActivity shows the same field values, saved or not.
                startActivityForResult(i,0);
            }
        });
       btGuardar.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               // Guardar opens the confirmation only when validar returns true.
               if (validar()==true){
                   // This try covers only building and showing the dialog; the database work runs
                   // later in the button callback, so an exception there is not caught by this
                   // block.
                   try {
                       AlertDialog.Builder confirmDialog = new AlertDialog.Builder(view.getContext());
                       confirmDialog.setTitle("Modasa - Motores Diesel Andinos");
                       confirmDialog.setMessage("¿ Desea guardar los datos ?");
                       confirmDialog.setPositiveButton("Confirmar", new DialogInterface.OnClickListener() {
                           public void onClick(DialogInterface dialogInterface, int which) {
                               // A new helper and writable connection are opened for each
                               // confirmation and closed in whichever branch below runs.
                               ModasaDB modasadb= new ModasaDB(getApplicationContext());
                               SQLiteDatabase bd = modasadb.getWritableDatabase();
                               ContentValues values = new ContentValues();
                               // Inspeccion_Id is stored too, because buscarfinalprotocolo and
                               // EnviarDatosProtocolo_Finalizar find the row by this column alone.
                               values.put("Inspeccion_Id",global.getInspeccion_id());
                               values.put("sMinVelrpm",sMinVelrpm.getText().toString());
                               values.put("sMinVelPresion",sMinVelPresion.getText().toString());
                               values.put("sMinVelTemp",sMinVelTemp.getText().toString());
                               values.put("sMaxVelrpm",sMaxVelrpm.getText().toString());
                               values.put("sMaxVelPresion",sMaxVelPresion.getText().toString());
                               values.put("sMaxVelTemp",sMaxVelTemp.getText().toString());
                               values.put("sBomTipo",sBomTipo.getText().toString());
                               values.put("sBomNroSerie",sBomNroSerie.getText().toString());
                               values.put("sInyNro",sInyNro.getText().toString());
                               values.put("sInyCodigo",sInyCodigo.getText().toString());
                               values.put("sTurboTipo",sTurboTipo.getText().toString());
                               values.put("sTurboNroSerie",sTurboNroSerie.getText().toString());

                               // An existing row is updated, matched by the inspection id; nuevo
                               // is 1 only when buscarfinalprotocolo found it. Otherwise the row
                               // is inserted, and later saves update it.
                               if(nuevo==1){
                                   bd.update("tbProtocoloFinal",values,"Inspeccion_Id=?",new String[]{String.valueOf(global.getInspeccion_id())});
                                   bd.close();
                                   Toast.makeText(getApplicationContext(),"Protocolo Final Actualizado correctamente",Toast.LENGTH_SHORT).show();
                               }else{
                                   bd.insert("tbProtocoloFinal",null,values);
                                   bd.close();
                                   nuevo=1;
                                   Toast.makeText(getApplicationContext(),"Protocolo Final guardado correctamente",Toast.LENGTH_SHORT).show();
                               }
                           }
                       });
                       confirmDialog.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                           public void onClick(DialogInterface dialogInterface, int which) {
                               Toast.makeText(getApplicationContext(), "No se guardó el Protocolo", Toast.LENGTH_SHORT).show();
                           }
                       });
                       // With cancel disabled the dialog closes only through Confirmar or
                       // Cancelar, so each tap gets a toast telling whether data was saved.
                       confirmDialog.setCancelable(false);
                       confirmDialog.show();
                   }catch (Exception ex){
                       dialogosimple("Error al guardar : \n " + ex.getMessage());
                   }
               }
           }
       });

       btEnviarProtocolo.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               // Without a connection no dialog is shown and none of the three send methods runs.
               if (VerificaInternet.isOnline(view.getContext()) == true) {

                   try {
                       AlertDialog.Builder confirmDialog = new AlertDialog.Builder(view.getContext());
                       confirmDialog.setTitle("Enviar Protocolo");
                       confirmDialog.setMessage("*********** Verfique los datos antes del envio ********** \n\n\n");
                       confirmDialog.setCancelable(false);
                       confirmDialog.setPositiveButton("Enviar Protocolo >>", new DialogInterface.OnClickListener() {
                           public void onClick(DialogInterface arg0, int whichButton) {
                               // The three sends run in this order, each with its own try/catch,
                               // so an error in one (for example a NULL column) is reported in a
                               // dialog and the next ones still run.
                               EnviarDatosProtocolo();
                               EnviarDatosProtocolo_Detalles();
                               EnviarDatosProtocolo_Finalizar();
                           }
                       });
                       confirmDialog.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                           public void onClick(DialogInterface dialog, int whichButton) {
                               Toast.makeText(getApplicationContext(), "Cuidado no se enviaron los datos", Toast.LENGTH_SHORT).show();
                           }
                       });
                       confirmDialog.setCancelable(false);
                       confirmDialog.show();

                   } catch (Exception e) {
                       dialogosimple("Error al enviar datos \n Debe seleccionar cliente, Equipo y Fecha "+e.getMessage());
                   }
               }else {
                   dialogosimple("Error...  \n Necesita conectarse a Internet para enviar Inspección ");
               }
           }
       });
    }
    public void buscarfinalprotocolo(){
        // A stored row is looked up only when Actualiza is exactly the string "true"; otherwise
        // nuevo keeps its value, 0 on a fresh screen, and Guardar inserts.
        if(!"true".equals(global.getActualiza()))return;
        try{
            ModasaDB df= new ModasaDB(this);
            SQLiteDatabase bd=df.getReadableDatabase();
            // SELECT * relies on column order: column 0 is Inspeccion_Id and columns 1 to 12
            // follow the field order below, the same order EnviarDatosProtocolo_Finalizar uses.
            Cursor c= bd.rawQuery("SELECT * FROM tbProtocoloFinal WHERE Inspeccion_Id=?" ,new String[]{String.valueOf(global.getInspeccion_id())});
            // Only the first matching row is read; nuevo becomes 1 here so Guardar updates rows by
            // this inspection id.
            if(c.moveToFirst()){
                tvInspeccion_Id.setText(global.getInspeccion_id());
                sMinVelrpm.setText(c.getString(1));
                sMinVelPresion.setText(c.getString(2));
                sMinVelTemp.setText(c.getString(3));
                sMaxVelrpm.setText(c.getString(4));
                sMaxVelPresion.setText(c.getString(5));
                sMaxVelTemp.setText(c.getString(6));
                sBomTipo.setText(c.getString(7));
                sBomNroSerie.setText(c.getString(8));
                sInyNro.setText(c.getString(9));
                sInyCodigo.setText(c.getString(10));
                sTurboTipo.setText(c.getString(11));
                sTurboNroSerie.setText(c.getString(12));
                c.close();
                bd.close();
                nuevo =1;
                Toast.makeText(this,"Datos cargados correctamente \n Actualización en progreso...",Toast.LENGTH_SHORT).show();
            }else{
                c.close();
                bd.close();
                nuevo=0;
                Toast.makeText(this,"Agrege nuevos datos a la inspección",Toast.LENGTH_SHORT).show();
            }
        }catch (Exception ex){
            // Any database error is only shown in a dialog; nuevo keeps its previous value.
            dialogosimple(ex.getMessage());
        }

    }
    public void EnviarDatosProtocolo(){
        try {
            // One map is reused for all rows, so when several rows match each put overwrites the
            // previous value and only the last row's data goes out, in a single request after the
            // loop. Hashtable rejects null values: a NULL column makes getString return null, put
            // throws NullPointerException, and the catch below reports it.
            Map<String, String> map = new Hashtable<String, String>();
            ModasaDB df = new ModasaDB(getApplicationContext());
            SQLiteDatabase bd = df.getReadableDatabase();
            String datoseleccionado = "SELECT * FROM tbProtocolo WHERE Inspeccion_Id=?";
            Cursor c = bd.rawQuery(datoseleccionado, new String[]{String.valueOf(global.getInspeccion_id())});
            if (c.moveToFirst()){
                do {
                    map.put("Inspeccion_Id", c.getString(0));
                    map.put("sSupervisor", c.getString(1));
                    map.put("sBancoNro", c.getString(2));
                    map.put("sSerieNro", c.getString(3));
                    map.put("sTipoMotor", c.getString(4));
                    map.put("sOperador", c.getString(5));
                    map.put("sLP", c.getString(6));
                    map.put("sFecha", c.getString(7));
                    map.put("sPreBarObs", c.getString(8));
                    map.put("sBHumedo", c.getString(9));
                    map.put("sBSeco", c.getString(10));
                    map.put("sHumedad", c.getString(11));
                    map.put("sPreBarCal", c.getString(12));
                    map.put("sProgPrueba", c.getString(13));
                    map.put("sTiemAcumulado", c.getString(14));
                    map.put("sPruEspecial", c.getString(15));

                }while (c.moveToNext());
                // The request is made only when at least one row matched; with no row nothing is
                // posted to guardar_protocolo.php.
                EnviarDatosVolley volley = new EnviarDatosVolley();
                volley.EnviarDatosV(map,getApplicationContext(),"Envio correcto de Protocolo", ServerConfig.getWebServiceUrl(getApplicationContext(),"guardar_protocolo.php"));
            }
            c.close();
            bd.close();
            // This toast follows the hand-off to EnviarDatosV and appears whether or not a row
            // matched.
            Toast.makeText(getApplicationContext(), "Envio correcto de PROTOCOLO", Toast.LENGTH_LONG).show();
        }catch (Exception ex){
            dialogosimple("Error al enviar datos en: \n PROTOCOLO \n" +ex.getLocalizedMessage());
        }
    }
    public void EnviarDatosProtocolo_Detalles(){
        try {

            EnviarDatosVolley volley = new EnviarDatosVolley();
            ModasaDB df = new ModasaDB(getApplicationContext());
            SQLiteDatabase bd = df.getReadableDatabase();
            String datos = "SELECT * FROM tbProtocoloDetalle WHERE Inspeccion_Id=?";
            // Here column 0 is Pro_Det_Id and Inspeccion_Id is column 1, unlike the other two
            // tables where the inspection id comes first.
            Cursor c = bd.rawQuery(datos, new String[]{String.valueOf(global.getInspeccion_id())});
            if (c.moveToFirst()){

            do {
                // Each detail row gets its own map and its own request, so three detail rows
                // produce three calls to guardar_protocolo_detalle.php; as above, a NULL column
                // stops the loop at that row through the Hashtable exception.
                Map<String, String> map = new Hashtable<String, String>();
                map.put("Pro_Det_Id", c.getString(0));
                map.put("Inspeccion_Id", c.getString(1));
                map.put("sHora", c.getString(2));
                map.put("sVelrpm", c.getString(3));
                map.put("sVelrps", c.getString(4));
                map.put("sDR", c.getString(5));
                map.put("sAceTemp", c.getString(6));
                map.put("sAcePresion", c.getString(7));
                map.put("sCombConsumo", c.getString(8));
                map.put("sComTemp", c.getString(9));
                map.put("sAdmPresion", c.getString(10));
                map.put("sAdmTemp", c.getString(11));
                map.put("sEscTemp", c.getString(12));
                map.put("sEscHumo", c.getString(13));
                map.put("sTempAguaEntrada", c.getString(14));
                map.put("sTempAguaSalida", c.getString(15));
                map.put("sTorque", c.getString(16));
                map.put("sPotencia", c.getString(17));
                map.put("sObservaciones", c.getString(18));
                volley.EnviarDatosV(map,getApplicationContext(),"Envio correcto de Protocolo Final",ServerConfig.getWebServiceUrl(getApplicationContext(),"guardar_protocolo_detalle.php"));
            }while (c.moveToNext());
            }
            c.close();
            bd.close();
            // Shown after the loop ends, with no check on whether any row was found.
            Toast.makeText(getApplicationContext(), "Envio correcto de DETALLES DE PROTOCOLO", Toast.LENGTH_LONG).show();
        }catch (Exception ex){
            dialogosimple("Error al enviar datos en: \n DETALLES DE PROTOCOLO  \n" +ex.getLocalizedMessage());
        }
    }

    public void EnviarDatosProtocolo_Finalizar(){
        try {

            // Same single-map pattern as EnviarDatosProtocolo: the last matching row wins and one
            // request goes to guardar_protocolo_final.php, with keys equal to the column names
            // Guardar writes.
            Map<String, String> map = new Hashtable<String, String>();
            ModasaDB df = new ModasaDB(getApplicationContext());
            SQLiteDatabase bd = df.getReadableDatabase();
            String datos = "SELECT * FROM tbProtocoloFinal WHERE Inspeccion_Id=?";
            Cursor c = bd.rawQuery(datos, new String[]{String.valueOf(global.getInspeccion_id())});
            if (c.moveToFirst()){
                do {
                    map.put("Inspeccion_Id", c.getString(0));
                    map.put("sMinVelrpm", c.getString(1));
                    map.put("sMinVelPresion", c.getString(2));
                    map.put("sMinVelTemp", c.getString(3));
                    map.put("sMaxVelrpm", c.getString(4));
                    map.put("sMaxVelPresion", c.getString(5));
                    map.put("sMaxVelTemp", c.getString(6));
                    map.put("sBomTipo", c.getString(7));
                    map.put("sBomNroSerie", c.getString(8));
                    map.put("sInyNro", c.getString(9));
                    map.put("sInyCodigo", c.getString(10));
                    map.put("sTurboTipo",c.getString(11));
                    map.put("sTurboNroSerie",c.getString(12));

                }while (c.moveToNext());
                EnviarDatosVolley volley = new EnviarDatosVolley();
                volley.EnviarDatosV(map,getApplicationContext(),"Envio correcto de Protocolo Final",ServerConfig.getWebServiceUrl(getApplicationContext(),"guardar_protocolo_final.php"));
            }
            c.close();
            bd.close();
            Toast.makeText(getApplicationContext(), "Envio correcto de PROTOCOLO FINAL", Toast.LENGTH_LONG).show();
        }catch (Exception ex){
            dialogosimple("Error al enviar datos en: \n PROTOCOLO FINAL \n" +ex.getLocalizedMessage());
        }

    }
    /**
     * Modal message box used for every error here; the null listener lets Aceptar just dismiss it,
     * and disabling cancel keeps back or outside taps from closing it.
     */
    private void dialogosimple(String mensaje){
        AlertDialog.Builder dialogo1 = new AlertDialog.Builder(this);
        dialogo1.setTitle("MODASA");
        dialogo1.setMessage(mensaje);
        dialogo1.setCancelable(false);
        dialogo1.setPositiveButton("Aceptar", null);
        dialogo1.setCancelable(false);
        dialogo1.show();
    }
    /**
     * The empty override keeps the back key from finishing this screen, so Cancelar is the way
     * back to MenuInspeccionActivity.
     */
    @Override
    public void onBackPressed() {
        //ACCION PARA NO HACER NADA
    }
    /**
     * Gate for Guardar: the confirmation dialog is built only when this returns true.
     */
    public boolean validar(){
        return true;
    }
}
