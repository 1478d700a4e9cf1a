/*
 * Part of the backend stand-in (see BackendServer): the handlers of one group of RestAPI paths.
 * Accounts: the staff id check, registration, log in and out and the session, passwords, the
 * profile and its updates, and the read-only lists (languages, zones, country codes, e-mail
 * domains, version, walkthrough, banner, contact numbers) and the help form.
 * Status texts in the bodies: "200" done, "201" refused, "400" a field missing or wrong, "404" an
 * unknown user or id. A password the app does not send is made here and kept, as the mail that
 * would carry it, in the table "mails".
 */
package backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

class AccountApi extends Api {

    private final SecureRandom random = new SecureRandom();

    AccountApi(BackendServer server) {
        super(server);
    }

    @Override
    void register() {
        on("validateABUIDDetailsService", new BackendServer.Handler() {
            public Object handle(Call call) {
                String abuid = call.text("abuId"), email = call.text("emailAddress");
                if (blank(abuid) || blank(email)) {
                    return answer("400", "Staff id and e-mail address are required");
                }
                ObjectNode staff = findIgnoreCase("staff", "abuid", abuid.trim());
                if (staff == null) {
                    return answer("404", "Invalid Staff Id");
                }
                if (!staff.path("email").asText().equalsIgnoreCase(email.trim())) {
                    return answer("201", "Staff Id and E-mail address do not match");
                }
                if (findIgnoreCase("users", "abuid", staff.path("abuid").asText()) != null) {
                    return answer("201", "Staff Id Already Registered");
                }
                ObjectNode reply = answer("200", "Valid Staff Id");
                reply.put("Data", staff.path("abuid").asText() + ":" + staff.path("name").asText());
                return reply;
            }
        });
        on("registrationService", new BackendServer.Handler() {
            public Object handle(Call call) {
                String abuid = call.text("abid"), email = call.text("email"), name = call.text("name");
                String password = call.text("password");
                if (blank(email)) {
                    return answer("400", "E-mail address is required");
                }
                ObjectNode staff = blank(abuid) ? findIgnoreCase("staff", "email", email.trim())
                        : findIgnoreCase("staff", "abuid", abuid.trim());
                if (staff == null || !staff.path("email").asText().equalsIgnoreCase(email.trim())) {
                    return answer("404", "Invalid Staff Id");
                }
                if (findIgnoreCase("users", "email", email.trim()) != null
                        || findIgnoreCase("users", "abuid", staff.path("abuid").asText()) != null) {
                    return answer("201", "Email Already Registered");
                }
                name = blank(name) ? staff.path("name").asText() : name.trim().replaceAll("\\s+", " ");
                if (findIgnoreCase("users", "name", name) != null) {
                    return answer("201", "User Name AlReady Exist");
                }
                if (!blank(password) && password.length() < 8) {
                    return answer("400", "The password needs 8 characters or more");
                }
                ObjectNode user = store.newRow();
                user.put("regId", String.valueOf(nextRegId()));
                user.put("abuid", staff.path("abuid").asText());
                user.put("userIdQB", text(call.text("useridqb")));
                user.put("name", name);
                user.put("email", staff.path("email").asText());
                user.put("password", blank(password) ? newPassword() : password);
                user.put("profileImage", "");
                String zone = call.text("zone");
                user.put("zone", blank(zone) ? staff.path("zone").asText() : zone.trim());
                user.put("nativeZone", user.path("zone").asText());
                ObjectNode language = store.find("languages", "langId", text(call.text("langId")));
                user.put("langId", language != null ? language.path("langId").asText() : "1");
                user.put("langName", language != null ? language.path("langName").asText() : "English");
                user.put("phoneNumber", "");
                user.put("countryCodeId", "");
                user.put("countryCode", "");
                user.put("callAvailability", "Y");
                user.put("chatAvailability", "Y");
                user.put("registerDate", System.currentTimeMillis());
                user.putArray("userPreferableLanguages");
                user.put("loggedIn", false);
                user.put("deviceToken", token(call.text("deviceToken")));
                store.insert("users", user);
                if (blank(password)) {
                    mail(user, "Your Melnevel Connect account", "Welcome, " + name + ". Your password is: ");
                }
                InsightApi.reward(store, user.path("regId").asText(), "Registration");
                ObjectNode reply = answer("200", "Registered Successfully");
                reply.putObject("Data").put("abuid", user.path("abuid").asText());
                return reply;
            }
        });
        on("loginService", new BackendServer.Handler() {
            public Object handle(Call call) {
                String email = call.text("email"), password = call.text("password");
                if (blank(email) || blank(password)) {
                    return status("400");
                }
                ObjectNode user = findIgnoreCase("users", "email", email.trim());
                if (user == null || !user.path("password").asText().equals(password)) {
                    return status("201");
                }
                user.put("loggedIn", true);
                user.put("deviceToken", token(call.text("deviceToken")));
                ObjectNode reply = status("200");
                reply.set("Data", loginDetails(user));
                return reply;
            }
        });
        on("logoutService", new BackendServer.Handler() {
            public Object handle(Call call) {
                ObjectNode user = user(call.text("regID"));
                if (user == null) {
                    return outcome(blank(call.text("regID")) ? "400" : "404", "Unknown user");
                }
                // a device that lost the session to another one leaves without ending that session
                if (sameDevice(user, call.text("deviceToken"))) {
                    user.put("loggedIn", false);
                    user.put("deviceToken", "");
                }
                return outcome("200", "Logged out successfully");
            }
        });
        on("loginStatusService", new BackendServer.Handler() {
            public Object handle(Call call) {
                String email = call.text("email");
                ObjectNode user = blank(email) ? null : findIgnoreCase("users", "email", email.trim());
                if (user == null) {
                    return outcome(blank(email) ? "400" : "404", "Unknown user");
                }
                if (!user.path("loggedIn").asBoolean() || !sameDevice(user, call.text("deviceToken"))) {
                    return outcome("201", "Please LogOut from the App");
                }
                return outcome("200", "Active");
            }
        });
        on("forgotPasswordService", new BackendServer.Handler() {
            public Object handle(Call call) {
                String email = call.text("email");
                ObjectNode user = blank(email) ? null : findIgnoreCase("users", "email", email.trim());
                if (user == null) {
                    return status(blank(email) ? "400" : "404");
                }
                user.put("password", newPassword());
                mail(user, "Your new Melnevel Connect password", "Your new password is: ");
                return status("200");
            }
        });
        on("changePasswordService", new BackendServer.Handler() {
            public Object handle(Call call) {
                String email = call.text("emailId"), oldPassword = call.text("oldPassword");
                String newPassword = call.text("newPasseword");
                if (blank(email) || blank(oldPassword) || blank(newPassword)) {
                    return answer("400", "E-mail, old and new password are required");
                }
                ObjectNode user = findIgnoreCase("users", "email", email.trim());
                if (user == null) {
                    return answer("404", "E-mail address is not registered");
                }
                if (!user.path("password").asText().equals(oldPassword)) {
                    return answer("201", "The old password is wrong");
                }
                if (newPassword.length() < 8) {
                    return answer("400", "The new password needs 8 characters or more");
                }
                user.put("password", newPassword);
                return answer("200", "Password changed");
            }
        });
        on("userProfileService", new BackendServer.Handler() {
            public Object handle(Call call) {
                ObjectNode user = user(call.text("regId"));
                if (user == null) {
                    ObjectNode reply = status(blank(call.text("regId")) ? "400" : "404");
                    reply.put("message", "Unknown user");
                    return reply;
                }
                ObjectNode reply = status("200");
                reply.put("status", "success");
                reply.set("Data", profile(user));
                return reply;
            }
        });
        on("userProfilePicUpdateService", new BackendServer.Handler() {
            public Object handle(Call call) throws Exception {
                ObjectNode user = user(call.text("regId"));
                JsonNode image = call.node("imageBytes");
                if (user == null) {
                    return outcome(blank(call.text("regId")) ? "400" : "404", "Unknown user");
                }
                byte[] bytes = image.isMissingNode() ? null : image.binaryValue();
                if (bytes == null || bytes.length == 0) {
                    return outcome("400", "No image");
                }
                boolean first = user.path("profileImage").asText().isEmpty();
                user.put("profileImage", store.putFile("profile" + user.path("regId").asText() + ".jpg", bytes));
                if (first) {
                    InsightApi.reward(store, user.path("regId").asText(), "Profie_Pic");
                }
                return outcome("200", user.path("profileImage").asText());
            }
        });
        on("userZoneUpdateService", new BackendServer.Handler() {
            public Object handle(Call call) {
                ObjectNode user = user(call.text("regId"));
                String zone = call.text("zone");
                if (user == null) {
                    return outcome(blank(call.text("regId")) ? "400" : "404", "Unknown user");
                }
                ObjectNode known = blank(zone) ? null : findIgnoreCase("zones", "shortForm", zone.trim());
                if (known == null && !"GLOBAL".equalsIgnoreCase(zone) && !"All".equalsIgnoreCase(zone)) {
                    return outcome("400", "Unknown zone");
                }
                user.put("zone", known != null ? known.path("shortForm").asText() : zone.trim());
                return outcome("200", "Zone updated");
            }
        });
        on("userPrimaryLangUpdateService", new BackendServer.Handler() {
            public Object handle(Call call) {
                ObjectNode user = user(call.text("regId"));
                String langId = call.text("langId");
                if (user == null) {
                    return outcome(blank(call.text("regId")) ? "400" : "404", "Unknown user");
                }
                ObjectNode language = blank(langId) ? null : store.find("languages", "langId", langId);
                if (language == null) {
                    return outcome("400", "Unknown language");
                }
                user.put("langId", language.path("langId").asText());
                user.put("langName", language.path("langName").asText());
                return outcome("200", "Primary language updated to " + language.path("langName").asText());
            }
        });
        on("updatePreferableLangService", new BackendServer.Handler() {
            public Object handle(Call call) {
                ObjectNode user = user(call.text("regId"));
                JsonNode wanted = call.node("preferableLanguages");
                if (user == null) {
                    return status(blank(call.text("regId")) ? 400 : 404);
                }
                if (!wanted.isArray()) {
                    return status(400);
                }
                ArrayNode languages = BackendServer.MAPPER.createArrayNode();
                for (JsonNode item : wanted) {
                    ObjectNode language = store.find("languages", "langId", item.path("langId").asText());
                    if (language == null) {
                        return status(400);
                    }
                    languages.add(language(language));
                }
                user.set("userPreferableLanguages", languages);
                return status(200);
            }
        });
        on("updatePhoneNumberService", new BackendServer.Handler() {
            public Object handle(Call call) {
                ObjectNode user = user(call.text("regId"));
                String phone = call.text("phoneNumber");
                if (user == null) {
                    return status(blank(call.text("regId")) ? "400" : "404");
                }
                ObjectNode country = store.find("countryCodes", "id", text(call.text("countryCodeId")));
                if (phone == null || country == null || !phone.trim().matches("[0-9 ]*")) {
                    return status("400");
                }
                user.put("phoneNumber", phone.trim());
                user.put("countryCodeId", phone.trim().isEmpty() ? "" : country.path("id").asText());
                user.put("countryCode", phone.trim().isEmpty() ? "" : country.path("code").asText());
                return status("200");
            }
        });
        on("userCallAvailabilityService", availability("callAvailability", "Call"));
        on("userChatAvailabilityService", availability("chatAvailability", "Chat"));
        on("languagesService", new BackendServer.Handler() {
            public Object handle(Call call) {
                ObjectNode reply = store.newRow();
                reply.set("Data", list(store.table("languages"), "langId", "langCode", "langName"));
                return reply;
            }
        });
        on("emailDomainService", new BackendServer.Handler() {
            public Object handle(Call call) {
                ObjectNode reply = store.newRow();
                reply.set("Data", list(store.table("emailDomains"), "domainName"));
                return reply;
            }
        });
        on("availableZonesService", new BackendServer.Handler() {
            public Object handle(Call call) {
                ObjectNode reply = status("200");
                reply.set("Data", list(store.table("zones"), "zoneId", "shortForm", "fullForm"));
                return reply;
            }
        });
        on("countryCodesService", new BackendServer.Handler() {
            public Object handle(Call call) {
                // the codes of the asked zone come first: the app preselects the first one
                String zoneId = call.query("zoneId");
                ArrayNode codes = list(store.where("countryCodes", "zoneId", String.valueOf(zoneId)), "id", "code", "name");
                for (ObjectNode row : store.table("countryCodes")) {
                    if (!row.path("zoneId").asText().equals(zoneId)) {
                        codes.add(pick(row, "id", "code", "name"));
                    }
                }
                ObjectNode reply = store.newRow();
                reply.set("Data", codes);
                return reply;
            }
        });
        on("versionService", new BackendServer.Handler() {
            public Object handle(Call call) {
                JsonNode version = store.seed("version");
                if (!version.isObject()) {
                    return status("404");
                }
                ObjectNode reply = status("200");
                reply.put("status", "success");
                reply.set("Data", version.deepCopy());
                return reply;
            }
        });
        on("walkThroughService", new BackendServer.Handler() {
            public Object handle(Call call) {
                String langId = call.query("langId") != null ? call.query("langId") : "1";
                ArrayNode pages = list(store.where("walkthrough", "langId", langId), "imageTitle", "imgaeDesc");
                ObjectNode reply = status(pages.size() > 0 ? "200" : "404");
                reply.set("Data", pages);
                return reply;
            }
        });
        on("bannerService", new BackendServer.Handler() {
            public Object handle(Call call) {
                JsonNode banner = store.seed("banner");
                ObjectNode reply = store.newRow();
                if (banner.isObject()) {
                    reply.set("Data", banner.deepCopy());
                }
                return reply;
            }
        });
        on("contactService", new BackendServer.Handler() {
            public Object handle(Call call) {
                ArrayNode numbers = list(store.table("contacts"), "contactNumber");
                ObjectNode reply = status(numbers.size() > 0 ? "200" : "404");
                reply.set("Data", numbers);
                return reply;
            }
        });
        on("helpService", new BackendServer.Handler() {
            public Object handle(Call call) {
                String name = call.text("name"), email = call.text("email"), message = call.text("message");
                if (blank(name) || blank(email) || blank(message)) {
                    return answer("400", "Please give your name, e-mail address and message");
                }
                ObjectNode request = store.newRow();
                request.put("name", name.trim());
                request.put("email", email.trim());
                request.put("mobile", text(call.text("mobile")).trim());
                request.put("message", message.trim());
                request.put("time", System.currentTimeMillis());
                store.insert("helpRequests", request);
                return answer("200", "Your message has been sent");
            }
        });
    }

