package com.melnevel.connect.utils;

import com.melnevel.connect.abiConnect.SearchTopicResultResponsePayLoad;
import com.melnevel.connect.analytic.TopicNameCountBean;
import com.melnevel.connect.home.ConversationResponsePayLoad;
import com.melnevel.connect.profile.UserTopicAddServiceRequestPayLoad;

import java.util.ArrayList;
import java.util.List;

/**
 * The server addresses and the state the screens share through static fields.
 * <p>
 * Every address points at this machine; the port comes from the system property
 * "connect.backend.port" (8080 when it is not set). BASE_URL has no trailing slash: image URLs
 * are built as BASE_URL + "/images/...", and RestAPI's service paths are absolute.
 */
public class ApplicationContext {

    public static final String BASE_URL = "http://localhost:" + System.getProperty("connect.backend.port", "8080");

    /** Base of the topic search calls (RestAPI's relative paths topic/search2, topic/related, topic/insert). */
    public static final String CMS_BASE_URL = BASE_URL + "/cms/";

    /** Base of the file upload call (RestAPI's relative path "upload"). */
    public static final String UPLOAD_URL = BASE_URL + "/CommonUpload/rest/file/";

    /** Service URL of the chat bots' query calls (the ai.api SDK's AIConfiguration.setServiceUrl). */
    public static final String CHAT_BOT_URL = BASE_URL + "/bot/";

    /** Participants of the conversation that is open or being built. */
    public static ArrayList<ConversationResponsePayLoad.AdviceGiven> adviceGivens = new ArrayList<>();

    public static int unReadNotificationCount = 0;

    /** Set when a post was deleted or acknowledged, so the World lists reload on return. */
    public static boolean deletePost = false;
    public static boolean acknowledgePost = false;

    /** Set when a new post was made, so the World tabs reload on return. */
    public static boolean tabSelected = false;

    /** Topic names and counts of the analytics screen shown last. */
    public static ArrayList<TopicNameCountBean> topicnameResponse = new ArrayList<>();

    /** Experts found for the topic searched last; null until a search returned. */
    public static List<SearchTopicResultResponsePayLoad.Data.RegistrationTopicPojos> abiOwnersPojoForTopic;

    /** Topics queued for one add-topic request. */
    public static ArrayList<UserTopicAddServiceRequestPayLoad> userTopicAddServiceRequestPayLoads = new ArrayList<>();

    /** Type of the last push notification received; "" when none. */
    public static String notificationType = "";

    /** "yes" when the current call is placed from a conversation another user started, else "no". */
    public static String conversionStratedExpString = "no";

    public static boolean callRecieved = false;

    /** Picks the update link of the China build when a newer version is announced. */
    public static boolean buildForChina = false;

    /** Set when the profile picture is being replaced through the crop screen. */
    public static boolean CROP = false;
}
