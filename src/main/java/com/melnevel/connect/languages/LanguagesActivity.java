/*
 * Lists the languages held in languagesRespPayLoad, highlights one, and passes the highlighted
 * index to setLanguage when the OK button is pressed. A row tap saves the tapped position under
 * "languagePosition" in the "PROFILEIMG" preferences and turns that row's langId into
 * mSelectedItem. getView reads mSelectedItem to color the matching row, and the button uses it
 * only after checkInternet passes.
 */
package com.melnevel.connect.languages;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melnevel.connect.R;
import com.melnevel.connect.superclasses.SuperCompatActivity;
import com.melnevel.connect.utils.ObscuredSharedPreferences;

import java.util.ArrayList;
import java.util.List;

public class LanguagesActivity extends SuperCompatActivity implements AdapterView.OnItemClickListener {
    LanguagesAdapter customAdapter;
    ListView customlistView;
    /**
     * Zero-based index of the highlighted row, derived as langId minus one. It starts at 0, so the
     * first row is highlighted and index 0 is sent if the button is pressed before any tap.
     */
    int mSelectedItem = 0;
    ObscuredSharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_languages);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        editor= ObscuredSharedPreferences.getPrefs(getApplicationContext(), "PROFILEIMG", MODE_PRIVATE).edit();
        Button button=findViewById(R.id.btn_ok);        customlistView = findViewById(R.id.spinnerlist) ;
        // With a null or empty list no adapter is set, so the list stays blank and no row can be
        // tapped; this keeps onItemClick from reaching customAdapter while it is null.
        if (languagesRespPayLoad != null && languagesRespPayLoad.size() > 0) {
            customAdapter = new LanguagesActivity.LanguagesAdapter(this,
                    languagesRespPayLoad);
            customlistView.setAdapter(customAdapter);
        }
        customlistView.setOnItemClickListener(this);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkInternet()) {
                    // A langId of 0 gives mSelectedItem -1, which lands here and shows the toast
                    // instead of calling setLanguage.
                    if (mSelectedItem != -1) {
                        setLanguage(LanguagesActivity.this, mSelectedItem);
                    }else{
                        Toast.makeText(getApplicationContext(), "please select language", Toast.LENGTH_SHORT).show();

                    }
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The raw list position is saved, while mSelectedItem comes from the item's langId, and
        // the two match only when ids run 1, 2, 3 in list order. For example, tapping position 2
        // whose langId is 5 saves 2 but sets mSelectedItem to 4, so getView highlights position 4.
        editor.putInt("languagePosition", position);
        editor.commit();
      int   languageId= languagesRespPayLoad.get(position).getLangId();
        mSelectedItem=languageId-1;
        // Redraws every row so the old highlight clears and the new one is drawn.
        customAdapter.notifyDataSetChanged();

    }

    private class LanguagesAdapter extends BaseAdapter {

        List<LanguagesRespPayLoad.Datum> languagesList = new ArrayList<>();
        Context context;

        public LanguagesAdapter(Context context, List<LanguagesRespPayLoad.Datum> languagesList) {
            this.languagesList = languagesList;
            this.context = context;
        }

        @Override
        public int getCount() {
            return languagesList.size();
        }

        @Override
        public Object getItem(int position) {
            return languagesList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // indexOf compares with equals, so for duplicate items this returns the first matching
            // index rather than position.
            return languagesList.indexOf(getItem(position));
        }

        private class ViewHolder {
            TextView txtTitle;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.list_item, null);
                holder = new ViewHolder();
                holder.txtTitle = convertView.findViewById(R.id.lblListItem);
                convertView.setTag(holder);
            } else {
                // view already defined, retrieve view holder
                holder = (ViewHolder) convertView.getTag();
            }
            holder.txtTitle.setText(languagesList.get(position).getLangName());
            // Both branches set a color because a recycled row may still carry the highlight from
            // what it showed before.
            if (mSelectedItem == position) {
                holder.txtTitle.setTextColor(getResources().getColor(R.color.action));

            } else {
                holder.txtTitle.setTextColor(getResources().getColor(R.color.text_normal));

            }
            return convertView;
        }

    }
}