    /** userCallAvailabilityService / userChatAvailabilityService: "y" or "n" into the user's key */
    private BackendServer.Handler availability(final String key, final String what) {
        return new BackendServer.Handler() {
            public Object handle(Call call) {
                ObjectNode user = user(call.text("regId"));
                String value = call.text("availability");
                if (user == null) {
                    return outcome(blank(call.text("regId")) ? "400" : "404", "Unknown user");
                }
                if (!"y".equalsIgnoreCase(value) && !"n".equalsIgnoreCase(value)) {
                    return outcome("400", "Availability must be y or n");
                }
                user.put(key, value.toUpperCase());
                return outcome("200", what + (value.equalsIgnoreCase("y") ? " available" : " not available"));
            }
        };
    }

    /** the "Data" of loginService */
    private ObjectNode loginDetails(ObjectNode user) {
        ObjectNode data = pick(user, "regId", "abuid", "userIdQB", "name", "email", "profileImage", "zone", "langId", "langName");
        int unread = 0;
        for (ObjectNode notification : store.where("notifications", "regId", user.path("regId").asText())) {
            if (!notification.path("read").asBoolean() && !"certificate".equals(notification.path("type").asText())) {
                unread++;
            }
        }
        data.put("unreadCount", String.valueOf(unread));
        data.set("userPreferableLanguages", languages(user));
        return data;
    }

