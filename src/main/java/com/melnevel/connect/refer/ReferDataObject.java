package com.melnevel.connect.refer;

import com.melnevel.connect.conversation.DataObject;

/**
 * A row of the refer list: a DataObject, the text it shows.
 */
public class ReferDataObject extends DataObject {

    public ReferDataObject(String mText1) {
        super(mText1);
    }
}
