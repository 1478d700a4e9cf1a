/*
 * Lets the user add or change a phone number and its country code, then sends both to the server.
 * onCreate reads the current value from the launching intent, starts an asynchronous fetch of
 * country codes for the zone stored in the "PROFILEIMG" preferences, and binds the views. A dialog
 * lists the fetched codes. A tapped row is saved as "countryCodeSelectedPos" in those preferences,
 * where the adapter reads it to highlight the row, and Done copies the tapped code into the code
 * field. Update checks the fields, maps the code text to the id of its list entry, posts the
 * request, and on a "200" status stores the number, returns "code number" to the caller and
 * finishes.
 */
package com.melnevel.connect;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melnevel.connect.dialogs.DialogClass;
import com.melnevel.connect.profile.CountryCodesRespPojo;
import com.melnevel.connect.profile.UpdatePhoneNumberServiceRequestPayLoad;
import com.melnevel.connect.profile.UpdatePhoneNumberServiceResponsePayLoad;
import com.melnevel.connect.superclasses.SuperCompatActivity;
import com.melnevel.connect.utils.MyCustomProgressDialog;
import com.melnevel.connect.utils.MyEditText;
import com.melnevel.connect.utils.ObscuredSharedPreferences;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UpdatePhoneNumber extends SuperCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private MyEditText phone_number;
    private Button btn_cancel, btn_update;
    private static final String TAG = "UpdatePhoneNumber";
    private String phoneNumber, countryCode;
    /**
     * Row tapped in the open code dialog, or -1 for none. countryCodeAlert resets it to -1 on
     * every opening, so Done ignores taps made in an earlier dialog.
     */
    private int mSelectedItem = -1;
    private EditText country_code;
    private ImageView backButton;
    private MyCustomProgressDialog pg_dialog;
    private ListView countryCodeslistView;
    /**
     * The country-code response replaces this reference rather than filling the list, so an
     * adapter built earlier keeps the old list; countryCodeAlert builds a new adapter each time to
     * pick up the current one.
     */
    public ArrayList<CountryCodesRespPojo.Datum> countryCodeList = new ArrayList<>();
    private CountryCodeAdapter countryCodeAdapter;
    private ObscuredSharedPreferences prefsProfileData;
    private ObscuredSharedPreferences.Editor editor;
    private TextView phone_number_header;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_ph_no);

        if (android.os.Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.status_bar));
        }
        // Must run before uiElements, which reads phoneNumber.
        getDataFromBundle();
        prefsProfileData = ObscuredSharedPreferences.getPrefs(getApplicationContext(), "PROFILEIMG", MODE_PRIVATE);
        editor = prefsProfileData.edit();
        // The fetch is asynchronous and its callback writes to country_code. Retrofit delivers
        // that callback on the main thread after onCreate returns, so uiElements has assigned the
        // view by then. zoneId is 0 when nothing is stored.
        getCountryCodesService(prefsProfileData.getInt("zoneId", 0));
        uiElements();
    }

    /**
     * Either value is null when its extra is missing. A null countryCode makes the code fetch fall
     * back to the first list entry.
     */
    private void getDataFromBundle() {
        try {
            phoneNumber = getIntent().getStringExtra("phoneNumber");
            countryCode = getIntent().getStringExtra("countryCode");
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    private void uiElements() {
        country_code = (EditText) findViewById(R.id.country_code);
        phone_number = (MyEditText) findViewById(R.id.phone_number);
        btn_cancel = (Button) findViewById(R.id.btn_cancel);
        btn_update = (Button) findViewById(R.id.btn_update);
        backButton = (ImageView) findViewById(R.id.backButton);
        phone_number_header = (TextView) findViewById(R.id.phone_number_id);

        country_code.setOnClickListener(this);
        phone_number.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
        btn_update.setOnClickListener(this);
        backButton.setOnClickListener(this);
        // Any value other than the tap-to-add text is expected as a code, a space, then the
        // number, which is the form intentResult returns. For "+1 5550100" the field shows
        // "5550100" and the screen uses update wording. The tap-to-add text leaves the number
        // field empty and uses add wording.
        if (!phoneNumber.equalsIgnoreCase(getResources().getString(R.string.tapto_add))) {
            phone_number.setText("" + phoneNumber.split(" ")[1]);
            phoneNumber = phoneNumber.split(" ")[1];
            // Puts the cursor after the last character so typing continues the number.
            phone_number.setSelection(phone_number.getText().toString().length());
            btn_update.setText(getResources().getString(R.string.update));
            phone_number_header.setText(getResources().getString(R.string.update_phone));
        } else {
            btn_update.setText(getResources().getString(R.string.add));
            phone_number_header.setText(getResources().getString(R.string.add_phone_number));
        }

    }

    @Override
    public void onClick(View v) {
        // phone_number is registered as a listener but has no case here, so taps on it do nothing
        // in this method.
        switch (v.getId()) {
            case R.id.country_code:
                countryCodeAlert(country_code);
                break;
            case R.id.btn_cancel:
                onBackPressed();
                break;
            case R.id.btn_update:
                updateToServer();

                break;
            case R.id.backButton:
                onBackPressed();
                break;
        }
    }

    private void updateToServer() {
        if (checkInternet()){
            // An empty number skips every check and is sent as an empty string. Otherwise a number
            // needs at least 7 characters and a code is required. The request goes out once, for
            // the first list entry whose code matches the field, and if none match, nothing is sent and
            // no message appears.
            if (phone_number.getText().toString().length()==0){
                for (CountryCodesRespPojo.Datum obj:countryCodeList){
                    if (country_code.getText().toString().equalsIgnoreCase(obj.getCode())) {
                        mobileNumberUpdateService(phone_number.getText().toString().trim(),obj.getId());
                        break;
                    }
                }
            }else if (phone_number.getText().toString().length()<7){
                DialogClass.createDAlertDialog(UpdatePhoneNumber.this,  getResources().getString(R.string.enter_valid_phone), "tst", 100);
            }else if (country_code.getText().toString().length()<1){
                DialogClass.createDAlertDialog(UpdatePhoneNumber.this,  getResources().getString(R.string.enter_valid_country_code), "tst", 100);
            }else {
                for (CountryCodesRespPojo.Datum obj:countryCodeList) {
                    if (country_code.getText().toString().equalsIgnoreCase(obj.getCode())) {
                        mobileNumberUpdateService(phone_number.getText().toString().trim(), obj.getId());
                        break;
                    }
                }
            }
        }else{
            DialogClass.createDAlertDialog(UpdatePhoneNumber.this,  getResources().getString(R.string.no_network), "tst", 100);
        }
    }

    /**
     * Shows a list of the fetched codes that only Cancel or Done can close, since
     * setCancelable(false) blocks back and outside taps. This means the stored position is settled
     * only by those two buttons, and Done writes the chosen code into countryCodeEditText.
     */
    private void countryCodeAlert( final EditText countryCodeEditText) {
        final Dialog customDialog = new Dialog(UpdatePhoneNumber.this);
        mSelectedItem = -1;
        customDialog.setCancelable(false);
        customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        customDialog.setContentView(R.layout.alert_list_dialog);
        // Attributes are copied from the dialog window, widened to full width and centred, then
        // applied just before show.
        WindowManager.LayoutParams lWindowParams = new WindowManager.LayoutParams();
        lWindowParams.copyFrom(customDialog.getWindow().getAttributes());
        lWindowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        lWindowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lWindowParams.gravity = Gravity.CENTER;

        Button btn_cancel, btn_done;
        TextView title_alter;
        btn_cancel = (Button) customDialog.findViewById(R.id.cancel);
        btn_done = (Button) customDialog.findViewById(R.id.btn_ok);
        title_alter = (TextView) customDialog.findViewById(R.id.title_alter);
        countryCodeslistView = (ListView) customDialog.findViewById(R.id.spinnerlist);


        btn_done.setText(getResources().getString(R.string.done));
        title_alter.setText(getResources().getString(R.string.select_country_code));
        // A new adapter binds whatever countryCodeList holds at this moment. If the code fetch has
        // not returned, or returned no entries, the list is empty.
        countryCodeAdapter = new CountryCodeAdapter(UpdatePhoneNumber.this, countryCodeList);
        countryCodeslistView.setAdapter(countryCodeAdapter);
        customDialog.getWindow().setAttributes(lWindowParams);
        customDialog.show();

        btn_cancel.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 // Cancel writes back the index of the code already in the field, which discards
                 // rows tapped but not confirmed. Without this, the row highlight
                 // would use the abandoned tap.
                 for (int i = 0; i < countryCodeList.size(); i++) {
                     // The loop has no break, so with duplicate codes the last match is stored.
                     // With no match, the position from the abandoned tap stays stored.
                     if (countryCodeEditText.getText().toString().equalsIgnoreCase(UpdatePhoneNumber.this.countryCodeList.get(i).getCode())) {
                         editor.putInt("countryCodeSelectedPos", i);
                         editor.commit();
                     }
                 }
                 customDialog.dismiss();
                 customDialog.cancel();
             }
         });
         btn_done.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 // The confirmed row is the one tapped in this dialog. With no tap, the field
                 // keeps its code.
                 int position = mSelectedItem;
                 if (position >= 0 && position < UpdatePhoneNumber.this.countryCodeList.size()) {
                     countryCode = UpdatePhoneNumber.this.countryCodeList.get(position).getCode();
                     countryCodeEditText.setText(UpdatePhoneNumber.this.countryCodeList.get(position).getCode());
                 }
                 customDialog.dismiss();
                 customDialog.cancel();
             }
         });
         countryCodeslistView.setOnItemClickListener(this);
     }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is committed before notifyDataSetChanged because getView reads it back from
        // preferences to colour rows, and the redraw only moves the highlight once it is saved.
        // The value outlives the dialog and the activity.
        editor.putInt("countryCodeSelectedPos", position);
        editor.commit();
        countryCodeAdapter.notifyDataSetChanged();
        // Kept so Done can apply this tap.
        mSelectedItem = position;
    }

    /**
     * Posts regId, the chosen code id and the number. The progress dialog stays up until a
     * callback or the catch dismisses it.
     */
    private void mobileNumberUpdateService(final String phoneNumber, String countryId) {
        try {
            pg_dialog = MyCustomProgressDialog.ctor(this);
            pg_dialog.show();

            UpdatePhoneNumberServiceRequestPayLoad obj = new UpdatePhoneNumberServiceRequestPayLoad();
            obj.setRegId(regId);
            obj.setCountryCodeId(countryId);
            obj.setPhoneNumber(phoneNumber);

            retrofit2.Call<UpdatePhoneNumberServiceResponsePayLoad> phoneNumEditServiceCall = restAPI.updateMobileNumberService(obj);
            phoneNumEditServiceCall.enqueue(new Callback<UpdatePhoneNumberServiceResponsePayLoad>() {
                @Override
                public void onResponse(Call<UpdatePhoneNumberServiceResponsePayLoad> call, Response<UpdatePhoneNumberServiceResponsePayLoad> response) {
                    // 404, 503 and 408 get a dialog. Because they are not successful codes, they
                    // also reach the toast below, so a 404 shows both the dialog and the text
                    // "404".
                    if (response.code()==404){
                        DialogClass. createDAlertDialog(getApplicationContext(),getResources().getString(R.string.status404),"title",1000);
                    }else if (response.code()==503){
                        DialogClass. createDAlertDialog(getApplicationContext(),getResources().getString(R.string.status503),"title",1000);
                    }else if (response.code()==408){
                        DialogClass. createDAlertDialog(getApplicationContext(),getResources().getString(R.string.status408),"title",1000);
                    }
                    if (response.isSuccessful()) {
                        UpdatePhoneNumberServiceResponsePayLoad obj = response.body();
                        // Success depends on the body's statusCode string being "200", not only on
                        // the HTTP code. The stored phoneNumber is the trimmed number alone,
                        // without the country code.
                        if (obj.getStatusCode().equalsIgnoreCase("200")) {
                            ObscuredSharedPreferences.Editor editor = ObscuredSharedPreferences.getPrefs(getApplicationContext(), "LogInData", MODE_PRIVATE).edit();
                            editor.putString("phoneNumber", phoneNumber);
                            editor.commit();
                            intentResult();
                            // Uses the application context, so the toast still shows after
                            // intentResult has finished the activity.
                            Toast.makeText(getApplicationContext(), "" + getResources().getString(R.string.phone_updated), Toast.LENGTH_SHORT).show();

                        } else {
                            Toast.makeText(getApplicationContext(), "" + obj.getStatusCode(), Toast.LENGTH_SHORT).show();
                        }
                        if (pg_dialog != null)
                            pg_dialog.dismiss();
                    } else {
                        Toast.makeText(UpdatePhoneNumber.this, "" + response.code(), Toast.LENGTH_SHORT).show();
                        if (pg_dialog != null)
                            pg_dialog.dismiss();
                    }
                }

                @Override
                public void onFailure(Call<UpdatePhoneNumberServiceResponsePayLoad> call, Throwable t) {
                    // Every transport failure is reported as no network, whatever its cause.
                    Toast.makeText(UpdatePhoneNumber.this, getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                    if (pg_dialog != null)
                        pg_dialog.dismiss();
                }
            });
        } catch (Exception e) {
            Log.v("TAG", ">>>>>" + e.getMessage());
            if (pg_dialog != null)
                pg_dialog.dismiss();
        }
    }

    /**
     * Returns the code and number joined by a space under the key "countryCode". For example, "+1"
     * and "5550100" become "+1 5550100", the same form uiElements splits when the screen is
     * reopened. The launching intent is reused as the result, so its other extras go back too.
     */
    private void intentResult() {
        String countryCode = country_code.getText().toString() + " " + phone_number.getText().toString();
        Intent intent = getIntent();
        intent.putExtra("countryCode", countryCode);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Only defers to the default. This path sets no result, so the caller gets a cancelled result.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Fetches codes for zoneId sent as its decimal string, so 0 becomes "0". A non-empty list
     * replaces countryCodeList and fills the code field with the intent's code if one was given,
     * or else with the first entry's code. An empty list or a failure leaves both unchanged. The
     * progress dialog is dismissed in both callbacks and in the catch.
     */
    public void getCountryCodesService(int zoneId) {
        final MyCustomProgressDialog dialog = MyCustomProgressDialog.ctor(this);

        try {
            dialog.show();
            Call<CountryCodesRespPojo> getCountryCodesService = restAPI.getCountryCodes(String.valueOf(zoneId));
            getCountryCodesService.enqueue(new Callback<CountryCodesRespPojo>() {
                @Override
                public void onResponse(Call<CountryCodesRespPojo> call, Response<CountryCodesRespPojo> response) {
                    // As for the update call, 404, 503 and 408 get a dialog, and then the success
                    // check below decides whether the list is used.
                    if (response.code()==404){
                        DialogClass. createDAlertDialog(getApplicationContext(),getResources().getString(R.string.status404),"title",1000);
                    }else if (response.code()==503){
                        DialogClass. createDAlertDialog(getApplicationContext(),getResources().getString(R.string.status503),"title",1000);
                    }else if (response.code()==408){
                        DialogClass. createDAlertDialog(getApplicationContext(),getResources().getString(R.string.status408),"title",1000);
                    }
                    if (response.isSuccessful()) {
                        if (response.body().getData().size() > 0) {
                            countryCodeList = response.body().getData();
                            if (countryCode != null && countryCode.length() > 0) {
                                country_code.setText(countryCode);
                            } else {
                                country_code.setText(countryCodeList.get(0).getCode());
                            }
                        }
                    }
                    dialog.dismiss();
                }

                @Override
                public void onFailure(Call<CountryCodesRespPojo> call, Throwable t) {
                    Log.e(TAG, "Country code services error>>>>>" + t.getMessage());
                    dialog.dismiss();
                }
            });
        } catch (Exception e) {
            Log.v("TAG", ">>>>>" + e.getMessage());
            dialog.dismiss();
        }
    }

    /**
     * Renders each entry as its name followed by its code in brackets, so name N and code C give
     * "N(C)". The row at the stored position gets the action colour and all other rows the normal
     * colour.
     */
    private class CountryCodeAdapter extends BaseAdapter {
        Context context;
        ArrayList<CountryCodesRespPojo.Datum> countCodes = new ArrayList<>();

        public CountryCodeAdapter(Context context, ArrayList<CountryCodesRespPojo.Datum> countCodes) {
            this.countCodes = countCodes;
            this.context = context;
        }

        @Override
        public int getCount() {
            return countCodes.size();
        }

        @Override
        public Object getItem(int index) {
            return countCodes.get(index);
        }

        @Override
        public long getItemId(int position) {
            // indexOf returns the first equal entry, so this equals position unless an earlier
            // entry is equal to it.
            return countCodes.indexOf(getItem(position));
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Read for every row, so a commit from onItemClick or Cancel shows on the next redraw.
            // With nothing stored, row 0 is highlighted.
            int countryCodeSelectedPos = ObscuredSharedPreferences.getPrefs(getApplicationContext(), "PROFILEIMG", MODE_PRIVATE).getInt("countryCodeSelectedPos", 0);
            ViewHolder holder = null;
            LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

            // Recycled rows reuse the TextView cached in their tag. Both colour branches run each
            // time, so a recycled row never keeps an old highlight.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.list_item, null);
                holder = new ViewHolder();
                holder.txtTitle = (TextView) convertView.findViewById(R.id.lblListItem);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.txtTitle.setText(countCodes.get(position).getName() + "(" + countCodes.get(position).getCode() + ")");
            if (position == countryCodeSelectedPos) {
                holder.txtTitle.setTextColor(getResources().getColor(R.color.action));
            } else {
                holder.txtTitle.setTextColor(getResources().getColor(R.color.text_normal));
            }
            return convertView;
        }

        private class ViewHolder {
            TextView txtTitle;
        }
    }
}
