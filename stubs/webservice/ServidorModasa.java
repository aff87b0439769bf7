/*
 * Stand-in for the company's web service (PHP scripts behind a web server in production), which
 * can't be had here. A small JDK-only HTTP server that does the same work for real:
 *   GET  /                                  200, the app's "is the server there" probe
 *   GET  .../consulta_usuario.php           users from <data>/usuarios.json
 *   GET  .../consulta_pregunta.php          checklist questions from <data>/preguntas.json
 *   POST .../guardar_*.php                  stores each form it receives, a line per form, in
 *                                           <storage>/guardar_*.txt
 *   POST .../recibirimagen.php              decodes "foto" (Base64 JPEG) into <storage>/imagenes/<nombre>
 * Start: java stubs/webservice/ServidorModasa.java <port> <data folder> <storage folder>
 */
package webservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServidorModasa {
    private final HttpServer server;
    private final Path datos;
    private final Path almacen;

    public ServidorModasa(int puerto, Path datos, Path almacen) throws IOException {
        this.datos = datos;
        this.almacen = almacen;
        Files.createDirectories(almacen.resolve("imagenes"));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", puerto), 0);
        server.createContext("/", this::atender);
        server.start();
    }

    public int puerto() {
        return server.getAddress().getPort();
    }

    public void detener() {
        server.stop(0);
    }

    /** The forms received by one endpoint (for example "guardar_inspeccion"), in arrival order. */
    public List<Map<String, String>> recibidos(String endpoint) throws IOException {
        List<Map<String, String>> filas = new ArrayList<>();
        Path archivo = almacen.resolve(endpoint + ".txt");
        if (Files.exists(archivo)) {
            for (String linea : Files.readAllLines(archivo)) {
                filas.add(formulario(linea));
            }
        }
        return filas;
    }

    public Path imagen(String nombre) {
        return almacen.resolve("imagenes").resolve(nombre);
    }

    private synchronized void atender(HttpExchange ex) throws IOException {
        String ruta = ex.getRequestURI().getPath();
        String nombre = ruta.substring(ruta.lastIndexOf('/') + 1);
        int codigo = 200;
        String respuesta;
        if (ex.getRequestMethod().equals("GET") && ruta.equals("/")) {
            respuesta = "MODASA";
        } else if (ex.getRequestMethod().equals("GET") && nombre.equals("consulta_usuario.php")) {
            respuesta = listado("usuarios.json", "usuarios");
        } else if (ex.getRequestMethod().equals("GET") && nombre.equals("consulta_pregunta.php")) {
            respuesta = listado("preguntas.json", "preguntas");
        } else if (ex.getRequestMethod().equals("POST") && nombre.equals("recibirimagen.php")) {
            Map<String, String> form = formulario(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            Files.write(imagen(form.get("nombre")), Base64.getMimeDecoder().decode(form.get("foto")));
            respuesta = "Imagen subida";
        } else if (ex.getRequestMethod().equals("POST") && nombre.startsWith("guardar_") && nombre.endsWith(".php")) {
            String cuerpo = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Files.writeString(almacen.resolve(nombre.replace(".php", ".txt")), cuerpo + "\n",
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            respuesta = "Registro guardado";
        } else {
            codigo = 404;
            respuesta = "No encontrado";
        }
        byte[] bytes = respuesta.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(codigo, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** {"estado":1,"<clave>":[...]} with the rows of the data file, {"estado":2} when it has none. */
    private String listado(String archivo, String clave) throws IOException {
        Path ruta = datos.resolve(archivo);
        String filas = Files.exists(ruta) ? Files.readString(ruta).trim() : "";
        if (filas.replaceAll("\\s", "").equals("[]") || filas.isEmpty()) {
            return "{\"estado\":2}";
        }
        return "{\"estado\":1,\"" + clave + "\":" + filas + "}";
    }

    private static Map<String, String> formulario(String cuerpo) {
        Map<String, String> campos = new HashMap<>();
        for (String par : cuerpo.split("&")) {
            int igual = par.indexOf('=');
            if (igual > 0) {
                campos.put(URLDecoder.decode(par.substring(0, igual), StandardCharsets.UTF_8),
                        URLDecoder.decode(par.substring(igual + 1), StandardCharsets.UTF_8));
            }
        }
        return campos;
    }

    public static void main(String[] args) throws IOException {
        ServidorModasa servidor = new ServidorModasa(Integer.parseInt(args[0]), Paths.get(args[1]), Paths.get(args[2]));
        System.out.println("Servidor MODASA en http://127.0.0.1:" + servidor.puerto());
    }
}
