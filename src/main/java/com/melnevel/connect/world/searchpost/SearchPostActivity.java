/*
 * Lets the user type a search phrase and start a post search. The back image closes the screen.
 * When a hardware Enter key goes down or the soft keyboard's done action fires, a phrase of at
 * least three characters is passed to SearchResultsActivity as the "search_text" extra. A shorter
 * phrase shows an alert dialog instead.
 */
package com.melnevel.connect.world.searchpost;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnevel.connect.R;
import com.melnevel.connect.dialogs.DialogClass;
import com.melnevel.connect.superclasses.SuperCompatActivity;

public class SearchPostActivity extends SuperCompatActivity {

    private EditText searchTopic;
    private ImageView back_img;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search_post);
        back_img = (ImageView) findViewById(R.id.back_img);
        back_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        searchTopic = (EditText) findViewById(R.id.search_topic);
        searchTopic.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Two triggers are accepted: a hardware Enter press, counted only on ACTION_DOWN
                // so that the key-up of the same press does not start a second search, and the IME
                // done action. The event is null for IME actions, so it is checked before it is
                // read.
                if(((event != null)&&(event.getKeyCode()==KeyEvent.KEYCODE_ENTER)&&(event.getAction()==KeyEvent.ACTION_DOWN))||(actionId==EditorInfo.IME_ACTION_DONE))
                {
                    // Length greater than 2 means at least three characters, counted without
                    // trimming; for example "a b" passes and "ab" does not.
                    if(searchTopic.getText().toString().length()>2)
                    {
                        Intent searchResultActivity = new Intent(SearchPostActivity.this, SearchResultsActivity.class);
                        searchResultActivity.putExtra("search_text", searchTopic.getText().toString());
                        startActivity(searchResultActivity);

                    }else
                    {
                        DialogClass.createDAlertDialog(SearchPostActivity.this,"please enter minimum 3 letters","tst",0);
                    }

                }
                // Returning false leaves the action unconsumed, so the editor's default handling
                // for it still runs after this listener.
                return false;
            }
        });
    }
}
