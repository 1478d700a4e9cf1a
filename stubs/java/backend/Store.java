/*
 * Part of the backend stand-in (see BackendServer): its in-memory state. Named tables of JSON
 * objects (rows), first filled from the seed file's arrays, and the uploaded files. Each row added
 * gets a number "id" unless it has one.
 */
package backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Store {

    private final JsonNode seed;
    private final Map<String, List<ObjectNode>> tables = new LinkedHashMap<>();
    private final Map<String, Integer> lastIds = new HashMap<>();
    private final Map<String, byte[]> files = new LinkedHashMap<>();

    Store(JsonNode seed) {
        this.seed = seed;
        for (Iterator<Map.Entry<String, JsonNode>> it = seed.fields(); it.hasNext(); ) {
            Map.Entry<String, JsonNode> entry = it.next();
            if (entry.getValue().isArray()) {
                for (JsonNode row : entry.getValue()) {
                    insert(entry.getKey(), ((ObjectNode) row).deepCopy());
                }
            }
        }
    }

    /** a seed value that is not a table (e.g. the current app version) */
    public JsonNode seed(String key) {
        return seed.path(key);
    }

    public List<ObjectNode> table(String name) {
        List<ObjectNode> table = tables.get(name);
        if (table == null) {
            table = new ArrayList<>();
            tables.put(name, table);
        }
        return table;
    }

    public ObjectNode newRow() {
        return BackendServer.MAPPER.createObjectNode();
    }

    /** adds the row, giving it the next "id" of the table unless it has one */
    public ObjectNode insert(String table, ObjectNode row) {
        int last = lastIds.containsKey(table) ? lastIds.get(table) : 0;
        if (row.hasNonNull("id")) {
            last = Math.max(last, row.get("id").asInt());
        } else {
            row.put("id", ++last);
        }
        lastIds.put(table, last);
        table(table).add(row);
        return row;
    }

    /** the rows whose field, read as text, equals value */
    public List<ObjectNode> where(String table, String field, String value) {
        List<ObjectNode> rows = new ArrayList<>();
        for (ObjectNode row : table(table)) {
            if (row.hasNonNull(field) && row.get(field).asText().equals(value)) {
                rows.add(row);
            }
        }
        return rows;
    }

    /** the first row whose field, read as text, equals value, or null */
    public ObjectNode find(String table, String field, String value) {
        List<ObjectNode> rows = where(table, field, value);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** keeps an uploaded file; its name under /images/ */
    String putFile(String originalName, byte[] bytes) {
        String name = "f" + (files.size() + 1) + "_" + originalName.replaceAll("[^A-Za-z0-9._-]", "_");
        files.put(name, bytes);
        return name;
    }

    byte[] file(String name) {
        return files.get(name);
    }
}
