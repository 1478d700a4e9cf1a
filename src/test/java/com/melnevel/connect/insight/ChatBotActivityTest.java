/*
 * Checks the chat bot flow end to end on the in-memory backend. A bot found by the home screen's
 * search opens the bot screen, which greets the user and answers a suggestion chip and a typed
 * question. When it has no answer, it offers the topic's experts. An access key the backend does
 * not know ends in a toast.
 */
package com.melnevel.connect.insight;

import android.Manifest;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melnevel.connect.R;
import com.melnevel.connect.abiOwner.OwnerscreenActivity;
import com.melnevel.connect.chatbot.ChatBotActivity;
import com.melnevel.connect.home.HomeScreenActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ChatBotActivityTest extends InsightTest {

    @Test
    public void aBotFoundBySearchGreetsAnswersAndOffersTheExperts() throws Exception {
        signIn("1");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        final HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
        home.<TextView>findViewById(R.id.input_search).setText("Safety");
        final RecyclerView bots = home.findViewById(R.id.rvChatbot);
        // The bot list gets its adapter only once the search answer has come.
        waitFor(() -> bots.getAdapter() != null);
        item(bots, 0).findViewById(R.id.ll_bot).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(ChatBotActivity.class.getName(), next.getComponent().getClassName());

        final ChatBotActivity bot = Robolectric.buildActivity(ChatBotActivity.class, next).setup().get();
        assertEquals("Safety Bot", ((TextView) bot.findViewById(R.id.bot_name)).getText().toString());
        final RecyclerView messages = bot.findViewById(R.id.recyclerView);
        final RecyclerView chips = bot.findViewById(R.id.suggestions_recycler);
        // The two messages are the opening query sent with the bot's access key, kept hidden, and
        // the bot's greeting.
        waitFor(() -> messages.getAdapter().getItemCount() == 2);
        // the opening query (the access key) shows nothing
        assertEquals(View.GONE, item(messages, 0).findViewById(R.id.rightText).getVisibility());
        assertEquals(View.GONE, item(messages, 0).findViewById(R.id.ll_sme_list).getVisibility());
        assertEquals("Hello, I am Safety Bot. Ask me about Safety.", text(item(messages, 1), R.id.leftText));
        assertEquals("[What should I wear on site?, How do I report an incident?]", rows(chips, R.id.suggestion_text));

        // Tapping the second chip sends its text as a question; the chip then leaves the list, as
        // the assertion after the answer shows.
        item(chips, 1).findViewById(R.id.suggestion_text).performClick();
        // Each exchange adds two items, the question on the right and the answer on the left, so
        // the count goes 2, 4, 6.
        waitFor(() -> messages.getAdapter().getItemCount() == 4);
        assertEquals("How do I report an incident?", text(item(messages, 2), R.id.rightText));
        assertEquals(View.GONE, item(messages, 3).findViewById(R.id.ll_sme_list).getVisibility());
        assertEquals("Tell your supervisor at once and file the incident form the same day; near misses count too.",
                text(item(messages, 3), R.id.leftText));
        assertEquals("[What should I wear on site?]", rows(chips, R.id.suggestion_text));

        ((EditText) bot.findViewById(R.id.edit_chat_message)).setText("Who checks the fire extinguishers?");
        bot.findViewById(R.id.fab_img).performClick();
        waitFor(() -> messages.getAdapter().getItemCount() == 6);
        // A question the bot cannot answer gets the fallback reply and a visible expert-list
        // button. That button opens the owner screen for the bot's topic, passing Safety with id
        // 2.
        assertEquals("Sorry, My Knowledge is limited.", text(item(messages, 5), R.id.leftText));
        assertEquals(View.VISIBLE, item(messages, 5).findViewById(R.id.ll_sme_list).getVisibility());
        item(messages, 5).findViewById(R.id.btnSMEList).performClick();
        Intent experts = shadowOf(bot).getNextStartedActivity();
        assertEquals(OwnerscreenActivity.class.getName(), experts.getComponent().getClassName());
        assertEquals("Safety 2", experts.getStringExtra("selected_topic") + " " + experts.getStringExtra("selected_topic_id"));
    }

    @Test
    public void anUnknownAccessKeyIsTold() throws Exception {
        signIn("1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatBotActivity.class)
                .putExtra("botName", "Old Bot").putExtra("chatBotAccessToken", "retired-bot");
        Robolectric.buildActivity(ChatBotActivity.class, intent).setup();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("No chat bot has this access key", ShadowToast.getTextOfLatestToast());
    }
}
