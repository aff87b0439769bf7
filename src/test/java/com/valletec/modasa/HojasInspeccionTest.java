package com.valletec.modasa;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.valletec.modasa.CustomListView.ViewListContents;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;

import javax.imageio.ImageIO;

/** J8 checklists with photos, J9 answered list, J10 megger sheet and diodes, J11 load test. */
public class HojasInspeccionTest extends PruebaModasa {

    /** What the stand-in serves; system 1 is listed out of its order. */
    private static final String PREGUNTAS = ("["
            + "{'Pregunta_Id':'3','sistema_Id':'1','sPreDescripcion':'Presion de aceite','nPreOrden':'3'},"
            + "{'Pregunta_Id':'1','sistema_Id':'1','sPreDescripcion':'Nivel de aceite','nPreOrden':'1'},"
            + "{'Pregunta_Id':'2','sistema_Id':'1','sPreDescripcion':'Filtro de aceite','nPreOrden':'2'},"
            + "{'Pregunta_Id':'4','sistema_Id':'2','sPreDescripcion':'Nivel de combustible','nPreOrden':'1'},"
            + "{'Pregunta_Id':'5','sistema_Id':'2','sPreDescripcion':'Filtro de combustible','nPreOrden':'2'},"
            + "{'Pregunta_Id':'6','sistema_Id':'3','sPreDescripcion':'Filtro de aire','nPreOrden':'1'},"
            + "{'Pregunta_Id':'7','sistema_Id':'4','sPreDescripcion':'Nivel de refrigerante','nPreOrden':'1'},"
            + "{'Pregunta_Id':'8','sistema_Id':'5','sPreDescripcion':'Baterias','nPreOrden':'1'},"
            + "{'Pregunta_Id':'9','sistema_Id':'7','sPreDescripcion':'Prueba con banco','nPreOrden':'1'}]").replace('\'', '"');

    /**
     * Equals the three crearInspeccion arguments in nuevaInspeccion joined with no separator
     * ("C01" + "GE7" + "05-03-2024"). It is the Inspeccion_Id that every query and photo path here
     * is keyed on.
     */
    private static final String ID = "C01GE705-03-2024";

    // ---- the way in: questions synced, an inspection made through the screens ----

    /** Starts the stand-in with these questions, then the shared way in. */
    private MenuInspeccionActivity nuevaInspeccion() throws Exception {
        // The folder is new for each test and gets preguntas.json before the server starts. This
        // way the questions are in place before crearInspeccion runs.
        Path datos = carpeta.newFolder("datos").toPath();
        // PREGUNTAS lists system 1 as ids 3, 1, 2. The checklist test expects them back in
        // nPreOrden order, so this file checks the sort and not the order in which rows arrive.
        Files.writeString(datos.resolve("preguntas.json"), PREGUNTAS);
        iniciarServidor(datos);
        return crearInspeccion("C01", "GE7", "05-03-2024");
    }

    // ---- small helpers ----

    private static boolean marcado(Activity pantalla, int id) {
        // The cast works for the radio buttons and the diode toggle buttons alike, since both
        // extend CompoundButton.
        return ((CompoundButton) pantalla.findViewById(id)).isChecked();
    }

