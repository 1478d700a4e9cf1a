package com.melnevel.connect.conversation;

/**
 * A row of a simple list: the text it shows.
 */
public class DataObject {

    private final String mText1;

    public DataObject(String mText1) {
        this.mText1 = mText1;
    }

    public String getmText1() {
        return mText1;
    }
}
