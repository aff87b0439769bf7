/*
 * Reads one inspection's records from the local SQLite database, table by table, and sends each as
 * a map of named string fields to a server script through EnviarDatosVolley, with the script URL
 * built by ServerConfig from the context. The inspection id and the context, both set in the
 * constructor, are the only state the methods share. Each method opens its own database handle,
 * runs one query filtered by that id, builds the request parameters from column positions, and
 * then closes the cursor and the database. Some methods send one request per matching row, while
 * others fill a single map from all rows and send it once. No call order between the methods is
 * enforced here, and every exception is caught and shown to the user as a long toast rather than
 * thrown.
 */
package com.valletec.modasa.EnviarDatos;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.valletec.modasa.DataBase.ModasaDB;
import com.valletec.modasa.EnviarDatosVolley;
import com.valletec.modasa.ServerConfig;

import java.util.Hashtable;
import java.util.Map;

/*
* Esta clase permite enviar los datos correspondientes a cada Requerimiento de Inspeccion Tecnica,
* para esto requiere el ID de la Inspeccion a enviar y el Contexto donde se llama al metodo.
* */

public class EnviarInspeccion extends AppCompatActivity {
    /**
     * Inspection key used as the only bound parameter of every query below; String.valueOf on it
     * turns a null into the text "null", so the queries would then look for that text.
     */
    String Id_Inspeccion;
    /**
     * Context handed to ModasaDB, ServerConfig.getWebServiceUrl, EnviarDatosVolley and every Toast
     * in this class.
     */
    Context Contexto;

    /**
     * Stores both values without checking them; nothing is read or sent until one of the send
     * methods is called.
     */
    public EnviarInspeccion(String idIns, Context contexto) {
        this.Id_Inspeccion=idIns;
        this.Contexto=contexto;
    }

