package com.melnevel.connect.chat.utils.chat;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.melnevel.connect.chat.utils.qb.QbDialogHolder;
import com.melnevel.connect.chat.utils.qb.QbUsersHolder;
import com.quickblox.auth.QBAuth;
import com.quickblox.auth.session.QBSessionManager;
import com.quickblox.auth.session.QBSessionParameters;
import com.quickblox.chat.QBChatService;
import com.quickblox.chat.QBRestChatService;
import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.chat.model.QBDialogType;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.core.request.QBRequestGetBuilder;
import com.quickblox.users.QBUsers;
import com.quickblox.users.model.QBUser;

import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The app's way to the QuickBlox chat: sign-in with chat login and logout, the dialogs of the
 * signed-in user (create, join, leave, change occupants, delete), their users and their history.
 * Every callback is called on the main thread. Dialogs it creates or changes are kept in
 * QbDialogHolder, loaded users in QbUsersHolder.
 */
public class ChatHelper {

    private static final String TAG = ChatHelper.class.getSimpleName();

    /** messages per history page; MainChatActivity steps its offset by the same 50 */
    public static final int CHAT_HISTORY_ITEMS_PER_PAGE = 50;
    private static final String CHAT_HISTORY_ITEMS_SORT_FIELD = "date_sent";

    private static ChatHelper instance;

    private final Handler mainThreadHandler = new Handler(Looper.getMainLooper());

    public static synchronized ChatHelper getInstance() {
        if (instance == null) {
            instance = new ChatHelper();
        }
        return instance;
    }

    private ChatHelper() {
    }

    /** the user logged in to chat, or null */
    public static QBUser getCurrentUser() {
        return QBChatService.getInstance().getUser();
    }

    public void addConnectionListener(ConnectionListener listener) {
        QBChatService.getInstance().addConnectionListener(listener);
    }

    public void removeConnectionListener(ConnectionListener listener) {
        QBChatService.getInstance().removeConnectionListener(listener);
    }

    /**
     * Signs the user in (by login, or by id, with the password) and logs in to chat. On success
     * the given user carries its QuickBlox id (and its name and e-mail when it had none). It is
     * not saved here: the app saves its QuickBlox user itself once the backend has let it in.
     */
    public void login(final QBUser user, final QBEntityCallback<Void> callback) {
        QBUsers.signIn(user).performAsync(new QBEntityCallback<QBUser>() {
            @Override
            public void onSuccess(QBUser signedInUser, Bundle bundle) {
                user.setId(signedInUser.getId());
                if (user.getLogin() == null) {
                    user.setLogin(signedInUser.getLogin());
                }
                if (user.getFullName() == null) {
                    user.setFullName(signedInUser.getFullName());
                }
                if (user.getEmail() == null) {
                    user.setEmail(signedInUser.getEmail());
                }
                loginToChat(user, callback);
            }

            @Override
            public void onError(QBResponseException e) {
                callback.onError(e);
            }
        });
    }

    private void loginToChat(final QBUser user, final QBEntityCallback<Void> callback) {
        QBChatService.getInstance().login(user, new QBEntityCallback<Void>() {
            @Override
            public void onSuccess(Void result, Bundle bundle) {
                callback.onSuccess(result, bundle);
            }

            @Override
            public void onError(QBResponseException e) {
                callback.onError(e);
            }
        });
    }

    /** Logs out of chat; when the chat is not logged in there is nothing to do and it succeeds. */
    public void logout(final QBEntityCallback<Void> callback) {
        QBResponseException failure = null;
        QBChatService chatService = QBChatService.getInstance();
        if (chatService.isLoggedIn()) {
            try {
                chatService.logout();
            } catch (SmackException.NotConnectedException e) {
                failure = new QBResponseException(503, "Chat logout failed: " + e.getMessage());
            }
        }
        postResult(callback, null, failure);
    }

    /**
     * Creates a dialog of the signed-in user with the given users (the signed-in user may be
     * among them, even twice): a private dialog with one other user, else a group dialog with the
     * given name. A private dialog that exists for the pair is given back instead.
     */
    public void createDialogWithSelectedUsers(final List<QBUser> users, String chatName,
                                              final QBEntityCallback<QBChatDialog> callback) {
        Integer currentUserId = getSignedInUserId();
        Set<Integer> occupantIds = new LinkedHashSet<>();
        for (QBUser user : users) {
            if (user != null && user.getId() != null) {
                occupantIds.add(user.getId());
            }
        }
        Set<Integer> opponentIds = new LinkedHashSet<>(occupantIds);
        opponentIds.remove(currentUserId);

        QBChatDialog dialog = new QBChatDialog();
        dialog.setType(opponentIds.size() == 1 ? QBDialogType.PRIVATE : QBDialogType.GROUP);
        dialog.setName(chatName);
        dialog.setOccupantsIds(new ArrayList<>(occupantIds));

        QBRestChatService.createChatDialog(dialog).performAsync(new QBEntityCallback<QBChatDialog>() {
            @Override
            public void onSuccess(QBChatDialog createdDialog, Bundle bundle) {
                QbDialogHolder.getInstance().addDialog(createdDialog);
                callback.onSuccess(createdDialog, bundle);
            }

            @Override
            public void onError(QBResponseException e) {
                callback.onError(e);
            }
        });
    }

    /** Enters a group dialog's room; a private dialog needs no joining. */
    public void join(QBChatDialog chatDialog, final QBEntityCallback<Void> callback) {
        if (QBDialogType.PRIVATE.equals(chatDialog.getType())) {
            postResult(callback, null, null);
            return;
        }
        chatDialog.join(callback);
    }

