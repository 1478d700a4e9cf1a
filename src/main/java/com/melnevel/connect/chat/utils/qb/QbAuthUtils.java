package com.melnevel.connect.chat.utils.qb;

import com.quickblox.auth.QBAuth;
import com.quickblox.auth.session.QBSession;
import com.quickblox.chat.QBChatService;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.users.model.QBUser;

/**
 * Checks of the QuickBlox session.
 */
public class QbAuthUtils {

    private QbAuthUtils() {
    }

    /**
     * True when the REST session has a signed-in user and the chat is logged in as that same
     * user; otherwise the session has to be made again (BaseActivity then logs in with the saved
     * user).
     */
    public static boolean isSessionActive() {
        try {
            QBSession session = QBAuth.getSession().perform();
            QBUser chatUser = QBChatService.getInstance().getUser();
            return session.getUserId() != null && chatUser != null && session.getUserId().equals(chatUser.getId());
        } catch (QBResponseException e) {
            return false;
        }
    }
}
