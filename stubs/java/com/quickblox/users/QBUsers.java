/*
 * Stand-in for the QuickBlox SDK's QBUsers: user accounts on the in-memory server. Sign-up stores the
 * user (login and password required, login and e-mail unique, else 422); sign-in checks login (or id)
 * and password (401 otherwise) and makes the user the session's user; look-ups by id, login or a list
 * of ids; an account can delete only itself.
 */
package com.quickblox.users;

import android.os.Bundle;

import com.quickblox.core.InMemoryServer;
import com.quickblox.core.Performer;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.core.request.QBRequestGetBuilder;
import com.quickblox.users.model.QBUser;

import java.util.ArrayList;
import java.util.Collection;

public class QBUsers {

    private QBUsers() {
    }

    public static Performer<QBUser> signUp(final QBUser user) {
        return new Performer<QBUser>() {
            @Override
            protected QBUser run(Bundle params) throws QBResponseException {
                return InMemoryServer.getInstance().signUp(user);
            }
        };
    }

    /** Signs the user up and then in; gives the stored user (with its new id). */
    public static Performer<QBUser> signUpSignInTask(final QBUser user) {
        return new Performer<QBUser>() {
            @Override
            protected QBUser run(Bundle params) throws QBResponseException {
                InMemoryServer server = InMemoryServer.getInstance();
                server.signUp(user);
                return server.signIn(user);
            }
        };
    }

    public static Performer<QBUser> signIn(final QBUser user) {
        return new Performer<QBUser>() {
            @Override
            protected QBUser run(Bundle params) throws QBResponseException {
                return InMemoryServer.getInstance().signIn(user);
            }
        };
    }

    /**
     * Signs the session's user out at once (the session stays an application session); the returned
     * request only reports that.
     */
    public static Performer<Void> signOut() {
        InMemoryServer.getInstance().signOut();
        return new Performer<Void>() {
            @Override
            protected Void run(Bundle params) {
                return null;
            }
        };
    }

    public static Performer<QBUser> getUser(final int id) {
        return new Performer<QBUser>() {
            @Override
            protected QBUser run(Bundle params) throws QBResponseException {
                return InMemoryServer.getInstance().getUser(id);
            }
        };
    }

    public static Performer<QBUser> getUserByLogin(final String login) {
        return new Performer<QBUser>() {
            @Override
            protected QBUser run(Bundle params) throws QBResponseException {
                return InMemoryServer.getInstance().getUserByLogin(login);
            }
        };
    }

    /** The existing users among the ids; builder (may be null) pages them, "total_entries" counts them. */
    public static Performer<ArrayList<QBUser>> getUsersByIDs(final Collection<Integer> ids, final QBRequestGetBuilder builder) {
        return new Performer<ArrayList<QBUser>>() {
            @Override
            protected ArrayList<QBUser> run(Bundle params) {
                return InMemoryServer.getInstance().getUsers(ids, builder, params);
            }
        };
    }

    /** Deletes the signed-in user's own account (403 for another id) and signs it out. */
    public static Performer<Void> deleteUser(final int id) {
        return new Performer<Void>() {
            @Override
            protected Void run(Bundle params) throws QBResponseException {
                InMemoryServer.getInstance().deleteUser(id);
                return null;
            }
        };
    }
}
