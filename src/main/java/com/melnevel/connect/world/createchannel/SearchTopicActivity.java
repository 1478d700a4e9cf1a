/*
 * Lets the user search topics by typed text and returns the choice to the calling activity as
 * topicId and topicName extras with RESULT_OK. Each text change leaving more than one character
 * sends a search request; results fill a RecyclerView through SearchTopicAdapter, whose row clicks
 * set the result and finish this activity. The "not listed" row returns topic id 0 with a fixed
 * name instead, and the back button finishes without setting a result. One progress dialog is
 * shown while a search runs and dismissed when a response or failure arrives.
 */
package com.melnevel.connect.world.createchannel;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melnevel.connect.R;
import com.melnevel.connect.dialogs.DialogClass;
import com.melnevel.connect.home.SearchRequestPayLoad;
import com.melnevel.connect.home.SearchResponsePayLoad;
import com.melnevel.connect.superclasses.SuperCompatActivity;
import com.melnevel.connect.utils.ApplicationContext;
import com.melnevel.connect.utils.MyCustomProgressDialog;
import com.melnevel.connect.utils.RestAPI;
import com.melnevel.connect.world.newpost.SearchChannelAdapter;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

public class SearchTopicActivity extends SuperCompatActivity {
    private SearchChannelAdapter searchChannelAdapter;
    private String following;
    private RecyclerView recyclerView;
    private EditText searchEdit;
    private ProgressDialog pg_dialog;
    /**
     * Row offering the "not listed" choice; topicSearchService shows it only while the latest
     * search has results.
     */
    private LinearLayout not_listed_topic;
    private ImageView back_img;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_topic);
        following = getIntent().getStringExtra("following");
        searchEdit = (EditText) findViewById(R.id.search_edit);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        not_listed_topic = (LinearLayout) findViewById(R.id.not_listed_topic);
        not_listed_topic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent resultIntent = new Intent();
                // Topic id 0 equals the default CreateChannelActivity reads when no id is present,
                // so both mean no listed topic.
                resultIntent.putExtra("topicId", 0);
                resultIntent.putExtra("topicName", "Not a listed topic");
                setResult(Activity.RESULT_OK, resultIntent);
                finish();
            }
        });

        back_img = (ImageView) findViewById(R.id.back_img);
        back_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        searchEdit.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // Typing "ab" sends a search and each further keystroke sends another; deleting
                // back to "a" hides the list.
                if (s.length() > 1){
                    topicSearchService();
                }else {
                    recyclerView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Builds a new OkHttp client with 1-minute connect, 30-second read and 15-second write
     * timeouts and a Retrofit instance on CMS_BASE_URL for every call, replacing the inherited
     * retrofit and restAPI fields, then sends the current search text.
     */
    private void topicSearchService() {
        try {
            SearchTopicActivity.this.getProgress();
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(1, TimeUnit.MINUTES)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(15, TimeUnit.SECONDS)
                    .build();
            retrofit = new Retrofit.Builder()
                    .baseUrl(ApplicationContext.CMS_BASE_URL)
                    .addConverterFactory(JacksonConverterFactory.create())
                    .client(client)
                    .build();
            restAPI = retrofit.create(RestAPI.class);
            SearchRequestPayLoad searchRequestPayLoad = new SearchRequestPayLoad(searchEdit.getText().toString());
            Call<SearchResponsePayLoad> call = restAPI.getSearchResponsePayLoadCall(searchRequestPayLoad);
            call.enqueue(new Callback<SearchResponsePayLoad>() {
                @Override
                public void onResponse(Call<SearchResponsePayLoad> call, Response<SearchResponsePayLoad> response) {
                    // 404, 503 and 408 each show their own alert; none of them counts as
                    // successful, so the list is left as it was.
                    if (response.code() == 404) {
                        DialogClass.createDAlertDialog(SearchTopicActivity.this.getApplicationContext(), SearchTopicActivity.this.getResources().getString(R.string.status404), "title", 1000);
                    } else if (response.code() == 503) {
                        DialogClass.createDAlertDialog(SearchTopicActivity.this.getApplicationContext(), SearchTopicActivity.this.getResources().getString(R.string.status503), "title", 1000);
                    } else if (response.code() == 408) {
                        DialogClass.createDAlertDialog(SearchTopicActivity.this.getApplicationContext(), SearchTopicActivity.this.getResources().getString(R.string.status408), "title", 1000);
                    }
                    if (response.isSuccessful()) {
                        SearchResponsePayLoad searchResponsePayLoad = response.body();
                        // With results, a new adapter is installed and both the list and the "not
                        // listed" row become visible; an empty result hides both.
                        if (searchResponsePayLoad.getResults().size() > 0) {
                            not_listed_topic.setVisibility(View.VISIBLE);
                            SearchTopicAdapter searchTopicAdapter = new SearchTopicAdapter(SearchTopicActivity.this, searchResponsePayLoad.getResults());
                            recyclerView.setAdapter(searchTopicAdapter);
                            recyclerView.setVisibility(View.VISIBLE);
                        }else {
                            not_listed_topic.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.GONE);
                        }
                    }
                    dismissProgress();
                }
                @Override
                public void onFailure(Call<SearchResponsePayLoad> call, Throwable t) {
                    // On a network failure only the list is hidden; the "not listed" row keeps its
                    // last visibility.
                    dismissProgress();
                    recyclerView.setVisibility(View.GONE);
                }
            });
        } catch (Exception e) {
            // Only errors thrown while building or enqueuing the call reach this block; they are
            // logged and shown as a server-not-responding alert.
            Log.v("TAG", "error>>" + e.getMessage());
            DialogClass.createDAlertDialog(SearchTopicActivity.this, getResources().getString(R.string.server_not_responding), "tst", 100);
        }
    }

    private void getProgress() {
        // One dialog is created lazily and reused, so rapid typing that starts several searches
        // shows it only once.
        if (pg_dialog == null) {
            pg_dialog = MyCustomProgressDialog.ctor(this);
        }
        if (!pg_dialog.isShowing()) {
            pg_dialog.show();
        }
    }
    private void dismissProgress() {
        if (pg_dialog != null) {
            pg_dialog.dismiss();
        }
    }
}