    private static void fotoDe600x400(String nombre) throws Exception {
        // Photos are stored under the app's files directory in images/<inspection id>/, which is
        // the path both photo tests read.
        File archivo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "images/" + ID + "/" + nombre);
        // The app writes a JPEG file. On the test JVM it is decoded with javax.imageio, so the
        // check does not depend on Android's bitmap shadows.
        java.awt.image.BufferedImage imagen = ImageIO.read(archivo);
        // The saved file must be 600 by 400 whatever the fake camera supplied.
        assertEquals(600, imagen.getWidth());
        assertEquals(400, imagen.getHeight());
    }

    private static Bitmap mostrada(ImageView imagen) {
        // Returns null when the view has no drawable, which the tests use to mean "no photo
        // shown". Otherwise the drawable is assumed to be a BitmapDrawable.
        return imagen.getDrawable() == null ? null : ((BitmapDrawable) imagen.getDrawable()).getBitmap();
    }

    /**
     * The menu handlers take a View argument, so edID_Insp is passed only to satisfy the
     * signature. Any number other than 1 to 4, such as 5, opens the electrical system.
     */
    private static InspeccionDetalleActivity sistema(MenuInspeccionActivity menu, int sistema) {
        View v = menu.findViewById(R.id.edID_Insp);
        switch (sistema) {
            case 1: menu.btLubricacion(v); break;
            case 2: menu.btCombustible(v); break;
            case 3: menu.btAdmision(v); break;
            case 4: menu.btRefrigeracion(v); break;
            default: menu.btElectrico(v); break;
        }
        // The detail screen is the one the menu just started. It is idled before being returned so
        // that the callers read a screen that has finished its posted start-up work.
        InspeccionDetalleActivity detalle = siguiente(menu, InspeccionDetalleActivity.class);
        ocioso();
        return detalle;
    }

    /**
     * Reads every adapter item in spinner order, so the adapter must hold Strings for the cast to
     * succeed.
     */
    private static String[] preguntas(InspeccionDetalleActivity detalle) {
        Spinner spinner = detalle.findViewById(R.id.spnPreguntas);
        String[] textos = new String[spinner.getCount()];
        for (int i = 0; i < textos.length; i++) {
            textos[i] = (String) spinner.getItemAtPosition(i);
        }
        return textos;
    }

    private static String preguntaActual(InspeccionDetalleActivity detalle) {
        return (String) ((Spinner) detalle.findViewById(R.id.spnPreguntas)).getSelectedItem();
    }

    /**
     * Only fills the form; nothing is stored until the caller runs guardardatos.
     */
    private static void responder(InspeccionDetalleActivity detalle, int estado, String cantidad, String parte, String observacion) {
        detalle.findViewById(estado).performClick();
        escribir(detalle, R.id.edCantidad, cantidad);
        escribir(detalle, R.id.edNroParte, parte);
        escribir(detalle, R.id.edObservacion, observacion);
    }

    /**
     * Returns the seven answer columns plus a count of rows for the same inspection and question.
     * A last value of "1" shows that saving updated the row and did not insert a second one.
     */
    private static final String RESPUESTA = "SELECT sPreEstado,nPreCantidad,nPreNroParte,sPreFecha,sPreObservaciones,sPreFoto,nPreEdit,"
            + "(SELECT COUNT(*) FROM tbInspecciones_det d WHERE d.Inspeccion_Id=t.Inspeccion_Id AND d.Pregunta_Id=t.Pregunta_Id) "
            + "FROM tbInspecciones_det t WHERE Inspeccion_Id=? AND Pregunta_Id=?";

    // ---- J8 ----

    @Test
    public void checklistPorSistemaGuardaRespuestaYFoto() throws Exception {
        // The questions must already be synced here, because the checklists below are read right
        // after the way in.
        MenuInspeccionActivity menu = nuevaInspeccion();
        String[][] esperadas = {
                {"Nivel de aceite", "Filtro de aceite", "Presion de aceite"},
                {"Nivel de combustible", "Filtro de combustible"},
                {"Filtro de aire"}, {"Nivel de refrigerante"}, {"Baterias"}};
        // Systems are opened from 5 down to 1 so that each checklist is shown to depend only on
        // the button pressed, not on the order of visits. Question 9, of system 7, has no button
        // here and is never shown.
        for (int s = 5; s >= 1; s--) {
            assertArrayEquals(esperadas[s - 1], preguntas(sistema(menu, s)));
        }

        InspeccionDetalleActivity detalle = sistema(menu, 1);
        assertEquals("Nivel de aceite", preguntaActual(detalle));
        // On the first question Anterior does not move; it shows a dialog instead.
        detalle.findViewById(R.id.btAnterior).performClick();
        assertEquals("Primer Registro", mensajeDialogo());
        clic(detalle, R.id.btSiguiente);
        assertEquals("Filtro de aceite", preguntaActual(detalle));

        responder(detalle, R.id.rbProgramar, "2", "FA-10", "Cambiar en la proxima visita");
        // The month argument is zero-based, as in Android's DatePicker: (2024, 3, 9) is stored
        // below as "09-04-2024", in day-month-year form.
        detalle.datepicker(detalle.findViewById(R.id.edFecha));
        elegirFecha(2024, 3, 9);
        // The FileProvider is registered so the camera intent's output URI resolves. CAMERA is
        // granted so tomarFoto goes straight to the camera instead of asking for the permission,
        // as it does in the branch test.
        Robolectric.setupContentProvider(ModasaFileProvider.class);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ImageView imagen = detalle.findViewById(R.id.imgFoto);
        detalle.tomarFoto(imagen);
        // The fake camera answers in blue. The file is named after the inspection plus the
        // question id, 2 here.
        camara(detalle, Color.BLUE);
        fotoDe600x400(ID + "-2.jpg");
        assertNotNull(mostrada(imagen));
        detalle.guardardatos(imagen);
        // The last two values are nPreEdit set to 1 by saving and the row count of 1 from
        // RESPUESTA.
        assertArrayEquals(new String[]{"Programar", "2", "FA-10", "09-04-2024", "Cambiar en la proxima visita", ID + "-2.jpg", "1", "1"},
                fila(RESPUESTA, ID, "2"));

        // An unanswered question shows the defaults: Operativo, part "00" and no photo. So the
        // previous question's values and image are not carried over.
        clic(detalle, R.id.btSiguiente);
        assertEquals("Presion de aceite", preguntaActual(detalle));
        assertTrue(marcado(detalle, R.id.rbOperativo));
        assertEquals("00", texto(detalle, R.id.edNroParte));
        assertNull(mostrada(imagen));
        // On the last question Siguiente shows a dialog and stays put.
        detalle.findViewById(R.id.btSiguiente).performClick();
        assertEquals("Ultimo Registro", mensajeDialogo());
        assertEquals("Presion de aceite", preguntaActual(detalle));
        // Going back reloads the saved answer from the table, including the 600-pixel-wide photo.
        clic(detalle, R.id.btAnterior);
        assertTrue(marcado(detalle, R.id.rbProgramar));
        assertEquals("FA-10", texto(detalle, R.id.edNroParte));
        assertEquals(600, mostrada(imagen).getWidth());
    }

    // ---- J9 ----

    @Test
    public void listaDeRespondidasAbreLaPreguntaConSusValores() throws Exception {
        MenuInspeccionActivity menu = nuevaInspeccion();
        InspeccionDetalleActivity combustible = sistema(menu, 2);
        // One Siguiente moves to the second question of system 2, which is question id 5.
        clic(combustible, R.id.btSiguiente);
        responder(combustible, R.id.rbCorrectivo, "3", "FC-2", "Fuga en la tapa");
        combustible.guardardatos(combustible.findViewById(R.id.imgFoto));
        InspeccionDetalleActivity refrigeracion = sistema(menu, 4);
        responder(refrigeracion, R.id.rbReemplazado, "1", "RF-1", "Ninguna");
        refrigeracion.guardardatos(refrigeracion.findViewById(R.id.imgFoto));

        menu.btListaDetalles(menu.findViewById(R.id.edID_Insp));
        ViewListContents lista = siguiente(menu, ViewListContents.class);
        ListView vista = lista.findViewById(R.id.listView);
        // Only the two saved questions are listed, although the inspection has more questions.
        assertEquals(2, vista.getAdapter().getCount());
        // Per row, the five views hold in order: question id, question text, state, quantity and
        // part number.
        String[][] filas = {{"5", "Filtro de combustible", "Correctivo", "3", "FC-2"}, {"7", "Nivel de refrigerante", "Reemplazado", "1", "RF-1"}};
        int[] columnas = {R.id.edsHora, R.id.edsVelrpm, R.id.edsVelrps, R.id.edsDR, R.id.edsAceTemp};
        for (int i = 0; i < filas.length; i++) {
            // A null convertView makes the adapter build a new row view for position i.
            View fila = vista.getAdapter().getView(i, null, vista);
            for (int j = 0; j < columnas.length; j++) {
                assertEquals(filas[i][j], ((TextView) fila.findViewById(columnas[j])).getText().toString());
            }
        }

        // Clicking a row opens that question's detail and closes the list.
        shadowOf(vista).performItemClick(0);
        InspeccionDetalleActivity detalle = siguiente(lista, InspeccionDetalleActivity.class);
        ocioso();
        assertTrue(lista.isFinishing());
        assertEquals("Filtro de combustible", preguntaActual(detalle));
        assertTrue(marcado(detalle, R.id.rbCorrectivo));
        assertEquals("3", texto(detalle, R.id.edCantidad));
        assertEquals("FC-2", texto(detalle, R.id.edNroParte));
        // No date was picked for this answer, so the field shows the inspection's own date.
        assertEquals("05-03-2024", texto(detalle, R.id.edFecha));
        assertEquals("Fuga en la tapa", texto(detalle, R.id.edObservacion));
    }

    // ---- J10 ----

    @Test
    public void hojaDeMegadoYDiodosGuardanYSeMuestranAlReabrir() throws Exception {
        MenuInspeccionActivity menu = nuevaInspeccion();
        menu.btMegado(menu.findViewById(R.id.edID_Insp));
        MegadoActivity megado = siguiente(menu, MegadoActivity.class);
        // A new megger sheet starts with 500 V selected, serial "0000" and zero readings.
        assertTrue(marcado(megado, R.id.rbsMegSelVolPru500));
        assertEquals("0000", texto(megado, R.id.edsMegSerie));
        assertEquals("0", texto(megado, R.id.ednMegT3T7));

        escribir(megado, R.id.edsMegSerie, "MG-77");
        escribir(megado, R.id.ednMegT1T2, "550");
        escribir(megado, R.id.ednMegT3T7, "420");
        escribir(megado, R.id.ednMegPgmVal, "380");
        escribir(megado, R.id.edsMegObservacion, "Aislamiento bueno");
        megado.findViewById(R.id.rbsMegSelVolPru1000).performClick();
        // Saving asks for confirmation first. Answering No leaves the stored row at its earlier
        // 500VDC value, which also shows the row already existed before any save.
        megado.guardarinspeccion(megado.findViewById(R.id.lvMain));
        assertEquals("¿ Desea guardar los datos ?", mensajeDialogo());
        responder(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("500VDC", fila("SELECT nMegSelVolPru FROM tbInspecciones_det_megado WHERE Inspeccion_Id=?", ID)[0]);
        megado.guardarinspeccion(megado.findViewById(R.id.lvMain));
        responder(DialogInterface.BUTTON_POSITIVE);

        // The sheet is reopened from the menu, so these values come from the table and not from
        // the previous screen.
        menu.btMegado(menu.findViewById(R.id.edID_Insp));
        MegadoActivity otra = siguiente(menu, MegadoActivity.class);
        assertTrue(marcado(otra, R.id.rbsMegSelVolPru1000));
        assertFalse(marcado(otra, R.id.rbsMegSelVolPru500));
        assertEquals("MG-77", texto(otra, R.id.edsMegSerie));
        assertEquals("550", texto(otra, R.id.ednMegT1T2));
        assertEquals("420", texto(otra, R.id.ednMegT3T7));
        // T3T8 was never typed in, so it keeps its stored default of "0".
        assertEquals("0", texto(otra, R.id.ednMegT3T8));
        assertEquals("380", texto(otra, R.id.ednMegPgmVal));
        assertEquals("Aislamiento bueno", texto(otra, R.id.edsMegObservacion));

        otra.findViewById(R.id.btDiodos).performClick();
        MegadoDiodosActivity diodos = siguiente(otra, MegadoDiodosActivity.class);
        // Clicked toggles are stored as "OK" and untouched ones as "off". The query's column order
        // is Directo 01 to 03, Inverso 01 to 03, then Varistor.
        diodos.findViewById(R.id.tbtsDirecto01).performClick();
        diodos.findViewById(R.id.tbtsInverso03).performClick();
        diodos.findViewById(R.id.tbtsVaristor).performClick();
        diodos.findViewById(R.id.btGuardar).performClick();
        assertArrayEquals(new String[]{"OK", "off", "off", "off", "off", "OK", "OK"},
                fila("SELECT sDirecto01,sDirecto02,sDirecto03,sInverso01,sInverso02,sInverso03,sVaristor FROM tbInspecciones_det_megado_diodos WHERE Inspeccion_Id=?", ID));
        // Reopening the diode screen restores each toggle from the stored row.
        otra.findViewById(R.id.btDiodos).performClick();
        MegadoDiodosActivity reabierta = siguiente(otra, MegadoDiodosActivity.class);
        assertTrue(marcado(reabierta, R.id.tbtsDirecto01));
        assertFalse(marcado(reabierta, R.id.tbtsDirecto02));
        assertTrue(marcado(reabierta, R.id.tbtsInverso03));
        assertTrue(marcado(reabierta, R.id.tbtsVaristor));
    }

    // ---- J11 ----

    @Test
    public void pruebaDeCargaHorasCalculoFotoYPuntosConCronometro() throws Exception {
        MenuInspeccionActivity menu = nuevaInspeccion();
        menu.btPruebaCarga(menu.findViewById(R.id.edID_Insp));
        PruebaCargaActivity prueba = siguiente(menu, PruebaCargaActivity.class);
        // The picked hours are written zero-padded as HH:mm, so 8 h 5 min becomes "08:05".
        prueba.HoraInicio(prueba.findViewById(R.id.edsPruHoraIni));
        elegirHora(prueba, 8, 5);
        prueba.HoraTermino(prueba.findViewById(R.id.edsPruHoraTer));
        elegirHora(prueba, 10, 40);
        assertEquals("08:05", texto(prueba, R.id.edsPruHoraIni));
        assertEquals("10:40", texto(prueba, R.id.edsPruHoraTer));
        escribir(prueba, R.id.edsPruSet100, "40");
        // Calcular derives the other set points from the 100% value, with two decimals. For 40
        // that gives 25% = 10.00, 50% = 20.00, 75% = 30.00, 100% = 40.00 and 110% = 44.00.
        prueba.findViewById(R.id.btnCalcular).performClick();
        assertEquals("10.00 20.00 30.00 40.00 44.00", String.join(" ", texto(prueba, R.id.edsPruSet25), texto(prueba, R.id.edsPruSet50),
                texto(prueba, R.id.edsPruSet75), texto(prueba, R.id.edsPruSet100), texto(prueba, R.id.edsPruSet110)));

        Robolectric.setupContentProvider(ModasaFileProvider.class);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ImageView imagen = prueba.findViewById(R.id.imgsPruFoto);
        prueba.tomarFoto(imagen);
        camara(prueba, Color.BLUE);
        // The load-test photo is named "pru-carga-" plus the inspection id, unlike the
        // per-question "<id>-<question>.jpg" names.
        fotoDe600x400("pru-carga-" + ID + ".jpg");
        assertNotNull(mostrada(imagen));
        escribir(prueba, R.id.edsPruFasesRST, "RST");
        escribir(prueba, R.id.edsPruObservaciones, "Sin novedad");
        prueba.guardardatos(imagen);
        assertArrayEquals(new String[]{"08:05", "10:40", "RST", "10.00", "44.00", "Sin novedad", "pru-carga-" + ID + ".jpg"},
                fila("SELECT sPruHoraIni,sPruHoraTer,sPruFasesRST,sPruSet25,sPruSet110,sPruObservaciones,sPruFoto FROM tbInspecciones_det_prueba WHERE Inspeccion_Id=?", ID));

        prueba.findViewById(R.id.btSiguiente).performClick();
        DetallePruebaCarga detalle = siguiente(prueba, DetallePruebaCarga.class);
        View guardar = detalle.findViewById(R.id.btGuardar);
        // Guardar on the detail screen stays off until the countdown started by Play runs out.
        assertFalse(guardar.isEnabled());
        detalle.findViewById(R.id.btPlay).performClick();
        // 299 seconds keep it off and 2 more turn it on, so the countdown is 300 seconds long.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(299));
        assertFalse(guardar.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(guardar.isEnabled());
        // One empty reading is enough to block saving; the message has two spaces and no field
        // name.
        escribir(detalle, R.id.edsPruDet01, "");
        guardar.performClick();
        assertEquals("Error faltan  datos ", mensajeDialogo());
        String[] lecturas = {"220", "221", "219", "60"};
        int[] campos = {R.id.edsPruDet01, R.id.edsPruDet02, R.id.edsPruDet03, R.id.edsPruDet04};
        for (int i = 0; i < 4; i++) {
            escribir(detalle, campos[i], lecturas[i]);
        }
        escribir(detalle, R.id.edsPruDetObs, "Estable");
        guardar.performClick();
        // The first point's row has set point '00'. Det05 was not filled, so it keeps "0".
        assertArrayEquals(new String[]{"220", "221", "219", "60", "0", "Estable"},
                fila("SELECT sPruDet01,sPruDet02,sPruDet03,sPruDet04,sPruDet05,sPruDetObs FROM tbInspecciones_det_prueba_detalle WHERE Inspeccion_Id=? AND sRegSetPoint='00'", ID));
        // The 25% row already exists, with zero readings, before that point is ever shown.
        assertEquals("0", fila("SELECT sPruDet01 FROM tbInspecciones_det_prueba_detalle WHERE Inspeccion_Id=? AND sRegSetPoint='25'", ID)[0]);

        // Six clicks walk through 25, 50, 75, 100 and 110. The sixth click stays on 110, because
        // 110 is the last point.
        String[] registros = {"25", "50", "75", "100", "110", "110"};
        for (String registro : registros) {
            detalle.findViewById(R.id.btSiguiente).performClick();
            assertEquals("REGISTRO " + registro + "%", texto(detalle, R.id.tvRegistro));
        }
        // After a move the chronometer shows "10:00" and Guardar is off again until a new
        // countdown ends.
        assertEquals("10:00", texto(detalle, R.id.tCronometro));
        assertFalse(guardar.isEnabled());
        // Five Anterior clicks lead from 110 back to 0, whose saved readings are loaded again.
        for (int i = 0; i < 5; i++) {
            detalle.findViewById(R.id.btAnterior).performClick();
        }
        assertEquals("REGISTRO 0%", texto(detalle, R.id.tvRegistro));
        assertEquals("220", texto(detalle, R.id.edsPruDet01));
    }

    // ---- branches the jobs rest on ----

    @Test
    public void camposVaciosYValoresInvalidosMuestranSuDialogoSinGuardar() throws Exception {
        MenuInspeccionActivity menu = nuevaInspeccion();
        InspeccionDetalleActivity detalle = sistema(menu, 3);
        // Any View serves as the guardardatos argument. The image view is reused here and for the
        // load-test saves below.
        View guardar = detalle.findViewById(R.id.imgFoto);
        // Each field is emptied alone and then restored, so each message is triggered by that
        // field only.
        int[] campos = {R.id.edCantidad, R.id.edNroParte, R.id.edFecha};
        String[] mensajes = {"Error faltan  datos en cantidad", "Error faltan  datos en Nro Parte", "Error faltan  datos en fecha"};
        for (int i = 0; i < campos.length; i++) {
            String antes = texto(detalle, campos[i]);
            escribir(detalle, campos[i], "");
            detalle.guardardatos(guardar);
            assertEquals(mensajes[i], mensajeDialogo());
            escribir(detalle, campos[i], antes);
        }
        // nPreEdit stays "0" for question 6, so none of the rejected saves wrote the row.
        assertEquals("0", fila("SELECT nPreEdit FROM tbInspecciones_det WHERE Inspeccion_Id=? AND Pregunta_Id='6'", ID)[0]);

        menu.btPruebaCarga(menu.findViewById(R.id.edID_Insp));
        PruebaCargaActivity prueba = siguiente(menu, PruebaCargaActivity.class);
        escribir(prueba, R.id.edsPruSet100, "cuarenta");
        prueba.findViewById(R.id.btnCalcular).performClick();
        // A non-numeric 100% value shows an error and leaves the derived set points unchanged, at
        // "0".
        assertEquals("*** ERROR *** \n DEBE INGRESAR UN NUMERO VALIDO", mensajeDialogo());
        assertEquals("0", texto(prueba, R.id.edsPruSet25));
        campos = new int[]{R.id.edsPruHoraIni, R.id.edsPruHoraTer, R.id.edsPruFasesRST, R.id.edsPruSet00};
        // The missing-data message names each field by its label, for example "0% - 12.5 Kw" for
        // the 0% set point.
        mensajes = new String[]{"Hora de Inicio", "Hora de Termino", "Fases", "0% - 12.5 Kw"};
        for (int i = 0; i < campos.length; i++) {
            String antes = texto(prueba, campos[i]);
            escribir(prueba, campos[i], "");
            prueba.guardardatos(guardar);
            assertEquals("Error faltan  datos en " + mensajes[i], mensajeDialogo());
            escribir(prueba, campos[i], antes);
        }
        // "check" is the value the row held before any save, so none of the four rejected saves
        // reached the table.
        assertEquals("check", fila("SELECT sPruFasesRST FROM tbInspecciones_det_prueba WHERE Inspeccion_Id=?", ID)[0]);

        // Without the camera permission, tomarFoto asks for it and a refusal opens no camera.
        prueba.tomarFoto(prueba.findViewById(R.id.imgsPruFoto));
        // CAMERA was not granted in this test, so tomarFoto requests it with code 1000. The
        // refusal is then fed back to the screen by hand.
        assertEquals(1000, shadowOf(prueba).getLastRequestedPermission().requestCode);
        prueba.onRequestPermissionsResult(1000, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        // the last started for a result is still the permission request, not a camera
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(prueba).getNextStartedActivityForResult().intent.getAction());
    }

    // ---- finds: megger row missing, closed inspection, countdown across a rotation ----

    @Test
    public void megadoSinFilaGuardadaLaInsertaAlConfirmar() throws Exception {
        MenuInspeccionActivity menu = nuevaInspeccion();
        // an inspection whose megger sheet was never generated
        db().delete("tbInspecciones_det_megado", "Inspeccion_Id=?", new String[]{ID});
        menu.btMegado(menu.findViewById(R.id.edID_Insp));
        MegadoActivity megado = siguiente(menu, MegadoActivity.class);
        escribir(megado, R.id.edsMegSerie, "MG-90");
        escribir(megado, R.id.ednMegT1T2, "510");
        megado.findViewById(R.id.rbsMegSelVolPru1000).performClick();
        megado.guardarinspeccion(megado.findViewById(R.id.lvMain));
        responder(DialogInterface.BUTTON_POSITIVE);
        assertArrayEquals(new String[]{"1000VDC", "MG-90", "510"},
                fila("SELECT nMegSelVolPru,sMegSerie,nMegT1T2 FROM tbInspecciones_det_megado WHERE Inspeccion_Id=?", ID));
        // The second save must update the row it just inserted, not add a second one; the row
        // count check below confirms this.
        escribir(megado, R.id.ednMegT1T2, "515");
        megado.guardarinspeccion(megado.findViewById(R.id.lvMain));
        responder(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, filas("tbInspecciones_det_megado", ID));
        assertEquals("515", fila("SELECT nMegT1T2 FROM tbInspecciones_det_megado WHERE Inspeccion_Id=?", ID)[0]);
    }

    @Test
    public void inspeccionCerradaAbreMegadoYPruebaDeCargaSinEdicion() throws Exception {
        MenuInspeccionActivity menu = nuevaInspeccion();
        // The closed state is set after the menu exists but before each sheet opens, and each
        // sheet reads it when it starts.
        global.setEstado_ins(1);
        menu.btMegado(menu.findViewById(R.id.edID_Insp));
        MegadoActivity megado = siguiente(menu, MegadoActivity.class);
        assertFalse(megado.findViewById(R.id.edsMegSerie).isEnabled());
        assertFalse(megado.findViewById(R.id.btDiodos).isEnabled());
        // Only leaving the screen stays possible on a closed megger sheet. The load test below
        // also keeps Siguiente, so its points can still be viewed.
        assertTrue(megado.findViewById(R.id.btCancelar).isEnabled());

        menu.btPruebaCarga(menu.findViewById(R.id.edID_Insp));
        PruebaCargaActivity prueba = siguiente(menu, PruebaCargaActivity.class);
        assertFalse(prueba.findViewById(R.id.edsPruSet100).isEnabled());
        assertFalse(prueba.findViewById(R.id.btnCalcular).isEnabled());
        assertTrue(prueba.findViewById(R.id.btCancelar).isEnabled());
        assertTrue(prueba.findViewById(R.id.btSiguiente).isEnabled());
    }

    /** The screen's System.currentTimeMillis follows the looper's clock, as the countdown does. */
    @Test
    @Config(instrumentedPackages = "com.valletec.modasa.DetallePruebaCarga")
    public void giroConElCronometroEnMarchaSigueElMismoPuntoYTiempo() throws Exception {
        MenuInspeccionActivity menu = nuevaInspeccion();
        menu.btPruebaCarga(menu.findViewById(R.id.edID_Insp));
        PruebaCargaActivity prueba = siguiente(menu, PruebaCargaActivity.class);
        prueba.findViewById(R.id.btSiguiente).performClick();
        // The screen is built from the started intent through a controller so that recreate() can
        // rotate it later.
        ActivityController<DetallePruebaCarga> control =
                Robolectric.buildActivity(DetallePruebaCarga.class, shadowOf(prueba).getNextStartedActivity()).setup();
        DetallePruebaCarga vieja = control.get();
        clic(vieja, R.id.btSiguiente);
        clic(vieja, R.id.btSiguiente);
        assertEquals("REGISTRO 50%", texto(vieja, R.id.tvRegistro));
        vieja.findViewById(R.id.btPlay).performClick();
        // After 100 seconds, 200 of the 300-second countdown remain when the screen is recreated.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(100));

        control.recreate();
        DetallePruebaCarga detalle = control.get();
        // The old screen's chronometer is read after it was destroyed, so the later check shows
        // that it stopped updating.
        String cronometroViejo = texto(vieja, R.id.tCronometro);
        ocioso();
        assertEquals("REGISTRO 50%", texto(detalle, R.id.tvRegistro));
        // 200 seconds remaining shows as "03:20", so only the minutes are checked. This shows the
        // countdown was resumed and not restarted from 300.
        assertTrue(texto(detalle, R.id.tCronometro).startsWith("03:"));
        // While a countdown runs, the point cannot be changed but the readings can be typed in.
        assertFalse(detalle.findViewById(R.id.btSiguiente).isEnabled());
        assertFalse(detalle.findViewById(R.id.btAnterior).isEnabled());
        assertTrue(detalle.findViewById(R.id.edsPruDet01).isEnabled());

        View guardar = detalle.findViewById(R.id.btGuardar);
        // 100 seconds before plus 199 here is 299, so Guardar is still off; 2 more seconds reach
        // 301 and turn it on. The same 300-second limit holds across the rotation.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(199));
        assertFalse(guardar.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(guardar.isEnabled());
        // the destroyed screen's countdown stopped with it
        assertEquals(cronometroViejo, texto(vieja, R.id.tCronometro));
        String[] lecturas = {"230", "231", "229", "61"};
        int[] campos = {R.id.edsPruDet01, R.id.edsPruDet02, R.id.edsPruDet03, R.id.edsPruDet04};
        for (int i = 0; i < 4; i++) {
            escribir(detalle, campos[i], lecturas[i]);
        }
        guardar.performClick();
        // The readings go to the '50' row, the point the old screen was on before the rotation.
        assertArrayEquals(lecturas,
                fila("SELECT sPruDet01,sPruDet02,sPruDet03,sPruDet04 FROM tbInspecciones_det_prueba_detalle WHERE Inspeccion_Id=? AND sRegSetPoint='50'", ID));
    }

    @Test
    public void inspeccionCerradaMuestraElChecklistSinEdicion() throws Exception {
        MenuInspeccionActivity menu = nuevaInspeccion();
        // Here too the state is set before the checklist opens.
        global.setEstado_ins(1); // what the inspection lists read for a closed inspection
        InspeccionDetalleActivity detalle = sistema(menu, 1);
        for (int id : new int[]{R.id.rbProgramar, R.id.edCantidad, R.id.edObservacion, R.id.imgFoto, R.id.spnPreguntas}) {
            assertFalse(detalle.findViewById(id).isEnabled());
        }
        assertTrue(detalle.findViewById(R.id.btCancelar).isEnabled());
        // On a closed inspection navigation still works, but the new question's fields stay
        // disabled.
        clic(detalle, R.id.btSiguiente);
        assertEquals("Filtro de aceite", preguntaActual(detalle));
        assertFalse(detalle.findViewById(R.id.edCantidad).isEnabled());
    }
}
