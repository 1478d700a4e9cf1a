/*
 * Shows the server's matches for the phrase received in "search_text". onCreate reads the phrase,
 * fills the header, sets up a vertical list and only then calls searchPostService. That method
 * shows a progress dialog and sends the phrase through the inherited restAPI. Its asynchronous
 * callback either fills the list through a new SearchResultsAdapter or shows the nothing-found
 * layout, and it closes the dialog on both the response path and the failure path. The dialog is
 * created once and reused by getProgress and dismissProgress.
 */
package com.melnevel.connect.world.searchpost;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnevel.connect.R;
import com.melnevel.connect.dialogs.DialogClass;
import com.melnevel.connect.superclasses.SuperCompatActivity;
import com.melnevel.connect.utils.MyCustomProgressDialog;
import com.melnevel.connect.world.searchpost.pojos.SearchPostReqPojo;
import com.melnevel.connect.world.searchpost.pojos.SearchPostRespPojo;

import java.util.Collections;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchResultsActivity extends SuperCompatActivity {

    private RecyclerView searchResultsRecycler;
    private SearchResultsAdapter searchResultsAdapter;
    private String searchText;
    private TextView header_name;
    private ProgressDialog pg_dialog;
    private LinearLayout nothingFound;
    private ImageView back_img;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_postsearch_results);
        // Kept in a field because the request body, the header text and the adapter's highlighting
        // all use the same phrase.
        searchText = getIntent().getStringExtra("search_text");
        searchResultsRecycler = (RecyclerView) findViewById(R.id.search_results_recycler);
        nothingFound = (LinearLayout) findViewById(R.id.ll_nothing_found);

        header_name = (TextView) findViewById(R.id.header_name);
        // The header reads as the search_result string followed by a colon and the quoted phrase;
        // for example a phrase abc gives the string, then ': "abc"'.
        header_name.setText(getResources().getString(R.string.search_result)+": \""+searchText+"\"");
        back_img = (ImageView) findViewById(R.id.back_img);
        back_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        // LinearLayoutManager defaults to a vertical, top-to-bottom list.
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        searchResultsRecycler.setLayoutManager(mLayoutManager);
        searchResultsRecycler.setItemAnimator(new DefaultItemAnimator());

        // Started last, because the callback writes to nothingFound and searchResultsRecycler,
        // which must already be found by then.
        searchPostService();
    }
    //service call for search post result.
    private void searchPostService(){
        // The try covers only building and enqueuing the call; errors during the request itself
        // arrive later in onFailure, not in the catch.
        try {
                getProgress();
                SearchPostReqPojo searchPostReqPojo = new SearchPostReqPojo();
                searchPostReqPojo.setSearchText(searchText);
                Call<SearchPostRespPojo> searcPostResponse = restAPI.searchPostService(searchPostReqPojo);
                searcPostResponse.enqueue(new Callback<SearchPostRespPojo>() {
                    @Override
                    public void onResponse(Call<SearchPostRespPojo> call, Response<SearchPostRespPojo> response) {
                        // The && chain short-circuits, so the data list is read only after
                        // isSuccessful; a null list and an empty list both take the no-matches
                        // branch.
                        if(response.isSuccessful()&& (response.body().getData()!=null)&&(response.body().getData().size()>0)){
                                nothingFound.setVisibility(View.GONE);
                                // Reverses the server's list in place before it is handed to the
                                // adapter; for example a response A, B, C is shown as C, B, A.
                                Collections.reverse(response.body().getData());
                                searchResultsRecycler.setVisibility(View.VISIBLE);
                                // A new adapter is built for each response and holds the same
                                // reversed list, with the phrase it uses for highlighting.
                                searchResultsAdapter = new SearchResultsAdapter(SearchResultsActivity.this,searchText,response.body().getData());
                                searchResultsRecycler.setAdapter(searchResultsAdapter);

                        }else {
                            //No matches found view
                            nothingFound.setVisibility(View.VISIBLE);
                            searchResultsRecycler.setVisibility(View.GONE);
                        }
                        // Called after either branch, so the dialog closes whether or not matches
                        // were found.
                        dismissProgress();
                    }
                    @Override
                    public void onFailure(Call<SearchPostRespPojo> call, Throwable t) {
                        // On a network failure the "nothing found" view is shown and the dialog is
                        // closed.
                        nothingFound.setVisibility(View.VISIBLE);
                        searchResultsRecycler.setVisibility(View.GONE);
                        dismissProgress();
                    }
                });
        }catch (Exception ex){
            Log.v("TAG", "error>>" + ex.getMessage());
            // Reached only when building or enqueuing the call throws; it logs the message and
            // shows the server-not-responding alert.
            DialogClass.createDAlertDialog(SearchResultsActivity.this, getResources().getString(R.string.server_not_responding), "tst",100);
        }
    }

    /**
     * Creates the dialog on first use and shows it only if it is not already showing, so repeated
     * calls do not stack dialogs.
     */
    private void getProgress() {
        if (pg_dialog == null) {
            pg_dialog = MyCustomProgressDialog.ctor(SearchResultsActivity.this);
        }
        if(!pg_dialog.isShowing())
            pg_dialog.show();
    }
    /**
     * The null check makes this a no-op when getProgress never ran.
     */
    private void dismissProgress() {
        if (pg_dialog != null) {
            pg_dialog.dismiss();
        }
    }

}
