package com.valletec.modasa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.valletec.modasa.DataBase.ModasaDB;

import org.junit.After;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import webservice.ServidorModasa;

/** Shared by the tests: the web service stand-in on a free port, and ways to follow the screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class PruebaModasa {
    @Rule
    public TemporaryFolder carpeta = new TemporaryFolder();
    protected ServidorModasa servidor;
    protected Global global;

    /** Starts the stand-in with the given data folder and points the app's server setting at it. */
    protected void iniciarServidor(Path datos) throws Exception {
        servidor = new ServidorModasa(0, datos, carpeta.newFolder("almacen").toPath());
        ServerConfig.saveServerBaseUrl(RuntimeEnvironment.getApplication(), "http://127.0.0.1:" + servidor.puerto());
        global = (Global) RuntimeEnvironment.getApplication();
    }

    protected void iniciarServidor() throws Exception {
        iniciarServidor(Paths.get("stubs/webservice/datos"));
    }

    @After
    public void detenerServidor() {
        if (servidor != null) {
            servidor.detener();
        }
    }

    /** Runs the main looper (where AsyncTask and Volley deliver) until the condition holds. */
    protected static void esperar(BooleanSupplier condicion) throws InterruptedException {
        for (int i = 0; i < 500 && !condicion.getAsBoolean(); i++) {
            ocioso();
            Thread.sleep(20);
        }
        assertEquals(true, condicion.getAsBoolean());
    }

    /** The screen that the activity started last, which must be of the given class, now running. */
    protected static <T extends Activity> T siguiente(Activity actual, Class<T> clase) {
        Intent intent = shadowOf(actual).getNextStartedActivity();
        assertEquals(clase.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(clase, intent).setup().get();
    }

    protected static String mensajeDialogo() {
        ocioso();
        AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
        return dialogo == null ? null : shadowOf(dialogo).getMessage().toString();
    }

    /** The app's database. */
    protected static SQLiteDatabase db() {
        return new ModasaDB(RuntimeEnvironment.getApplication()).getWritableDatabase();
    }

    /** Rows of the table, of one inspection when id is given. */
    protected static long filas(String tabla, String id) {
        return id == null ? DatabaseUtils.queryNumEntries(db(), tabla)
                : DatabaseUtils.queryNumEntries(db(), tabla, "Inspeccion_Id=?", new String[]{id});
    }

    /** The first column of the first row of a query, null when it gives none. */
    protected static String valor(String sql, String... args) {
        try (Cursor c = db().rawQuery(sql, args)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /** Every column of the first row of a query, which must give one. */
    protected static String[] fila(String sql, String... args) {
        Cursor c = db().rawQuery(sql, args);
        assertTrue(c.moveToFirst());
        String[] valores = new String[c.getColumnCount()];
        for (int i = 0; i < valores.length; i++) {
            valores[i] = c.getString(i);
        }
        c.close();
        return valores;
    }

    /** Runs what is due on the main looper. */
    protected static void ocioso() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Writes the text in the EditText of the screen. */
    protected static void escribir(Activity pantalla, int id, String texto) {
        ((EditText) pantalla.findViewById(id)).setText(texto);
    }

    /** What the TextView of the screen shows. */
    protected static String texto(Activity pantalla, int id) {
        return ((TextView) pantalla.findViewById(id)).getText().toString();
    }

    /** Clicks the view of the screen and runs what is due. */
    protected static void clic(Activity pantalla, int id) {
        pantalla.findViewById(id).performClick();
        ocioso();
    }

    /** Presses a button of the dialog shown last. */
    protected static void responder(int boton) {
        ocioso();
        ShadowAlertDialog.getLatestAlertDialog().getButton(boton).performClick();
        ocioso();
    }

    /** Picks a date in the DatePickerDialog just shown, as the user does. */
    protected static void elegirFecha(int anio, int mes, int dia) {
        ocioso();
        DatePickerDialog dialogo = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialogo.updateDate(anio, mes, dia);
        dialogo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ocioso();
    }

    /** Picks a time in the TimePickerFragment just shown. */
    protected static void elegirHora(AppCompatActivity pantalla, int hora, int minuto) {
        ocioso();
        DialogFragment selector = (DialogFragment) pantalla.getSupportFragmentManager().findFragmentByTag("time picker");
        TimePickerDialog dialogo = (TimePickerDialog) selector.getDialog();
        dialogo.updateTime(hora, minuto);
        dialogo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ocioso();
    }

    /** Writes a real 1200x900 JPEG of one colour, as the camera would leave it, and closes the stream. */
    protected static void jpeg(OutputStream salida, int color) throws Exception {
        Bitmap foto = Bitmap.createBitmap(1200, 900, Bitmap.Config.ARGB_8888);
        foto.eraseColor(color);
        foto.compress(Bitmap.CompressFormat.JPEG, 90, salida);
        salida.close();
    }

    /** Plays the camera the screen just asked for: writes a JPEG at the content URI it was given and answers OK. */
    protected static void camara(Activity pantalla, int color) throws Exception {
        ShadowActivity.IntentForResult pedido = shadowOf(pantalla).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, pedido.intent.getAction());
        Uri uri = pedido.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", uri.getScheme());
        assertEquals("com.valletec.modasa", uri.getAuthority());
        jpeg(pantalla.getContentResolver().openOutputStream(uri), color);
        shadowOf(pantalla).receiveResult(pedido.intent, Activity.RESULT_OK, null);
        ocioso();
    }

    /** Main menu -> Sincronizar -> sincronizardata, until the stand-in's questions are in tbPreguntas. */
    protected SincronizarDataActivity sincronizarPreguntas() throws Exception {
        if (servidor == null) {
            iniciarServidor();
        }
        MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
        menu.findViewById(R.id.btSincronizar).performClick();
        SincronizarDataActivity sinc = siguiente(menu, SincronizarDataActivity.class);
        sinc.sincronizardata(sinc.findViewById(R.id.lvSistema));
        esperar(() -> filas("tbPreguntas", null) > 0);
        return sinc;
    }

    /** Main menu -> btInspec -> OpcInspeccionActivity -> opcinspeccion: the empty form. */
    protected static InspeccionesActivity formularioNuevo() {
        MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
        menu.findViewById(R.id.btInspec).performClick();
        OpcInspeccionActivity opc = siguiente(menu, OpcInspeccionActivity.class);
        opc.opcinspeccion(opc.findViewById(android.R.id.content));
        return siguiente(opc, InspeccionesActivity.class);
    }

    /** Syncs the questions if none, then saves inspection codClie + codEquipo + fecha (dd-MM-yyyy) through the form. */
    protected MenuInspeccionActivity crearInspeccion(String codClie, String codEquipo, String fecha) throws Exception {
        if (filas("tbPreguntas", null) == 0) {
            sincronizarPreguntas();
        }
        InspeccionesActivity ins = formularioNuevo();
        escribir(ins, R.id.edCliente, "Minera Sur");
        escribir(ins, R.id.edCodCliente, codClie);
        escribir(ins, R.id.edCodEquipo, codEquipo);
        escribir(ins, R.id.edProducto, "Grupo electrógeno");
        escribir(ins, R.id.edServicio, "Mantenimiento preventivo");
        escribir(ins, R.id.edTecnico, "Luis Rojas");
        escribir(ins, R.id.edsCalleAv, "Av. Industrial");
        escribir(ins, R.id.edsCiudad, "Lima");
        ins.datepicker(ins.findViewById(R.id.edFecha));
        String[] dma = fecha.split("-");
        elegirFecha(Integer.parseInt(dma[2]), Integer.parseInt(dma[1]) - 1, Integer.parseInt(dma[0]));
        ins.HoraInicio(ins.findViewById(R.id.edHorainicio));
        elegirHora(ins, 8, 30);
        ins.HoraTermino(ins.findViewById(R.id.edHoratermino));
        elegirHora(ins, 17, 45);
        ins.guardarinspeccion(ins.findViewById(R.id.lyMain));
        responder(DialogInterface.BUTTON_POSITIVE);
        MenuInspeccionActivity menu = siguiente(ins, MenuInspeccionActivity.class);
        String id = codClie + codEquipo + fecha;
        assertEquals(id, texto(menu, R.id.edID_Insp));
        assertEquals(id, global.getInspeccion_id());
        return menu;
    }
}
