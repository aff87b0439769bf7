/*
 * Robolectric tests that drive the app's screens from the main menu and then check the SQLite
 * tables and the application's current inspection id directly. They cover syncing questions from a
 * local HTTP service into tbPreguntas, saving a new inspection through the form, picking one by
 * client, equipment and date on the list, delete and report screens, and editing its header. Every
 * screen is reached by building the activity from the intent its predecessor started. Dialogs are
 * answered through the inherited helpers, and the main looper is drained after each step so that
 * posted list refreshes and database work finish before anything is asserted.
 */
package com.valletec.modasa;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.database.DatabaseUtils;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/** J5 question sync, J6 new inspection, J7 pick and edit, J15 delete, J16 reports. */
public class InspeccionesTest extends PruebaModasa {
    static final String FECHA = "15-03-2024";

    /** Taps the row of the list that shows the text. */
    protected static void tocar(Activity a, int lista, String texto) {
        // Items are matched with equals against getItemAtPosition, so the adapter must hold the
        // display Strings themselves; performItemClick needs a row view, which is built here from
        // the adapter. The looper is drained so handlers posted by the click, such as refilling
        // the next list, run before the caller continues; if no row matches, the test fails.
        ListView lv = a.findViewById(lista);
        for (int i = 0; i < lv.getCount(); i++) {
            if (texto.equals(lv.getItemAtPosition(i))) {
                lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
                ocioso();
                return;
            }
        }
        fail(texto + " no está en la lista");
    }

    /**
     * Snapshot of the list in adapter order; each item is cast to String, so a list holding other
     * objects throws ClassCastException here.
     */
    private static String[] elementos(ListView lv) {
        String[] items = new String[lv.getCount()];
        for (int i = 0; i < items.length; i++) {
            items[i] = (String) lv.getItemAtPosition(i);
        }
        return items;
    }

    @Test
    public void sincronizacionDescargaPreguntasListaPorSistemaYResetearBorraLaBase() throws Exception {
        // After the sync, tbPreguntas holds all 21 questions, but lvMostrar shows only the 4
        // questions of the system selected at first.
        SincronizarDataActivity sinc = sincronizarPreguntas();
        assertEquals(21, filas("tbPreguntas", null));
        ListView preguntas = sinc.findViewById(R.id.lvMostrar);
        assertEquals(4, preguntas.getCount());
        assertEquals("Nivel de aceite del carter", preguntas.getItemAtPosition(0));

        // Tapping another system refills the same lvMostrar, so the earlier preguntas reference
        // already reads the new contents.
        tocar(sinc, R.id.lvSistema, "Combustible");
        String[] combustible = elementos(preguntas);
        assertEquals(4, combustible.length);
        assertEquals("Nivel de combustible", combustible[0]);

        // Reset asks for confirmation first; accepting it deletes the database file and finishes
        // the screen.
        sinc.findViewById(R.id.btResetear).performClick();
        responder(DialogInterface.BUTTON_POSITIVE);
        assertFalse(RuntimeEnvironment.getApplication().getDatabasePath("Modasa.db").exists());
        assertTrue(sinc.isFinishing());
    }

