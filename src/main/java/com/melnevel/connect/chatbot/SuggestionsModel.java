package com.melnevel.connect.chatbot;

import java.util.List;

/**
 * One of the bot's reply messages, read back from its JSON form: its type (for example
 * "SUGGESTION_CHIPS") and, for suggestion chips, the chips offered.
 */
public class SuggestionsModel {

    private String type;
    private List<Suggestion> suggestions;

    public String getType() {
        return type;
    }

    public List<Suggestion> getSuggestions() {
        return suggestions;
    }

    /** A chip: the text it shows and sends. */
    public static class Suggestion {
        private String title;

        public String getTitle() {
            return title;
        }
    }
}
