package com.valletec.modasa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.valletec.modasa.DataBase.CargarUsuarios;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** J1 start, J2 login, J3 server setting, J4 main menu. */
public class InicioTest extends PruebaModasa {

    private LoginActivity login() throws Exception {
        iniciarServidor();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        esperar(() -> filas("tbUsuarios", null) == 2);
        // Advancing the looper by three seconds lets the splash screen's timed step run and start
        // the login screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        return siguiente(splash, LoginActivity.class);
    }

    /**
     * Returns the dialog text shown after clicking Ingreso. For a valid login the result is
     * ignored and the next screen is checked instead.
     */
    private static String ingresar(LoginActivity login, String usuario, String clave) {
        ((EditText) login.findViewById(R.id.edUsuario)).setText(usuario);
        ((EditText) login.findViewById(R.id.edPassword)).setText(clave);
        login.findViewById(R.id.btIngreso).performClick();
        return mensajeDialogo();
    }

    @Test
    public void arranqueDescargaUsuariosYAbreLogin() throws Exception {
        LoginActivity login = login();
        assertEquals(View.VISIBLE, login.findViewById(R.id.edUsuario).getVisibility());
    }

    @Test
    public void arranqueSinConexionMuestraMensajeYAceptarAbreLogin() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the splash screen shows the offline message instead of
        // contacting the server.
        shadowOf(cm).setActiveNetworkInfo(null);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TextView mensaje = splash.findViewById(R.id.tvMensaje);
        assertEquals("Necesita conectarse al servidor MODASA", mensaje.getText().toString());
        splash.findViewById(R.id.btAceptar).performClick();
        siguiente(splash, LoginActivity.class);
    }

    @Test
    public void loginValidoAbreMenuYElInvalidoMuestraDialogo() throws Exception {
        LoginActivity login = login();
        assertEquals("Ingrese usuario y contraseña", ingresar(login, "", "modasa123"));
        assertEquals("Usuario o contraseña incorrectos", ingresar(login, "tecnico", "otra"));
        // Neither rejected attempt started another screen.
        assertNull(shadowOf(login).getNextStartedActivity());
        ingresar(login, "tecnico", "modasa123");
        siguiente(login, MainActivity.class);
    }

    @Test
    public void configuracionDelServidorGuardaRechazaYRestaura() throws Exception {
        LoginActivity login = login();
        login.findViewById(R.id.btConfigServidor).performClick();
        ServerSettingsActivity ajustes = siguiente(login, ServerSettingsActivity.class);
        EditText url = ajustes.findViewById(R.id.edServerUrl);

        url.setText("servidor.modasa.pe:8080/");
        ajustes.guardarServidor(url);
        assertEquals("https://servidor.modasa.pe:8080", ServerConfig.getServerBaseUrl(ajustes));

        url.setText("");
        ajustes.guardarServidor(url);
        // Empty and malformed values show an error on the field and keep the URL saved earlier.
        assertEquals("Ingrese una URL de servidor", url.getError().toString());
        url.setText("no es una url");
        ajustes.guardarServidor(url);
        assertEquals("Formato de URL inválido", url.getError().toString());
        assertEquals("https://servidor.modasa.pe:8080", ServerConfig.getServerBaseUrl(ajustes));

        ajustes.usarServidorPorDefecto(url);
        // Restoring the default replaces the saved URL with the built-in base address.
        assertEquals("https://servidor-app.example", ServerConfig.getServerBaseUrl(ajustes));
        ajustes.cerrarConfiguracion(url);
        assertEquals(true, ajustes.isFinishing());
    }

    @Test
    public void menuPrincipalAbreCadaPantalla() {
        MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
        menu.findViewById(R.id.btInspec).performClick();
        siguiente(menu, OpcInspeccionActivity.class);
        menu.findViewById(R.id.btSincronizar).performClick();
        siguiente(menu, SincronizarDataActivity.class);
        menu.findViewById(R.id.btReporte).performClick();
        siguiente(menu, ReportesActivity.class);
        menu.findViewById(R.id.btSalir).performClick();
        assertEquals(true, menu.isFinishing());
    }

    @Test(timeout = 30000)
    public void arranqueConServidorQueNoRespondeMuestraMensaje() throws Exception {
        // The loopback socket accepts connections but never answers, which lets the test time how
        // long the app waits.
        try (ServerSocket mudo = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
            ServerConfig.saveServerBaseUrl(RuntimeEnvironment.getApplication(), "http://127.0.0.1:" + mudo.getLocalPort());
            // How long the probe keeps its connection to the silent server open, in ms.
            CompletableFuture<Long> abierta = CompletableFuture.supplyAsync(() -> {
                long inicio = 0;
                try (Socket conexion = mudo.accept()) {
                    inicio = System.nanoTime();
                    while (conexion.getInputStream().read() != -1) {
                    }
                } catch (IOException e) {
                    // the app reset the connection
                }
                return (System.nanoTime() - inicio) / 1000000;
            });
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            assertEquals("Necesita conectarse al servidor MODASA", texto(splash, R.id.tvMensaje));
            // get waits at most 5 s for the app to drop the connection. The elapsed time must also
            // be under 5000 ms.
            assertTrue(abierta.get(5, TimeUnit.SECONDS) < 5000);
        }
    }

    @Test
    public void arranqueConDescargaLentaAbreLoginUnaVezTrasGuardarUsuarios() throws Exception {
        CountDownLatch soltar = new CountDownLatch(1);
        HttpServer lento = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every path except consulta_usuario.php answers "MODASA" at once. The user list is held
        // back until the latch is released, and then one user is returned.
        lento.createContext("/", ex -> {
            String cuerpo = "MODASA";
            if (ex.getRequestURI().getPath().endsWith("consulta_usuario.php")) {
                try {
                    soltar.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                cuerpo = "{\"estado\":1,\"usuarios\":[{\"Usuario_Id\":\"tecnico\",\"sUsuPassword\":\"modasa123\"}]}";
            }
            byte[] bytes = cuerpo.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, bytes.length);
            ex.getResponseBody().write(bytes);
            ex.close();
        });
        lento.start();
        try {
            ServerConfig.saveServerBaseUrl(RuntimeEnvironment.getApplication(), "http://127.0.0.1:" + lento.getAddress().getPort());
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            // Four seconds pass while the download is held, and the splash screen neither opens
            // login nor finishes.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
            assertNull(shadowOf(splash).getNextStartedActivity());
            assertFalse(splash.isFinishing());

            // Once released, the single user is stored and login opens after the 3 s step. A
            // further 3 s shows that login is not started a second time.
            soltar.countDown();
            esperar(() -> filas("tbUsuarios", null) == 1);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
            siguiente(splash, LoginActivity.class);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
            assertNull(shadowOf(splash).getNextStartedActivity());
        } finally {
            // Counting down again here keeps a failed assertion from leaving the handler thread
            // blocked, so stop(0) can return.
            soltar.countDown();
            lento.stop(0);
        }
    }

    @Test
    public void cargarUsuariosLeeUnaListaDeMasDe500Caracteres() throws Exception {
        Path muchos = carpeta.newFolder("muchos").toPath();
        StringBuilder usuarios = new StringBuilder();
        // With one-digit numbers each user object is 49 characters and with two digits 51. The 20
        // users, commas and brackets come to 1021 characters, about twice the 500 passed to
        // readIt.
        for (int i = 0; i < 20; i++) {
            usuarios.append(i == 0 ? "[" : ",").append("{\"Usuario_Id\":\"tecnico").append(i).append("\",\"sUsuPassword\":\"clave").append(i).append("\"}");
        }
        Files.writeString(muchos.resolve("usuarios.json"), usuarios + "]");
        iniciarServidor(muchos);
        URL url = new URL(ServerConfig.getWebServiceUrl(global, "consulta_usuario.php"));
        String leido = new CargarUsuarios().readIt(url.openStream(), 500);
        // The whole list has to survive the read. All 20 users must parse from the returned JSON's
        // usuarios array.
        assertEquals(20, new JSONObject(leido).getJSONArray("usuarios").length());
    }
}
