package com.melnevel.connect;

import android.content.Context;
import android.os.Looper;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.melnevel.connect.superclasses.SuperCompatActivity;
import com.melnevel.connect.utils.ObscuredSharedPreferences;
import com.melnevel.connect.utils.SharedPreferencesUtil;
import com.quickblox.chat.QBChatService;
import com.quickblox.core.InMemoryServer;
import com.quickblox.users.model.QBUser;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.concurrent.Callable;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/**
 * Base of the job tests: the app runs under Robolectric with App as its Application, and the backend
 * stand-in runs in-process, fresh for every test, on the port ApplicationContext reads.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    static final int PORT = freePort();

    protected BackendServer backend;

    private static int freePort() {
        String set = System.getProperty("connect.backend.port");
        if (set != null) {
            return Integer.parseInt(set);
        }
        try (ServerSocket socket = new ServerSocket(0)) {
            System.setProperty("connect.backend.port", String.valueOf(socket.getLocalPort()));
            return socket.getLocalPort();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** the chat password the app gives every chat account */
    protected static final String CHAT_PASSWORD = "YOUR_QB_USER_PASSWORD";

    @Before
    public void startBackend() throws Exception {
        resetStatics();
        backend = BackendServer.start(PORT);
    }

    /**
     * The sandbox keeps static state from test to test: the chat stand-in's server and the
     * singletons and shared fields of the app start afresh for each test.
     */
    private static void resetStatics() throws Exception {
        QBChatService.getInstance().destroy();
        InMemoryServer.reset();
        for (String name : new String[]{"com.melnevel.connect.chat.utils.chat.ChatHelper",
                "com.melnevel.connect.chat.utils.qb.QbDialogHolder", "com.melnevel.connect.chat.utils.qb.QbUsersHolder",
                "com.melnevel.connect.smecall.utils.WebRtcSessionManager", "com.quickblox.videochat.webrtc.QBRTCClient",
                "com.google.firebase.database.FirebaseDatabase"}) {
            setStatic(Class.forName(name), "instance", null);
        }
        setStatic(SuperCompatActivity.class, "languagesRespPayLoad", null);
        setStatic(SuperCompatActivity.class, "domainRespPayLoad", null);
        SuperCompatActivity.languages.clear();
        com.melnevel.connect.utils.ApplicationContext.unReadNotificationCount = 0;
        com.melnevel.connect.superclasses.ApplicationContext.selectedMenuItem = 0;
    }

    private static void setStatic(Class<?> type, String field, Object value) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    /**
     * A registered user of the backend's seed (regId "1" to "4") with a chat account, signed in on this
     * device: what LoginActivity stores after a successful login.
     */
    protected QBUser signIn(String regId) throws Exception {
        ObjectNode row = backend.store().find("users", "regId", regId);
        QBUser chatUser = new QBUser(row.get("email").asText(), CHAT_PASSWORD);
        chatUser.setEmail(row.get("email").asText());
        chatUser.setFullName(row.get("name").asText());
        chatUser.setId(InMemoryServer.getInstance().signUp(chatUser).getId());
        row.put("userIdQB", String.valueOf(chatUser.getId()));
        row.put("loggedIn", true);
        Context app = RuntimeEnvironment.getApplication();
        ObscuredSharedPreferences.getPrefs(app, "LogInData", Context.MODE_PRIVATE).edit()
                .putString("regid", regId)
                .putString("abid", row.get("abuid").asText())
                .putString("name", row.get("name").asText())
                .putString("email", row.get("email").asText())
                .putString("pwd", row.get("password").asText())
                .putString("useridqb", String.valueOf(chatUser.getId()))
                .putBoolean("loginFirstTime", false)
                .putString("language", "en")
                .putString("languageName", "English")
                .putInt("languageId", 1)
                .commit();
        ObscuredSharedPreferences.getPrefs(app, "PROFILEIMG", Context.MODE_PRIVATE).edit()
                .putString("profile_image", row.get("profileImage").asText())
                .putString("zoneName", row.get("zone").asText())
                .putString("userLangId", row.get("langId").asText())
                .putString("userLangName", row.get("langName").asText())
                .putString("PreferanceLangs", "[]")
                .commit();
        SharedPreferencesUtil.saveQbUser(chatUser);
        return chatUser;
    }

    @After
    public void stopBackend() {
        backend.stop();
        assertEquals("keys the app and the backend do not share", "[]", backend.problems().toString());
    }

    /** runs the main looper until the condition holds (network replies arrive on other threads) */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out waiting");
    }
}
