/*
 * Lets a user send an invite to an email address from this screen. onCreateView inflates the
 * layout, opens the login preferences and builds a Retrofit client. A tap on the invite button
 * then runs three checks in order: the field is not empty, the text matches the address pattern,
 * and its domain is in the list held statically by SuperCompatActivity. Only when all three pass
 * does inviteAppService post the address with the stored registration id. A progress dialog stays
 * up until the callback answers with a toast or an alert.
 */
package com.melnevel.connect.refer;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.melnevel.connect.R;
import com.melnevel.connect.dialogs.DialogClass;
import com.melnevel.connect.otherPojos.DominSuffixRespPayLoad;
import com.melnevel.connect.profile.StatusCodeStatusDataResponsePayLoad;
import com.melnevel.connect.superclasses.SuperCompatActivity;
import com.melnevel.connect.utils.ApplicationContext;
import com.melnevel.connect.utils.MyCustomProgressDialog;
import com.melnevel.connect.utils.ObscuredSharedPreferences;
import com.melnevel.connect.utils.RestAPI;

import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

/**
 * Holds the invite form and is its own click listener, so onClick must filter by view id.
 */
public class InviteSMEFragment extends Fragment implements View.OnClickListener{

    private Button InviteButton;
    /**
     * Trimmed address from the latest tap; checkEmailDomain reads it, so it must be set before
     * that call.
     */
    private String email;
    private Retrofit retrofit;
    private EditText input_mail;
    private RestAPI restAPI;
    private ObscuredSharedPreferences osp;
   /**
    * Created lazily by getProgress and reused for every later invite from this fragment.
    */
   private ProgressDialog pg_dialog;


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.invite_sme_screen,container,false);
        osp = ObscuredSharedPreferences.getPrefs(getActivity().getApplicationContext(),"LogInData",Context.MODE_PRIVATE);

        input_mail = (EditText) v.findViewById(R.id.input_mail);

        InviteButton = (Button) v.findViewById(R.id.btn_invite);
        InviteButton.setOnClickListener(this);

        // Connect waits up to one minute, read up to 30 seconds and write up to 15 seconds; after
        // that the call ends in onFailure.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(1, TimeUnit.MINUTES)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .build();

        retrofit = new Retrofit.Builder()
                .baseUrl(ApplicationContext.BASE_URL)
                .addConverterFactory(JacksonConverterFactory.create())
                .client(okHttpClient)
                .build();
        restAPI = retrofit.create(RestAPI.class);

        return v;
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.btn_invite){
            boolean email_valid;
            Pattern pattern = Pattern.compile("[a-zA-Z0-9+._%-+]{1,256}@[a-zA-Z0-9][a-zA-Z0-9-]{0,64}(.[a-zA-Z0-9][a-zA-Z0-9-]{0,25})+");
            Matcher matcher = pattern.matcher(input_mail.getText().toString().trim());
            email_valid = matcher.matches();
            email = input_mail.getText().toString().trim();
            // Emptiness is checked first because an empty string also fails the pattern and would
            // otherwise get the general invalid-address message.
            if(email.length()==0){
                DialogClass.createDAlertDialog(getActivity().getApplicationContext(), getResources().getString(R.string.enter_invite_email),"tst",100);

            }else if(email_valid){

                // Only addresses from the known domain list may be invited
                if(checkEmailDomain()) {
                    inviteAppService();
                }else {
                    DialogClass.createDAlertDialog(getActivity().getApplicationContext(),getResources().getString(R.string.valid_email),"tst",100);
                }

            }else{
                DialogClass.createDAlertDialog(getActivity().getApplicationContext(),getResources().getString(R.string.enter_valid_email),"tst",100);
            }

        }
    }

    private boolean checkEmailDomain() {
        boolean val =  false;

        if(SuperCompatActivity.domainRespPayLoad !=null) {
            for (DominSuffixRespPayLoad.Datum data : SuperCompatActivity.domainRespPayLoad) {
                String parts[] = email.split("@");
                if ((parts.length) > 1) {
                    if (parts[1].equals(data.getDomainName())) {
                        val = true;
                        break;
                    }
                }
            }
            return val;
        }
        return val;
    }

    /**
     * Builds the request from the field's trimmed text and the stored registration id, which is an
     * empty string when none is saved, and queues it asynchronously; results arrive on the
     * callbacks below.
     */
    private void inviteAppService() {
        try{
            String regId = osp.getString("regid","");
            // The dialog is shown before the call is queued. Every path in the callback dismisses
            // it, unless the screen is gone by then.
            getProgress();
            AppInvitesServiceRequestPojo appInvitesServiceRequestPojo = new AppInvitesServiceRequestPojo();
            appInvitesServiceRequestPojo.setEmail(input_mail.getText().toString().trim());
            appInvitesServiceRequestPojo.setRegId(regId);
            Call<StatusCodeStatusDataResponsePayLoad> responsePayLoadCall = restAPI.inviteService(appInvitesServiceRequestPojo);
            responsePayLoadCall.enqueue(new Callback<StatusCodeStatusDataResponsePayLoad>() {
                @Override
                public void onResponse(Call<StatusCodeStatusDataResponsePayLoad> call, Response<StatusCodeStatusDataResponsePayLoad> response) {
                    // Once the fragment is detached, getActivity returns null and getResources
                    // throws, so the result is dropped.
                    if (!isAdded()) return;

                    // 404, 503 and 408 each get their own alert; none of them is a success, so the
                    // else branch below still dismisses the progress dialog.
                    if (response.code() == 404) {

                        DialogClass.createDAlertDialog(getActivity().getApplicationContext(), getResources().getString(R.string.status404), "title", 1000);

                    } else if (response.code() == 503) {

                        DialogClass.createDAlertDialog(getActivity().getApplicationContext(), getResources().getString(R.string.status503), "title", 1000);

                    } else if (response.code() == 408) {

                        DialogClass.createDAlertDialog(getActivity().getApplicationContext(), getResources().getString(R.string.status408), "title", 1000);

                    }

                    if (response.isSuccessful()) {
                        final StatusCodeStatusDataResponsePayLoad appInvitesServiceResponsePayLoad = response.body();
                                dismissProgress();
                                // The HTTP call can succeed while the body reports failure. A
                                // statusCode of "200" clears the field for the next invite; any
                                // other value shows the already-registered message.
                                if(appInvitesServiceResponsePayLoad.getStatusCode().equalsIgnoreCase("200")) {
                                    input_mail.setText("");
                                    Toast.makeText(getActivity().getApplicationContext(), getResources().getString(R.string.invite_success), Toast.LENGTH_SHORT).show();
                                }else {
                                    Toast.makeText(getActivity().getApplicationContext(), getResources().getString(R.string.email_registered), Toast.LENGTH_SHORT).show();
                                }
                    } else {
                        dismissProgress();
                    }
                }

                @Override
                public void onFailure(Call<StatusCodeStatusDataResponsePayLoad> call, Throwable t) {
                    // Reached on a network failure or timeout rather than on an HTTP error code.
                    if (!isAdded()) return;
                    dismissProgress();
                    DialogClass.createDAlertDialog(getActivity(), getResources().getString(R.string.server_not_responding), "tst", 100);

                }
            });
        }catch (Exception e){

        }
    }

    /**
     * Showing only when not already shown keeps a second tap from stacking dialogs; the single
     * instance is kept so dismissProgress can close it.
     */
    private void getProgress() {

        if (pg_dialog == null) {
            pg_dialog = MyCustomProgressDialog.ctor(getActivity());
        }

        if (!pg_dialog.isShowing()) {
            pg_dialog.show();
        }
    }

    /**
     * Does nothing when no dialog was ever created.
     */
    private void dismissProgress() {
        if (pg_dialog != null) {
            pg_dialog.dismiss();
        }
    }

}