    /** the "Data" of userProfileService: the stored profile, the user's topics with their ratings, reward points */
    private ObjectNode profile(ObjectNode user) {
        String regId = user.path("regId").asText();
        ObjectNode data = pick(user, "regId", "password", "zone", "nativeZone", "callAvailability", "chatAvailability",
                "phoneNumber", "countryCodeId", "countryCode");
        if (!user.path("profileImage").asText().isEmpty()) {
            data.put("profileImage", user.path("profileImage").asText());
        }
        ObjectNode primary = store.find("languages", "langId", user.path("langId").asText());
        data.put("primaryLangId", user.path("langId").asInt());
        data.put("primaryLangName", user.path("langName").asText());
        data.put("primaryLangCode", primary != null ? primary.path("langCode").asText() : "en");
        data.set("userPreferableLanguages", languages(user));
        int points = 0;
        for (ObjectNode reward : store.where("rewards", "regId", regId)) {
            points += reward.path("points").asInt();
        }
        data.put("totRewardPoints", String.valueOf(points));
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        ArrayNode topics = data.putArray("profileTopicPojos");
        for (ObjectNode userTopic : store.where("userTopics", "regId", regId)) {
            String topicId = userTopic.path("topicId").asText();
            ObjectNode topic = topics.addObject();
            topic.put("topicID", topicId);
            topic.put("topicName", userTopic.path("topicName").asText());
            topic.put("shortResume", userTopic.path("shortResume").asText(""));
            if (userTopic.path("time").isNumber()) {
                topic.put("dateAdded", format.format(new Date(userTopic.path("time").asLong())));
            }
            double sum = 0;
            int count = 0;
            for (ObjectNode rating : store.where("ratings", "ratedRegId", regId)) {
                if (rating.path("topicId").asText().equals(topicId)) {
                    sum += rating.path("rating").asDouble();
                    count++;
                }
            }
            topic.put("rating", String.valueOf(sum));
            topic.put("ratingCount", String.valueOf(count));
            // a topic that came in by an approved referral carries it (pending ones are not in userTopics)
            for (ObjectNode referral : store.where("referrals", "toRegId", regId)) {
                if (referral.path("topicId").asText().equals(topicId) && "approve".equalsIgnoreCase(referral.path("status").asText())) {
                    topic.put("referalStatus", referral.path("status").asText());
                    topic.put("refId", referral.path("id").asText());
                }
            }
            for (ObjectNode conversation : store.table("conversations")) {
                if (!conversation.path("closed").asBoolean() && conversation.path("topicId").asText().equals(topicId)
                        && ChatApi.member(conversation, regId)) {
                    topic.put("last_convId", conversation.path("id").asText());
                }
            }
            ArrayNode certificates = topic.putArray("certificatesOutputPojos");
            for (JsonNode certificate : userTopic.path("certificates")) {
                certificates.add(pick(certificate, "certificateId", "certificateName", "certificateStatus", "dateTime"));
            }
        }
        return data;
    }

