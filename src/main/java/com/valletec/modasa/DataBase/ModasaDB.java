/*
 * Defines the app's local SQLite schema as thirteen CREATE TABLE strings and creates all of them
 * through the platform's SQLiteOpenHelper. The helper opens Modasa.db lazily, on the first
 * getReadableDatabase or getWritableDatabase call. It runs onCreate only when the file does not
 * exist yet, so edits to these strings reach fresh installs only. Tables tie to an inspection
 * through a text Inspeccion_Id column, but no REFERENCES clause is declared. SQLite therefore does
 * not enforce that link, and removing an inspection row leaves its detail rows in place.
 */
package com.valletec.modasa.DataBase;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ModasaDB extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "Modasa.db";
    /**
     * Stored as the database's user version. Raising it makes the helper call onUpgrade on
     * existing files instead of onCreate.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * One header row per inspection: the text primary key lets only one row hold a given
     * Inspeccion_Id, so a second insert with the same id violates the key. Not every n-prefixed
     * column is INTEGER; nInsSugerencia is declared TEXT.
     */
    public String tbInspecciones = "CREATE TABLE tbInspecciones(Inspeccion_Id TEXT PRIMARY KEY," +
            "sInsCliente TEXT, " + // cliente
            "sInsCodCliente TEXT," +
            "sInsCodEquipo TEXT," +
            "sInsProducto TEXT," +
            "sInsServicio TEXT," +
            "sInsSerie TEXT," +

            "sInsMarca TEXT," +
            "sInsKW TEXT," +
            "sInsHorometro TEXT," +

            "sInsMotorMarca TEXT," +
            "sInsMotorSerie TEXT," +
            "sInsMotorListaPartes TEXT," +

            "sInsAlternadorMarca TEXT," +
            "sInsAlternadorSerie TEXT," +
            "sInsAlternadorKW TEXT," +

            "dInsFecha TEXT," +
            "dInsHoraInicio TEXT," +
            "dInsHoraTermino TEXT," +

            "sInsTecnicoResponsable TEXT," +
            "sInsFoto TEXT," +

            "sInsRepresentante TEXT," +
            "sInsRepCargo TEXT," +

            "nInsEstado INTEGER," +
            "nInsEliminado INTEGER," +
            "dInsFecha_Act TEXT," +
            "nInsUsuario_Id INTEGER,"+
            "sInsFirma TEXT,"+
            "nInsSugerencia TEXT" +
            ")";


    /**
     * nPreOrden has TEXT affinity, so sorting by it compares strings and "10" sorts before "2".
     * Numeric ordering needs a CAST or zero-padded values.
     */
    public String tbPreguntas = "CREATE TABLE tbPreguntas(Pregunta_Id TEXT PRIMARY KEY,"+
            "sistema_Id TEXT," +
            "sPreDescripcion TEXT,"+
            "nPreOrden TEXT"+
            ")";

    /**
     * Has no key, so one inspection can have many answer rows, and nothing stops the same
     * Pregunta_Id being stored twice for it; callers must replace existing rows themselves.
     */
    public String tbInspecciones_det = "CREATE TABLE tbInspecciones_det(Inspeccion_Id TEXT," +
            "Pregunta_Id TEXT," +
            "sPreDescripcion TEXT," +
            "sPreEstado TEXT," +
            "nPreCantidad INTEGER," +
            "nPreNroParte TEXT," +
            "sPreFecha TEXT," +
            "sPreObservaciones TEXT," +
            "sPreFoto TEXT," +
            "nPreEdit INTEGER)";

    public String tbInspecciones_det_prueba = "CREATE TABLE tbInspecciones_det_prueba(Inspeccion_Id TEXT," +
            "sPruHoraIni TEXT," +
            "sPruHoraTer TEXT," +
            "sPruFasesRST TEXT," +
            "sPruSet00 TEXT," +
            "sPruSet25 TEXT," +
            "sPruSet50 TEXT," +
            "sPruSet75 TEXT," +
            "sPruSet100 TEXT," +
            "sPruSet110 TEXT," +
            "nPruTiempo TEXT," +
            "sPruValor TEXT," +
            "sPruObservaciones TEXT," +
            "sPruFoto TEXT" +
            ")";

    /**
     * Also keyless: several rows may share an Inspeccion_Id, told apart only by whatever
     * sRegSetPoint values the caller writes.
     */
    public String tbInspecciones_det_prueba_detalle = "CREATE TABLE tbInspecciones_det_prueba_detalle(Inspeccion_Id TEXT," +
            "sRegSetPoint TEXT," +

            "sPruDet01 TEXT," +
            "sPruDet02 TEXT,"+
            "sPruDet03 TEXT," +
            "sPruDet04 TEXT,"+
            "sPruDet05 TEXT," +
            "sPruDet06 TEXT,"+
            "sPruDet07 TEXT," +
            "sPruDet08 TEXT,"+
            "sPruDet09 TEXT," +
            "sPruDet10 TEXT,"+
            "sPruDet11 TEXT," +
            "sPruDet12 TEXT,"+
            "sPruDet13 TEXT," +
            "sPruDet14 TEXT," +
            "sPruDet15 TEXT,"+
            "sPruDet16 TEXT,"+
            "sPruDet17 TEXT," +
            "sPruDet18 TEXT," +
            "sPruDet19 TEXT," +
            "sPruDet20 TEXT, " +
            "sPruDetObs TEXT "+
            ")";

    /**
     * Six column groups of the same shape, for T1, T2, T3, T7, T8 and T9, each with one INTEGER
     * column per other terminal in that set plus Trr, Val and a text Obs column. Four groups with
     * only Trr, Val and Obs follow. With INTEGER affinity, text such as "12" is stored as the
     * number 12, while non-numeric text stays text.
     */
    public String tbInspecciones_det_megado = "CREATE TABLE tbInspecciones_det_megado(Inspeccion_Id TEXT, " +
            "nMegSelVolPru TEXT," +
            "sMegSerie TEXT," +

            "nMegT1T2 INTEGER," +
            "nMegT1T3 INTEGER," +
            "nMegT1T7 INTEGER," +
            "nMegT1T8 INTEGER," +
            "nMegT1T9 INTEGER," +
            "nMegT1Trr INTEGER," +
            "nMegT1Val INTEGER," +
            "sMegT1Obs TEXT," +

            "nMegT2T1 INTEGER," +
            "nMegT2T3 INTEGER," +
            "nMegT2T7 INTEGER," +
            "nMegT2T8 INTEGER," +
            "nMegT2T9 INTEGER," +
            "nMegT2Trr INTEGER," +
            "nMegT2Val INTEGER," +
            "sMegT2Obs TEXT," +

            "nMegT3T1 INTEGER," +
            "nMegT3T2 INTEGER," +
            "nMegT3T7 INTEGER," +
            "nMegT3T8 INTEGER," +
            "nMegT3T9 INTEGER," +
            "nMegT3Trr INTEGER," +
            "nMegT3Val INTEGER," +
            "sMegT3Obs TEXT," +

            "nMegT7T1 INTEGER," +
            "nMegT7T2 INTEGER," +
            "nMegT7T3 INTEGER," +
            "nMegT7T8 INTEGER," +
            "nMegT7T9 INTEGER," +
            "nMegT7Trr INTEGER," +
            "nMegT7Val INTEGER," +
            "sMegT7Obs TEXT," +

            "nMegT8T1 INTEGER," +
            "nMegT8T2 INTEGER," +
            "nMegT8T3 INTEGER," +
            "nMegT8T7 INTEGER," +
            "nMegT8T9 INTEGER," +
            "nMegT8Trr INTEGER," +
            "nMegT8Val INTEGER," +
            "sMegT8Obs TEXT," +

            "nMegT9T1 INTEGER," +
            "nMegT9T2 INTEGER," +
            "nMegT9T3 INTEGER," +
            "nMegT9T7 INTEGER," +
            "nMegT9T8 INTEGER," +
            "nMegT9Trr INTEGER," +
            "nMegT9Val INTEGER," +
            "sMegT9Obs TEXT," +


            "nMegEstExcTrr INTEGER," +
            "nMegEstExcVal INTEGER, "+
            "sMegEstExcObs TEXT," +
            "nMegRotPplTrr INTEGER," +
            "nMegRotPplVal INTEGER, "+
            "sMegRotPplObs TEXT," +
            "nMegRotExcTrr INTEGER," +
            "nMegRotExcVal INTEGER, "+
            "sMegRotExcObs TEXT," +
            "nMegPgmTrr INTEGER," +
            "nMegPgmVal INTEGER, "+
            "sMegPgmObs TEXT, "+
            "sMegObservacion TEXT)";

    public String tbInspecciones_det_megado_diodos = "CREATE TABLE tbInspecciones_det_megado_diodos(Inspeccion_Id TEXT," +
            "sDirecto01 TEXT, " +
            "sDirecto02 TEXT," +
            "sDirecto03 TEXT," +

            "sInverso01 TEXT," +
            "sInverso02 TEXT," +
            "sInverso03 TEXT," +

            "sVaristor TEXT)";

    /**
     * Has no primary key, so duplicate Usuario_Id rows are possible and a lookup by id may match
     * more than one row.
     */
    public String tbUsuarios = "CREATE TABLE tbUsuarios(" +
            "Usuario_Id TEXT," +
            "sUsuPassword TEXT" +
            ")";

    /**
     * This table and tbProtocoloFinal are keyed by Inspeccion_Id, giving at most one row each per
     * inspection. tbProtocoloDetalle has no key on Pro_Det_Id, so many reading rows can belong to
     * one inspection.
     */
    public String tbProtocolo = "CREATE TABLE tbProtocolo(" +
            "Inspeccion_Id TEXT PRIMARY KEY," +
            "sSupervisor TEXT, " +
            "sBancoNro TEXT," +
            "sSerieNro TEXT," +
            "sTipoMotor TEXT," +
            "sOperador TEXT," +
            "sLP TEXT," +
            "sFecha TEXT," +
            "sPreBarObs TEXT," +
            "sBHumedo TEXT," +
            "sBSeco TEXT," +
            "sHumedad TEXT," +
            "sPreBarCal TEXT," +
            "sProgPrueba TEXT, " +
            "sTiemAcumulado TEXT,"+
            "sPruEspecial TEXT" +

            ")";

    public String tbProtocoloDetalle = "CREATE TABLE tbProtocoloDetalle(" +
            "Pro_Det_Id TEXT," +
            "Inspeccion_Id TEXT," +
            "sHora TEXT, " +
            "sVelrpm TEXT," +
            "sVelrps TEXT," +
            "sDR TEXT," +
            "sAceTemp TEXT," +
            "sAcePresion TEXT," +
            "sCombConsumo TEXT," +
            "sComTemp TEXT," +
            "sAdmPresion TEXT," +
            "sAdmTemp TEXT," +
            "sEscTemp TEXT," +
            "sEscHumo TEXT," +
            "sTempAguaEntrada TEXT," +
            "sTempAguaSalida TEXT, " +
            "sTorque TEXT,"+
            "sPotencia TEXT, "+
            "sObservaciones TEXT"+
            ")";

    public String tbProtocoloFinal = "CREATE TABLE tbProtocoloFinal(" +
            "Inspeccion_Id TEXT PRIMARY KEY," +
            "sMinVelrpm TEXT, " +
            "sMinVelPresion TEXT," +
            "sMinVelTemp TEXT," +
            "sMaxVelrpm TEXT," +
            "sMaxVelPresion TEXT," +
            "sMaxVelTemp TEXT," +
            "sBomTipo TEXT," +
            "sBomNroSerie TEXT," +
            "sInyNro TEXT," +
            "sInyCodigo TEXT," +
            "sTurboTipo TEXT," +
            "sTurboNroSerie TEXT" +
            ")";

    public String tbUbicacionInspeccion = "CREATE TABLE tbUbicacionInspeccion(Inspeccion_Id TEXT PRIMARY KEY," +
            "sCalleAv TEXT," +
            "sNumero TEXT," +
            "sDistrito TEXT, " +
            "sCiudad TEXT, " +
            "sSedeProyecto TEXT, " +
            "sNombreContacto TEXT, "+
            "sTelefonoContacto TEXT" +
            ")";


    /**
     * The only table with a generated key: omitting inspecciones_sugerencia_id on insert lets
     * SQLite assign the next integer. AUTOINCREMENT keeps ids from being reused, so if rows 1 to 3
     * exist and row 3 is deleted, the next insert still gets 4.
     */
    public String tbSugerenciaInspeccion = "CREATE TABLE tbSugerenciaInspeccion(" +
                "inspecciones_sugerencia_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "Inspeccion_Id TEXT," +
                "nInsSugRepuesto TEXT, " +
                "nInsSugCantidad TEXT," +
                "nInsSugCodigo TEXT," +
                "sInsSugFoto1 TEXT," +
                "sInsSugFoto2 TEXT "+
                ")";


    /**
     * Passing null as the cursor factory selects the default cursors. Constructing the helper
     * neither opens nor creates the file.
     */
    public ModasaDB(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }


    /**
     * Runs inside the transaction the helper opens for creation, so if any statement throws, the
     * tables already created are rolled back, the version stays unset, and the next open tries
     * again. The order of the statements carries no dependency, because none references another
     * table.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(tbPreguntas);
        db.execSQL(tbUsuarios);
        db.execSQL(tbInspecciones);
        db.execSQL(tbInspecciones_det);
        db.execSQL(tbInspecciones_det_prueba);
        db.execSQL(tbInspecciones_det_megado);
        db.execSQL(tbInspecciones_det_megado_diodos);
        db.execSQL(tbInspecciones_det_prueba_detalle);
        db.execSQL(tbProtocolo);
        db.execSQL(tbProtocoloDetalle);
        db.execSQL(tbProtocoloFinal);
        db.execSQL(tbUbicacionInspeccion);
        db.execSQL(tbSugerenciaInspeccion);
    }

    /**
     * Left empty, so if DATABASE_VERSION is raised, an existing version-1 file keeps its old
     * tables while the helper records the new version. Any column added to the strings above would
     * then be missing on that device.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }
}
