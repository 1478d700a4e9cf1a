package com.melnevel.connect.utils.linktoimage;

import java.net.URL;
import java.util.ArrayList;

public class SearchUrls {

    /**
     * Only match the first occurrence.
     */
    public final static int FIRST = 1;

    /**
     * Match all occurrences.
     */
    public final static int ALL = 0;

    /**
     * Short-hand for retrieving all occurrences
     */
    public static ArrayList<String> matches(final String target) {
        return matches(target, ALL);
    }

    /**
     * @param target the text to search for URLs
     * @param MODE   whether ALL occurrences should be retrieved.
     * @return an ArrayList with String instances.
     */
    public static ArrayList<String> matches(final String target, final int MODE) {

        final ArrayList<String> container = new ArrayList<String>();

        // Splits on single spaces only, so URLs joined by tabs or newlines stay in one token. A
        // null target throws.
        String[] chunks = target.split(" ");
        for (String string :
                chunks) {
            try {

                // Tokens that java.net.URL rejects, such as ones with an unknown protocol, are
                // skipped. Trailing punctuation stays in the URL.
                URL url = new URL(string);

                container.add(url.toString());
            } catch (Exception e) {
            }
            // Any MODE other than FIRST collects every match.
            if (MODE == FIRST) {
                if (container.size() > 0) {
                    break;
                }
            }
        }

        return container;

    }


}
