/*
 * The chat server behind the QuickBlox SDK stand-in (not a class of the SDK itself): one in-process,
 * in-memory server per process holding the REST session, users with their passwords, dialogs with
 * their histories and unread counts, uploaded files, push subscriptions and pushes, the chat connections of
 * logged-in users and the video calls between them. The stand-in classes (QBAuth, QBUsers,
 * QBRestChatService, QBChatService, QBChatDialog, QBContent, QBPushNotifications, QBRTCClient ...) reach
 * it through getInstance(). REST-like calls act as the session's user; chat and call calls name the
 * acting user, so a test can also act as another user (sendMessage, sendSystemMessage, startCall,
 * callEvent). Whatever reaches a connected user is posted to the main looper.
 */
package com.quickblox.core;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.quickblox.auth.session.QBSession;
import com.quickblox.chat.listeners.QBChatDialogMessageListener;
import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.chat.model.QBDialogType;
import com.quickblox.content.model.QBFile;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.core.request.QBRequestGetBuilder;
import com.quickblox.messages.model.QBSubscription;
import com.quickblox.users.model.QBUser;
import com.quickblox.videochat.webrtc.QBRTCTypes;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class InMemoryServer {

    /** a logged-in chat connection (QBChatService) */
    public interface ChatEndpoint {
        void onMessage(String dialogId, QBChatMessage message, Integer senderId);

        void onSystemMessage(QBChatMessage message);
    }

    /** a device that takes calls (QBRTCClient) */
    public interface CallEndpoint {
        void onIncomingCall(Call call);

        void onCallEvent(String sessionId, Integer userId, CallEvent event, Map<String, String> userInfo);
    }

    public enum CallEvent {
        ACCEPT, REJECT, HANG_UP
    }

    /** a call offered by callerId to the opponents */
    public static final class Call {
        public final String sessionId;
        public final Integer callerId;
        public final List<Integer> opponents;
        public final QBRTCTypes.QBConferenceType conferenceType;
        public final Map<String, String> userInfo;
        private final Map<Integer, CallEvent> answers = new HashMap<>();

        public Call(String sessionId, Integer callerId, List<Integer> opponents,
                    QBRTCTypes.QBConferenceType conferenceType, Map<String, String> userInfo) {
            this.sessionId = sessionId;
            this.callerId = callerId;
            this.opponents = Collections.unmodifiableList(new ArrayList<>(opponents));
            this.conferenceType = conferenceType;
            this.userInfo = userInfo != null ? new HashMap<>(userInfo) : new HashMap<String, String>();
        }

        private boolean callerIn() {
            return !answers.containsKey(callerId);
        }

        private boolean ringing(Integer opponent) {
            return callerIn() && opponents.contains(opponent) && !answers.containsKey(opponent);
        }
    }

    private static final String SAVE_TO_HISTORY = "save_to_history";

    private static InMemoryServer instance;

    private String sessionToken;
    private Integer sessionUserId;
    private final Map<Integer, QBUser> users = new LinkedHashMap<>();
    private int nextUserId = 1;
    private final Map<String, QBChatDialog> dialogs = new LinkedHashMap<>();
    private final Map<String, Map<Integer, Integer>> unread = new HashMap<>();
    private final Map<String, List<QBChatMessage>> history = new HashMap<>();
    private long nextObjectId;
    private final Map<ChatEndpoint, Integer> connections = new LinkedHashMap<>();
    private final Map<Integer, Set<String>> joined = new HashMap<>();
    private final Map<String, List<QBChatDialogMessageListener>> dialogListeners = new HashMap<>();
    private final Map<Integer, QBFile> files = new LinkedHashMap<>();
    private final Map<Integer, byte[]> fileData = new HashMap<>();
    private int nextFileId = 1;
    private final Map<Integer, List<QBSubscription>> subscriptions = new HashMap<>();
    private int nextSubscriptionId = 1;
    private final Map<Integer, List<String>> pushes = new HashMap<>();
    private final Map<CallEndpoint, Integer> callEndpoints = new LinkedHashMap<>();
    private final Map<String, Call> calls = new LinkedHashMap<>();

    private InMemoryServer() {
    }

    public static synchronized InMemoryServer getInstance() {
        if (instance == null) {
            instance = new InMemoryServer();
        }
        return instance;
    }

    /** Drops all state (a fresh server), e.g. between tests. */
    public static synchronized void reset() {
        instance = new InMemoryServer();
    }

    // ---- session and users

    public synchronized QBSession createSession() {
        // The token is a random value made here with no request; this stub asks for no application
        // credentials, unlike QuickBlox, which opens a session only for a request signed with the
        // app's keys.
        sessionToken = newToken();
        sessionUserId = null;
        return new QBSession(sessionToken, null);
    }

    public synchronized QBSession getSession() throws QBResponseException {
        if (sessionToken == null) {
            throw new QBResponseException(401, "No session");
        }
        return new QBSession(sessionToken, sessionUserId);
    }

    public synchronized QBUser signUp(QBUser user) throws QBResponseException {
        if (isEmpty(user.getLogin())) {
            throw new QBResponseException(422, "login can't be blank");
        }
        if (isEmpty(user.getPassword())) {
            throw new QBResponseException(422, "password can't be blank");
        }
        for (QBUser existing : users.values()) {
            if (existing.getLogin().equalsIgnoreCase(user.getLogin())) {
                throw new QBResponseException(422, "login has already been taken");
            }
            if (user.getEmail() != null && user.getEmail().equalsIgnoreCase(existing.getEmail())) {
                throw new QBResponseException(422, "email has already been taken");
            }
        }
        QBUser stored = copy(user);
        stored.setId(nextUserId++);
        users.put(stored.getId(), stored);
        if (sessionToken == null) {
            createSession();
        }
        return publicCopy(stored);
    }

    /** Checks login (or id) and password and makes the user the session's user. */
    public synchronized QBUser signIn(QBUser user) throws QBResponseException {
        QBUser stored = checkCredentials(user);
        if (sessionToken == null) {
            sessionToken = newToken();
        }
        sessionUserId = stored.getId();
        return publicCopy(stored);
    }

    public synchronized void signOut() {
        sessionUserId = null;
    }

    public synchronized QBUser getUser(int id) throws QBResponseException {
        QBUser stored = users.get(id);
        if (stored == null) {
            throw new QBResponseException(404, "User not found");
        }
        return publicCopy(stored);
    }

    public synchronized QBUser getUserByLogin(String login) throws QBResponseException {
        for (QBUser stored : users.values()) {
            if (stored.getLogin().equalsIgnoreCase(login)) {
                return publicCopy(stored);
            }
        }
        throw new QBResponseException(404, "User not found");
    }

    /** The existing users among the ids, in the order given, paged by the builder (may be null). */
    public synchronized ArrayList<QBUser> getUsers(Collection<Integer> ids, QBRequestGetBuilder builder, Bundle params) {
        List<QBUser> found = new ArrayList<>();
        for (Integer id : new LinkedHashSet<>(ids)) {
            QBUser stored = id != null ? users.get(id) : null;
            if (stored != null) {
                found.add(publicCopy(stored));
            }
        }
        return page(found, builder, params);
    }

    /** Deletes the session's own account. */
    public synchronized void deleteUser(int id) throws QBResponseException {
        int me = requireUser();
        if (me != id) {
            throw new QBResponseException(403, "You can delete only your own account");
        }
        users.remove(id);
        subscriptions.remove(id);
        sessionUserId = null;
        for (Iterator<Map.Entry<ChatEndpoint, Integer>> it = connections.entrySet().iterator(); it.hasNext(); ) {
            if (it.next().getValue() == id) {
                it.remove();
            }
        }
        joined.remove(id);
    }

    // ---- chat connections

    /** Logs the endpoint in as the user (checked by id or login and password). */
    public synchronized QBUser connect(QBUser user, ChatEndpoint endpoint) throws QBResponseException {
        QBUser stored = checkCredentials(user);
        connections.put(endpoint, stored.getId());
        for (Map.Entry<CallEndpoint, Integer> device : callEndpoints.entrySet()) {
            if (device.getValue().equals(stored.getId())) {
                offerRingingCalls(device.getKey(), stored.getId());
            }
        }
        return publicCopy(stored);
    }

    public synchronized void disconnect(ChatEndpoint endpoint) {
        Integer userId = connections.remove(endpoint);
        if (userId != null && !connections.containsValue(userId)) {
            joined.remove(userId);
        }
    }

    public synchronized boolean isConnected(ChatEndpoint endpoint) {
        return connections.containsKey(endpoint);
    }

    // ---- dialog listeners of this device

    public synchronized void addDialogListener(String dialogId, QBChatDialogMessageListener listener) {
        if (dialogId == null || listener == null) {
            return;
        }
        List<QBChatDialogMessageListener> list = dialogListeners.get(dialogId);
        if (list == null) {
            list = new ArrayList<>();
            dialogListeners.put(dialogId, list);
        }
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public synchronized void removeDialogListener(String dialogId, QBChatDialogMessageListener listener) {
        List<QBChatDialogMessageListener> list = dialogListeners.get(dialogId);
        if (list != null) {
            list.remove(listener);
        }
    }

    public synchronized List<QBChatDialogMessageListener> getDialogListeners(String dialogId) {
        List<QBChatDialogMessageListener> list = dialogListeners.get(dialogId);
        return list != null ? new ArrayList<>(list) : new ArrayList<QBChatDialogMessageListener>();
    }

    // ---- dialogs

    /**
     * Creates a dialog of the session's user with the dialog's occupants. A private dialog has exactly
     * two occupants, and one that exists already for the pair is handed back instead.
     */
    public synchronized QBChatDialog createDialog(QBChatDialog dialog) throws QBResponseException {
        int me = requireUser();
        List<Integer> occupants = occupantsOf(dialog.getOccupants());
        if (!occupants.contains(me)) {
            occupants.add(me);
        }
        QBDialogType type = dialog.getType();
        if (type == null) {
            type = occupants.size() == 2 ? QBDialogType.PRIVATE : QBDialogType.GROUP;
        }
        if (type == QBDialogType.PRIVATE) {
            if (occupants.size() != 2) {
                throw new QBResponseException(422, "A private dialog has exactly two occupants");
            }
            for (QBChatDialog existing : dialogs.values()) {
                if (existing.getType() == QBDialogType.PRIVATE
                        && new HashSet<>(existing.getOccupants()).equals(new HashSet<>(occupants))) {
                    return view(existing, me);
                }
            }
        }
        QBChatDialog stored = new QBChatDialog();
        stored.setDialogId(newObjectId());
        stored.setName(dialog.getName());
        stored.setType(type);
        stored.setOccupantsIds(occupants);
        stored.setUserId(me);
        stored.setCreatedAt(new Date());
        dialogs.put(stored.getDialogId(), stored);
        unread.put(stored.getDialogId(), new HashMap<Integer, Integer>());
        history.put(stored.getDialogId(), new ArrayList<QBChatMessage>());
        return view(stored, me);
    }

    /** The session user's dialogs (of the type, when given), most recently active first by default. */
    public synchronized ArrayList<QBChatDialog> getDialogs(QBDialogType type, QBRequestGetBuilder builder, Bundle params)
            throws QBResponseException {
        final int me = requireUser();
        List<QBChatDialog> mine = new ArrayList<>();
        for (QBChatDialog stored : dialogs.values()) {
            if (stored.getOccupants().contains(me) && (type == null || stored.getType() == type)) {
                mine.add(view(stored, me));
            }
        }
        final boolean byCreation = builder != null && "created_at".equals(builder.getSortField());
        final boolean ascending = builder != null && builder.getSortField() != null && builder.isSortAscending();
        Collections.sort(mine, new Comparator<QBChatDialog>() {
            @Override
            public int compare(QBChatDialog a, QBChatDialog b) {
                long ta = byCreation ? a.getCreatedAt().getTime() / 1000 : lastActivity(a);
                long tb = byCreation ? b.getCreatedAt().getTime() / 1000 : lastActivity(b);
                return ascending ? Long.compare(ta, tb) : Long.compare(tb, ta);
            }
        });
        return page(mine, builder, params);
    }

    public synchronized QBChatDialog getDialog(String dialogId) throws QBResponseException {
        int me = requireUser();
        return view(occupiedDialog(dialogId, me), me);
    }

    /** Takes the dialog's name and occupants (an occupant may drop itself: that is leaving). */
    public synchronized QBChatDialog updateDialog(QBChatDialog dialog) throws QBResponseException {
        int me = requireUser();
        QBChatDialog stored = occupiedDialog(dialog.getDialogId(), me);
        List<Integer> occupants = occupantsOf(dialog.getOccupants());
        if (occupants.isEmpty()) {
            throw new QBResponseException(422, "A dialog needs occupants");
        }
        if (stored.getType() == QBDialogType.PRIVATE
                && !new HashSet<>(occupants).equals(new HashSet<>(stored.getOccupants()))) {
            throw new QBResponseException(422, "The occupants of a private dialog can't change");
        }
        if (dialog.getName() != null) {
            stored.setName(dialog.getName());
        }
        for (Integer old : stored.getOccupants()) {
            if (!occupants.contains(old)) {
                unread.get(stored.getDialogId()).remove(old);
                Set<String> rooms = joined.get(old);
                if (rooms != null) {
                    rooms.remove(stored.getDialogId());
                }
            }
        }
        stored.setOccupantsIds(occupants);
        return view(stored, me);
    }

    /**
     * forceDelete by the creator deletes the dialog with its history for everyone; otherwise the
     * session's user leaves it, and it goes when no occupant is left.
     */
    public synchronized void deleteDialog(String dialogId, boolean forceDelete) throws QBResponseException {
        int me = requireUser();
        QBChatDialog stored = occupiedDialog(dialogId, me);
        if (forceDelete && !Integer.valueOf(me).equals(stored.getUserId())) {
            throw new QBResponseException(403, "Only the creator can delete the dialog for everyone");
        }
        List<Integer> occupants = new ArrayList<>(stored.getOccupants());
        occupants.remove(Integer.valueOf(me));
        unread.get(dialogId).remove(me);
        Set<String> rooms = joined.get(me);
        if (rooms != null) {
            rooms.remove(dialogId);
        }
        if (forceDelete || occupants.isEmpty()) {
            dialogs.remove(dialogId);
            unread.remove(dialogId);
            history.remove(dialogId);
        } else {
            stored.setOccupantsIds(occupants);
        }
    }

    /** The dialog's saved messages, oldest first unless the builder sorts "date_sent" descending. */
    public synchronized ArrayList<QBChatMessage> getMessages(String dialogId, QBRequestGetBuilder builder, Bundle params)
            throws QBResponseException {
        int me = requireUser();
        occupiedDialog(dialogId, me);
        List<QBChatMessage> messages = new ArrayList<>();
        for (QBChatMessage stored : history.get(dialogId)) {
            messages.add(copy(stored));
        }
        final boolean descending = builder != null && "date_sent".equals(builder.getSortField()) && !builder.isSortAscending();
        if (descending) {
            // newest first also among messages of the same second
            Collections.reverse(messages);
        }
        Collections.sort(messages, new Comparator<QBChatMessage>() {
            @Override
            public int compare(QBChatMessage a, QBChatMessage b) {
                return descending ? Long.compare(b.getDateSent(), a.getDateSent()) : Long.compare(a.getDateSent(), b.getDateSent());
            }
        });
        return page(messages, builder, params);
    }

    /**
     * Sends the message to the dialog as senderId (who must be an occupant). The message gets its id,
     * dialog id, sender and, when unset, the send time. With save_to_history = "1" it is kept in the
     * history and becomes the dialog's last message, counting as unread for the other occupants. It
     * reaches every connected occupant, the sender too in a group (not in a private dialog).
     */
    public synchronized void sendMessage(Integer senderId, String dialogId, QBChatMessage message) {
        QBChatDialog stored = dialogs.get(dialogId);
        if (stored == null) {
            throw new IllegalStateException("No dialog " + dialogId);
        }
        if (!stored.getOccupants().contains(senderId)) {
            throw new IllegalStateException("User " + senderId + " is not an occupant of " + dialogId);
        }
        message.setId(newObjectId());
        message.setDialogId(dialogId);
        message.setSenderId(senderId);
        if (message.getDateSent() == 0) {
            message.setDateSent(System.currentTimeMillis() / 1000);
        }
        if (!message.getReadIds().contains(senderId)) {
            message.getReadIds().add(senderId);
        }
        if ("1".equals(message.getProperty(SAVE_TO_HISTORY))) {
            history.get(dialogId).add(copy(message));
            stored.setLastMessage(message.getBody());
            stored.setLastMessageDateSent(message.getDateSent());
            stored.setLastMessageUserId(senderId);
            Map<Integer, Integer> counts = unread.get(dialogId);
            for (Integer occupant : stored.getOccupants()) {
                if (!occupant.equals(senderId)) {
                    Integer count = counts.get(occupant);
                    counts.put(occupant, count == null ? 1 : count + 1);
                }
            }
        }
        for (Map.Entry<ChatEndpoint, Integer> connection : connections.entrySet()) {
            Integer userId = connection.getValue();
            boolean toSender = userId.equals(senderId);
            // Joining the room is not checked here: a group message reaches every connected
            // occupant, unlike QuickBlox, where only users who joined a group dialog receive its
            // messages.
            if (stored.getOccupants().contains(userId) && !(toSender && stored.getType() == QBDialogType.PRIVATE)) {
                final ChatEndpoint endpoint = connection.getKey();
                final String id = dialogId;
                final QBChatMessage delivered = copy(message);
                final Integer sender = senderId;
                post(new Runnable() {
                    @Override
                    public void run() {
                        endpoint.onMessage(id, delivered, sender);
                    }
                });
            }
        }
    }

    /** Marks a saved message read by the user, which lowers the user's unread count of the dialog. */
    public synchronized void markRead(String dialogId, String messageId, Integer userId) {
        List<QBChatMessage> messages = history.get(dialogId);
        if (messages == null || messageId == null) {
            return;
        }
        for (QBChatMessage stored : messages) {
            if (messageId.equals(stored.getId()) && !stored.getReadIds().contains(userId)) {
                stored.getReadIds().add(userId);
                Map<Integer, Integer> counts = unread.get(dialogId);
                Integer count = counts.get(userId);
                if (count != null && count > 0) {
                    counts.put(userId, count - 1);
                }
            }
        }
    }

    public synchronized void joinDialog(Integer userId, String dialogId) throws QBResponseException {
        occupiedDialog(dialogId, userId);
        Set<String> rooms = joined.get(userId);
        if (rooms == null) {
            rooms = new HashSet<>();
            joined.put(userId, rooms);
        }
        rooms.add(dialogId);
    }

    public synchronized void leaveDialog(Integer userId, String dialogId) {
        Set<String> rooms = joined.get(userId);
        if (rooms != null) {
            rooms.remove(dialogId);
        }
    }

    public synchronized boolean isJoined(Integer userId, String dialogId) {
        Set<String> rooms = joined.get(userId);
        return rooms != null && rooms.contains(dialogId);
    }

    /** Sends a system message from senderId to its recipient (getRecipientId()), if connected. */
    public synchronized void sendSystemMessage(Integer senderId, QBChatMessage message) {
        if (message.getRecipientId() == null) {
            throw new IllegalArgumentException("A system message needs a recipient");
        }
        message.setId(newObjectId());
        message.setSenderId(senderId);
        if (message.getDateSent() == 0) {
            message.setDateSent(System.currentTimeMillis() / 1000);
        }
        for (Map.Entry<ChatEndpoint, Integer> connection : connections.entrySet()) {
            if (connection.getValue().equals(message.getRecipientId())) {
                final ChatEndpoint endpoint = connection.getKey();
                final QBChatMessage delivered = copy(message);
                post(new Runnable() {
                    @Override
                    public void run() {
                        endpoint.onSystemMessage(delivered);
                    }
                });
            }
        }
    }

    // ---- files

    /** Stores the file's bytes for the session's user; the URL points at a stored copy. */
    public synchronized QBFile uploadFile(File file) throws QBResponseException {
        requireUser();
        byte[] bytes;
        try {
            bytes = readAll(file);
        } catch (IOException e) {
            throw new QBResponseException(422, "Can't read " + file + ": " + e.getMessage());
        }
        QBFile stored = new QBFile();
        stored.setId(nextFileId++);
        stored.setUid(UUID.randomUUID().toString().replace("-", ""));
        stored.setName(file.getName());
        stored.setSize(bytes.length);
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        File copy = new File(new File(System.getProperty("java.io.tmpdir"), "quickblox-content"),
                stored.getUid() + (dot >= 0 ? name.substring(dot) : ""));
        try {
            copy.getParentFile().mkdirs();
            OutputStream out = new FileOutputStream(copy);
            try {
                out.write(bytes);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            throw new QBResponseException(422, "Can't store " + file + ": " + e.getMessage());
        }
        stored.setPublicUrl("file://" + copy.getAbsolutePath());
        files.put(stored.getId(), stored);
        fileData.put(stored.getId(), bytes);
        return copy(stored);
    }

    public synchronized QBFile getFile(int fileId) throws QBResponseException {
        QBFile stored = files.get(fileId);
        if (stored == null) {
            throw new QBResponseException(404, "File not found");
        }
        return copy(stored);
    }

    public synchronized byte[] downloadFile(int fileId) throws QBResponseException {
        byte[] bytes = fileData.get(fileId);
        if (bytes == null) {
            throw new QBResponseException(404, "File not found");
        }
        return bytes.clone();
    }

    // ---- push subscriptions and push events

    public synchronized QBSubscription createSubscription(String registrationId) throws QBResponseException {
        int me = requireUser();
        if (isEmpty(registrationId)) {
            throw new QBResponseException(422, "registration id can't be blank");
        }
        List<QBSubscription> mine = subscriptions.get(me);
        if (mine == null) {
            mine = new ArrayList<>();
            subscriptions.put(me, mine);
        }
        for (QBSubscription existing : mine) {
            if (existing.getRegistrationId().equals(registrationId)) {
                return copy(existing);
            }
        }
        QBSubscription stored = new QBSubscription();
        stored.setId(nextSubscriptionId++);
        stored.setUserId(me);
        stored.setRegistrationId(registrationId);
        mine.add(stored);
        return copy(stored);
    }

    public synchronized ArrayList<QBSubscription> getSubscriptions() throws QBResponseException {
        int me = requireUser();
        ArrayList<QBSubscription> result = new ArrayList<>();
        List<QBSubscription> mine = subscriptions.get(me);
        if (mine != null) {
            for (QBSubscription stored : mine) {
                result.add(copy(stored));
            }
        }
        return result;
    }

    public synchronized void deleteSubscription(int subscriptionId) throws QBResponseException {
        int me = requireUser();
        List<QBSubscription> mine = subscriptions.get(me);
        if (mine != null) {
            for (Iterator<QBSubscription> it = mine.iterator(); it.hasNext(); ) {
                if (it.next().getId() == subscriptionId) {
                    it.remove();
                    return;
                }
            }
        }
        throw new QBResponseException(404, "Subscription not found");
    }

    /**
     * A push from the session's user: the message goes to each of the users' subscribed devices.
     * Returns how many devices it reached.
     */
    public synchronized int createEvent(List<Integer> userIds, String message) throws QBResponseException {
        requireUser();
        if (isEmpty(message)) {
            throw new QBResponseException(422, "message can't be blank");
        }
        if (userIds == null || userIds.isEmpty()) {
            throw new QBResponseException(422, "user ids can't be blank");
        }
        int reached = 0;
        for (Integer userId : new LinkedHashSet<>(userIds)) {
            List<QBSubscription> devices = subscriptions.get(userId);
            if (devices == null) {
                continue;
            }
            List<String> received = pushes.get(userId);
            if (received == null) {
                received = new ArrayList<>();
                pushes.put(userId, received);
            }
            // Each subscribed device only adds a copy of the text to the user's list for
            // getPushes; no push service is contacted, unlike QuickBlox, which delivers pushes
            // through the platform's push service.
            for (int i = 0; i < devices.size(); i++) {
                received.add(message);
                reached++;
            }
        }
        return reached;
    }

    /** The push messages that reached the user's devices (one per device), oldest first. */
    public synchronized List<String> getPushes(Integer userId) {
        List<String> received = pushes.get(userId);
        return received != null ? new ArrayList<>(received) : new ArrayList<String>();
    }

    // ---- calls

    /** The device takes the user's calls while the user is logged in to chat. */
    public synchronized void registerCallEndpoint(Integer userId, CallEndpoint endpoint) {
        callEndpoints.put(endpoint, userId);
        if (connections.containsValue(userId)) {
            offerRingingCalls(endpoint, userId);
        }
    }

    public synchronized void unregisterCallEndpoint(CallEndpoint endpoint) {
        callEndpoints.remove(endpoint);
    }

    /** Offers the call to its opponents (now, or when they next log in while it still rings). */
    public synchronized void startCall(final Call call) {
        // Only the call signalling is imitated: offers and answers are passed between devices, but
        // no peer connection or media is set up, unlike a WebRTC call in the QuickBlox SDK.
        calls.put(call.sessionId, call);
        for (Map.Entry<CallEndpoint, Integer> device : callEndpoints.entrySet()) {
            if (call.opponents.contains(device.getValue()) && connections.containsValue(device.getValue())) {
                final CallEndpoint endpoint = device.getKey();
                post(new Runnable() {
                    @Override
                    public void run() {
                        endpoint.onIncomingCall(call);
                    }
                });
            }
        }
    }

    /** userId accepts, rejects or hangs up the call; the other participants' devices are told. */
    public synchronized void callEvent(final String sessionId, final Integer userId, final CallEvent event,
                                       Map<String, String> userInfo) {
        Call call = calls.get(sessionId);
        if (call == null) {
            return;
        }
        call.answers.put(userId, event);
        final Map<String, String> info = userInfo != null ? new HashMap<>(userInfo) : new HashMap<String, String>();
        for (Map.Entry<CallEndpoint, Integer> device : callEndpoints.entrySet()) {
            Integer other = device.getValue();
            boolean participant = other.equals(call.callerId) || call.opponents.contains(other);
            if (participant && !other.equals(userId) && connections.containsValue(other)) {
                final CallEndpoint endpoint = device.getKey();
                post(new Runnable() {
                    @Override
                    public void run() {
                        endpoint.onCallEvent(sessionId, userId, event, info);
                    }
                });
            }
        }
        int inCall = 0;
        boolean ringing = false;
        for (Integer opponent : call.opponents) {
            ringing |= call.ringing(opponent);
            inCall += call.answers.get(opponent) == CallEvent.ACCEPT ? 1 : 0;
        }
        if (!ringing && inCall + (call.callerIn() ? 1 : 0) < 2) {
            calls.remove(sessionId);
        }
    }

    private void offerRingingCalls(final CallEndpoint endpoint, Integer userId) {
        for (final Call call : calls.values()) {
            if (call.ringing(userId)) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        endpoint.onIncomingCall(call);
                    }
                });
            }
        }
    }

    // ---- helpers

    private int requireUser() throws QBResponseException {
        if (sessionUserId == null || !users.containsKey(sessionUserId)) {
            throw new QBResponseException(401, "Unauthorized: no signed-in user");
        }
        return sessionUserId;
    }

    private QBUser checkCredentials(QBUser user) throws QBResponseException {
        QBUser stored = null;
        if (user.getId() != null) {
            stored = users.get(user.getId());
        } else if (user.getLogin() != null) {
            for (QBUser candidate : users.values()) {
                if (candidate.getLogin().equalsIgnoreCase(user.getLogin())) {
                    stored = candidate;
                }
            }
        }
        if (stored == null || user.getPassword() == null || !user.getPassword().equals(stored.getPassword())) {
            throw new QBResponseException(401, "Unauthorized: wrong login or password");
        }
        return stored;
    }

    private QBChatDialog occupiedDialog(String dialogId, Integer userId) throws QBResponseException {
        QBChatDialog stored = dialogId != null ? dialogs.get(dialogId) : null;
        if (stored == null) {
            throw new QBResponseException(404, "Dialog not found");
        }
        if (!stored.getOccupants().contains(userId)) {
            throw new QBResponseException(403, "Not an occupant of the dialog");
        }
        return stored;
    }

    private QBChatDialog view(QBChatDialog stored, int forUser) {
        QBChatDialog view = copy(stored);
        Integer count = unread.get(stored.getDialogId()).get(forUser);
        view.setUnreadMessageCount(count != null ? count : 0);
        return view;
    }

    private static long lastActivity(QBChatDialog dialog) {
        return dialog.getLastMessageDateSent() > 0 ? dialog.getLastMessageDateSent() : dialog.getCreatedAt().getTime() / 1000;
    }

    private static List<Integer> occupantsOf(List<Integer> ids) {
        List<Integer> result = new ArrayList<>();
        if (ids != null) {
            for (Integer id : ids) {
                if (id != null && !result.contains(id)) {
                    result.add(id);
                }
            }
        }
        return result;
    }

    private static <T> ArrayList<T> page(List<T> all, QBRequestGetBuilder builder, Bundle params) {
        int skip = builder != null ? builder.getSkip() : 0;
        int limit = builder != null ? builder.getLimit() : QBRequestGetBuilder.DEFAULT_LIMIT;
        if (params != null) {
            params.putInt("total_entries", all.size());
            params.putInt("skip", skip);
            params.putInt("limit", limit);
        }
        int from = Math.min(skip, all.size());
        int to = limit > 0 ? Math.min(all.size(), from + limit) : all.size();
        return new ArrayList<>(all.subList(from, to));
    }

    private QBUser publicCopy(QBUser stored) {
        QBUser user = copy(stored);
        user.setPassword(null);
        return user;
    }

    private String newObjectId() {
        return String.format("%08x%016x", System.currentTimeMillis() / 1000, ++nextObjectId);
    }

    private static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static boolean isEmpty(String text) {
        return text == null || text.trim().isEmpty();
    }

    private static byte[] readAll(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** a deep copy, so that what the server holds and what it hands out never share state */
    @SuppressWarnings("unchecked")
    private static <T extends Serializable> T copy(T object) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(object);
            out.close();
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())) {
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                    return Class.forName(desc.getName(), false, InMemoryServer.class.getClassLoader());
                }
            };
            return (T) in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
