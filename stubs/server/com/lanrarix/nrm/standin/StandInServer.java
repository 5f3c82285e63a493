/*
 * Answers every request through one handler that reads the body, logs it and routes by host and
 * path while holding the lock on the shared state map, so handlers run one at a time and may edit
 * the seed tree in place; vote counts keep growing until reset reads seed.json again. The lenient
 * map, list and text helpers turn a missing or mistyped value into an empty one, and any
 * IOException or RuntimeException from routing comes back as a 400 JSON error. Uploads are served
 * by name before the files folder is tried.
 */
package com.lanrarix.nrm.standin;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the outside servers the app talks to, for the tests and the host run:
 * - the station's Drupal site, https://station5.example: /app/*.json, /app/*.php, /rest/user/*,
 *   /rest/votingapi/*, /user-register.php, /user-update.php, /save_file.php, /votos-app.php,
 *   /buzon.php, and the files it links (/sites/default/files/*);
 * - the central API, https://radio-network.example and https://station-services.example
 *   /apps/api/Servicios/*.php (setUsuario.php stores the push topics, the others read the seed);
 * - the resource hosts, http://apps.radio-network.example and http://apps.radio-station.example
 *   (/media/resources/apps/6/<icon>);
 * - the news API at http://203.0.113.10 (/app/dinamico.json, the wheel strip);
 * - the live streams: any path with a segment naming a station mount (XHMMFM, XHMMFM.mp3, ...);
 * - Google's geocoding, https://maps.googleapis.com/maps/api/geocode/json.
 * Content comes from data/seed.json (folder: -Dstub.data.dir): "app" (GET /app/<name>.json),
 * "nodos" (nid.php by categoria), "formularios" (promotion forms by register nid), "servicios"
 * (central API), "usuarios" (accounts at start), "lugares" (geocoding), "streams" (mount -> file);
 * media come from data/files/ (made by data/make-placeholders.py) and from uploads.
 * Votes, users, uploads and submissions live in memory until reset().
 *
 * HTTPS listens on ${stub.ip}:443 with the throw-away key in ${stub.tls.dir}/server.p12 (the pom's
 * hosts file points the names there and its trust store holds the certificate); plain HTTP listens
 * on ${stub.ip}:${stub.proxy.port}, the app's http.proxyHost, so those requests come in absolute form.
 *
 * Robolectric loads this class once per sandbox class loader, so all running state is kept in JDK
 * types in one map hung on the system properties: every copy of the class sees the same server.
 */
public final class StandInServer {

    private static final String STATE_KEY = StandInServer.class.getName() + ".state";
    private static final String FILES_URL = "https://station5.example/sites/default/files/";
    private static final Set<String> STATION_HOSTS = Set.of("station5.example", "203.0.113.10");
    private static final Set<String> API_HOSTS = Set.of("radio-network.example", "station-services.example");
    private static final Set<String> RESOURCE_HOSTS = Set.of("apps.radio-network.example", "apps.radio-station.example");
    private static final List<String> KINDS = List.of("buzon", "neveralone", "promocion", "salsa", "usuario", "votos", "users", "files");

    private static StandInServer sInstance;

    private final ObjectMapper mMapper = new ObjectMapper();
    // "seed": content tree, "stored": kind -> records, "log": requests, "uploads": name -> bytes
    private final Map<String, Object> mState;

    private StandInServer(Map<String, Object> state) {
        mState = state;
    }

    /** Starts the server once per JVM; later calls return the running one. */
    @SuppressWarnings("unchecked")
    public static synchronized StandInServer start() {
        if (sInstance != null)
            return sInstance;
        Properties properties = System.getProperties();
        synchronized (properties) {
            Map<String, Object> state = (Map<String, Object>) properties.get(STATE_KEY);
            if (state == null) {
                StandInServer server = new StandInServer(Collections.synchronizedMap(new HashMap<>()));
                server.reset();
                server.listen();
                properties.put(STATE_KEY, server.mState);
                sInstance = server;
            } else {
                sInstance = new StandInServer(state);
            }
        }
        return sInstance;
    }