    /** the user's preferred languages as the app reads them: langId, langCode, langName as text */
    private ArrayNode languages(ObjectNode user) {
        ArrayNode list = BackendServer.MAPPER.createArrayNode();
        for (JsonNode language : user.path("userPreferableLanguages")) {
            list.add(language(language));
        }
        return list;
    }

    private ObjectNode language(JsonNode language) {
        ObjectNode item = store.newRow();
        item.put("langId", language.path("langId").asText());
        item.put("langCode", language.path("langCode").asText());
        item.put("langName", language.path("langName").asText());
        return item;
    }

    /** a reply of statusCode and message (validation, registration, change password, help) */
    private ObjectNode answer(String statusCode, String message) {
        ObjectNode reply = status(statusCode);
        reply.put("message", message);
        return reply;
    }

    /** a StatusCodeStatusDataResponsePayLoad: the app shows message or Data, so both tell the outcome */
    private ObjectNode outcome(String statusCode, String text) {
        ObjectNode reply = answer(statusCode, text);
        reply.put("status", "200".equals(statusCode) ? "success" : "failure");
        reply.put("Data", text);
        return reply;
    }

    /** copies of the rows with only the keys the app reads */
    private ArrayNode list(List<ObjectNode> rows, String... keys) {
        ArrayNode list = BackendServer.MAPPER.createArrayNode();
        for (ObjectNode row : rows) {
            list.add(pick(row, keys));
        }
        return list;
    }

