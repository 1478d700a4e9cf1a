/*
 * Drives topic autocomplete on an AutoCompleteTextView: serchWatcher attaches an item-click
 * listener and a text watcher, and each qualifying edit posts the trimmed text to the search
 * endpoint. A successful response replaces the shared HomeScreenActivity.searchResultses and a
 * parallel list of topic names that backs the drop-down adapter. Picking a suggestion copies its
 * position, text, topic id and name into static fields and the request payload, and sets
 * clickedAdapters so that later edits don't search until the field is emptied. serchWatcher must
 * run before SearchTopicDetails or getProgress, because it sets the view and activity they use.
 */
package com.melnevel.connect.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import com.melnevel.connect.R;
import com.melnevel.connect.abiConnect.SearchTopicResultReqPayLoad;
import com.melnevel.connect.dialogs.DialogClass;
import com.melnevel.connect.home.HomeScreenActivity;
import com.melnevel.connect.home.SearchRequestPayLoad;
import com.melnevel.connect.home.SearchResponsePayLoad;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

public class SearchTopicUtil {
    private ProgressDialog progressDialog;
  /**
   * Static fields, so the last pick's position (kept as a string), trimmed text and topic name can
   * be read from other classes and outlive this instance.
   */
  public static  String clickedSrchAdptrPosition;
  public static   String clickedSrchValue;
  /**
   * Gates searching: while true, afterTextChanged sends no request. It is set by serchWatcher or
   * an item click, and cleared when the field is emptied or a clicked name can't be matched.
   */
  public static boolean clickedAdapters=false;
  public static String search_topic_name;
  public SearchTopicResultReqPayLoad searchTopicResultReqPayLoad;
  AutoCompleteTextView tv_search_val;
    private Retrofit retrofit;
    private RestAPI restAPI;
    ArrayAdapter<String> adapter;
    /**
     * Kept in the same order as HomeScreenActivity.searchResultses so that a name's index is also
     * its result's index. It is null until the first successful search.
     */
    ArrayList<String> topicName;
    Activity context;
    public void serchWatcher(AutoCompleteTextView tv_srch,final boolean ck_adapter , Activity c,String base_url)
    {
        // Passing true here suppresses searches from the start until the user clears the field.
        clickedAdapters=ck_adapter;
        tv_search_val=tv_srch;
        context=c;
        OkHttpClient okClient;
        okClient = new OkHttpClient.Builder()
                .connectTimeout(1, TimeUnit.MINUTES)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .build();

     retrofit = new Retrofit.Builder().baseUrl(base_url)
                .addConverterFactory(JacksonConverterFactory.create())
                .client(okClient)
                .build();
        restAPI= retrofit.create(RestAPI.class);
        // A fresh payload is created on each serchWatcher call, and item clicks fill in its topic
        // id.
        searchTopicResultReqPayLoad= new SearchTopicResultReqPayLoad();
        tv_search_val.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {

                    clickedAdapters= true;
                    tv_search_val.dismissDropDown();

                    // The adapter position is stored as a string, for example position 2 becomes
                    // "2".
                    clickedSrchAdptrPosition=position+"";
                    clickedSrchValue=tv_search_val.getText().toString().trim();
                    // The clicked name is looked up in topicName, which is built in the same order
                    // as HomeScreenActivity.searchResultses. A missing entry is handled by the catch.
                    int index = topicName.indexOf(parent.getItemAtPosition(position));
                    // indexOf returns the first match, so if two results share a name, the first
                    // one's topic id is used. For example, if topicName is ["Math","Physics"] and
                    // "Physics" is clicked, index 1 selects searchResultses.get(1).
                    searchTopicResultReqPayLoad.setTopicId(HomeScreenActivity.searchResultses.get(index).getTopicId());
                    Log.v("TAG","clickedSrchAdptrPosition :"+clickedSrchAdptrPosition+" position : "+HomeScreenActivity.searchResultses.get(index).getTopicId());

                    search_topic_name= HomeScreenActivity.searchResultses.get(index).getTopicName();
                } catch (Exception e) {
                    clickedAdapters = false;
                    Log.e("TAG", "Clicked topic not found in results", e);
                }

            }
        });
        tv_search_val.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {


                // The trimmed length must be at least 2, so "a" sends nothing and "ab" sends a
                // search. Each qualifying keystroke sends its own request.
                if (!clickedAdapters && tv_search_val.getText().toString().trim().length() >1) {
                    SearchTopicDetails();
                }
                // Emptying the field is the only path in the watcher that re-enables searching
                // after a pick.
                if (tv_search_val.getText().toString().trim().length() == 0) {
                    clickedAdapters = false;
                }

            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
        });


    }
        /**
         * Builds a new client against ApplicationContext.CMS_BASE_URL, replacing the retrofit and
         * restAPI set in serchWatcher, then sends the current trimmed text asynchronously.
         */
        public void SearchTopicDetails()
               {

                   OkHttpClient okClient;
                   okClient = new OkHttpClient.Builder()
                           .connectTimeout(1, TimeUnit.MINUTES)
                           .readTimeout(30, TimeUnit.SECONDS)
                           .writeTimeout(15, TimeUnit.SECONDS)
                           .build();
                   retrofit = new Retrofit.Builder().baseUrl(ApplicationContext.CMS_BASE_URL)
                           .addConverterFactory(JacksonConverterFactory.create())
                           .client(okClient)
                           .build();
                   restAPI = retrofit.create(RestAPI.class);
                   tv_search_val.getText().toString().trim();
                   SearchRequestPayLoad searchRequestPayLoad=new SearchRequestPayLoad(tv_search_val.getText().toString().trim());

                   // Requests are enqueued without cancelling earlier ones, so whichever response
                   // arrives last decides the shared results and the adapter.
                   restAPI.getSearchResponsePayLoadCall(searchRequestPayLoad).enqueue(new Callback<SearchResponsePayLoad>() {
                       @Override
                       public void onResponse(Call<SearchResponsePayLoad> call, Response<SearchResponsePayLoad> response) {
                           // Only 404, 503 and 408 show a dialog; any other failing code falls
                           // through silently.
                           if (response.code() == 404) {
                               DialogClass.createDAlertDialog(context, context.getResources().getString(R.string.status404), "title", 1000);

                           } else if (response.code() == 503) {
                               DialogClass.createDAlertDialog(context.getApplicationContext(), context.getResources().getString(R.string.status503), "title", 1000);

                           } else if (response.code() == 408) {

                               DialogClass.createDAlertDialog(context.getApplicationContext(), context.getResources().getString(R.string.status408), "title", 1000);

                           }
                       if (response.isSuccessful()) {
                           SearchResponsePayLoad srplp = response.body();
                           // The status is compared ignoring case, so "SUCCESS" is also accepted.
                           if( srplp!=null &&srplp.getStatus().equalsIgnoreCase("success")) {
                               // The shared list is replaced before the names are rebuilt, and the
                               // click listener relies on the two staying aligned.
                               HomeScreenActivity.searchResultses=srplp.getResults()  ;
                               topicName = new ArrayList<String>();
                               for (int i = 0; i < HomeScreenActivity.searchResultses.size(); i++) {
                                   topicName.add( HomeScreenActivity.searchResultses.get(i).getTopicName());
                               }
                               // If the results are empty, the previous adapter stays attached
                               // even though both lists have already been replaced.
                               if (topicName != null && topicName.size() !=0)
                               {
                                   adapter = new ArrayAdapter<String>(context, R.layout.inflator_search_topic, R.id.searchListItem, topicName);
                                   tv_search_val.setAdapter(adapter);
                                   adapter.notifyDataSetChanged();
                               }


                           }

                            }

                       }

                       @Override
                       public void onFailure(Call<SearchResponsePayLoad> call, Throwable t) {
                       }
                   });






        }
    /**
     * One dialog is reused across calls; its message is refreshed each time, and it is shown only
     * if it isn't already visible.
     */
    public void getProgress() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
        }
        progressDialog.setMessage(context.getResources().getString(R.string.dlg_restoring_chat_session));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);
        progressDialog.setProgress(0);
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    /**
     * Does nothing if getProgress never created the dialog.
     */
    public void dismissProgress() {
        if (progressDialog != null)
            progressDialog.dismiss();
    }


}
