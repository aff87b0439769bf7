/*
 * Runs end-to-end Robolectric tests that drive the real screens by clicking, typing and answering
 * dialogs. After each step they check the SQLite rows read back with SQL and the forms and image
 * files recorded per endpoint by the servidor object. Every test first creates an inspection for
 * client C01, equipment EQ7 and date 05-03-2024, whose id is the ID constant. Uploads may arrive
 * later than the click that starts them, so server-side checks wait on a condition through esperar
 * before asserting. Native graphics mode renders the drawn signature to real pixels that the
 * signature test reads back.
 */
package com.valletec.modasa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valletec.modasa.CustomListView.ViewDetalleProtocolo;
import com.valletec.modasa.FirmaDig.DrawingView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/** J12 protocol, J13 suggestions with photos, J14 signature and sending to the server. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EnvioTest extends PruebaModasa {

    /**
     * The client code, equipment and date given to crearInspeccion, run together. Photo files are
     * looked up under files/images/ID, and sent forms carry it as Inspeccion_Id.
     */
    private static final String ID = "C01EQ705-03-2024";

    // ---- helpers ----

    /** Clicks the view that shows the text and has a click handler (android:onClick or listener). */
    private static void pulsar(Activity a, String texto) {
        // The search starts from the window's decor view, so any clickable text in the layout can
        // be found.
        View v = buscar(a.getWindow().getDecorView(), texto);
        assertNotNull(texto, v);
        v.performClick();
        ocioso();
    }

    private static View buscar(View v, String texto) {
        // A plain label with the same text as a button is skipped because it has no click
        // listener. The search is depth-first, so the first match in child order wins.
        if (v instanceof TextView && texto.equals(((TextView) v).getText().toString()) && v.hasOnClickListeners()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View hallado = buscar(((ViewGroup) v).getChildAt(i), texto);
                if (hallado != null) {
                    return hallado;
                }
            }
        }
        return null;
    }

    /** Like siguiente, but keeps the controller to resume the screen when the user comes back. */
    private static <T extends Activity> ActivityController<T> abrir(Activity actual, Class<T> clase) {
        // Robolectric removes the intent from its queue when it is returned, so each started
        // screen can be opened only once. Building from that same intent keeps any extras the
        // caller put in.
        Intent intent = shadowOf(actual).getNextStartedActivity();
        assertEquals(clase.getName(), intent.getComponent().getClassName());
        // setup() takes the activity through create, start and resume. Returning the controller
        // lets a test later call pause().resume() or recreate() on it.
        return Robolectric.buildActivity(clase, intent).setup();
    }

    private static File carpetaFotos() {
        return new File(new File(RuntimeEnvironment.getApplication().getFilesDir(), "images"), ID);
    }

    private static boolean tieneImagen(Activity a, int id) {
        // A non-null drawable means the photo was loaded into that ImageView.
        return ((ImageView) a.findViewById(id)).getDrawable() != null;
    }

    private static void trazar(DrawingView v, float x0, float y0, float x1, float y1) {
        // All four events share down time t and are 10 ms apart. For a stroke from (10,10) to
        // (60,60), the middle move passes through (35,35), so the path gets two segments after its
        // start point.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x1, y1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    /** How many forms the stand-in has received at the endpoint. */
    private int recibidos(String endpoint) {
        try {
            // The checked exception is wrapped so this can be called from the condition lambdas
            // passed to esperar.
            return servidor.recibidos(endpoint).size();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- J12 ----

    @Test
    public void protocoloConDetallesYFinalSeGuardaYSeEnvia() throws Exception {
        MenuInspeccionActivity menu = crearInspeccion("C01", "EQ7", "05-03-2024");
        pulsar(menu, "Protocolo");
        ProtocoloActivity prot = siguiente(menu, ProtocoloActivity.class);
        // The client field is filled in from the inspection and cannot be edited.
        assertEquals("Minera Sur", texto(prot, R.id.edCliente));
        assertFalse(prot.findViewById(R.id.edCliente).isEnabled());
        escribir(prot, R.id.edsSupervisor, "Ana Quispe");
        escribir(prot, R.id.edsBancoNro, "B-4");
        pulsar(prot, "Guardar");
        // The save asks for confirmation; only after the positive answer does tbProtocolo hold the
        // supervisor.
        responder(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Ana Quispe", valor("SELECT sSupervisor FROM tbProtocolo WHERE Inspeccion_Id=?", ID));

        clic(prot, R.id.btDetalles);
        ViewDetalleProtocolo lista = siguiente(prot, ViewDetalleProtocolo.class);
        for (String rpm : new String[]{"1800", "1500"}) {
            clic(lista, R.id.btAgregarDetalle);
            ProtocoloDetalleActivity det = siguiente(lista, ProtocoloDetalleActivity.class);
            // Detail ids are numbered from 00001 in order of creation: the first pass gets 00001
            // and the second 00002. A new row is labelled "Det_Id : ", while an existing row
            // opened for editing shows "Detalle Id : ".
            assertEquals(rpm.equals("1800") ? "Det_Id : 00001" : "Det_Id : 00002", texto(det, R.id.tvPro_Det_Id));
            escribir(det, R.id.edsHora, "09:00");
            escribir(det, R.id.edsVelrpm, rpm);
            clic(det, R.id.btGuardar);
            // Saving returns to a new list screen, so lista is reassigned on each pass and the
            // next add is clicked on the fresh list.
            lista = siguiente(det, ViewDetalleProtocolo.class);
        }
        ListView filas = lista.findViewById(R.id.listView);
        assertEquals(2, filas.getAdapter().getCount());
        // Tapping row 0 reopens detail 00001 with its stored values, which the next assertions
        // read.
        filas.performItemClick(filas.getAdapter().getView(0, null, filas), 0, 0);
        ProtocoloDetalleActivity det = siguiente(lista, ProtocoloDetalleActivity.class);
        assertEquals("Detalle Id : 00001", texto(det, R.id.tvPro_Det_Id));
        assertEquals("1800", texto(det, R.id.edsVelrpm));
        escribir(det, R.id.edsVelrpm, "1850");
        clic(det, R.id.btGuardar);
        lista = siguiente(det, ViewDetalleProtocolo.class);
        // The edit updated row 00001 in place; row 00002 keeps 1500, and no third row appears.
        assertEquals("1850", valor("SELECT sVelrpm FROM tbProtocoloDetalle WHERE Pro_Det_Id='00001'"));
        assertEquals("1500", valor("SELECT sVelrpm FROM tbProtocoloDetalle WHERE Pro_Det_Id='00002'"));

        clic(lista, R.id.btFinalProtocolo);
        ProtocoloFinalActivity fin = siguiente(lista, ProtocoloFinalActivity.class);
        escribir(fin, R.id.edsMaxVelrpm, "1900");
        escribir(fin, R.id.edsTurboTipo, "GT35");
        clic(fin, R.id.btGuardar);
        responder(DialogInterface.BUTTON_POSITIVE);
        assertEquals("GT35", valor("SELECT sTurboTipo FROM tbProtocoloFinal WHERE Inspeccion_Id=?", ID));

        clic(fin, R.id.btEnviarServidor);
        responder(DialogInterface.BUTTON_POSITIVE);
        // One header form, one form per detail row (two here) and one final form are expected.
        esperar(() -> recibidos("guardar_protocolo") == 1 && recibidos("guardar_protocolo_detalle") == 2
                && recibidos("guardar_protocolo_final") == 1);
        assertEquals("B-4", servidor.recibidos("guardar_protocolo").get(0).get("sBancoNro"));
        // each row goes in its own request queue, so they may arrive in any order
        Map<String, String> detalles = new HashMap<>();
        servidor.recibidos("guardar_protocolo_detalle").forEach(f -> detalles.put(f.get("Pro_Det_Id"), f.get("sVelrpm")));
        // Keying by Pro_Det_Id makes the check independent of arrival order. It also shows the
        // edited 1850, not the original 1800, is what was sent.
        assertEquals(Map.of("00001", "1850", "00002", "1500"), detalles);
        Map<String, String> fina = servidor.recibidos("guardar_protocolo_final").get(0);
        assertEquals("1900", fina.get("sMaxVelrpm"));
        assertEquals(ID, fina.get("Inspeccion_Id"));
    }

    // ---- J13 ----

    @Test
    public void sugerenciaConRepuestoYDosFotosSeGuardaReabreYElimina() throws Exception {
        Robolectric.setupContentProvider(ModasaFileProvider.class); // the manifest entry: it grants uri permissions
        // The camera permission is granted up front, so tapping a photo starts the camera request
        // that the test then answers.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MenuInspeccionActivity menu = crearInspeccion("C01", "EQ7", "05-03-2024");
        pulsar(menu, "Sugerencias");
        ActivityController<SugerenciaInspecciones> control = abrir(menu, SugerenciaInspecciones.class);
        SugerenciaInspecciones sug = control.get();
        clic(sug, R.id.btGuardar);
        // An empty suggestion is rejected before anything is written.
        assertEquals("Error debe ingresar Sugerencia", mensajeDialogo());
        escribir(sug, R.id.edSugerencia, "Cambiar filtros de aire");
        clic(sug, R.id.btGuardar);
        responder(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Cambiar filtros de aire", valor("SELECT nInsSugerencia FROM tbInspecciones WHERE Inspeccion_Id=?", ID));

        clic(sug, R.id.btAgregarDetalle);
        ActivityController<SugerenciaDetalle> controlDet = abrir(sug, SugerenciaDetalle.class);
        SugerenciaDetalle det = controlDet.get();
        assertFalse(ShadowToast.showedToast("No se puede cargar Detalle ... \n Seleccione correctamente los datos"));
        // Validation reports one missing item per save: first the part code, then the quantity,
        // then the photos. Each field is filled only after its message is checked.
        clic(det, R.id.btGuardar);
        assertEquals("!!! Faltan  datos en Código de Repuesto !!!", mensajeDialogo());
        escribir(det, R.id.edRepCodigo, "FA-200");
        escribir(det, R.id.edRepuesto, "Filtro de aire");
        clic(det, R.id.btGuardar);
        assertEquals("!!! Error faltan  datos en Cantidad !!!", mensajeDialogo());
        escribir(det, R.id.edCantidad, "2");
        clic(det, R.id.btGuardar);
        assertEquals("!!! Error las fotos no estan completas !!!", mensajeDialogo());
        // a cancelled shot, and an OK from a camera that wrote no file, leave no photo name
        clic(det, R.id.imgFoto01);
        shadowOf(det).receiveResult(shadowOf(det).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        clic(det, R.id.imgFoto02);
        shadowOf(det).receiveResult(shadowOf(det).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        clic(det, R.id.btGuardar);
        assertEquals("!!! Error las fotos no estan completas !!!", mensajeDialogo());
        // the screen is recreated while the camera is open: the shot still lands on its photo
        clic(det, R.id.imgFoto01);
        ShadowActivity.IntentForResult pedido = shadowOf(det).getNextStartedActivityForResult();
        // The red JPEG is written to the uri named in the camera request's EXTRA_OUTPUT before the
        // screen is recreated, as a camera app would.
        jpeg(det.getContentResolver().openOutputStream(pedido.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)), Color.RED);
        // recreate() destroys the detail screen and builds a new instance, so det is reassigned.
        // The result is then delivered with the old request code, which must still map to the
        // first photo.
        det = controlDet.recreate().get();
        shadowOf(det).callOnActivityResult(pedido.requestCode, Activity.RESULT_OK, null);
        ocioso();
        assertTrue(tieneImagen(det, R.id.imgFoto01));
        clic(det, R.id.imgFoto02);
        camara(det, Color.BLUE);
        assertTrue(tieneImagen(det, R.id.imgFoto01) && tieneImagen(det, R.id.imgFoto02));
        clic(det, R.id.btGuardar);
        responder(DialogInterface.BUTTON_POSITIVE);
        // Cancel closes the detail screen after the row has been saved.
        clic(det, R.id.btCancelar);

        // Pausing and resuming the list screen makes it reload, so the newly saved row appears.
        control.pause().resume();
        ListView filas = sug.findViewById(R.id.listView);
        assertEquals(1, filas.getAdapter().getCount());
        View fila = filas.getAdapter().getView(0, null, filas);
        assertEquals("FA-200", ((TextView) fila.findViewById(R.id.edrepuesto_id)).getText().toString());
        filas.performItemClick(fila, 0, 0);
        det = siguiente(sug, SugerenciaDetalle.class);
        assertEquals("Filtro de aire", texto(det, R.id.edRepuesto));
        assertEquals("2", texto(det, R.id.edCantidad));
        // The reopened detail reloads both photos from the saved file names.
        assertTrue(tieneImagen(det, R.id.imgFoto01) && tieneImagen(det, R.id.imgFoto02));

        // The delete button lives in the row view built by getView. After the confirmation it
        // opens ConfirmacionActivity.
        fila.findViewById(R.id.btnDel).performClick();
        responder(DialogInterface.BUTTON_POSITIVE);
        ConfirmacionActivity conf = siguiente(sug, ConfirmacionActivity.class);
        clic(conf, R.id.btAceptar);
        assertTrue(conf.isFinishing());
        control.pause().resume();
        assertEquals(0, ((ListView) sug.findViewById(R.id.listView)).getAdapter().getCount());
        // SELECT * returning no value means every suggestion-detail row was removed, not only the
        // one shown.
        assertNull(valor("SELECT * FROM tbSugerenciaInspeccion"));
    }

    // ---- J14 ----

    /** What the checklist, megger, load-test and suggestion screens leave in the database and in files/images/<id>/. */
    private static void llenarComoLasOtrasPantallas() throws Exception {
        ContentValues v = new ContentValues();
        v.put("sPreEstado", "Reemplazado");
        v.put("sPreFoto", ID + "-2.jpg");
        v.put("nPreEdit", 1);
        db().update("tbInspecciones_det", v, "Inspeccion_Id=? AND Pregunta_Id=?", new String[]{ID, "2"});
        v = new ContentValues();
        v.put("nMegT3T7", "37");
        v.put("nMegT3T8", "38");
        db().update("tbInspecciones_det_megado", v, "Inspeccion_Id=?", new String[]{ID});
        v = new ContentValues();
        v.put("sPruFoto", "pru-carga-" + ID + ".jpg");
        db().update("tbInspecciones_det_prueba", v, "Inspeccion_Id=?", new String[]{ID});
        v = new ContentValues();
        v.put("nInsSugerencia", "Cambiar filtros");
        db().update("tbInspecciones", v, "Inspeccion_Id=?", new String[]{ID});
        v = new ContentValues();
        v.put("Inspeccion_Id", ID);
        v.put("nInsSugRepuesto", "Filtro de aire");
        v.put("nInsSugCantidad", "2");
        v.put("nInsSugCodigo", "FA-200");
        v.put("sInsSugFoto1", "fotosug01-a.jpg");
        v.put("sInsSugFoto2", "fotosug02-a.jpg");
        db().insert("tbSugerenciaInspeccion", null, v);
        carpetaFotos().mkdirs();
        for (String foto : new String[]{ID + "-2.jpg", "pru-carga-" + ID + ".jpg", "fotosug01-a.jpg", "fotosug02-a.jpg"}) {
            jpeg(new FileOutputStream(new File(carpetaFotos(), foto)), Color.GREEN);
        }
    }

    /** OpcInspeccionActivity -> EnviarServerActivity: client name, code, equipment, date -> FirmaActivity. */
    private static FirmaActivity abrirFirma() {
        // The options screen is built fresh on each call, so the helper can run twice in one test.
        OpcInspeccionActivity opc = Robolectric.buildActivity(OpcInspeccionActivity.class).setup().get();
        pulsar(opc, "Enviar al servidor");
        EnviarServerActivity enviar = siguiente(opc, EnviarServerActivity.class);
        for (int lista : new int[]{R.id.lvClientesNombre, R.id.lvClientes, R.id.lvEquipo, R.id.lvFecha}) {
            ListView l = enviar.findViewById(lista);
            // Each list must show exactly one entry, so this helper only fits tests that create a
            // single inspection. It picks name, code, equipment and date in that order.
            assertEquals(1, l.getAdapter().getCount());
            l.performItemClick(l.getAdapter().getView(0, null, l), 0, 0);
        }
        clic(enviar, R.id.btEnviarServidor);
        return siguiente(enviar, FirmaActivity.class);
    }

    @Test
    public void firmaSeGuardaYLaInspeccionSeEnviaConSusFotos() throws Exception {
        crearInspeccion("C01", "EQ7", "05-03-2024");
        llenarComoLasOtrasPantallas();
        FirmaActivity firma = abrirFirma();
        DrawingView lienzo = firma.findViewById(R.id.imgFirma);
        trazar(lienzo, 10, 10, 60, 60);
        assertNotNull(lienzo.getLastPath());
        // Erasing clears every path, so getLastPath drops back to null.
        clic(firma, R.id.btBorrador);
        assertNull(lienzo.getLastPath());
        // A horizontal stroke along y=40 from x=20 to x=300. The check below reads (150,40) on the
        // stroke and (150,150) well off it.
        trazar(lienzo, 20, 40, 300, 40);
        escribir(firma, R.id.edApeNom, "Pedro Salas");
        escribir(firma, R.id.edCargo, "Jefe de planta");
        clic(firma, R.id.btActualizarInsp);
        File archivo = new File(carpetaFotos(), ID + "-firma.jpg");
        Bitmap guardada = BitmapFactory.decodeFile(archivo.getPath());
        // A dark pixel on the stroke and a light one off it show that the saved JPEG holds the
        // black drawing on the white background DrawingView paints.
        assertTrue(Color.red(guardada.getPixel(150, 40)) < 128 && Color.red(guardada.getPixel(150, 150)) > 200);
        assertEquals(ID + "-firma.jpg", valor("SELECT sInsFirma FROM tbInspecciones WHERE sInsRepresentante='Pedro Salas' AND sInsRepCargo='Jefe de planta'"));

        firma = abrirFirma();
        // Reopening the signature screen for the same inspection shows the saved representative
        // name and the saved signature image.
        assertEquals("Pedro Salas", texto(firma, R.id.edApeNom));
        assertTrue(tieneImagen(firma, R.id.imgFirmaSave));
        clic(firma, R.id.btEnviarServidor);
        responder(DialogInterface.BUTTON_POSITIVE);
        assertTrue(mensajeDialogo().startsWith("*** ENVIO CORRECTO DE INSPECCIÓN ***"));
        // The signature plus the four photos written by llenarComoLasOtrasPantallas.
        String[] fotos = {ID + "-firma.jpg", "pru-carga-" + ID + ".jpg", ID + "-2.jpg", "fotosug01-a.jpg", "fotosug02-a.jpg"};
        // Every table sends its rows to its own endpoint. The load-test detail count is 6, one per
        // set point checked below. Each photo must also arrive at the server as a decodable image.
        esperar(() -> recibidos("guardar_inspeccion") == 1 && recibidos("guardar_inspeccion_ubicacion") == 1
                && recibidos("guardar_inspeccion_det") == 1 && recibidos("guardar_inspeccion_detalle_megado") == 1
                && recibidos("guardar_inspeccion_detalle_megado_diodos") == 1 && recibidos("guardar_inspeccion_detalle_prueba") == 1
                && recibidos("guardar_inspeccion_detalle_prueba_detalle") == 6 && recibidos("guardar_sugerencia") == 1
                && List.of(fotos).stream().allMatch(f -> BitmapFactory.decodeFile(servidor.imagen(f).toString()) != null));
        Map<String, String> cabecera = servidor.recibidos("guardar_inspeccion").get(0);
        assertEquals("Pedro Salas", cabecera.get("sInsRepresentante"));
        assertEquals("Cambiar filtros", cabecera.get("nInsSugerencia"));
        assertEquals("Av. Industrial", servidor.recibidos("guardar_inspeccion_ubicacion").get(0).get("sCalleAv"));
        assertEquals("Reemplazado", servidor.recibidos("guardar_inspeccion_det").get(0).get("sPreEstado"));
        Map<String, String> megado = servidor.recibidos("guardar_inspeccion_detalle_megado").get(0);
        assertEquals("37", megado.get("nMegT3T7"));
        assertEquals("38", megado.get("nMegT3T8"));
        assertEquals("off", servidor.recibidos("guardar_inspeccion_detalle_megado_diodos").get(0).get("sVaristor"));
        assertEquals(Set.of("00", "25", "50", "75", "100", "110"), servidor.recibidos("guardar_inspeccion_detalle_prueba_detalle")
                .stream().map(f -> f.get("sRegSetPoint")).collect(Collectors.toSet()));
        assertEquals("FA-200", servidor.recibidos("guardar_sugerencia").get(0).get("nInsSugCodigo"));
    }

    // ---- server unreachable ----

    @Test
    public void sinServidorProtocoloEInspeccionMuestranErrorYNoEnvian() throws Exception {
        MenuInspeccionActivity menu = crearInspeccion("C01", "EQ7", "05-03-2024");
        // The server is stopped before any send is tried.
        servidor.detener();
        pulsar(menu, "Protocolo");
        ProtocoloActivity prot = siguiente(menu, ProtocoloActivity.class);
        clic(prot, R.id.btFinalProtocolo);
        ProtocoloFinalActivity fin = siguiente(prot, ProtocoloFinalActivity.class);
        clic(fin, R.id.btEnviarServidor);
        // The protocol and inspection sends each show their own error text, and both are checked
        // exactly.
        assertEquals("Error...  \n Necesita conectarse a Internet para enviar Inspección ", mensajeDialogo());

        FirmaActivity firma = abrirFirma();
        clic(firma, R.id.btEnviarServidor);
        assertEquals("*** ERROR ***  \n Necesita conectarse a Internet para enviar Inspección ", mensajeDialogo());
        // The main looper is advanced 5 seconds, so any send scheduled on it would have run before
        // the server-side count is taken.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(0, recibidos("guardar_protocolo") + recibidos("guardar_inspeccion"));
    }

    // ---- picks that match no inspection, and detail rows without a photo name ----

    /** Taps the row of the list that shows the text. */
    private static void elegir(Activity a, int lista, String texto) {
        ListView l = a.findViewById(lista);
        for (int i = 0; i < l.getAdapter().getCount(); i++) {
            // Matching compares the text with getItem by equals, so the adapter items must be the
            // displayed strings. The same index is passed as position and id.
            if (texto.equals(l.getAdapter().getItem(i))) {
                l.performItemClick(l.getAdapter().getView(i, null, l), i, i);
                return;
            }
        }
        // If no row shows the text, the AssertionError names it.
        throw new AssertionError(texto);
    }

    @Test
    public void seleccionIncompletaOViejaNoAbreLaFirma() throws Exception {
        crearInspeccion("C01", "EQ7", "05-03-2024");
        // A second inspection gives the equipment and date lists more than one entry, so a pick
        // can be left out.
        crearInspeccion("C01", "EQ8", "06-03-2024");
        OpcInspeccionActivity opc = Robolectric.buildActivity(OpcInspeccionActivity.class).setup().get();
        pulsar(opc, "Enviar al servidor");
        EnviarServerActivity enviar = siguiente(opc, EnviarServerActivity.class);
        elegir(enviar, R.id.lvClientesNombre, "Minera Sur");
        clic(enviar, R.id.btEnviarServidor);
        assertEquals("Seleccione cliente, equipo y fecha.", mensajeDialogo());
        // With only the client name chosen, nothing is started and the dialog asks for the rest.
        assertNull(shadowOf(enviar).getNextStartedActivity());
        responder(DialogInterface.BUTTON_POSITIVE);

        elegir(enviar, R.id.lvClientes, "C01");
        elegir(enviar, R.id.lvEquipo, "EQ7");
        elegir(enviar, R.id.lvFecha, "05-03-2024");
        clic(enviar, R.id.btEnviarServidor);
        siguiente(enviar, FirmaActivity.class);
        // A complete pick sets the shared inspection id to the one built from the three chosen
        // values.
        assertEquals(ID, global.getInspeccion_id());

        // other equipment, no date picked: the earlier date and inspection must not carry over
        elegir(enviar, R.id.lvEquipo, "EQ8");
        clic(enviar, R.id.btEnviarServidor);
        // No signature screen is started for the half-made pick, and the warning dialog is showing
        // again.
        assertNull(shadowOf(enviar).getNextStartedActivity());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals("Seleccione cliente, equipo y fecha.", mensajeDialogo());
    }

    @Test
    public void filaSinNombreDeFotoNoDetieneElEnvioDeLasDemas() throws Exception {
        crearInspeccion("C01", "EQ7", "05-03-2024");
        llenarComoLasOtrasPantallas();
        ContentValues v = new ContentValues();
        v.put("sPreEstado", "Operativo");
        // Question 1 is marked edited but has no photo name.
        v.putNull("sPreFoto");
        v.put("nPreEdit", 1);
        db().update("tbInspecciones_det", v, "Inspeccion_Id=? AND Pregunta_Id=?", new String[]{ID, "1"});
        FirmaActivity firma = abrirFirma();
        clic(firma, R.id.btEnviarServidor);
        responder(DialogInterface.BUTTON_POSITIVE);
        esperar(() -> recibidos("guardar_inspeccion_det") == 2
                && BitmapFactory.decodeFile(servidor.imagen(ID + "-2.jpg").toString()) != null);
        Map<String, String> detalles = new HashMap<>();
        servidor.recibidos("guardar_inspeccion_det").forEach(f -> detalles.put(f.get("Pregunta_Id"), f.get("sPreFoto")));
        // The missing photo name is sent as an empty string, and question 2's photo still reaches
        // the server.
        assertEquals(Map.of("1", "", "2", ID + "-2.jpg"), detalles);
    }

    @Test
    public void protocoloYFinalSinFilaGuardadaSeGuardanAlConfirmar() throws Exception {
        MenuInspeccionActivity menu = crearInspeccion("C01", "EQ7", "05-03-2024");
        // an inspection whose protocol sheets were never generated
        db().delete("tbProtocolo", "Inspeccion_Id=?", new String[]{ID});
        db().delete("tbProtocoloFinal", "Inspeccion_Id=?", new String[]{ID});
        pulsar(menu, "Protocolo");
        ProtocoloActivity prot = siguiente(menu, ProtocoloActivity.class);
        for (String supervisor : new String[]{"Ana Quispe", "Rosa Huaman"}) {
            escribir(prot, R.id.edsSupervisor, supervisor);
            pulsar(prot, "Guardar");
            responder(DialogInterface.BUTTON_POSITIVE);
            assertEquals(supervisor, valor("SELECT sSupervisor FROM tbProtocolo WHERE Inspeccion_Id=?", ID));
        }
        // The second save changes the existing row instead of adding one, leaving exactly one row
        // per inspection.
        assertEquals(1, filas("tbProtocolo", ID));

        clic(prot, R.id.btFinalProtocolo);
        ProtocoloFinalActivity fin = siguiente(prot, ProtocoloFinalActivity.class);
        for (String turbo : new String[]{"GT35", "GT40"}) {
            escribir(fin, R.id.edsTurboTipo, turbo);
            clic(fin, R.id.btGuardar);
            responder(DialogInterface.BUTTON_POSITIVE);
            assertEquals(turbo, valor("SELECT sTurboTipo FROM tbProtocoloFinal WHERE Inspeccion_Id=?", ID));
        }
        // The final-protocol screen follows the same rule: two saves, one row holding the latest
        // turbo type.
        assertEquals(1, filas("tbProtocoloFinal", ID));
    }
}
