/*
 * Part of the backend stand-in (see BackendServer): the chat bots' query service, which the app
 * reaches through the ai.api SDK (AIDataService, its service URL set to ApplicationContext's
 * CHAT_BOT_URL). It answers the SDK's protocol: a POST to <service url>query with the bot's access
 * key as the bearer token and an AIRequest body ("query": [text]); the reply is an AIResponse
 * (result.resolvedQuery, result.fulfillment.speech and .messages, status.code). The bots and the
 * questions each answers are the seed's table "bots" ("answers": [{question, answer}]). The app
 * opens a conversation by sending the access key itself as the query: the bot greets with its
 * name and topic. A question it does not hold gets "Sorry, My Knowledge is limited.", on which the
 * app offers the experts of the topic. Every answer offers the bot's other questions as chips.
 */
package backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Locale;
import java.util.UUID;

class BotApi implements HttpHandler {

    static final String UNKNOWN = "Sorry, My Knowledge is limited.";

    private final Store store;

    BotApi(BackendServer server) {
        this.store = server.store();
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        String key = auth != null && auth.startsWith("Bearer ") ? auth.substring(7).trim() : null;
        ObjectNode reply;
        int status;
        try {
            JsonNode request = BackendServer.MAPPER.readTree(BackendServer.readAll(exchange.getRequestBody()));
            synchronized (store) {
                ObjectNode bot = key == null ? null : store.find("bots", "accessKey", key);
                String query = request == null ? null : request.path("query").path(0).asText(null);
                if (!exchange.getRequestURI().getPath().endsWith("/query") || bot == null || query == null) {
                    status = bot == null ? 401 : 400;
                    reply = error(status, bot == null ? "unauthorized" : "bad_request",
                            bot == null ? "No chat bot has this access key" : "No query");
                } else {
                    status = 200;
                    reply = answer(bot, query, request.path("sessionId").asText(""));
                }
            }
        } catch (IOException e) {
            status = 400;
            reply = error(400, "bad_request", String.valueOf(e.getMessage()));
        }
        byte[] body = BackendServer.MAPPER.writeValueAsBytes(reply);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
        exchange.close();
    }

    private ObjectNode answer(ObjectNode bot, String query, String sessionId) {
        String speech = null, asked = normal(query);
        ObjectNode topic = store.find("topics", "topicId", bot.path("topicId").asText());
        if (asked.equals(normal(bot.path("accessKey").asText()))) {
            speech = "Hello, I am " + bot.path("botName").asText() + ". Ask me about "
                    + (topic == null ? "my topic" : topic.path("topicName").asText()) + ".";
        }
        ArrayNode chips = BackendServer.MAPPER.createArrayNode();
        for (JsonNode qa : bot.path("answers")) {
            if (speech == null && asked.equals(normal(qa.path("question").asText()))) {
                speech = qa.path("answer").asText();
            } else {
                chips.addObject().put("title", qa.path("question").asText());
            }
        }
        if (speech == null) {
            speech = UNKNOWN;
        }
        ObjectNode reply = BackendServer.MAPPER.createObjectNode();
        reply.put("id", UUID.randomUUID().toString());
        reply.put("lang", "en");
        reply.put("sessionId", sessionId);
        ObjectNode result = reply.putObject("result");
        result.put("source", "agent");
        result.put("resolvedQuery", query);
        result.put("action", "");
        result.put("actionIncomplete", false);
        result.put("score", speech.equals(UNKNOWN) ? 0f : 1f);
        ObjectNode fulfillment = result.putObject("fulfillment");
        fulfillment.put("speech", speech);
        ArrayNode messages = fulfillment.putArray("messages");
        messages.addObject().put("type", 0).putArray("speech").add(speech);
        if (chips.size() > 0) {
            ObjectNode suggestions = messages.addObject().put("type", "suggestion_chips").put("platform", "google");
            suggestions.set("suggestions", chips);
        }
        reply.putObject("status").put("code", 200).put("errorType", "success");
        return reply;
    }

    private static ObjectNode error(int code, String type, String details) {
        ObjectNode reply = BackendServer.MAPPER.createObjectNode();
        reply.putObject("status").put("code", code).put("errorType", type).put("errorDetails", details);
        return reply;
    }

    /** a question as compared: lower case, letters and digits, single spaces */
    private static String normal(String text) {
        return text.toLowerCase(Locale.ROOT).replaceAll("[^\\p{L}\\p{N}]+", " ").trim();
    }
}
