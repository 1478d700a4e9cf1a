/*
 * Part of the backend stand-in (see BackendServer): one request as a handler sees it. Reading a
 * body key that the app's request class does not have is recorded as a problem, so that the two
 * sides keep to the same keys.
 */
package backend;

import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.introspect.BeanPropertyDefinition;
import com.fasterxml.jackson.databind.node.MissingNode;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class Call {

    private final BackendServer server;
    private final BackendServer.Endpoint endpoint;
    private final JsonNode body;
    private final Map<String, String> query;
    private final Map<String, byte[]> parts = new LinkedHashMap<>();
    private final Map<String, String> partFileNames = new LinkedHashMap<>();
    private final Set<String> keys = new HashSet<>();

    Call(BackendServer server, BackendServer.Endpoint endpoint, HttpExchange exchange, byte[] request) throws IOException {
        this.server = server;
        this.endpoint = endpoint;
        this.query = BackendServer.query(exchange.getRequestURI().getRawQuery());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            multipart(request, type.substring(type.indexOf("boundary=") + 9));
            body = MissingNode.getInstance();
        } else {
            body = request.length == 0 ? MissingNode.getInstance() : BackendServer.MAPPER.readTree(request);
        }
        if (endpoint.bodyType != null && endpoint.bodyType != Object.class) {
            JavaType javaType = BackendServer.MAPPER.constructType(endpoint.bodyType);
            if (javaType.isContainerType()) {
                javaType = javaType.getContentType();
            }
            for (BeanPropertyDefinition p : BackendServer.MAPPER.getSerializationConfig().introspect(javaType).findProperties()) {
                keys.add(p.getName());
            }
        }
    }

    /** the whole JSON body (an object, or an array where RestAPI sends a list) */
    public JsonNode body() {
        return body;
    }

    /** the value at key of the body (or of one element of it), checked against the app's request class */
    public JsonNode node(JsonNode from, String key) {
        if (!keys.isEmpty() && !keys.contains(key)) {
            server.problem(endpoint.key + ": reads key " + key + ", which " + endpoint.bodyType + " does not send");
        }
        JsonNode value = from.path(key);
        return value.isNull() ? MissingNode.getInstance() : value;
    }

    public JsonNode node(String key) {
        return node(body, key);
    }

    /** the text at key of the body, null where it is missing or null */
    public String text(String key) {
        return text(body, key);
    }

    public String text(JsonNode from, String key) {
        JsonNode value = node(from, key);
        return value.isMissingNode() ? null : value.asText();
    }

    /** a query parameter, null when absent */
    public String query(String name) {
        return query.get(name);
    }

    /** stores the file part of that name; its stored name, or null without such a part */
    public String filePart(String name) {
        byte[] bytes = parts.get(name);
        return bytes == null || partFileNames.get(name) == null ? null
                : server.store().putFile(partFileNames.get(name), bytes);
    }

    /** a plain (text) part of a multipart request */
    public String textPart(String name) {
        byte[] bytes = parts.get(name);
        return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
    }

    private void multipart(byte[] request, String boundary) {
        byte[] delimiter = ("--" + boundary.replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(request, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length + 2;
            int next = indexOf(request, delimiter, start);
            if (next < 0 || start >= request.length) {
                break;
            }
            int headerEnd = indexOf(request, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String headers = new String(request, start, headerEnd - start, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(request, headerEnd + 4, next - 2);
            String name = attribute(headers, "name");
            if (name != null) {
                parts.put(name, content);
                partFileNames.put(name, attribute(headers, "filename"));
            }
            at = next;
        }
    }

    private static String attribute(String headers, String attribute) {
        int i = headers.indexOf(" " + attribute + "=\"");
        if (i < 0) {
            i = headers.indexOf(";" + attribute + "=\"");
        }
        if (i < 0) {
            return null;
        }
        int start = i + attribute.length() + 3;
        return headers.substring(start, headers.indexOf('"', start));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