    /**
     * Sends the general data of the inspection from tbInspecciones to guardar_inspeccion.php.
     * Values are taken by column position, so the mapping depends on the column order of the
     * table; adding or reordering columns there shifts every key below.
     */
    public void EnviarInspeccionCabecera()
    {
        ModasaDB inspeccionDB=new ModasaDB(this.Contexto);

        try{
            SQLiteDatabase db=inspeccionDB.getReadableDatabase();

            Cursor fila=db.rawQuery("SELECT * FROM tbInspecciones WHERE Inspeccion_Id=?",
                    new String[]{String.valueOf(Id_Inspeccion)});
            // Only the first matching row is read. If no row matches, nothing is sent, but the
            // cursor is still closed and the success toast still appears.
            if(fila.moveToFirst()){

                EnviarDatosVolley metodo=new EnviarDatosVolley();

                // Hashtable rejects null values with a NullPointerException, so any null column
                // among the puts below sends control to the catch block before anything is sent.
                Map<String,String> datos=new Hashtable<String, String>();

                datos.put("Inspeccion_Id",fila.getString(0));
                datos.put("sInsCliente",fila.getString(1));
                datos.put("sInsCodCliente",fila.getString(2));
                datos.put("sInsCodEquipo",fila.getString(3));
                datos.put("sInsProducto",fila.getString(4));
                datos.put("sInsServicio",fila.getString(5));

                datos.put("sInsSerie",fila.getString(6));
                datos.put("sInsMarca",fila.getString(7));
                datos.put("sInsKW",fila.getString(8));
                datos.put("sInsHorometro",fila.getString(9));

                datos.put("sInsMotorMarca",fila.getString(10));
                datos.put("sInsMotorSerie",fila.getString(11));
                datos.put("sInsMotorListaPartes",fila.getString(12));

                datos.put("sInsAlternadorMarca",fila.getString(13));
                datos.put("sInsAlternadorSerie",fila.getString(14));
                datos.put("sInsAlternadorKW",fila.getString(15));

                datos.put("dInsFecha",fila.getString(16));
                datos.put("dInsHoraInicio",fila.getString(17));
                datos.put("dInsHoraTermino",fila.getString(18));
                datos.put("sInsTecnicoResponsable",fila.getString(19));

                // The mapping goes from column 19 to column 21, so column 20 is not part of this
                // request.
                datos.put("sInsRepresentante",fila.getString(21));
                datos.put("sInsRepCargo",fila.getString(22));
                datos.put("nInsEstado",fila.getString(23));

                // A null in column 28 is replaced by the fixed text so the put cannot throw; for
                // example, a row with no value there is sent with nInsSugerencia set to "Ninguna
                // sugerencia".
                if(fila.getString(28)==null){
                    datos.put("nInsSugerencia","Ninguna sugerencia");
                }else{
                    datos.put("nInsSugerencia",fila.getString(28));
                }

                // One request is made per inspection, and the endpoint name is passed to
                // ServerConfig.getWebServiceUrl together with the context to form the URL.
                metodo.EnviarDatosV(datos,Contexto,"Envio correcto de Datos Geneales de Inspección",
                        ServerConfig.getWebServiceUrl(Contexto, "guardar_inspeccion.php"));

            }
            fila.close();
            db.close();
            // The success toast depends only on the earlier steps finishing without an exception,
            // not on whether a row matched.
            Toast.makeText(Contexto,"Envio correcto de Datos Geneales de Inspección",Toast.LENGTH_LONG).show();
        }catch (Exception e){
            // Any exception from the query, a null column or the request call ends up here; its
            // message is shown, the stack trace is printed and nothing is rethrown.
            Toast.makeText(Contexto,"Error al enviar datos en: \n DATOS GENERALES DE INSPECCION \n \""+e.getMessage(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    /**
     * Sends the site data from tbUbicacionInspeccion to guardar_inspeccion_ubicacion.php. The map
     * is created once before the loop, so each row overwrites the same eight keys, and the single
     * request after the loop carries the values of the last row read.
     */
    public void EnviarDatosUbicacionInspeccion(){

        Map<String,String> datos=new Hashtable<String, String>();

        try{
            ModasaDB inspeccionDB=new ModasaDB(this.Contexto);
            SQLiteDatabase db=inspeccionDB.getReadableDatabase();
            Cursor fila=db.rawQuery("SELECT * FROM tbUbicacionInspeccion WHERE Inspeccion_Id=?",new String[]{String.valueOf(Id_Inspeccion)});
            if (fila.moveToFirst()){
                do{
                    datos.put("Inspeccion_Id",fila.getString(0));
                    datos.put("sCalleAv",fila.getString(1));
                    datos.put("sNumero",fila.getString(2));
                    datos.put("sDistrito",fila.getString(3));
                    datos.put("sCiudad",fila.getString(4));
                    datos.put("sSedeProyecto",fila.getString(5));
                    datos.put("sNombreContacto",fila.getString(6));
                    datos.put("sTelefonoContacto",fila.getString(7));

                }while (fila.moveToNext());
                // The request is made once, after the loop, and only when at least one row exists.
                EnviarDatosVolley metodo=new EnviarDatosVolley();
                metodo.EnviarDatosV(datos, this.Contexto,"Envio correcto de Ubcacion de Inspección",
                        ServerConfig.getWebServiceUrl(Contexto, "guardar_inspeccion_ubicacion.php"));
            }
            fila.close();
            db.close();
            Toast.makeText(Contexto,"Envio correcto de Ubicacion de Inspección",Toast.LENGTH_LONG).show();
        }catch (Exception e){
            Toast.makeText(Contexto,"Error al enviar datos en : \n Ubicacion de Inspección \n "+e.getMessage(), Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Sends rows from tbInspecciones_det to guardar_inspeccion_det.php, one request per row. The
     * nPreEdit=1 condition limits the upload to flagged rows; for example, three flagged rows out
     * of ten give three requests.
     */
    public void EnviarDatosDetalles(){
        try {
            ModasaDB inspeccionDB=new ModasaDB(this.Contexto);

            SQLiteDatabase db=inspeccionDB.getReadableDatabase();

            Cursor fila=db.rawQuery("SELECT * FROM tbInspecciones_det WHERE Inspeccion_Id=? and nPreEdit=1",new String[]{String.valueOf(Id_Inspeccion)});
            if (fila.moveToFirst()){
                // A single EnviarDatosVolley instance serves every row of the loop.
                EnviarDatosVolley metodo=new EnviarDatosVolley();
                do {
                    // A new map is built for each row, so no values carry over from one request to
                    // the next; column 2 is not sent.
                    Map<String,String> datos=new Hashtable<String, String>();
                    datos.put("Inspeccion_Id",fila.getString(0));
                    datos.put("Pregunta_Id",fila.getString(1));
                    datos.put("sPreEstado",fila.getString(3));
                    datos.put("nPreCantidad",fila.getString(4));
                    datos.put("nPreNroParte",fila.getString(5));
                    datos.put("sPreFecha",fila.getString(6));
                    datos.put("sPreObservaciones",fila.getString(7));
                    // A missing photo becomes an empty string so Hashtable.put does not throw; the
                    // other columns in this loop have no such guard.
                    datos.put("sPreFoto",fila.getString(8)==null ? "" : fila.getString(8));
                    metodo.EnviarDatosV(datos,Contexto,"Envio correcto de Detalle Inspeccion",
                            ServerConfig.getWebServiceUrl(Contexto, "guardar_inspeccion_det.php"));

                }while (fila.moveToNext());
            }
            // An exception in any row stops the loop, so rows before it have already been passed
            // to EnviarDatosV while the later rows are not.
            Toast.makeText(Contexto,"Envio correcto de Detalle Inspeccion",Toast.LENGTH_LONG).show();
            fila.close();
            db.close();
        }catch (Exception e){
            Toast.makeText(Contexto,"Error al enviar datos en: \n DETALLES DE INSPECCION PREGUNTAS \n "+e.getMessage(), Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Sends the single megado row of tbInspecciones_det_megado to
     * guardar_inspeccion_detalle_megado.php in one request, reading columns 0 to 63 in strict
     * sequence.
     */
    public void EnviarDatosDetalles_Megado(){

        try {
            ModasaDB inspeccionDB=new ModasaDB(this.Contexto);
            SQLiteDatabase db=inspeccionDB.getReadableDatabase();
            Cursor fila=db.rawQuery("SELECT * FROM tbInspecciones_det_megado WHERE Inspeccion_Id=?",new String[]{String.valueOf(Id_Inspeccion)});
            if(fila.moveToFirst()){
                EnviarDatosVolley metodo=new EnviarDatosVolley();
                Map<String,String> datos=new Hashtable<String, String>();
                datos.put("Inspeccion_Id",fila.getString(0));
                datos.put("nMegSelVolPru",fila.getString(1));
                datos.put("sMegSerie",fila.getString(2));

                // Each terminal group takes eight consecutive columns: five readings, then Trr,
                // Val and Obs. T1 uses columns 3 to 10, T2 11 to 18, T3 19 to 26, T7 27 to 34, T8
                // 35 to 42 and T9 43 to 50.
                datos.put("nMegT1T2",fila.getString(3));
                datos.put("nMegT1T3",fila.getString(4));
                datos.put("nMegT1T7",fila.getString(5));
                datos.put("nMegT1T8",fila.getString(6));
                datos.put("nMegT1T9",fila.getString(7));
                datos.put("nMegT1Trr",fila.getString(8));
                datos.put("nMegT1Val",fila.getString(9));
                datos.put("sMegT1Obs",fila.getString(10));

                datos.put("nMegT2T1",fila.getString(11));
                datos.put("nMegT2T3",fila.getString(12));
                datos.put("nMegT2T7",fila.getString(13));
                datos.put("nMegT2T8",fila.getString(14));
                datos.put("nMegT2T9",fila.getString(15));
                datos.put("nMegT2Trr",fila.getString(16));
                datos.put("nMegT2Val",fila.getString(17));
                datos.put("sMegT2Obs",fila.getString(18));

                datos.put("nMegT3T1",fila.getString(19));
                datos.put("nMegT3T2",fila.getString(20));
                // In group T3, T7 is column 21 and T8 column 22, as in the table.
                datos.put("nMegT3T7",fila.getString(21));
                datos.put("nMegT3T8",fila.getString(22));
                datos.put("nMegT3T9",fila.getString(23));
                datos.put("nMegT3Trr",fila.getString(24));
                datos.put("nMegT3Val",fila.getString(25));
                datos.put("sMegT3Obs",fila.getString(26));

                datos.put("nMegT7T1",fila.getString(27));
                datos.put("nMegT7T2",fila.getString(28));
                datos.put("nMegT7T3",fila.getString(29));
                datos.put("nMegT7T8",fila.getString(30));
                datos.put("nMegT7T9",fila.getString(31));
                datos.put("nMegT7Trr",fila.getString(32));
                datos.put("nMegT7Val",fila.getString(33));
                datos.put("sMegT7Obs",fila.getString(34));

                datos.put("nMegT8T1",fila.getString(35));
                datos.put("nMegT8T2",fila.getString(36));
                datos.put("nMegT8T3",fila.getString(37));
                datos.put("nMegT8T7",fila.getString(38));
                datos.put("nMegT8T9",fila.getString(39));
                datos.put("nMegT8Trr",fila.getString(40));
                datos.put("nMegT8Val",fila.getString(41));
                datos.put("sMegT8Obs",fila.getString(42));

                datos.put("nMegT9T1",fila.getString(43));
                datos.put("nMegT9T2",fila.getString(44));
                datos.put("nMegT9T3",fila.getString(45));
                datos.put("nMegT9T7",fila.getString(46));
                datos.put("nMegT9T8",fila.getString(47));
                datos.put("nMegT9Trr",fila.getString(48));
                datos.put("nMegT9Val",fila.getString(49));
                datos.put("sMegT9Obs",fila.getString(50));

                // Four groups of three columns follow, at 51 to 53, 54 to 56, 57 to 59 and 60 to
                // 62, each ending in an observation; column 63 is the closing observation.
                datos.put("nMegEstExcTrr",fila.getString(51));
                datos.put("nMegEstExcVal",fila.getString(52));
                datos.put("sMegEstExcObs",fila.getString(53));

                datos.put("nMegRotPplTrr",fila.getString(54));
                datos.put("nMegRotPplVal",fila.getString(55));
                datos.put("sMegRotPplObs",fila.getString(56));

                datos.put("nMegRotExcTrr",fila.getString(57));
                datos.put("nMegRotExcVal",fila.getString(58));
                datos.put("sMegRotExcObs",fila.getString(59));

                datos.put("nMegPgmTrr",fila.getString(60));
                datos.put("nMegPgmVal",fila.getString(61));
                datos.put("sMegPgmObs",fila.getString(62));

                datos.put("sMegObservacion",fila.getString(63));


                // The request is sent only when a row exists; any further rows for the same id are
                // not read.
                metodo.EnviarDatosV(datos, Contexto,"Envio correcto de Megado",
                        ServerConfig.getWebServiceUrl(Contexto, "guardar_inspeccion_detalle_megado.php"));

            }
            fila.close();
            db.close();
            Toast.makeText(Contexto,"Envio correcto de MEGADO",Toast.LENGTH_LONG).show();
        }catch (Exception e){
            Toast.makeText(Contexto,"Error al enviar datos en : \n MEGADO \n "+e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sends the diode values from tbInspecciones_det_megado_diodos to
     * guardar_inspeccion_detalle_megado_diodos.php. As in the location method, one map is filled
     * across all rows and sent once, so with two rows the second row's values are the ones sent.
     */
    public void EnviarDatosDetalles_Megado_Diodos(){

        Map<String,String> datos=new Hashtable<String, String>();
        try {
            ModasaDB inspeccionDB=new ModasaDB(this.Contexto);
            SQLiteDatabase db=inspeccionDB.getReadableDatabase();
            Cursor fila=db.rawQuery("SELECT * FROM tbInspecciones_det_megado_diodos WHERE Inspeccion_Id=?",new String[]{String.valueOf(Id_Inspeccion)});
            if(fila.moveToFirst()){
                do{
                    datos.put("Inspeccion_Id",fila.getString(0));
                    datos.put("sDirecto01",fila.getString(1));
                    datos.put("sDirecto02",fila.getString(2));
                    datos.put("sDirecto03",fila.getString(3));
                    datos.put("sInverso01",fila.getString(4));
                    datos.put("sInverso02",fila.getString(5));
                    datos.put("sInverso03",fila.getString(6));
                    datos.put("sVaristor",fila.getString(7));
                }while (fila.moveToNext());
                EnviarDatosVolley metodo=new EnviarDatosVolley();
                metodo.EnviarDatosV(datos, Contexto,"Envio correcto de Megado - Diodos",
                        ServerConfig.getWebServiceUrl(Contexto, "guardar_inspeccion_detalle_megado_diodos.php"));
            }
            fila.close();
            db.close();
            Toast.makeText(Contexto,"Envio correcto de MEGADO - DIODOS",Toast.LENGTH_LONG).show();
        }catch (Exception e){
            Toast.makeText(Contexto,"Error al enviar datos en : \n MEGADO DIODOS \n "+e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sends the load-test header from tbInspecciones_det_prueba to
     * guardar_inspeccion_detalle_prueba.php in one request, and the last row's values win. Column
     * 13 is put without a null check, so a row with no photo there makes Hashtable.put throw and
     * the error toast appear.
     */
    public void EnviarDatosDetalles_Prueba(){

        Map<String,String> datos=new Hashtable<String, String>();
        try {
            ModasaDB inspeccionDB=new ModasaDB(this.Contexto);
            SQLiteDatabase db=inspeccionDB.getReadableDatabase();
            Cursor fila=db.rawQuery("SELECT * FROM tbInspecciones_det_prueba WHERE Inspeccion_Id=?",new String[]{String.valueOf(Id_Inspeccion)});
            if(fila.moveToFirst()){
                do{
                    datos.put("Inspeccion_Id",fila.getString(0));
                    datos.put("sPruHoraIni",fila.getString(1));
                    datos.put("sPruHoraTer",fila.getString(2));
                    datos.put("sPruFasesRST",fila.getString(3));
                    datos.put("sPruSet00",fila.getString(4));
                    datos.put("sPruSet25",fila.getString(5));
                    datos.put("sPruSet50",fila.getString(6));
                    datos.put("sPruSet75",fila.getString(7));
                    datos.put("sPruSet100",fila.getString(8));
                    datos.put("sPruSet110",fila.getString(9));
                    datos.put("nPruTiempo",fila.getString(10));
                    datos.put("sPruValor",fila.getString(11));
                    datos.put("sPruObservaciones",fila.getString(12));
                    datos.put("sPruFoto",fila.getString(13));
                }while (fila.moveToNext());
                EnviarDatosVolley metodo=new EnviarDatosVolley();
                metodo.EnviarDatosV(datos,Contexto,"Envio correcto de Detalle Inspeccion Prueba de Carga",
                        ServerConfig.getWebServiceUrl(Contexto, "guardar_inspeccion_detalle_prueba.php"));
            }
            fila.close();
            db.close();
            Toast.makeText(Contexto,"Envio correcto de PRUEBA DE CARGA",Toast.LENGTH_LONG).show();
        }catch (Exception e){
            Toast.makeText(Contexto,"Error al enviar datos en: \n PRUEBA DE CARGA \n"+e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sends each set-point row of tbInspecciones_det_prueba_detalle as its own request to
     * guardar_inspeccion_detalle_prueba_detalle.php, with twenty readings and an observation per
     * row.
     */
    public void EnviarDatosDetalles_Prueba_Detalles(){
        try{
            EnviarDatosVolley metodo=new EnviarDatosVolley();

            ModasaDB inspeccionDB=new ModasaDB(this.Contexto);
            SQLiteDatabase db=inspeccionDB.getReadableDatabase();
            Cursor fila=db.rawQuery("SELECT * FROM tbInspecciones_det_prueba_detalle WHERE Inspeccion_Id=?", new String[]{String.valueOf(Id_Inspeccion)});
            if(fila.moveToFirst())
            {
                do {
                    // A raw Map is created for each row; every value stored in it is still a
                    // string read from the cursor.
                    Map datos=new Hashtable<String, String>();
                    // The key is the inspection id followed by the set point as text; for example,
                    // id "12" and set point "75" give "1275". A null in either column is joined as
                    // the text "null" instead of causing the put to throw.
                    datos.put("Prueba_Carga_Id",fila.getString(0)+fila.getString(1));
                    datos.put("Inspeccion_Id",fila.getString(0));
                    datos.put("sRegSetPoint",fila.getString(1));
                    datos.put("sPruDet01",fila.getString(2));
                    datos.put("sPruDet02",fila.getString(3));
                    datos.put("sPruDet03",fila.getString(4));
                    datos.put("sPruDet04",fila.getString(5));
                    datos.put("sPruDet05",fila.getString(6));
                    datos.put("sPruDet06",fila.getString(7));
                    datos.put("sPruDet07",fila.getString(8));
                    datos.put("sPruDet08",fila.getString(9));
                    datos.put("sPruDet09",fila.getString(10));
                    datos.put("sPruDet10",fila.getString(11));

                    datos.put("sPruDet11",fila.getString(12));
                    datos.put("sPruDet12",fila.getString(13));
                    datos.put("sPruDet13",fila.getString(14));
                    datos.put("sPruDet14",fila.getString(15));
                    datos.put("sPruDet15",fila.getString(16));
                    datos.put("sPruDet16",fila.getString(17));
                    datos.put("sPruDet17",fila.getString(18));
                    datos.put("sPruDet18",fila.getString(19));
                    datos.put("sPruDet19",fila.getString(20));
                    datos.put("sPruDet20",fila.getString(21));
                    datos.put("sPruDetObs",fila.getString(22));
                    // Requests are issued inside the loop, one per set point, and all use the same
                    // URL.
                    metodo.EnviarDatosV(datos, this.Contexto,"Envio correcto de Inspeccion Prueba de Carga Detalles",
                            ServerConfig.getWebServiceUrl(this.Contexto, "guardar_inspeccion_detalle_prueba_detalle.php"));
                }while (fila.moveToNext());
            }
            fila.close();
            db.close();
            Toast.makeText(Contexto,"Envio correcto de DETALLES DE PRUEBA DE CARGA",Toast.LENGTH_LONG).show();
        }catch (Exception e){
            Toast.makeText(Contexto,"Error al enviar datos en: \n PRUEBA DE CARGA \n"+e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Sends each row of tbSugerenciaInspeccion to guardar_sugerencia.php as its own request. Here
     * the inspection id is read from column 1 rather than column 0, and column 0 is not sent,
     * although the query still filters on the Inspeccion_Id column by name.
     */
    public void EnviarDatosSugerencias(){
        try{
            EnviarDatosVolley metodo=new EnviarDatosVolley();

            ModasaDB inspeccionDB=new ModasaDB(this.Contexto);
            SQLiteDatabase db=inspeccionDB.getReadableDatabase();
            Cursor fila=db.rawQuery("SELECT * FROM tbSugerenciaInspeccion WHERE Inspeccion_Id=?",new String[]{String.valueOf(Id_Inspeccion)});

            if (fila.moveToFirst()){
                do {
                    Map<String,String> datos=new Hashtable<String, String>();
                    datos.put("Inspeccion_Id",fila.getString(1));
                    datos.put("nInsSugRepuesto",fila.getString(2));
                    datos.put("nInsSugCantidad",fila.getString(3));
                    datos.put("nInsSugCodigo",fila.getString(4));
                    // Both photo columns are put without a null check, so a row missing either
                    // photo ends in the catch block; rows before it have already been sent.
                    datos.put("sInsSugFoto1",fila.getString(5));
                    datos.put("sInsSugFoto2",fila.getString(6));

                    metodo.EnviarDatosV(datos, this.Contexto,
                            "Envio correcto de Inspeccion - Sugerencias",
                            ServerConfig.getWebServiceUrl(Contexto, "guardar_sugerencia.php"));

                }while (fila.moveToNext());
            }
            fila.close();
            db.close();
            Toast.makeText(Contexto,"Envio correcto de SUGERENCIAS",Toast.LENGTH_LONG).show();
        }catch (Exception e){
            Toast.makeText(Contexto,"Error al enviar datos en: \n SUGERENCIAS \n"+e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
        }
    }

}
