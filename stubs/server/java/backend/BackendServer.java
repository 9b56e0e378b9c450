// Replacement of the app's backend for local runs: a small HTTP server (JDK httpserver + Gson) that answers the app's
// MainService/NotiService endpoints, its files under main_url and the web APIs it calls, from stubs/server/data/.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One server per JVM: its address and the record of what it received are kept in the system properties, which every
 * class loader (Robolectric makes one per sandbox) shares.
 */
public final class BackendServer {
    public static final int DEFAULT_PORT = 8089;
    private static final String URL_KEY = "backend.url";
    private static final String RECEIVED_KEY = "backend.received";
    private static final String FAILURES_KEY = "backend.failures";
    private static final String[][] API_PREFIXES = {
            {"https://www.googleapis.com/youtube/v3/", "youtube/v3/"}, {"https://i.ytimg.com/vi/", "ytimg/vi/"},
            {"https://api.dailymotion.com/", "dailymotion/"}, {"https://api.soundcloud.com/", "soundcloud/"},
            {"https://www.youtube.com/", "youtube/"}};
    private static final Pattern FILE_NAME = Pattern.compile("([^/?]+\\.(png|jpe?g|mp3|pdf))(\\?.*)?$");
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    final String base;
    final JsonObject catalog;
    private final File files;
    private final Set<String> namedFiles = new TreeSet<>();
    private final MainService mainService;
    private final WebApis webApis;

    private BackendServer(String base, File dataDir) throws IOException {
        this.base = base;
        String text = new String(Files.readAllBytes(new File(dataDir, "catalog.json").toPath()), StandardCharsets.UTF_8);
        catalog = JsonParser.parseString(text.replace("{base}", base)).getAsJsonObject();
        files = new File(dataDir, "files");
        collectFileNames(catalog);
        mainService = new MainService(this);
        webApis = new WebApis(this);
    }

    /** Starts the server on 127.0.0.1:port unless one runs in this JVM already; returns its base URL ("http://127.0.0.1:8089/"). */
    public static String start(int port) throws IOException {
        synchronized (System.getProperties()) {
            String running = System.getProperty(URL_KEY);
            if (running != null) {
                return running;
            }
            String base = "http://127.0.0.1:" + port + "/";
            BackendServer backend = new BackendServer(base, new File(System.getProperty("backend.data", "stubs/server/data")));
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            server.createContext("/", backend::handle);
            server.setExecutor(Executors.newFixedThreadPool(8, r -> {
                Thread t = new Thread(r, "backend");
                t.setDaemon(true);
                return t;
            }));
            server.start();
            System.setProperty(URL_KEY, base);
            return base;
        }
    }

    public static String start() throws IOException {
        return start(DEFAULT_PORT);
    }

    /**
     * What the server received at one endpoint, oldest first: form fields, JSON body keys (values as text) and query
     * parameters. The endpoint is the path without MainService/ or NotiService/: "APPCatExc", "UserRegisterCC",
     * "youtube/v3/search", "dailymotion/playlist/x7dmfoot/videos", "SourceFiles/MP3/walk-on.mp3".
     */
    public static List<Map<String, String>> received(String endpoint) {
        List<Map<String, String>> list = store().get(endpoint);
        return list == null ? Collections.emptyList() : new ArrayList<>(list);
    }

    /** Clears the record of what was received, and the failures set by fail(). */
    public static void clearReceived() {
        store().clear();
        failures().clear();
    }

    /**
     * From now until clearReceived(), each request to that endpoint (as received() names it) waits delayMs, then gets
     * that HTTP status with an empty body: a server error (500), or with a long delay a timeout.
     */
    public static void fail(String endpoint, int status, long delayMs) {
        failures().put(endpoint, new long[] {status, delayMs});
    }

    @SuppressWarnings("unchecked")
    private static Map<String, long[]> failures() {
        return (Map<String, long[]>) System.getProperties().computeIfAbsent(FAILURES_KEY, k -> new ConcurrentHashMap<String, long[]>());
    }

    @SuppressWarnings("unchecked")
    private static Map<String, List<Map<String, String>>> store() {
        return (Map<String, List<Map<String, String>>>) System.getProperties()
                .computeIfAbsent(RECEIVED_KEY, k -> new ConcurrentHashMap<String, List<Map<String, String>>>());
    }