    /** Runs the server alone (stub.* system properties as in the pom) until the process ends. */
    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("stand-in listening on " + System.getProperty("stub.ip", "127.0.0.1"));
        Thread.currentThread().join();
    }

    /** Reloads the seed data and clears stored submissions, uploads and the log. */
    @SuppressWarnings("unchecked")
    public void reset() {
        File seed = new File(dataDir(), "seed.json");
        try {
            Object tree = mMapper.readValue(seed, Object.class);
            synchronized (mState) {
                mState.put("seed", tree);
                Map<String, Object> stored = new HashMap<>();
                for (String kind : KINDS)
                    stored.put(kind, new ArrayList<>());
                // the seed's accounts are the first users
                ((List<Object>) stored.get("users")).addAll(list(map(tree).get("usuarios")));
                mState.put("stored", stored);
                mState.put("log", new ArrayList<String>());
                mState.put("uploads", new HashMap<String, byte[]>());
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + seed, e);
        }
    }

    /** One entry per request: "METHOD path-with-query body" (no body part when it is empty). */
    @SuppressWarnings("unchecked")
    public List<String> log() {
        synchronized (mState) {
            return new ArrayList<>((List<String>) mState.get("log"));
        }
    }

    /**
     * What was stored, oldest first: buzon, neveralone, promocion, salsa, usuario (setUsuario.php),
     * votos, users (with pass and uid) and files (fid, nombre, uri, bytes).
     */
    @SuppressWarnings("unchecked")
    public List<Map<String, Object>> stored(String kind) {
        synchronized (mState) {
            List<Object> records = list(map(mState.get("stored")).get(kind));
            return mMapper.convertValue(records, List.class);
        }
    }

    // ---------------------------------------------------------------- plumbing

    private static File dataDir() {
        return new File(System.getProperty("stub.data.dir", "stubs/server/data"));
    }

    private void listen() {
        String ip = System.getProperty("stub.ip", "127.0.0.1");
        try {
            String dir = System.getProperty("stub.tls.dir");
            char[] pass = System.getProperty("stub.tls.pass", "changeit").toCharArray();
            if (dir == null)
                throw new IllegalStateException("stub.tls.dir is not set (see the pom's stub.argLine)");
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(new File(dir, "server.p12"))) {
                keyStore.load(in, pass);
            }
            KeyManagerFactory keys = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
            keys.init(keyStore, pass);
            SSLContext ssl = SSLContext.getInstance("TLS", tlsProvider());
            ssl.init(keys.getKeyManagers(), null, null);

            HttpsServer https = HttpsServer.create(new InetSocketAddress(ip, 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            HttpServer http = HttpServer.create(new InetSocketAddress(ip, Integer.getInteger("stub.proxy.port", 8089)), 0);
            for (HttpServer server : List.of(https, http)) {
                server.createContext("/", this::handle);
                server.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread thread = new Thread(r, "stand-in");
                    thread.setDaemon(true);
                    return thread;
                }));
            }
            // started from a daemon thread, so their dispatcher threads are daemons too and the
            // server never keeps the JVM alive
            Thread starter = new Thread(() -> {
                https.start();
                http.start();
            });
            starter.setDaemon(true);
            starter.start();
            starter.join();
        } catch (Exception e) {
            throw new IllegalStateException("stand-in server cannot start on " + ip, e);
        }
    }

    /**
     * Robolectric puts Conscrypt first, after which the JDK's own TLS server fails in this JVM;
     * Conscrypt serves in every case (SunJSSE only if it is missing).
     */
    private static Provider tlsProvider() {
        Provider provider = Security.getProvider("Conscrypt");
        if (provider == null) {
            try {
                provider = (Provider) Class.forName("org.conscrypt.Conscrypt").getMethod("newProvider").invoke(null);
            } catch (Throwable e) {
                provider = Security.getProvider("SunJSSE");
            }
        }
        return provider;
    }

    private static final class Reply {
        final int mCode;
        final String mType;
        final byte[] mBody;

        Reply(int code, String type, byte[] body) {
            mCode = code;
            mType = type;
            mBody = body;
        }
    }

    @SuppressWarnings("unchecked")
    private void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String method = exchange.getRequestMethod();
        String path = uri.getRawPath();
        String query = uri.getRawQuery();
        String host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host");
        host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Reply reply;
        synchronized (mState) {
            ((List<String>) mState.get("log")).add(method + " " + path + (query == null ? "" : "?" + query)
                    + (body.isEmpty() ? "" : " " + body));
            try {
                reply = route(method, host, path, query, body);
            } catch (IOException | RuntimeException e) {
                reply = json(400, Map.of("error", String.valueOf(e.getMessage())));
            }
        }
        exchange.getResponseHeaders().add("Content-Type", reply.mType);
        exchange.sendResponseHeaders(reply.mCode, reply.mBody.length == 0 ? -1 : reply.mBody.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.mBody);
        }
    }

    private Reply route(String method, String host, String path, String query, String body) throws IOException {
        boolean post = method.equals("POST");
        if (host.equals("maps.googleapis.com") && path.equals("/maps/api/geocode/json"))
            return geocode(query);
        if (API_HOSTS.contains(host) && path.matches("/apps/api/Servicios/\\w+\\.php"))
            return servicio(path.substring(path.lastIndexOf('/') + 1, path.length() - 4), post ? map(read(body)) : null);
        if (STATION_HOSTS.contains(host)) {
            if (post) {
                Map<String, Object> request = map(read(body));
                switch (path) {
                    case "/app/nid.php": return nid(request);
                    case "/app/consulta_promocion.php": return consultaPromocion(request);
                    case "/app/submission_promocion.php": return submissionPromocion(request);
                    case "/app/submission_never_alone.php": return neverAlone(request);
                    case "/app/set_votes_duelo.php": return votoDuelo(request);
                    case "/app/set_votes_salsa.php": return salsa(request);
                    case "/votos-app.php": return voto(request);
                    case "/rest/votingapi/set_votes.json": return votosEncuesta(request);
                    case "/save_file.php": return saveFile(request);
                    case "/buzon.php": return buzon(request);
                    case "/user-register.php": return register(request);
                    case "/user-update.php": return update(request);
                    case "/rest/user/login.json": return login(request);
                    case "/rest/user/request_new_password.json": return newPassword(request);
                    default: break;
                }
            } else if (path.matches("/app/\\w+\\.json")) {
                Object content = map(seed().get("app")).get(path.substring(5, path.length() - 5));
                if (content != null)
                    return json(200, content);
            } else if (path.startsWith("/sites/default/files/")) {
                return file(path.substring(path.lastIndexOf('/') + 1));
            }
        }
        if (RESOURCE_HOSTS.contains(host) && path.startsWith("/media/resources/apps/"))
            return file(path.substring(path.lastIndexOf('/') + 1));
        // a live stream: any path with a segment that names a station mount
        Map<String, Object> streams = map(seed().get("streams"));
        for (String segment : path.split("/")) {
            Object audio = streams.get(segment.replaceFirst("\\.\\w+$", ""));
            if (audio != null && !post)
                return file(String.valueOf(audio));
        }
        return json(404, Map.of("error", "No encontrado: " + path));
    }

    // ---------------------------------------------------------------- content

    /** nid.php: the nodes of one categoria whose nid, id or seccion (or an inner object's nid) is the nid. */
    private Reply nid(Map<String, Object> request) {
        String nid = text(request.get("nid"));
        String categoria = text(request.get("categoria"));
        List<Object> found = new ArrayList<>();
        if (categoria.equals("evento")) {
            // the event first, then the other events as related ones
            List<Object> eventos = list(map(seed().get("app")).get("eventos"));
            for (Object evento : eventos)
                if (nid.equals(text(map(evento).get("nid"))))
                    found.add(evento);
            if (!found.isEmpty())
                for (Object evento : eventos)
                    if (!found.contains(evento))
                        found.add(evento);
            return json(200, found);
        }
        Object nodes = map(seed().get("nodos")).get(categoria);
        // a news categoria (noticia, cultura, ...): the article by nid, then the other news of its categoria
        List<Object> noticias = nodes == null ? list(map(seed().get("app")).get("noticias")) : List.of();
        for (Object noticia : noticias)
            if (found.isEmpty() && nid.equals(text(map(noticia).get("nid"))))
                found.add(noticia);
        for (Object noticia : found.isEmpty() ? List.of() : noticias)
            if (noticia != found.get(0) && text(map(noticia).get("categoria")).equals(text(map(found.get(0)).get("categoria"))))
                found.add(noticia);
        if (!found.isEmpty())
            return json(200, found);
        if (nodes == null)
            return json(404, Map.of("error", "Categoría desconocida: " + categoria));
        for (Object node : list(nodes))
            if (matches(map(node), nid))
                found.add(node);
        return json(200, found);
    }

    private static boolean matches(Map<String, Object> node, String nid) {
        for (String key : List.of("nid", "id", "seccion"))
            if (nid.equals(text(node.get(key))))
                return true;
        for (Object value : node.values())
            if (value instanceof Map && nid.equals(text(map(value).get("nid"))))
                return true;
        return false;
    }

    /**
     * Central API: the seed's "servicios" as they are (SplashActivity reads them plainly);
     * setUsuario.php stores the push topics and answers in the {codigo, data} Response wrapper.
     */
    private Reply servicio(String name, Map<String, Object> request) {
        if (!name.equals("setUsuario")) {
            Object data = map(seed().get("servicios")).get(name);
            return data != null ? json(200, data) : json(404, Map.of("error", "Servicio no encontrado: " + name));
        }
        String temas = request == null ? "" : text(request.get("notificaciones"));
        if (!temas.matches("[01]+") || text(request.get("idEstacion")).isEmpty())
            return json(200, respuesta("400", "Datos incompletos", null));
        store("usuario", request);
        return json(200, respuesta("200", "", Map.of("msg", "Notificaciones actualizadas: " + temas.replace("0", "").length() + " temas activos")));
    }

    private static Map<String, Object> respuesta(String code, String message, Object data) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("estatus", code.equals("200"));
        reply.put("mensaje", code.equals("200") ? "OK" : message);
        reply.put("codigo", Map.of("errorCode", code, "messageError", message));
        reply.put("data", data);
        return reply;
    }

    /** Google geocoding from the seed's "lugares": the first place whose name is in the address. */
    private Reply geocode(String query) {
        Map<String, String> params = new HashMap<>();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int at = pair.indexOf('=');
            if (at > 0)
                params.put(pair.substring(0, at), URLDecoder.decode(pair.substring(at + 1), StandardCharsets.UTF_8));
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        List<Object> results = new ArrayList<>();
        reply.put("results", results);
        String address = normal(params.getOrDefault("address", ""));
        if (params.getOrDefault("key", "").isEmpty()) {
            reply.put("error_message", "You must use an API key to authenticate each request to Google Maps Platform APIs.");
            reply.put("status", "REQUEST_DENIED");
        } else if (address.isEmpty()) {
            reply.put("status", "INVALID_REQUEST");
        } else {
            for (Object lugar : list(seed().get("lugares"))) {
                Map<String, Object> place = map(lugar);
                if (address.contains(normal(text(place.get("nombre"))))) {
                    Map<String, Object> result = new LinkedHashMap<>();
                    result.put("formatted_address", place.get("direccion"));
                    result.put("geometry", Map.of("location", Map.of("lat", place.get("lat"), "lng", place.get("lng")),
                            "location_type", "APPROXIMATE"));
                    result.put("types", List.of("point_of_interest"));
                    results.add(result);
                    // The first seed place whose normalized name occurs in the address ends the
                    // search, so a reply holds at most one result, always of location type
                    // APPROXIMATE. Google's geocoder can return several results and other location
                    // types.
                    break;
                }
            }
            reply.put("status", results.isEmpty() ? "ZERO_RESULTS" : "OK");
        }
        return json(200, reply);
    }

    private static String normal(String text) {
        return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "")
                .toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", " ").trim();
    }

    private Reply file(String name) throws IOException {
        byte[] bytes = (byte[]) map(mState.get("uploads")).get(name);
        File file = new File(new File(dataDir(), "files"), name);
        if (bytes == null && !name.contains("..") && file.isFile())
            bytes = Files.readAllBytes(file.toPath());
        if (bytes == null)
            return json(404, Map.of("error", "Archivo no encontrado: " + name));
        String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        String type = Map.of("png", "image/png", "jpg", "image/jpeg", "jpeg", "image/jpeg", "ogg", "audio/ogg",
                "mp3", "audio/mpeg", "txt", "text/plain; charset=utf-8").getOrDefault(extension, "application/octet-stream");
        return new Reply(200, type, bytes);
    }

    // ---------------------------------------------------------------- votes

    /** votos-app.php: one more vote for the item with that nid in the list named by seccion. */
    private Reply voto(Map<String, Object> request) {
        String nid = text(request.get("nid"));
        Map<String, Object> item = findVotable(map(seed().get("app")).get(text(request.get("seccion"))), nid);
        if (item == null)
            return json(404, Map.of("error", "No existe el elemento " + nid));
        String votos = String.valueOf(Integer.parseInt(text(item.get("votos"))) + 1);
        item.put("votos", votos);
        store("votos", Map.of("seccion", text(request.get("seccion")), "nid", nid));
        return json(200, Map.of("success", true, "nid", nid, "votos", votos));
    }

    private static Map<String, Object> findVotable(Object tree, String nid) {
        if (tree instanceof Map) {
            Map<String, Object> node = map(tree);
            if (nid.equals(text(node.get("nid"))) && node.containsKey("votos"))
                return node;
            tree = new ArrayList<>(node.values());
        }
        if (tree instanceof List)
            for (Object child : list(tree)) {
                Map<String, Object> found = findVotable(child, nid);
                if (found != null)
                    return found;
            }
        return null;
    }

    /** set_votes_duelo.php: respuesta duelo_1 or duelo_2 adds to votos_duelo_N. */
    private Reply votoDuelo(Map<String, Object> request) {
        String nid = text(request.get("nid"));
        String respuesta = text(request.get("respuesta"));
        for (Object node : list(map(seed().get("nodos")).get("duelo"))) {
            Map<String, Object> duelo = map(node);
            if (nid.equals(text(duelo.get("id"))) && respuesta.matches("duelo_[12]")) {
                String key = "votos_" + respuesta;
                duelo.put(key, String.valueOf(Integer.parseInt(text(duelo.get(key))) + 1));
                store("votos", Map.of("seccion", "duelo", "nid", nid, "respuesta", respuesta));
                return json(200, Map.of("success", true, "votos_duelo_1", duelo.get("votos_duelo_1"), "votos_duelo_2", duelo.get("votos_duelo_2")));
            }
        }
        return json(404, Map.of("error", "Duelo o respuesta desconocidos"));
    }

    /** VotingAPI set_votes.json: each vote adds one to the total of the answer entity_id. */
    private Reply votosEncuesta(Map<String, Object> request) {
        List<Object> results = new ArrayList<>();
        for (Object vote : list(request.get("votes"))) {
            String answer = text(map(vote).get("entity_id"));
            Map<String, Object> respuesta = null;
            for (Object encuesta : list(map(seed().get("nodos")).get("encuesta")))
                for (Object r : list(map(encuesta).get("respuestas")))
                    if (answer.equals(text(map(r).get("nid"))))
                        respuesta = map(r);
            if (respuesta == null)
                return json(406, List.of("La respuesta " + answer + " no existe"));
            respuesta.put("total", String.valueOf(Integer.parseInt(text(respuesta.get("total"))) + 1));
            store("votos", Map.of("seccion", "encuesta", "nid", answer, "tag", text(map(vote).get("tag"))));
            results.add(Map.of("entity_id", answer, "tag", text(respuesta.get("tag")), "total", respuesta.get("total")));
        }
        return json(200, results);
    }

    // ---------------------------------------------------------------- submissions

    /** set_votes_salsa.php: the answer must be one of a "te crees muy salsa" poll's answers. */
    private Reply salsa(Map<String, Object> request) {
        String respuesta = text(request.get("respuesta"));
        for (Object encuesta : list(map(seed().get("nodos")).get("te_crees_muy_salsa")))
            for (Object r : list(map(encuesta).get("respuestas")))
                if (respuesta.equals(text(map(r).get("respuesta"))) && !text(request.get("correo")).isEmpty()) {
                    store("salsa", request);
                    return json(200, Map.of("success", "Participas por: " + text(map(r).get("premio"))));
                }
        return json(406, Map.of("error", "Respuesta o correo no válidos"));
    }

    private Reply buzon(Map<String, Object> request) {
        String audio = text(request.get("audio"));
        if (text(request.get("mensaje")).isEmpty() && text(request.get("cancion")).isEmpty() && audio.isEmpty())
            return json(200, Map.of("error", "El mensaje está vacío"));
        if (!audio.isEmpty() && fileById(audio) == null)
            return json(200, Map.of("error", "No existe el audio " + audio));
        return json(200, Map.of("success", true, "sid", store("buzon", request)));
    }

    /** submission_never_alone.php: needs a known categoria, a name, a mail and a message. */
    private Reply neverAlone(Map<String, Object> request) {
        boolean categoria = false;
        for (Object item : list(map(map(seed().get("app")).get("never_alone")).get("categoria")))
            categoria |= text(request.get("categoria")).equals(text(map(item).get("nid")));
        for (String key : List.of("nombre", "correo_electronico", "mensaje"))
            if (text(request.get(key)).isEmpty())
                return json(200, Map.of("error", "Falta el campo " + key));
        if (!categoria)
            return json(200, Map.of("error", "Categoría desconocida"));
        return json(200, Map.of("success", "Historia recibida", "sid", store("neveralone", request)));
    }

    private Reply consultaPromocion(Map<String, Object> request) {
        Map<String, Object> form = map(map(seed().get("formularios")).get(text(request.get("nid"))));
        return json(200, Map.of("campos", list(form.get("campos"))));
    }

    /**
     * submission_promocion.php: the form of "registro" must exist, every field be filled (an image
     * field as a stored "picture"), and an e-mail field not repeat an earlier entry.
     */
    private Reply submissionPromocion(Map<String, Object> request) {
        String registro = text(request.get("registro"));
        Map<String, Object> form = map(map(seed().get("formularios")).get(registro));
        if (form.isEmpty())
            return json(200, Map.of("error", "Promoción no encontrada"));
        for (Object campo : list(form.get("campos"))) {
            Map<String, Object> field = map(campo);
            String type = text(field.get("type"));
            if (type.equals("image") ? fileById(text(request.get("picture"))) == null : text(request.get(text(field.get("key")))).isEmpty())
                return json(200, Map.of("error", "Falta el campo " + text(field.get("title"))));
            if (type.equals("email"))
                for (Map<String, Object> earlier : stored("promocion"))
                    if (registro.equals(text(earlier.get("registro")))
                            && text(earlier.get(text(field.get("key")))).equalsIgnoreCase(text(request.get(text(field.get("key"))))))
                        return json(200, Map.of("error", "Ya estás registrado en esta promoción"));
        }
        store("promocion", request);
        return json(200, Map.of("success", "¡Registro exitoso! Ya participas en " + text(form.get("title")) + "."));
    }

    /** save_file.php: keeps the decoded upload under its name and serves it from its uri. */
    @SuppressWarnings("unchecked")
    private Reply saveFile(Map<String, Object> request) {
        String name = text(request.get("nombre")).replaceAll("[^\\w.-]", "_");
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(text(request.get("base64")));
        } catch (IllegalArgumentException e) {
            bytes = new byte[0];
        }
        if (name.isEmpty() || bytes.length == 0)
            return json(406, List.of("Archivo vacío o sin nombre"));
        Map<String, Object> uploads = map(mState.get("uploads"));
        String base = name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
        String extension = name.substring(base.length());
        for (int i = 0; uploads.containsKey(name); i++)   // like Drupal: perfil.jpg, perfil_0.jpg, ...
            name = base + "_" + i + extension;
        uploads.put(name, bytes);
        String fid = String.valueOf(1000 + list(map(mState.get("stored")).get("files")).size());
        Map<String, Object> saved = new LinkedHashMap<>();
        saved.put("fid", fid);
        saved.put("nombre", name);
        saved.put("uri", FILES_URL + name);
        saved.put("bytes", bytes.length);
        store("files", saved);
        return json(200, Map.of("fid", fid, "uri", FILES_URL + name));
    }

    private Map<String, Object> fileById(String fid) {
        for (Object file : list(map(mState.get("stored")).get("files")))
            if (fid.equals(text(map(file).get("fid"))))
                return map(file);
        return null;
    }

    // ---------------------------------------------------------------- users

    private Map<String, Object> user(String key, String value) {
        for (Object user : list(map(mState.get("stored")).get("users")))
            if (value.equalsIgnoreCase(text(map(user).get(key))))
                return map(user);
        return null;
    }

    /** user-register.php: every field of usuario.json but images is required; the mail must be new. */
    private Reply register(Map<String, Object> request) {
        Map<String, Object> errors = new LinkedHashMap<>();
        for (Object campo : list(map(map(seed().get("app")).get("usuario")).get("fields"))) {
            Map<String, Object> field = map(campo);
            Object value = request.get(text(field.get("key")));
            boolean empty = value instanceof Map ? text(map(value).get("year")).isEmpty() : text(value).isEmpty();
            if (!text(field.get("type")).equals("image") && empty)
                errors.put(text(field.get("key")), "El campo " + text(field.get("title")) + " es obligatorio.");
        }
        String mail = text(request.get("mail"));
        if (!mail.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
            errors.put("mail", "El correo electrónico " + mail + " no es válido.");
        else if (user("mail", mail) != null)
            errors.put("mail", "El correo electrónico " + mail + " ya está registrado.");
        if (!text(request.get("picture")).isEmpty() && fileById(text(request.get("picture"))) == null)
            errors.put("picture", "La imagen no existe.");
        if (!errors.isEmpty())
            return json(200, Map.of("form_errors", errors));
        int uid = 0;
        for (Object user : list(map(mState.get("stored")).get("users")))
            uid = Math.max(uid, Integer.parseInt(text(map(user).get("uid"))));
        Map<String, Object> user = new LinkedHashMap<>(request);
        user.put("uid", String.valueOf(uid + 1));
        user.put("created", String.valueOf(System.currentTimeMillis() / 1000));
        store("users", user);
        return json(200, Map.of("uid", user.get("uid"), "uri", "https://station5.example/rest/user/" + user.get("uid")));
    }

    /** user-update.php: merges the fields into the user uid; a mail may not belong to another user. */
    private Reply update(Map<String, Object> request) {
        Map<String, Object> user = user("uid", text(request.get("uid")));
        if (user == null)
            return json(200, Map.of("error", Map.of("uid", "El usuario no existe.")));
        Map<String, Object> owner = request.containsKey("mail") ? user("mail", text(request.get("mail"))) : null;
        if (owner != null && owner != user)
            return json(200, Map.of("form_errors", Map.of("mail", "El correo electrónico ya está registrado.")));
        if (!text(request.get("picture")).isEmpty() && fileById(text(request.get("picture"))) == null)
            return json(200, Map.of("form_errors", Map.of("picture", "La imagen no existe.")));
        user.putAll(request);
        return json(200, drupalUser(user));
    }

    /** rest/user/login.json: username is the mail (or name); 401 when it or the password is wrong. */
    private Reply login(Map<String, Object> request) {
        String username = text(request.get("username"));
        if (username.isEmpty() || text(request.get("password")).isEmpty())
            return json(406, List.of("Se requieren usuario y contraseña."));
        Map<String, Object> user = user("mail", username);
        if (user == null)
            user = user("name", username);
        if (user == null || !text(request.get("password")).equals(text(user.get("pass"))))
            return json(401, List.of("Usuario o contraseña incorrectos."));
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("sessid", UUID.randomUUID().toString().replace("-", ""));
        // Here the session name is SESS followed by the hex hash code of the username. Drupal 7
        // derives its session name from a hash of the cookie domain instead.
        reply.put("session_name", "SESS" + Integer.toHexString(username.hashCode()));
        reply.put("token", UUID.randomUUID().toString());
        reply.put("user", drupalUser(user));
        return json(200, reply);
    }

    private Reply newPassword(Map<String, Object> request) {
        String name = text(request.get("name"));
        if (name.isEmpty() || (user("mail", name) == null && user("name", name) == null))
            return json(406, List.of("Lo sentimos, " + name + " no está registrado."));
        return json(200, List.of(true));
    }

    /** The user as Drupal 7 services sends it: field_x: {und: [{value}]}, dates as "yyyy-MM-dd HH:mm:ss". */
    private Map<String, Object> drupalUser(Map<String, Object> user) {
        Map<String, Object> drupal = new LinkedHashMap<>();
        drupal.put("uid", text(user.get("uid")));
        drupal.put("name", text(user.get("mail")));
        drupal.put("mail", text(user.get("mail")));
        drupal.put("status", "1");
        drupal.put("created", text(user.get("created")));
        for (Map.Entry<String, Object> entry : user.entrySet()) {
            if (!entry.getKey().startsWith("field_"))
                continue;
            Map<String, Object> value = new LinkedHashMap<>();
            if (entry.getValue() instanceof Map) {
                Map<String, Object> date = map(entry.getValue());
                value.put("value", String.format(Locale.ROOT, "%04d-%02d-%02d 00:00:00", Integer.parseInt(text(date.get("year"))),
                        Integer.parseInt(text(date.get("month"))), Integer.parseInt(text(date.get("day")))));
                value.put("timezone", "America/Mexico_City");
                value.put("date_type", "datetime");
            } else {
                value.put("value", text(entry.getValue()));
            }
            drupal.put(entry.getKey(), Map.of("und", List.of(value)));
        }
        Map<String, Object> picture = fileById(text(user.get("picture")));
        if (picture != null)
            drupal.put("field_imagen", Map.of("und", List.of(Map.of("fid", picture.get("fid"), "uri", picture.get("uri"),
                    "filename", picture.get("nombre")))));
        return drupal;
    }

    // ---------------------------------------------------------------- helpers

    @SuppressWarnings("unchecked")
    private String store(String kind, Map<String, Object> record) {
        List<Object> records = list(map(mState.get("stored")).get(kind));
        records.add(record instanceof LinkedHashMap ? record : new LinkedHashMap<>(record));
        return String.valueOf(records.size());
    }

    private Map<String, Object> seed() {
        return map(mState.get("seed"));
    }

    private Object read(String body) throws IOException {
        return body.isBlank() ? new LinkedHashMap<>() : mMapper.readValue(body, Object.class);
    }

    private Reply json(int code, Object value) {
        try {
            return new Reply(code, "application/json; charset=utf-8", mMapper.writeValueAsBytes(value));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> map(Object value) {
        return value instanceof Map ? (Map<String, Object>) value : new LinkedHashMap<>();
    }

    @SuppressWarnings("unchecked")
    private static List<Object> list(Object value) {
        return value instanceof List ? (List<Object>) value : new ArrayList<>();
    }

    private static String text(Object value) {
        return value == null ? "" : String.valueOf(value).trim();
    }
}
