/*
 * Base class for the Robolectric job tests, which run the app with the in-process backend. The
 * backend port is chosen once per JVM and published as a system property. Before each test, the
 * static fields the app keeps are put back by reflection and then a new backend starts. Helpers
 * give a seeded user a chat account and write the preferences a login leaves behind, and `waitFor`
 * and `settle` drive the main looper while replies arrive on other threads. After each test, the
 * backend stops, leftover app threads are waited for, and the test fails if the backend recorded
 * any mismatched keys.
 */
package com.melnevel.connect;

import android.content.Context;
import android.os.Looper;

import com.fasterxml.jackson.databind.node.ObjectNode;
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
import java.util.ArrayList;
import java.util.HashMap;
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

    /**
     * Static, so it is computed once when `AppTest` loads and every subclass in the same JVM
     * shares one port.
     */
    static final int PORT = freePort();

    protected BackendServer backend;

    private static int freePort() {
        // A value already set, for example with -D on the command line, wins over picking a new
        // port.
        String set = System.getProperty("connect.backend.port");
        if (set != null) {
            // A non-numeric property throws `NumberFormatException` here, which fails class
            // initialisation and with it every test.
            return Integer.parseInt(set);
        }
        // Port 0 lets the OS pick any free port. The socket closes when the block ends, so the
        // backend can bind the same number, and the property records it so later reads see the
        // same port.
        try (ServerSocket socket = new ServerSocket(0)) {
            System.setProperty("connect.backend.port", String.valueOf(socket.getLocalPort()));
            return socket.getLocalPort();
        } catch (IOException e) {
            // Wrapped unchecked because a static field initialiser cannot throw a checked
            // `IOException`.
            throw new IllegalStateException(e);
        }
    }

    /** the chat password the app gives every chat account */
    protected static final String CHAT_PASSWORD = "YOUR_QB_USER_PASSWORD";

    /**
     * Statics are reset before the backend starts, so neither the app nor the backend sees what
     * the previous test left.
     */
    @Before
    public void startBackend() throws Exception {
        resetStatics();
        backend = BackendServer.start(PORT);
    }

    /**
     * The sandbox keeps static state from test to test: the chat stand-in's server, the singletons and
     * the fields the screens share start afresh for each test, with the values their declarations give.
     */
    private static void resetStatics() throws Exception {
        // The chat service singleton is destroyed and the in-memory chat server emptied, so users
        // and dialogs signed up in one test are gone in the next.
        QBChatService.getInstance().destroy();
        InMemoryServer.reset();
        // Each listed class's static `instance` is set to null, so the next use inside the test
        // starts from no singleton.
        for (String name : new String[]{"chat.utils.chat.ChatHelper", "chat.utils.qb.QbDialogHolder", "chat.utils.qb.QbUsersHolder",
                "smecall.utils.WebRtcSessionManager", "smecall.db.QbUsersDbManager", "certificate.RetrofitSingleton",
                "utils.videocompress.MediaController"}) {
            reset(name, "instance", null);
        }
        // These library classes lie outside the app package, so they go through `setStatic` with
        // their full names instead of `reset`, which would prefix com.melnevel.connect.
        setStatic(Class.forName("com.quickblox.videochat.webrtc.QBRTCClient"), "instance", null);
        setStatic(Class.forName("com.google.firebase.database.FirebaseDatabase"), "instance", null);
        // the item click listeners of the lists, kept by their adapters' classes
        for (String name : new String[]{"abiConnect.SelectNonTopicUsersAdapter", "abiConnect.ConnectAdapter",
                "abiConnect.SelectUsersAdapter", "refer.RefferAdapter", "refer.ReferScreenAdapter", "notification.NotificationAdapter",
                "notification.CertificateNotifyAdapter", "profile.ProfileTopicAdapter", "referrealprofile.ViewRefferProfileAdapter",
                "groupchat.GroupChatAdapter"}) {
            // A click listener left from an earlier test could point at a destroyed screen, so
            // each adapter's is cleared.
            reset(name, "myClickListener", null);
        }
        reset("notification.CertificateNotifyAdapter", "context", null);
        reset("chat.ui.activity.AttachmentImageActivity", "context", null);
        reset("adapters.AnalyticsTopicNameValuesAdapter", "inflater", null);
        reset("superclasses.SuperCompatActivity", "languagesRespPayLoad", null, "domainRespPayLoad", null, "commType", "",
                "languages", new ArrayList<String>());
        // Values come in name/value pairs; here `selectedMenuItem` becomes 0, `rolesList` an empty
        // list and `menuList` an empty map.
        reset("superclasses.ApplicationContext", "selectedMenuItem", 0, "rolesList", new ArrayList<String>(), "menuList", new HashMap<String, Class>());
        reset("utils.ApplicationContext", "adviceGivens", new ArrayList<>(), "unReadNotificationCount", 0, "deletePost", false,
                "acknowledgePost", false, "tabSelected", false, "topicnameResponse", new ArrayList<>(), "abiOwnersPojoForTopic", null,
                "userTopicAddServiceRequestPayLoads", new ArrayList<>(), "notificationType", "", "conversionStratedExpString", "no",
                "callRecieved", false, "buildForChina", false, "CROP", false);
        reset("utils.SearchTopicUtil", "clickedSrchAdptrPosition", null, "clickedSrchValue", null, "clickedAdapters", false,
                "search_topic_name", null);
        reset("utils.videocompress.MediaController", "cachedFile", null);
        reset("home.HomeScreenActivity", "searchResultses", null, "homeScreen", false);
        reset("help.HelpScreen", "isCompPlantClicked", false, "isSinglePlantClicked", false, "mobileNumberResponsePayLoad", null);
        reset("abiConnect.RelatedSearchAdapter", "relatedSearchItemPosition", 0);
        for (String name : new String[]{"abiConnect.ConnectScreenActivity", "abiConnect.NonTopicMembers", "abiConnect.GroupSelectionActivity"}) {
            reset(name, "usersListFiltered", new ArrayList<>(), "usersListFilteredwithLang", null);
        }
        reset("abiConnect.ConnectScreenActivity", "responsePayLoad", null);
        reset("certificate.RetrofitSingleton", "appBaseURL", "");
        reset("profile.ProfileActivity", "imageString1", null, "bitmap", null, "profile_img", null, "languageName", null, "contexT", null);
        reset("profile.AddTopicToProfileActivity", "updateScreen", false, "addTopicFromRegistration", "", "abuId", null,
                "profileTopicDetailspojo", null);
        reset("world.myposts.MyPostsActivity", "myPostsItemSelectedPos", 0);
        reset("world.worldhome.FollowingScreenFragment", "followItemSelectedPos", 0);
        reset("world.worldhome.AknowlwdgeScreenFragment", "acknowItemSelectedPos", 0);
        reset("world.worldhome.ExploreScreenFragment", "exploreItemSelectedPos", 0);
        reset("slider.SliderBaseAdapter", "selItem", null);
        reset("chat.ui.activity.MainChatActivity", "conv_status", "", "conv_end_time", "", "msg_count", "0", "accessType", "",
                "abuIDvalue", "", "advAskId", "", "topicId", "", "topic", "", "chatAvlRsl", "", "proImgRsl", "", "givenRegIdList", null,
                "userNameVal", "", "callAvlRsl", "", "conStatusVal", "", "conv_id", "", "chatDialogId", "", "phoneNumber", "",
                "countryCode", "", "activityVal", null, "listBitmaps", new ArrayList<>(), "paint", null);
    }

    /** sets static fields of the app class (name under com.melnevel.connect): field, value, field, value ... */
    private static void reset(String type, Object... fieldsAndValues) throws Exception {
        // Steps by two through the pairs; an odd count throws `ArrayIndexOutOfBoundsException` on
        // the last name. A missing class or field throws too, failing the test's setup rather than
        // skipping it.
        for (int i = 0; i < fieldsAndValues.length; i += 2) {
            setStatic(Class.forName("com.melnevel.connect." + type), (String) fieldsAndValues[i], fieldsAndValues[i + 1]);
        }
    }

    private static void setStatic(Class<?> type, String field, Object value) throws Exception {
        // `getDeclaredField` sees only fields declared on that exact class, not inherited ones.
        // `setAccessible` allows private fields, and passing null as the target works only for
        // static fields.
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** the seeded user's account on the chat stand-in, its id noted in the user's row */
    protected static QBUser chatAccount(ObjectNode row) throws Exception {
        // The email is the chat login and every account shares the one password. The id the chat
        // server assigns at sign-up is copied into the backend's user row as the string
        // `userIdQB`, linking the two.
        QBUser chatUser = new QBUser(row.get("email").asText(), CHAT_PASSWORD);
        chatUser.setEmail(row.get("email").asText());
        chatUser.setFullName(row.get("name").asText());
        chatUser.setId(InMemoryServer.getInstance().signUp(chatUser).getId());
        row.put("userIdQB", String.valueOf(chatUser.getId()));
        return chatUser;
    }

    /**
     * A registered user of the backend's seed (regId "1" to "4") with a chat account, signed in on this
     * device: what LoginActivity stores after a successful login.
     */
    protected QBUser signIn(String regId) throws Exception {
        // The chat account is made first because its id is one of the values stored in the login
        // preferences.
        ObjectNode row = backend.store().find("users", "regId", regId);
        QBUser chatUser = chatAccount(row);
        // The backend's copy of the user is marked as logged in, matching the device state written
        // below.
        row.put("loggedIn", true);
        Context app = RuntimeEnvironment.getApplication();
        // `commit` writes synchronously, so the preferences are in place before any activity the
        // test builds reads them.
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
        // The chat user is also saved where the app keeps it, so chat code finds the same account
        // the preferences name.
        SharedPreferencesUtil.saveQbUser(chatUser);
        return chatUser;
    }

    @After
    public void stopBackend() throws InterruptedException {
        // The backend stops first, then the test polls every 5 ms for up to 5 seconds; after that
        // it goes on even if threads remain.
        backend.stop();
        // what the test left running ends before the sandbox resets, or it would post to the main looper of the
        // tests that follow
        long end = System.currentTimeMillis() + 5000;
        while (leftRunning() && System.currentTimeMillis() < end) {
            Thread.sleep(5);
        }
        // Any entry the backend recorded makes its list print as something other than "[]", and
        // the test fails with that list in the message.
        assertEquals("keys the app and the backend do not share", "[]", backend.problems().toString());
    }

    /** whether the screens' polling threads (told to stop), calls or background tasks still run */
    private static boolean leftRunning() {
        // On each poll, every thread whose class is in the app package is interrupted and counts
        // as running. OkHttp threads count in any state, and because && binds tighter than ||,
        // AsyncTask threads count only while RUNNABLE.
        boolean running = false;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            String name = thread.getName();
            if (thread.getClass().getName().startsWith("com.melnevel.connect.")) {
                thread.interrupt();
                running = true;
            } else if (name.startsWith("OkHttp http") || name.startsWith("AsyncTask #") && thread.getState() == Thread.State.RUNNABLE) {
                running = true;
            }
        }
        return running;
    }

    /** runs the main looper for half a second, so that the replies on their way arrive */
    protected static void settle() throws Exception {
        // The condition turns true only after 500 ms of wall time, so `waitFor` idles the main
        // looper every 10 ms until then.
        final long end = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** runs the main looper until the condition holds (network replies arrive on other threads) */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // Gives up after 30 seconds of wall time with an `AssertionError`. The looper is idled
        // before each check, so even a condition true at the start sees one idle pass first.
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            // The sleep lets network threads run and post their replies before the next idle.
            Thread.sleep(10);
        }
        fail("timed out waiting");
    }
}
