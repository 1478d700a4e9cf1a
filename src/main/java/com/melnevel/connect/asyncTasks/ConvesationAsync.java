/*
 * Refreshes the cached conversations, and the activity summary when one is given, in the local
 * database, then may hand control back to the home screen. doInBackground clears the
 * "conversations" store and inserts the new list. A non-null summary replaces the stored
 * "ActivitySummary" screen data. onPostExecute runs on the main thread afterwards.
 */
package com.melnevel.connect.asyncTasks;

import android.content.Context;
import android.os.AsyncTask;

import com.melnevel.connect.database.DatabaseHandler;
import com.melnevel.connect.home.ActivitySmryResponsePayLoad;
import com.melnevel.connect.home.ConversationResponsePayLoad;
import com.melnevel.connect.home.HomeScreenActivity;

import java.util.Collections;
import java.util.List;

/**
 * Sets conversation and activity summary data to db
 */
public class ConvesationAsync extends AsyncTask {

    private DatabaseHandler databaseHandler;
    private List<ConversationResponsePayLoad.Datum> conversationDatas;
    private Context context;
    private ActivitySmryResponsePayLoad.ActivitySmryData smryResponsePayLoad;

    public ConvesationAsync(Context context, DatabaseHandler databaseHandler, List<ConversationResponsePayLoad.Datum> conversationDatas, ActivitySmryResponsePayLoad.ActivitySmryData smryResponsePayLoad) {
        this.context = context;
        this.databaseHandler = databaseHandler;
        this.conversationDatas = conversationDatas;
        this.smryResponsePayLoad = smryResponsePayLoad;
    }

    @Override
    protected Object doInBackground(Object[] params) {

        // Null entries are removed in place from the caller's list before it is stored.
        conversationDatas.removeAll(Collections.singleton(null));
        databaseHandler.deleteConversationFromDB("conversations");
        databaseHandler.addConversationsToDB(conversationDatas);

        // Without a summary, the stored "ActivitySummary" data is left as it was, not cleared.
        if (smryResponsePayLoad != null) {
            databaseHandler.removescreenData("ActivitySummary");
            databaseHandler.addAppDataToDB("ActivitySummary", smryResponsePayLoad);

        }
        return null;
    }

    @Override
    protected void onPostExecute(Object o) {
        super.onPostExecute(o);
        // A null summary triggers the move to chat; the cast needs the constructor's context to be
        // a HomeScreenActivity, otherwise it throws ClassCastException.
        if (smryResponsePayLoad == null) {
            ((HomeScreenActivity) context).moveTochatActivity();
        }
    }

}
