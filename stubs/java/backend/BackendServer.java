/*
 * Stand-in for the app's backend (its REST service, the CMS topic service and the upload service),
 * which can't be had: a small HTTP server on this machine, plain Java (com.sun.net.httpserver) and
 * Jackson, with in-memory state seeded from stubs/resources/backend-seed.json. It serves exactly the
 * paths that the app's RestAPI declares, found in RestAPI's annotations: the absolute ones under the
 * REST root, the relative ones (topic/..., upload) under any base, so under ApplicationContext's
 * CMS_BASE_URL and UPLOAD_URL. Every answer is computed by the handlers of the *Api classes beside
 * this one from the state and the request. Uploaded files are served back under /images/.../<name>.
 * The chat bots' query service, which the app reaches through the ai.api SDK, is BotApi under /bot/.
 *
 * Start: mvn -B -q compile exec:java -Dexec.mainClass=backend.BackendServer [-Dconnect.backend.port=8080]
 * Tests: BackendServer.start(port) in-process, stop() after.
 */
package backend;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.node.NullNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.melnevel.connect.utils.RestAPI;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

public class BackendServer {

    static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
            .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);

    /** what a handler does with a call: the reply body (a payload object, a Map, a JsonNode) or a Reply */
    public interface Handler {
        Object handle(Call call) throws Exception;
    }

    /** a reply with an HTTP status other than 200 */
    public static class Reply {
        final int status;
        final Object body;

        public Reply(int status, Object body) {
            this.status = status;
            this.body = body;
        }
    }

    /** one path that RestAPI declares */
    static class Endpoint {
        String key;
        String path;
        String verb;
        Type bodyType;
        Type responseType;
        Handler handler;
    }

    private final Map<String, Endpoint> endpoints = new LinkedHashMap<>();
    private final List<String> problems = Collections.synchronizedList(new ArrayList<String>());
    private final Store store;
    private String restRoot = "/";
    private HttpServer http;
    private volatile boolean stopped;

    public BackendServer() throws IOException {
        store = new Store(MAPPER.readTree(BackendServer.class.getResourceAsStream("/backend-seed.json")));
        discover();
        new AccountApi(this).register();
        new TopicApi(this).register();
        new ChatApi(this).register();
        new ReferApi(this).register();
        new WorldApi(this).register();
        new InsightApi(this).register();
        on("upload", new Handler() {
            @Override
            public Object handle(Call call) {
                return upload(call);
            }
        });
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("connect.backend.port", "8080"));
        BackendServer server = start(port);
        System.out.println("Backend stand-in listening on http://localhost:" + port + server.restRoot);
    }

    public static BackendServer start(int port) throws IOException {
        BackendServer server = new BackendServer();
        server.http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.http.createContext("/", new com.sun.net.httpserver.HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                server.serve(exchange);
            }
        });
        server.http.createContext("/bot/", new BotApi(server));
        server.http.start();
        return server;
    }

    public void stop() {
        stopped = true;
        http.stop(0);
    }

    public Store store() {
        return store;
    }

    /** keys read that the request class lacks, replies with keys the response class lacks, paths without handler */
    public List<String> problems() {
        return problems;
    }

    /** the handler of the RestAPI path whose key (the path under the REST root, or the relative path) is given */
    public void on(String key, Handler handler) {
        Endpoint endpoint = endpoints.get(key);
        if (endpoint == null) {
            throw new IllegalArgumentException("RestAPI declares no path " + key);
        }
        endpoint.handler = handler;
    }

    /** the REST root: what every absolute path of RestAPI begins with, up to its last slash */
    private static String root() {
        String root = null;
        for (Method method : RestAPI.class.getMethods()) {
            POST post = method.getAnnotation(POST.class);
            GET get = method.getAnnotation(GET.class);
            String path = post != null ? post.value() : get != null ? get.value() : "";
            if (path.startsWith("/")) {
                int common = 0;
                while (root != null && common < Math.min(root.length(), path.length()) && root.charAt(common) == path.charAt(common)) {
                    common++;
                }
                root = root == null ? path : root.substring(0, common);
            }
        }
        return root.substring(0, root.lastIndexOf('/') + 1);
    }

    /** reads RestAPI's paths, the body type and the response type of each */
    private void discover() {
        restRoot = root();
        for (Method method : RestAPI.class.getMethods()) {
            String path = null, verb = null;
            for (Annotation a : method.getAnnotations()) {
                if (a instanceof POST) {
                    path = ((POST) a).value();
                    verb = "POST";
                } else if (a instanceof GET) {
                    path = ((GET) a).value();
                    verb = "GET";
                }
            }
            if (path == null) {
                continue;
            }
            Endpoint endpoint = new Endpoint();
            endpoint.path = path;
            endpoint.verb = verb;
            endpoint.key = path.startsWith(restRoot) ? path.substring(restRoot.length()) : path;
            Annotation[][] parameterAnnotations = method.getParameterAnnotations();
            for (int i = 0; i < parameterAnnotations.length; i++) {
                for (Annotation a : parameterAnnotations[i]) {
                    if (a instanceof Body) {
                        endpoint.bodyType = method.getGenericParameterTypes()[i];
                    }
                }
            }
            endpoint.responseType = ((ParameterizedType) method.getGenericReturnType()).getActualTypeArguments()[0];
            // two methods on one path: the one with the more specific body is the one the app's calls resolve to
            Endpoint other = endpoints.get(endpoint.key);
            if (other == null || other.bodyType == Object.class || endpoint.bodyType instanceof Class
                    && other.bodyType instanceof Class && ((Class<?>) other.bodyType).isAssignableFrom((Class<?>) endpoint.bodyType)) {
                endpoints.put(endpoint.key, endpoint);
            }
        }
    }

    private Endpoint find(String path) {
        if (path.startsWith(restRoot)) {
            return endpoints.get(path.substring(restRoot.length()));
        }
        for (Endpoint endpoint : endpoints.values()) {
            if (!endpoint.path.startsWith("/") && path.endsWith("/" + endpoint.path)) {
                return endpoint;
            }
        }
        return null;
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            byte[] request = readAll(exchange.getRequestBody());
            if (path.startsWith("/images/")) {
                byte[] file = store.file(path.substring(path.lastIndexOf('/') + 1));
                send(exchange, file == null ? 404 : 200, file == null ? new byte[0] : file, "application/octet-stream");
                return;
            }
            Endpoint endpoint = find(path);
            if (endpoint == null || endpoint.handler == null) {
                if (endpoint != null) {
                    problem("no handler for " + endpoint.key);
                }
                send(exchange, 404, new byte[0], "text/plain");
                return;
            }
            Call call = new Call(this, endpoint, exchange, request);
            Object result;
            synchronized (store) {
                result = endpoint.handler.handle(call);
            }
            int status = 200;
            if (result instanceof Reply) {
                status = ((Reply) result).status;
                result = ((Reply) result).body;
            }
            JsonNode json = result == null ? NullNode.getInstance() : MAPPER.valueToTree(result);
            if (status == 200) {
                checkReply(endpoint, json);
            }
            send(exchange, status, MAPPER.writeValueAsBytes(json), "application/json");
        } catch (Exception e) {
            if (!stopped) {
                problem(path + ": " + e);
            }
            send(exchange, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8), "text/plain");
        }
    }

    /** every key of the reply must be one the app's response class reads */
    private void checkReply(Endpoint endpoint, JsonNode json) {
        if (endpoint.responseType == String.class || !json.isContainerNode()) {
            return;
        }
        JavaType type = MAPPER.constructType(endpoint.responseType);
        try {
            JsonNode back = MAPPER.valueToTree(MAPPER.convertValue(json, type));
            lost(endpoint.key, "", json, back);
        } catch (IllegalArgumentException e) {
            problem(endpoint.key + ": reply does not fit " + type + ": " + e.getMessage());
        }
    }

    private void lost(String key, String at, JsonNode sent, JsonNode kept) {
        if (sent.isObject()) {
            for (Iterator<String> names = sent.fieldNames(); names.hasNext(); ) {
                String name = names.next();
                if (kept == null || !kept.has(name)) {
                    problem(key + ": reply key " + at + "/" + name + " is not read by the app");
                } else {
                    lost(key, at + "/" + name, sent.get(name), kept.get(name));
                }
            }
        } else if (sent.isArray() && kept != null && kept.isArray()) {
            for (int i = 0; i < sent.size() && i < kept.size(); i++) {
                lost(key, at + "[" + i + "]", sent.get(i), kept.get(i));
            }
        }
    }

    /** the multipart "upload": every file part is kept and named by its path in the reply */
    private Object upload(Call call) {
        ObjectNode datum = MAPPER.createObjectNode();
        // the parts as the app names them (MultipartBody.Part.createFormData("file" / "thumbnail", ...))
        String file = call.filePart("file");
        String thumbnail = call.filePart("thumbnail");
        if (file == null) {
            return new Reply(400, null);
        }
        datum.put("filepath", file);
        datum.put("thumbnailpath", thumbnail != null ? thumbnail : file);
        ObjectNode reply = MAPPER.createObjectNode();
        reply.putArray("Data").add(datum);
        return reply;
    }

    void problem(String text) {
        problems.add(text);
        System.err.println("backend stand-in: " + text);
    }

    static Map<String, String> query(String raw) {
        Map<String, String> query = new LinkedHashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                try {
                    query.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                            eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                } catch (java.io.UnsupportedEncodingException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return query;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        }
        exchange.close();
    }
}
