/*
 * Sends the last chat update that was saved in obscured shared preferences to the server as soon
 * as this service is constructed. The constructor reads five stored strings and, when a dialog id
 * is present, hands them to SearchTopicDetails. That method builds a Retrofit client, posts the
 * values as a ConUpdateReqPayLoadServ and handles the reply asynchronously. Any HTTP response,
 * whatever its status, clears the stored values. A network failure leaves them stored.
 */
package com.melnevel.connect.utils;

import android.content.Context;

import com.melnevel.connect.R;
import com.melnevel.connect.dialogs.DialogClass;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

public class LastChatUpdateService {

    private Retrofit retrofit;
    private RestAPI restAPI;

    /**
     * This is the "ChatUpdateData" store, which is both read here and cleared in the response
     * callback.
     */
    private ObscuredSharedPreferences ospChatData;
    private Context context;
    public LastChatUpdateService(Context context)
    {
        this.context=context;
        // Pending chat update stored for sending to the server
        ospChatData = ObscuredSharedPreferences.getPrefs(this.context, "ChatUpdateData", context.MODE_PRIVATE);

        // A missing key reads as an empty string, so a store that was never written looks the same
        // as a cleared one.
        String qbDialogId= ospChatData.getString("qbDialogId","");
        String lastChatText= ospChatData.getString("lastChatText","");
        String dateTime= ospChatData.getString("dateTime","");
        String recentConvSender= ospChatData.getString("recentConvSender","");
        String recentConvStatus= ospChatData.getString("recentConvStatus","");


        // An empty dialog id means nothing is pending, so no request is made.
        if (qbDialogId.length()!=0){

            SearchTopicDetails(qbDialogId,lastChatText,dateTime,recentConvSender,recentConvStatus);
        }
    }

    /**
     * A new OkHttpClient and Retrofit instance are built on every call. The call returns at once,
     * and the result arrives later in the callback.
     */
    public void SearchTopicDetails(String convId,String recentConv,String convTimeStamp,String recentConvSender,String recentConvStatus) {

        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(1, TimeUnit.MINUTES)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS).build();
        retrofit = new Retrofit.Builder().baseUrl(ApplicationContext.BASE_URL).addConverterFactory(JacksonConverterFactory.create()).client(client).build();
        restAPI = retrofit.create(RestAPI.class);

        ConUpdateReqPayLoadServ lCredentialsLstPayLoad = new ConUpdateReqPayLoadServ(convId,recentConv,convTimeStamp,recentConvSender,recentConvStatus,"GMT");


        Call<ConUpdateResPayLoadServ> call = restAPI.getConUpdateResultPayLoad(lCredentialsLstPayLoad);

        call.enqueue(new Callback<ConUpdateResPayLoadServ>() {

            @Override
            public void onResponse(Call<ConUpdateResPayLoadServ> call, Response<ConUpdateResPayLoadServ> response) {

                // These three statuses only show an alert. Execution then continues to the success
                // check and the clearing below, so the stored update is still wiped.
                if (response.code() == 404) {
                    DialogClass.createDAlertDialog(LastChatUpdateService.this.context.getApplicationContext(), LastChatUpdateService.this.context.getResources().getString(R.string.status404), "title", 1000);
                } else if (response.code() == 503) {
                    DialogClass.createDAlertDialog(LastChatUpdateService.this.context.getApplicationContext(), LastChatUpdateService.this.context.getResources().getString(R.string.status503), "title", 1000);
                } else if (response.code() == 408) {
                    DialogClass.createDAlertDialog(LastChatUpdateService.this.context.getApplicationContext(), LastChatUpdateService.this.context.getResources().getString(R.string.status408), "title", 1000);
                }


                // A successful body with status "Success" triggers no extra work. Only the shared
                // clearing step follows.
                if (response.isSuccessful()) {
                    ConUpdateResPayLoadServ resPayLoadServ = response.body();
                    if (resPayLoadServ != null) {

                        if (resPayLoadServ.getStatus().equalsIgnoreCase("Success")) {

                            // Nothing to do on success

                        }

                    }

                }


                ////Clear cache for next time
                ObscuredSharedPreferences.Editor obedit=ospChatData.edit();

                // Keys are set to empty strings rather than removed, which the constructor's
                // length check treats as nothing pending.
                obedit.putString("lastChatText","");
                obedit.putString("qbDialogId","");
                obedit.putString("dateTime","");
                obedit.putString("recentConvSender","");
                obedit.putString("recentConvStatus","");

                // commit writes synchronously, so the cleared state is in place before the
                // callback returns.
                obedit.commit();
            }

            // Nothing is cleared on failure, so the saved update stays and is sent again the next
            // time this service is constructed.
            @Override
            public void onFailure(Call<ConUpdateResPayLoadServ> call, Throwable t) {


            }
        });
    }
}
