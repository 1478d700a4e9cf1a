/*
 * Part of the backend stand-in (see BackendServer): the base of the handler groups (AccountApi,
 * TopicApi, ...), with what they share. Users live in the table "users", one row each, keyed by
 * "regid" (text); the seed's "staff" table is the directory that registration checks.
 */
package backend;

import com.fasterxml.jackson.databind.node.ObjectNode;

abstract class Api {

    final BackendServer server;
    final Store store;

    Api(BackendServer server) {
        this.server = server;
        this.store = server.store();
    }

    /** registers the handlers of the group */
    abstract void register();

    void on(String key, BackendServer.Handler handler) {
        server.on(key, handler);
    }

    /** the user of that regid, or null */
    ObjectNode user(String regid) {
        return regid == null ? null : store.find("users", "regId", regid);
    }

    /** a reply object with "statusCode" set */
    ObjectNode status(Object statusCode) {
        ObjectNode reply = store.newRow();
        reply.putPOJO("statusCode", statusCode);
        return reply;
    }

    /** an HTTP error status with an empty body */
    static BackendServer.Reply http(int status) {
        return new BackendServer.Reply(status, null);
    }
}