    public void leaveChatDialog(QBChatDialog chatDialog) throws XMPPException, SmackException.NotConnectedException {
        chatDialog.leave();
    }

    /**
     * The signed-in user leaves the dialog for good (it is deleted when nobody is left). The
     * callback gets the dialog without the user.
     */
    public void exitFromDialog(final QBChatDialog chatDialog, final QBEntityCallback<QBChatDialog> callback) {
        final Integer signedInUserId = getSignedInUserId();
        if (!QBDialogType.PRIVATE.equals(chatDialog.getType()) && chatDialog.isJoined()) {
            try {
                chatDialog.leave();
            } catch (XMPPException | SmackException.NotConnectedException e) {
                Log.w(TAG, e);
            }
        }
        QBRestChatService.deleteDialog(chatDialog.getDialogId(), false).performAsync(new QBEntityCallback<Void>() {
            @Override
            public void onSuccess(Void result, Bundle bundle) {
                List<Integer> occupants = new ArrayList<>(chatDialog.getOccupants());
                occupants.remove(signedInUserId);
                chatDialog.setOccupantsIds(occupants);
                QbDialogHolder.getInstance().deleteDialog(chatDialog);
                callback.onSuccess(chatDialog, bundle);
            }

            @Override
            public void onError(QBResponseException e) {
                callback.onError(e);
            }
        });
    }

    /** Deletes the dialog for the signed-in user. */
    public void deleteDialog(final QBChatDialog chatDialog, final QBEntityCallback<Void> callback) {
        QBRestChatService.deleteDialog(chatDialog.getDialogId(), false).performAsync(new QBEntityCallback<Void>() {
            @Override
            public void onSuccess(Void result, Bundle bundle) {
                QbDialogHolder.getInstance().deleteDialog(chatDialog);
                callback.onSuccess(result, bundle);
            }

            @Override
            public void onError(QBResponseException e) {
                callback.onError(e);
            }
        });
    }

    /**
     * Adds the users to the dialog's occupants (action "add") or takes them out ("delete"). The
     * callback gets the dialog as the server now holds it.
     */
    public void updateDialogUsers(QBChatDialog chatDialog, List<QBUser> users, String action,
                                  final QBEntityCallback<QBChatDialog> callback) {
        Set<Integer> occupants = new LinkedHashSet<>(chatDialog.getOccupants());
        for (QBUser user : users) {
            if (user == null || user.getId() == null) {
                continue;
            }
            if ("delete".equalsIgnoreCase(action)) {
                occupants.remove(user.getId());
            } else {
                occupants.add(user.getId());
            }
        }
        QBChatDialog changedDialog = new QBChatDialog();
        changedDialog.setDialogId(chatDialog.getDialogId());
        changedDialog.setOccupantsIds(new ArrayList<>(occupants));

        QBRestChatService.updateChatDialog(changedDialog).performAsync(new QBEntityCallback<QBChatDialog>() {
            @Override
            public void onSuccess(QBChatDialog updatedDialog, Bundle bundle) {
                QbDialogHolder.getInstance().addDialog(updatedDialog);
                callback.onSuccess(updatedDialog, bundle);
            }

            @Override
            public void onError(QBResponseException e) {
                callback.onError(e);
            }
        });
    }

    /** Loads the dialog's occupants and keeps them in QbUsersHolder. */
    public void getUsersFromDialog(QBChatDialog chatDialog, final QBEntityCallback<ArrayList<QBUser>> callback) {
        QBUsers.getUsersByIDs(new ArrayList<>(chatDialog.getOccupants()), null).performAsync(
                new QBEntityCallback<ArrayList<QBUser>>() {
                    @Override
                    public void onSuccess(ArrayList<QBUser> users, Bundle bundle) {
                        QbUsersHolder.getInstance().putUsers(users);
                        callback.onSuccess(users, bundle);
                    }

                    @Override
                    public void onError(QBResponseException e) {
                        callback.onError(e);
                    }
                });
    }

    /**
     * One page (CHAT_HISTORY_ITEMS_PER_PAGE) of the dialog's saved messages, newest first,
     * skipping the skipPagination newest ones.
     */
    public void loadChatHistory(QBChatDialog chatDialog, int skipPagination,
                                final QBEntityCallback<ArrayList<QBChatMessage>> callback) {
        QBRequestGetBuilder requestBuilder = new QBRequestGetBuilder();
        requestBuilder.setSkip(skipPagination);
        requestBuilder.setLimit(CHAT_HISTORY_ITEMS_PER_PAGE);
        requestBuilder.sortDesc(CHAT_HISTORY_ITEMS_SORT_FIELD);

        QBRestChatService.getDialogMessages(chatDialog, requestBuilder).performAsync(callback);
    }

    /** the user the REST session acts as (the one dialogs are created for), else the chat user */
    private static Integer getSignedInUserId() {
        QBSessionParameters sessionParameters = QBSessionManager.getInstance().getSessionParameters();
        Integer userId = sessionParameters != null ? sessionParameters.getUserId() : null;
        if (userId != null) {
            return userId;
        }
        QBUser chatUser = getCurrentUser();
        return chatUser != null ? chatUser.getId() : null;
    }

    private <T> void postResult(final QBEntityCallback<T> callback, final T result, final QBResponseException error) {
        if (callback == null) {
            return;
        }
        mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    callback.onError(error);
                } else {
                    callback.onSuccess(result, new Bundle());
                }
            }
        });
    }
}