    /**
     * Points every static String field of the app's ApiUrls at this server: the web API prefixes become base +
     * "youtube/v3/", "ytimg/vi/", "dailymotion/", "soundcloud/" and "youtube/".
     */
    public static void pointApiUrlsAt(String base) {
        try {
            Class<?> apiUrls = Class.forName("com.lanvolin.sportslive.utilities.ApiUrls", true, BackendServer.class.getClassLoader());
            for (Field field : apiUrls.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers()) || field.getType() != String.class) {
                    continue;
                }
                field.setAccessible(true);
                String value = (String) field.get(null);
                String pointed = value;
                for (String[] prefix : API_PREFIXES) {
                    pointed = pointed == null ? null : pointed.replace(prefix[0], base + prefix[1]);
                }
                if (pointed != null && !pointed.equals(value)) {
                    if (Modifier.isFinal(field.getModifiers())) {
                        throw new IllegalStateException("ApiUrls." + field.getName() + " is final, so it can't be pointed at " + base);
                    }
                    field.set(null, pointed);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) throws IOException {
        String base = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("Backend replacement listening on " + base + " (Ctrl-C stops it)");
    }

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            String path = exchange.getRequestURI().getRawPath().substring(1);
            Map<String, String> params = new LinkedHashMap<>();
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if (body.trim().startsWith("{")) {
                for (Map.Entry<String, JsonElement> e : JsonParser.parseString(body).getAsJsonObject().entrySet()) {
                    params.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
                }
            } else {
                parseForm(body, params);
            }
            String endpoint = path.replaceFirst("^(MainService|NotiService)/", "");
            store().computeIfAbsent(endpoint, k -> Collections.synchronizedList(new ArrayList<>())).add(params);
            long[] failure = failures().get(endpoint);
            if (failure != null) {
                Thread.sleep(failure[1]);
                reply = new Reply((int) failure[0], "text/plain", new byte[0]);
            } else {
                reply = route(exchange.getRequestMethod(), path, params);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            reply = Reply.text(503, "Interrupted");
        } catch (RuntimeException e) {
            reply = Reply.text(400, "Bad request: " + e);
        }
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private Reply route(String method, String path, Map<String, String> params) throws IOException {
        String[] service = path.split("/", 2);
        if (service.length == 2 && (service[0].equals("MainService") || service[0].equals("NotiService"))) {
            return method.equals("POST") ? mainService.handle(service[0], service[1], params) : Reply.text(405, "Use POST");
        }
        if (path.startsWith("youtube/") || path.startsWith("ytimg/") || path.startsWith("dailymotion/") || path.startsWith("soundcloud/")) {
            return webApis.handle(path, params);
        }
        if (path.startsWith("Pages/") && catalog.getAsJsonObject("Pages").has(path.substring(6))) {
            return new Reply(200, "text/html; charset=utf-8", catalog.getAsJsonObject("Pages").get(path.substring(6)).getAsString());
        }
        if ((path.startsWith("Images/") || path.startsWith("SourceFiles/")) && namedFiles.contains(path.substring(path.lastIndexOf('/') + 1))) {
            return placeholder(path.substring(path.lastIndexOf('/') + 1));
        }
        return Reply.notFound();
    }

    /** The file of that name in data/files, else one of the placeholders of its kind (images, MP3s, PDFs), picked by the name. */
    Reply placeholder(String name) throws IOException {
        File file = new File(files, name);
        if (!file.isFile()) {
            String kind = kind(name);
            // the image placeholders are the image-*.png files; a file the catalogue names itself is served as it is
            File[] all = files.listFiles((dir, n) -> kind(n).equals(kind) && (!kind.equals("image") || n.startsWith("image-")));
            Arrays.sort(all);
            file = all[Math.floorMod(name.hashCode(), all.length)];
        }
        String type = file.getName().endsWith(".png") ? "image/png" : file.getName().endsWith(".mp3") ? "audio/mpeg" : "application/pdf";
        return new Reply(200, type, Files.readAllBytes(file.toPath()));
    }

    private static String kind(String name) {
        return name.endsWith(".mp3") ? "mp3" : name.endsWith(".pdf") ? "pdf" : "image";
    }

    /** Every file name the catalogue mentions (image, MP3 and PDF names, or URLs ending in one). */
    private void collectFileNames(JsonElement element) {
        if (element.isJsonObject()) {
            element.getAsJsonObject().entrySet().forEach(e -> collectFileNames(e.getValue()));
        } else if (element.isJsonArray()) {
            element.getAsJsonArray().forEach(this::collectFileNames);
        } else if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString()) {
            Matcher m = FILE_NAME.matcher(element.getAsString());
            if (m.find()) {
                namedFiles.add(m.group(1));
            }
        }
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        Reply(int status, String type, String body) {
            this(status, type, body.getBytes(StandardCharsets.UTF_8));
        }

        static Reply json(int status, Object body) {
            return new Reply(status, "application/json; charset=utf-8", body instanceof JsonElement ? GSON.toJson((JsonElement) body) : GSON.toJson(body));
        }

        static Reply json(Object body) {
            return json(200, body);
        }

        static Reply text(int status, String body) {
            return new Reply(status, "text/plain; charset=utf-8", body);
        }

        static Reply notFound() {
            return text(404, "Not found");
        }
    }
}