    @Test
    public void sincronizacionSinPreguntasOConRespuestaNoJsonMuestraSuDialogo() throws Exception {
        // A data folder whose question list is an empty JSON array makes the sync end in the
        // empty-database dialog and write no rows.
        Path vacia = carpeta.newFolder("vacia").toPath();
        Files.writeString(vacia.resolve("preguntas.json"), "[]");
        iniciarServidor(vacia);
        MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
        menu.findViewById(R.id.btSincronizar).performClick();
        SincronizarDataActivity sinc = siguiente(menu, SincronizarDataActivity.class);
        sinc.sincronizardata(sinc.findViewById(R.id.lvSistema));
        esperar(() -> "Base de datos vacia".equals(mensajeDialogo()));
        assertEquals(0, filas("tbPreguntas", null));

        // A second HTTP server on port 0 takes a free port and answers every path with HTML. The
        // length is sent with the headers before the body is written, so the app receives a
        // complete 200 response that is not JSON.
        HttpServer html = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        html.createContext("/", ex -> {
            byte[] cuerpo = "<html>En mantenimiento</html>".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, cuerpo.length);
            ex.getResponseBody().write(cuerpo);
            ex.close();
        });
        html.start();
        // The finally block stops this server even when the wait times out. The second sync on the
        // same screen is expected to reach the newly saved base URL.
        try {
            ServerConfig.saveServerBaseUrl(sinc, "http://127.0.0.1:" + html.getAddress().getPort());
            sinc.sincronizardata(sinc.findViewById(R.id.lvSistema));
            esperar(() -> "El servidor respondió con un formato no válido.".equals(mensajeDialogo()));
        } finally {
            html.stop(0);
        }
    }

    @Test
    public void nuevaInspeccionGuardaCabeceraYHojasYAbreElMenu() throws Exception {
        MenuInspeccionActivity menu = crearInspeccion("C-001", "EQ-01", FECHA);
        // The inspection id is the client code, equipment code and date text concatenated with no
        // separator, which is why it is rebuilt here instead of read back.
        String id = "C-001EQ-01" + FECHA;
        assertEquals(id, texto(menu, R.id.edID_Insp));
        assertEquals(id, global.getInspeccion_id());

        assertEquals("Minera Sur|Grupo electrógeno|Mantenimiento preventivo|15-03-2024|08:30|17:45",
                String.join("|", fila("SELECT sInsCliente, sInsProducto, sInsServicio, dInsFecha, dInsHoraInicio,"
                        + " dInsHoraTermino FROM tbInspecciones WHERE Inspeccion_Id=?", id)));

        assertEquals(1, DatabaseUtils.queryNumEntries(db(), "tbUbicacionInspeccion",
                "Inspeccion_Id=? AND sCalleAv='Av. Industrial'", new String[]{id}));
        // The header gets one tbInspecciones_det row per synced question outside sistema_Id 7: of
        // the 21 questions, 20 qualify, matching the next assertion.
        assertEquals(DatabaseUtils.queryNumEntries(db(), "tbPreguntas", "sistema_Id<>'7'"),
                filas("tbInspecciones_det", id));
        assertEquals(20, filas("tbInspecciones_det", id));
        assertEquals(1, filas("tbInspecciones_det_prueba", id));
        // The test sheet gets one row, and its detail rows carry the listed set points;
        // group_concat joins them with commas in row order.
        assertEquals("00,25,50,75,100,110", valor(
                "SELECT group_concat(sRegSetPoint) FROM tbInspecciones_det_prueba_detalle WHERE Inspeccion_Id=?", id));
        for (String hoja : new String[]{"tbInspecciones_det_megado", "tbInspecciones_det_megado_diodos",
                "tbProtocolo", "tbProtocoloFinal"}) {
            assertEquals(hoja, 1, filas(hoja, id));
        }
    }

    @Test
    public void cadaCampoObligatorioVacioMuestraSuDialogoYNoGuarda() throws Exception {
        InspeccionesActivity ins = formularioNuevo();
        // The two arrays are parallel and ordered as the form validates: each save reports the
        // first empty field. That field is then filled with x, so the next save reports the
        // following one. Nothing is written and no screen opens at any step.
        int[] campos = {R.id.edCliente, R.id.edCodCliente, R.id.edCodEquipo, R.id.edProducto, R.id.edServicio};
        String[] faltan = {"Cliente", "Codigo de Cliente", "Codigo de Equipo", "Producto", "Servicio"};
        for (int i = 0; i < campos.length; i++) {
            ins.guardarinspeccion(ins.findViewById(R.id.lyMain));
            assertEquals("Error debe ingresar " + faltan[i], mensajeDialogo());
            escribir(ins, campos[i], "x");
        }
        assertEquals(0, filas("tbInspecciones", null));
        assertNull(shadowOf(ins).getNextStartedActivity());
    }

    @Test
    public void listaDeInspeccionesAbreElMenuYLaCabeceraEditadaSeGuarda() throws Exception {
        crearInspeccion("C-001", "EQ-01", FECHA);
        String id = "C-001EQ-01" + FECHA;
        MainActivity principal = Robolectric.buildActivity(MainActivity.class).setup().get();
        principal.findViewById(R.id.btInspec).performClick();
        OpcInspeccionActivity opc = siguiente(principal, OpcInspeccionActivity.class);
        opc.btListaInspecciones(opc.findViewById(android.R.id.content));
        ListaInspeccionesActivity lista = siguiente(opc, ListaInspeccionesActivity.class);
        // Choosing the client name only narrows the next list; the global inspection id stays
        // empty until the inspection is opened.
        tocar(lista, R.id.lvClientesNombre, "Minera Sur");
        assertEquals("", global.getInspeccion_id());
        tocar(lista, R.id.lvClientes, "C-001");
        tocar(lista, R.id.lvEquipo, "EQ-01");
        tocar(lista, R.id.lvFecha, FECHA);
        // Opening with client, code, equipment and date chosen sets the global id and starts the
        // inspection menu.
        lista.btActualizarInspec(lista.findViewById(R.id.lvFecha));
        MenuInspeccionActivity menu = siguiente(lista, MenuInspeccionActivity.class);
        assertEquals(id, global.getInspeccion_id());
        assertEquals(id, texto(menu, R.id.edID_Insp));

        menu.btInspecciones(menu.findViewById(R.id.edID_Insp));
        InspeccionesActivity ins = siguiente(menu, InspeccionesActivity.class);
        assertEquals(id, texto(ins, R.id.tvInspeccion_Id));
        assertEquals("Minera Sur", texto(ins, R.id.edCliente));
        assertEquals("Av. Industrial", texto(ins, R.id.edsCalleAv));
        // Saving an edited header asks for confirmation. Accepting updates the existing row in
        // place (the count stays 1) and closes the form.
        escribir(ins, R.id.edProducto, "Motor diésel");
        ins.guardarinspeccion(ins.findViewById(R.id.lyMain));
        responder(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Motor diésel", valor("SELECT sInsProducto FROM tbInspecciones WHERE Inspeccion_Id=?", id));
        assertEquals(1, filas("tbInspecciones", null));
        assertTrue(ins.isFinishing());
    }

    @Test
    public void eliminarInspeccionCanceladaLaGuardaYConfirmadaLaBorra() throws Exception {
        crearInspeccion("C-001", "EQ-01", FECHA);
        crearInspeccion("C-001", "EQ-02", FECHA);
        MainActivity principal = Robolectric.buildActivity(MainActivity.class).setup().get();
        principal.findViewById(R.id.btInspec).performClick();
        OpcInspeccionActivity opc = siguiente(principal, OpcInspeccionActivity.class);
        opc.btEliminarInspeccion(opc.findViewById(android.R.id.content));
        EliminarInspeccionActivity eliminar = siguiente(opc, EliminarInspeccionActivity.class);
        tocar(eliminar, R.id.lvClientesNombre, "Minera Sur");
        tocar(eliminar, R.id.lvClientes, "C-001");
        tocar(eliminar, R.id.lvEquipo, "EQ-02");
        tocar(eliminar, R.id.lvFecha, FECHA);

        // The confirmation names the id of the selected inspection. Cancelling keeps both rows and
        // the screen, while accepting deletes only that inspection and finishes.
        eliminar.findViewById(R.id.btEliminarInspeccion).performClick();
        assertTrue(mensajeDialogo().endsWith("C-001EQ-02" + FECHA));
        responder(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(2, filas("tbInspecciones", null));
        assertFalse(eliminar.isFinishing());

        eliminar.findViewById(R.id.btEliminarInspeccion).performClick();
        responder(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, filas("tbInspecciones", "C-001EQ-02" + FECHA));
        assertEquals(1, filas("tbInspecciones", "C-001EQ-01" + FECHA));
        assertTrue(eliminar.isFinishing());
    }

    @Test
    public void reportesEligeClienteEquipoYFechaYAbreConstruccion() throws Exception {
        crearInspeccion("C-001", "EQ-01", FECHA);
        MainActivity principal = Robolectric.buildActivity(MainActivity.class).setup().get();
        principal.findViewById(R.id.btReporte).performClick();
        ReportesActivity reportes = siguiente(principal, ReportesActivity.class);
        // Reports starts at the client code list, with no client-name step, and sets the global id
        // only when the Construccion screen opens.
        tocar(reportes, R.id.lvClientes, "C-001");
        assertEquals("", global.getInspeccion_id());
        tocar(reportes, R.id.lvEquipo, "EQ-01");
        tocar(reportes, R.id.lvFecha, FECHA);
        reportes.btActualizarInspec(reportes.findViewById(R.id.lvFecha));
        siguiente(reportes, ConstruccionActivity.class);
        assertEquals("C-001EQ-01" + FECHA, global.getInspeccion_id());
    }

    @Test
    public void eliminarListaYReportesSoloUsanLaSeleccionActualDelCliente() throws Exception {
        crearInspeccion("C-001", "EQ-01", FECHA);
        crearInspeccion("C-001", "EQ-02", FECHA);
        // A second client with a different date checks that the date list shows only the dates of
        // the chosen client and equipment, so soloC001 has one entry.
        crearInspeccion("C-002", "EQ-01", "20-03-2024");
        String[] soloC001 = {FECHA};
        String falta = "Seleccione cliente, equipo y fecha.";
        MainActivity principal = Robolectric.buildActivity(MainActivity.class).setup().get();
        principal.findViewById(R.id.btInspec).performClick();
        OpcInspeccionActivity opc = siguiente(principal, OpcInspeccionActivity.class);

        // Each screen: no date yet, then a date and other equipment without a new date.
        opc.btEliminarInspeccion(opc.findViewById(android.R.id.content));
        EliminarInspeccionActivity eliminar = siguiente(opc, EliminarInspeccionActivity.class);
        tocar(eliminar, R.id.lvClientesNombre, "Minera Sur");
        tocar(eliminar, R.id.lvClientes, "C-001");
        tocar(eliminar, R.id.lvEquipo, "EQ-01");
        assertArrayEquals(soloC001, elementos(eliminar.findViewById(R.id.lvFecha)));
        eliminar.findViewById(R.id.btEliminarInspeccion).performClick();
        assertEquals(falta, mensajeDialogo());
        // Choosing a date and then switching equipment must drop that date: the action still
        // reports the missing selection and all 3 rows remain.
        tocar(eliminar, R.id.lvFecha, FECHA);
        tocar(eliminar, R.id.lvEquipo, "EQ-02");
        eliminar.findViewById(R.id.btEliminarInspeccion).performClick();
        assertEquals(falta, mensajeDialogo());
        assertEquals(3, filas("tbInspecciones", null));
        assertFalse(eliminar.isFinishing());

        opc.btListaInspecciones(opc.findViewById(android.R.id.content));
        ListaInspeccionesActivity lista = siguiente(opc, ListaInspeccionesActivity.class);
        tocar(lista, R.id.lvClientesNombre, "Minera Sur");
        tocar(lista, R.id.lvClientes, "C-001");
        tocar(lista, R.id.lvEquipo, "EQ-01");
        assertArrayEquals(soloC001, elementos(lista.findViewById(R.id.lvFecha)));
        // Without a date, opening starts no screen. On this list only the stale-date case below is
        // checked for the dialog.
        lista.btActualizarInspec(lista.findViewById(R.id.lvFecha));
        assertNull(shadowOf(lista).getNextStartedActivity());
        tocar(lista, R.id.lvFecha, FECHA);
        tocar(lista, R.id.lvEquipo, "EQ-02");
        lista.btActualizarInspec(lista.findViewById(R.id.lvFecha));
        assertEquals(falta, mensajeDialogo());
        assertNull(shadowOf(lista).getNextStartedActivity());
        assertFalse(lista.isFinishing());

        // The main activity is reused; its earlier started intent was already consumed by
        // siguiente, so the next one read is the reports screen.
        principal.findViewById(R.id.btReporte).performClick();
        ReportesActivity reportes = siguiente(principal, ReportesActivity.class);
        tocar(reportes, R.id.lvClientes, "C-001");
        tocar(reportes, R.id.lvEquipo, "EQ-01");
        assertArrayEquals(soloC001, elementos(reportes.findViewById(R.id.lvFecha)));
        reportes.btActualizarInspec(reportes.findViewById(R.id.lvFecha));
        assertNull(shadowOf(reportes).getNextStartedActivity());
        tocar(reportes, R.id.lvFecha, FECHA);
        tocar(reportes, R.id.lvEquipo, "EQ-02");
        reportes.btActualizarInspec(reportes.findViewById(R.id.lvFecha));
        assertEquals(falta, mensajeDialogo());
        assertNull(shadowOf(reportes).getNextStartedActivity());
    }

    @Test
    public void listaDePreguntasGuardadasAbreSinInspecciones() {
        ListaPreguntasSaveActivity lista = Robolectric.buildActivity(ListaPreguntasSaveActivity.class).setup().get();
        // On an empty database the screen still opens, and once posted work runs, both the client
        // spinner and the list are empty.
        ocioso();
        assertEquals(0, ((android.widget.Spinner) lista.findViewById(R.id.spCliente)).getCount());
        assertEquals(0, ((ListView) lista.findViewById(R.id.lvMostrar)).getCount());
    }

    @Test
    public void cabeceraConOtroCodigoYFechaSeGuardaEnLaInspeccionEditada() throws Exception {
        MenuInspeccionActivity menu = crearInspeccion("C-001", "EQ-01", FECHA);
        String id = "C-001EQ-01" + FECHA;
        // The header is edited with a new equipment code and date.
        menu.btInspecciones(menu.findViewById(R.id.edID_Insp));
        InspeccionesActivity ins = siguiente(menu, InspeccionesActivity.class);
        escribir(ins, R.id.edCodEquipo, "EQ-02");
        ins.datepicker(ins.findViewById(R.id.edFecha));
        // DatePicker months count from zero, so month 3 is the fourth month and the stored date
        // text shows 04. The row is still found under the original id, because editing does not
        // recompute the key, and the global id is also unchanged.
        elegirFecha(2024, 3, 20);
        escribir(ins, R.id.edsCalleAv, "Jr. Los Pinos");
        ins.guardarinspeccion(ins.findViewById(R.id.lyMain));
        responder(DialogInterface.BUTTON_POSITIVE);
        assertEquals("EQ-02|20-04-2024", String.join("|",
                fila("SELECT sInsCodEquipo, dInsFecha FROM tbInspecciones WHERE Inspeccion_Id=?", id)));
        assertEquals("Jr. Los Pinos", valor("SELECT sCalleAv FROM tbUbicacionInspeccion WHERE Inspeccion_Id=?", id));
        assertEquals(1, filas("tbInspecciones", null));
        assertEquals(id, global.getInspeccion_id());
        assertTrue(ins.isFinishing());
    }

    @Test
    public void nuevaInspeccionConLaClaveDeOtraMuestraErrorYNoDuplicaSusHojas() throws Exception {
        crearInspeccion("C-001", "EQ-01", FECHA);
        String id = "C-001EQ-01" + FECHA;
        InspeccionesActivity ins = formularioNuevo();
        escribir(ins, R.id.edCliente, "Otra Minera");
        escribir(ins, R.id.edCodCliente, "C-001");
        escribir(ins, R.id.edCodEquipo, "EQ-01");
        escribir(ins, R.id.edProducto, "Motor");
        escribir(ins, R.id.edServicio, "Correctivo");
        ins.datepicker(ins.findViewById(R.id.edFecha));
        // Month index 2 with day 15 gives the same date text as FECHA, so the new form produces
        // the key of the existing inspection.
        elegirFecha(2024, 2, 15);
        ins.guardarinspeccion(ins.findViewById(R.id.lyMain));
        // The save confirmation is accepted first, and only then does the duplicate error appear.
        // The existing row keeps its client, its 20 question rows are not duplicated, and the form
        // stays open.
        responder(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Error ya existe una Inspección con el mismo Codigo de Cliente, Codigo de Equipo y Fecha", mensajeDialogo());
        assertEquals("Minera Sur", valor("SELECT sInsCliente FROM tbInspecciones WHERE Inspeccion_Id=?", id));
        assertEquals(20, filas("tbInspecciones_det", id));
        assertFalse(ins.isFinishing());
    }
}