    private ObjectNode pick(JsonNode row, String... keys) {
        ObjectNode copy = store.newRow();
        for (String key : keys) {
            if (row.hasNonNull(key)) {
                copy.set(key, row.get(key).deepCopy());
            }
        }
        return copy;
    }

    /** the first row whose field equals value, ignoring case */
    private ObjectNode findIgnoreCase(String table, String field, String value) {
        for (ObjectNode row : store.table(table)) {
            if (row.path(field).asText().equalsIgnoreCase(value)) {
                return row;
            }
        }
        return null;
    }

    private int nextRegId() {
        int last = 0;
        for (ObjectNode user : store.table("users")) {
            last = Math.max(last, user.path("regId").asInt());
        }
        return last + 1;
    }

    /** true unless both the session's and the caller's device tokens are known and differ */
    private boolean sameDevice(ObjectNode user, String deviceToken) {
        String stored = user.path("deviceToken").asText(), given = token(deviceToken);
        return stored.isEmpty() || given.isEmpty() || stored.equals(given);
    }

    /** a new password of 10 letters and digits, set on the user and kept as the mail that tells it */
    private String newPassword() {
        String chars = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnpqrstuvwxyz23456789";
        StringBuilder password = new StringBuilder();
        for (int i = 0; i < 10; i++) {
            password.append(chars.charAt(random.nextInt(chars.length())));
        }
        return password.toString();
    }

    private void mail(ObjectNode user, String subject, String body) {
        ObjectNode mail = store.newRow();
        mail.put("to", user.path("email").asText());
        mail.put("subject", subject);
        mail.put("body", body + user.path("password").asText());
        mail.put("password", user.path("password").asText());
        mail.put("time", System.currentTimeMillis());
        store.insert("mails", mail);
    }

    /** a device token as sent: the app sends the text "null" when it has none */
    private static String token(String deviceToken) {
        return deviceToken == null || "null".equals(deviceToken) ? "" : deviceToken;
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }

    private static boolean blank(String value) {
        return value == null || value.trim().isEmpty();
    }
}
