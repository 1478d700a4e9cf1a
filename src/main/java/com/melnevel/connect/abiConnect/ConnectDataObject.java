package com.melnevel.connect.abiConnect;

import com.melnevel.connect.chat.ui.activity.RatingDataModel;

/**
 * A row of the expert list: the expert's name and rating text. It is a RatingDataModel, which
 * already holds both.
 */
public class ConnectDataObject extends RatingDataModel {

    public ConnectDataObject(String name, String rating) {
        setName(name);
        setRating(rating);
    }
}
