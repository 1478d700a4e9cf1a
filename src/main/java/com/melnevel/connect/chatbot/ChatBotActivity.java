/*
 * Runs a chat screen where the user talks to a bot by typing or by voice and can hear the bot's
 * replies read aloud. Each screen instance keeps its conversation in the Firebase Realtime
 * Database under a child keyed by its start time in milliseconds. sendQueryToBot and onResult push
 * messages to that child, and a FirebaseRecyclerAdapter listening on it draws them, so every
 * bubble reaches the screen through the database rather than being added directly. Typed queries
 * go to the ai.api data service on a background task, and the reply's suggestion chips and speech
 * text are handled back on the UI thread. A REST call at start-up fetches the bot's topic and then
 * its list of SMEs, and the SME list button uses that topic. The session node is deleted when the
 * screen is left with the back key or the back button, or when the activity is destroyed.
 */
package com.melnevel.connect.chatbot;

import ai.api.AIDataService;
import ai.api.AIListener;
import ai.api.AIServiceException;
import ai.api.android.AIConfiguration;
import ai.api.android.AIService;
import ai.api.model.AIError;
import ai.api.model.AIRequest;
import ai.api.model.AIResponse;
import ai.api.model.ResponseMessage;
import ai.api.model.Result;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.melnevel.connect.R;
import com.melnevel.connect.abiConnect.SearchTopicResultReqPayLoad;
import com.melnevel.connect.abiConnect.SearchTopicResultResponsePayLoad;
import com.melnevel.connect.abiOwner.OwnerscreenActivity;
import com.melnevel.connect.dialogs.DialogClass;
import com.melnevel.connect.profile.UserProfileServiceResponsePayLoad;
import com.melnevel.connect.superclasses.SuperCompatActivity;
import com.melnevel.connect.utils.ApplicationContext;
import com.melnevel.connect.utils.ObscuredSharedPreferences;
import com.melnevel.connect.utils.RestAPI;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

/**
 * Listens for results from the ai.api voice service (AIListener) and receives the init callback of
 * its own TextToSpeech engine, so both sets of callbacks arrive on this instance.
 */
public class ChatBotActivity extends SuperCompatActivity implements AIListener, TextToSpeech.OnInitListener {

    private static final String TAG = ChatBotActivity.class.getSimpleName();
    private FirebaseRecyclerAdapter<ChatMessage, chat_rec> adapter;
    private EditText edit_chat_message;
    private DatabaseReference ref;
    /**
     * Name of the Firebase child that holds this session's messages, set once in onCreate. Every
     * push, the adapter query and each removal use this same value, so changing it mid-session
     * would split the conversation in two.
     */
    private String currentTime;
    private ImageView fab_img, img_voice;
    private RecyclerView recyclerView;
    private TextView bot_name;
    /**
     * The access token comes from the launching intent. It configures ai.api, identifies the bot
     * to the REST service, and is also sent as the first query, whose user bubble the adapter does
     * not fill in.
     */
    private String chatBotAccessToken, botName;
    /**
     * Set to true only when a spoken result fills the input box. The next bot row drawn reads it
     * to decide whether to speak, then clears it, so one reply is voiced per spoken question.
     */
    private boolean voiceEnable;
    private TextToSpeech tts;
    private SharedPreferences preferences;
    private ImageView backButton;
    private SuggestionsAdapter suggestionsAdapter;
    private RecyclerView suggestionsRecycler;
    private List<SuggestionsModel> suggestionsModel;
    private AIService aiService;
    private AIDataService aiDataService;
    private AIRequest aiRequest;
    Retrofit retrofit;
    RestAPI restAPI;
    /**
     * Filled by chatBotService on a 200 status and passed to the SME list screen. Both stay null
     * until that call succeeds.
     */
    private String topicId, topicName;
    private final int MY_PERMISSIONS_RECORD_AUDIO = 1;
    private SpeechRecognizer speech = null;

    /**
     * True from the moment speak is called until the speech animation is stopped. The mic button
     * uses it to choose between stopping speech and starting recognition.
     */
    private boolean isSpeaking;

    private Intent recognizerIntent;

    ObscuredSharedPreferences prefsProfileData;
    /**
     * Language ids from the stored profile preferences, forwarded to the SME list screen. The list
     * is empty when no preferences are stored.
     */
    List<String> checkedLanguages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_bot);
        // The coloured status bar needs API 21; older devices keep the theme's bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.status_bar));
        }
        currentTime = String.valueOf(System.currentTimeMillis());
        tts = new TextToSpeech(this, this);
        // The progress listener is attached right away, so the onDone of any utterance can reset
        // the speech icon.
        tts.setOnUtteranceProgressListener(mProgressListener);
        // getExtras() is used without a check, so the launching intent must carry extras; a
        // missing token or name only yields null.
        chatBotAccessToken = getIntent().getExtras().getString("chatBotAccessToken");
        botName = getIntent().getExtras().getString("botName");
        recyclerView = findViewById(R.id.recyclerView);
        suggestionsRecycler = findViewById(R.id.suggestions_recycler);
        edit_chat_message = findViewById(R.id.edit_chat_message);
        bot_name = findViewById(R.id.bot_name);
        fab_img = findViewById(R.id.fab_img);
        img_voice = findViewById(R.id.img_voice);
        availableZoneService(this);
        backButton = findViewById(R.id.backButton);
        edit_chat_message.addTextChangedListener(passwordWatcher);

        // Get Language List Preferences
        prefsProfileData = ObscuredSharedPreferences.getPrefs(getApplicationContext(),
                "PROFILEIMG", MODE_PRIVATE);
        // A missing entry returns an empty string, which Gson parses to null. The null check below
        // then leaves checkedLanguages empty.
        String langJsonList = prefsProfileData.getString("PreferanceLangs", "");
        Type listTyp = new TypeToken<List<UserProfileServiceResponsePayLoad.ProfileRequestData.PrefernceLanguages>>() {
        }.getType();
        List<UserProfileServiceResponsePayLoad.ProfileRequestData.PrefernceLanguages> strLangPrefsList = new Gson().fromJson(langJsonList, listTyp);
        checkedLanguages = new ArrayList<>();
        if (strLangPrefsList != null) {
            for (int i = 0; i < strLangPrefsList.size(); i++) {
                checkedLanguages.add(strLangPrefsList.get(i).getLangId());
            }
        }
        // Retrofit uses this client and Jackson to map the JSON payloads of chatBotService and
        // AbiOwnersList.
        OkHttpClient okHttpClient1 = new OkHttpClient.Builder()
                .connectTimeout(1, TimeUnit.MINUTES)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .build();
        retrofit = new Retrofit.Builder()
                .baseUrl(ApplicationContext.BASE_URL)
                .addConverterFactory(JacksonConverterFactory.create())
                .client(okHttpClient1)
                .build();

        restAPI = retrofit.create(RestAPI.class);
        // Bot details and the SME list are fetched only when the device is online. Otherwise a
        // no-network dialog is shown and topicId stays null.
        if (checkInternet()) {
            chatBotService();
        } else {
            DialogClass.createDAlertDialog(this, getResources().getString(R.string.no_network), "tst", 100);
        }
        bot_name.setText(botName);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // Stacking from the end keeps the newest messages at the bottom, next to the input box.
        linearLayoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(linearLayoutManager);

        suggestionsRecycler.setLayoutManager(new LinearLayoutManager(this,
                LinearLayoutManager.HORIZONTAL, false));
        suggestionsRecycler.setItemAnimator(new DefaultItemAnimator());

        ref = FirebaseDatabase.getInstance().getReference();
        // keepSynced on the root keeps the whole database cached locally, including this session's
        // child.
        ref.keepSynced(true);

        // Initialize Api AI Service
        final AIConfiguration config = new AIConfiguration(chatBotAccessToken,
                ai.api.AIConfiguration.SupportedLanguages.English, AIConfiguration.RecognitionEngine.System);
        config.setServiceUrl(ApplicationContext.CHAT_BOT_URL);

        // Voice results from this service come back through onResult and onListeningFinished
        // below.
        aiService = AIService.getService(this, config);
        aiService.setListener(this);

        aiDataService = new AIDataService(config);
        aiRequest = new AIRequest();

        // Stops any speech and deletes this session's messages before closing, so a later visit
        // starts with an empty chat.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tts.stop();
                ref.child("" + currentTime).removeValue();
                finish();
            }
        });

        fab_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is trimmed, and sendQueryToBot ignores an empty result, so tapping send
                // on blank input does nothing.
                String message = edit_chat_message.getText().toString().trim();
                sendQueryToBot(message);
            }
        });


        // Android's recognizer fills the input box from speech. It is also kept in the speech
        // field so onDestroy can release it.
        final SpeechRecognizer mSpeechRecognizer = SpeechRecognizer
                .createSpeechRecognizer(this);
        speech = mSpeechRecognizer;
        final Intent mSpeechRecognizerIntent = new Intent(
                RecognizerIntent.ACTION_RECOGNIZE_SPEECH);

        mSpeechRecognizerIntent.putExtra(
                RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);

        // Recognition uses the device locale, while replies are read out in English (see onInit).
        mSpeechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE,
                Locale.getDefault());

        mSpeechRecognizer.setRecognitionListener(new RecognitionListener() {

            @Override
            public void onBufferReceived(byte[] buffer) {
            }

            @Override
            public void onReadyForSpeech(Bundle params) {
            }

            @Override
            public void onRmsChanged(float rmsdB) {
            }

            @Override
            public void onResults(Bundle results) {
                // Only the first match is used. It is put in the input box with the cursor at its
                // end but is not sent, so the user still taps send; voiceEnable makes the reply to
                // that message spoken.
                ArrayList<String> matches = results
                        .getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
                if (matches != null) {
                    edit_chat_message.setText(matches.get(0));
                    edit_chat_message.setSelection(matches.get(0).length());
                    voiceEnable = true;
                    startAndStopListening("stop");
                } else {
                    startAndStopListening("stop");
                }
            }

            @Override
            public void onPartialResults(Bundle partialResults) {
                Log.v(TAG, "onPartialResults()");
            }

            @Override
            public void onEvent(int eventType, Bundle params) {
                Log.v(TAG, "onEvent()");
            }

            @Override
            public void onEndOfSpeech() {
                // The end of speech and any error both reset the mic icon, so the listening
                // animation stops once recognition ends or fails.
                startAndStopListening("stop");
                Log.v(TAG, "onEndOfSpeech()");
            }

            @Override
            public void onError(int error) {
                startAndStopListening("stop");
                Log.v(TAG, "onError()");
            }

            @Override
            public void onBeginningOfSpeech() {
            }
        });
        img_voice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // One button does two jobs: while a reply is being read, a tap silences it;
                // otherwise it starts recognition and clears the old input.
                if (isSpeaking) {
                    startAndStopSpeech("stop");
                    tts.stop();
                    isSpeaking = false;
                } else {
                    mSpeechRecognizer.startListening(mSpeechRecognizerIntent);
                    edit_chat_message.setText("");
                    startAndStopListening("start");
                }
            }
        });

        // The adapter listens on this session's child, and each pushed ChatMessage becomes a row.
        // A message therefore appears only after its database write is seen locally.
        adapter = new FirebaseRecyclerAdapter<ChatMessage, chat_rec>(ChatMessage.class, R.layout.msglist, chat_rec.class,
                ref.child("" + currentTime)) {
            @Override
            protected void populateViewHolder(chat_rec viewHolder, final ChatMessage model, int position) {

                // Opens the owner list with the topic from chatBotService, the selected position
                // and the user's language ids. The layout containing this button is made visible
                // only on the apology rows below.
                viewHolder.btnSMEList.setOnClickListener(new View.OnClickListener() {
                    @Override

                    public void onClick(View view) {
                        Intent OwnerList_Activity = new Intent(ChatBotActivity.this, OwnerscreenActivity.class);
                        OwnerList_Activity.putExtra("selected_topic", topicName);
                        OwnerList_Activity.putExtra("selected_topic_id", topicId);
                        OwnerList_Activity.putExtra("selected_pos", "" + mSelectedItem);
                        // Send Array of SME Languages
                        OwnerList_Activity.putStringArrayListExtra("selected_lang_array", (ArrayList<String>) checkedLanguages);
                        startActivity(OwnerList_Activity);
                    }
                });
                // Rows from "user" are shown on the right. A user message equal to the access
                // token is the opening query sent by requestAudioPermissions, so it is not filled
                // in here.
                if (model.getMsgUser().equals("user")) {
                    if(!chatBotAccessToken.equalsIgnoreCase(model.getMsgText())) {
                        viewHolder.rightText.setText(model.getMsgText());
                        viewHolder.rightText.setVisibility(View.VISIBLE);
                        viewHolder.leftText.setVisibility(View.GONE);
                        viewHolder.imgChatBot.setVisibility(View.GONE);
                        viewHolder.ll_sme_list.setVisibility(View.GONE);
                    }
                } else {
                    // Html.fromHtml with a mode flag exists from API 24; older versions use the
                    // one-argument form. Bot text may contain markup, and bot_msg holds its plain
                    // rendered text.
                    if ( 24 <= Build.VERSION.SDK_INT) {
                        viewHolder.leftText.setText(Html.fromHtml(model.getMsgText(), Html.FROM_HTML_MODE_COMPACT));
                    } else {
                        viewHolder.leftText.setText(Html.fromHtml(model.getMsgText()));
                    }
                    String bot_msg = viewHolder.leftText.getText().toString();
                    Log.i(TAG, "Speech: " + bot_msg);
                    // Ordinary replies are spoken here with the speech animation. The two apology
                    // texts are skipped here and are voiced below with the SME prompt added.
                    if (voiceEnable) {

                        if (!bot_msg.equalsIgnoreCase("Sorry, My Knowledge is limited.") &&
                                !bot_msg.equalsIgnoreCase("Sorry, I do not know the answer to that Question.")) {
                            speak(bot_msg);
                            startAndStopSpeech("start");
                        }
                    }
                    viewHolder.rightText.setVisibility(View.GONE);
                    viewHolder.leftText.setVisibility(View.VISIBLE);
                    viewHolder.imgChatBot.setVisibility(View.VISIBLE);
                    // For either apology text, the SME button is shown so the user can go to the
                    // list of experts for this topic.
                    if(model.getMsgText().equalsIgnoreCase("Sorry, My Knowledge is limited.") ||
                            model.getMsgText().equalsIgnoreCase("Sorry, I do not know the answer to that Question.")) {
                        viewHolder.ll_sme_list.setVisibility(View.VISIBLE);
                        if(voiceEnable) {
                            speak(bot_msg + "Here is a list of SMEs who can help you!");
                        }
                    } else {
                        viewHolder.ll_sme_list.setVisibility(View.GONE);
                    }
                    // Cleared after any bot row, so rows redrawn while scrolling and replies to
                    // typed questions are not read aloud.
                    voiceEnable = false;
                }

            }
        };

        // Asking for the microphone also starts the chat: once permission is granted, here or in
        // onRequestPermissionsResult, the access token is sent as the first query.
        requestAudioPermissions();

        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                super.onItemRangeInserted(positionStart, itemCount);

                // Scrolls automatically only when no item was fully visible yet or the user was
                // already at the last message. Example: with 5 messages and index 4 fully visible,
                // a new one arrives at 5, msgCount becomes 6, 5 >= 5 and 4 == 4, so the list
                // scrolls. If the user had scrolled up so that index 2 was the last visible, the
                // view stays where it is.
                int msgCount = adapter.getItemCount();
                int lastVisiblePosition = linearLayoutManager.findLastCompletelyVisibleItemPosition();

                if (lastVisiblePosition == -1 ||
                        (positionStart >= (msgCount - 1) &&
                                lastVisiblePosition == (positionStart - 1))) {
                    recyclerView.scrollToPosition(positionStart);
                }
            }
        });
        recyclerView.setAdapter(adapter);

        ref = FirebaseDatabase.getInstance().getReference();
        ref.child("" + currentTime).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                for (DataSnapshot data : dataSnapshot.getChildren()) {
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.e("", "onCancelled", databaseError.toException());
            }
        });
    }

    /**
     * Sends the given text to the bot (typed input or the opening token). The user message is
     * pushed to Firebase first, then the request runs in an AsyncTask because the data service
     * call blocks on the network. onPostExecute then runs on the UI thread to update the chips and
     * push the reply. Empty text is ignored.
     */
    protected void sendQueryToBot(final String message) {

        if (!message.equals("")) {

            // Any reply still being read is cut off so it does not overlap the new exchange.
            tts.stop();
            startAndStopSpeech("stop");
            ChatMessage chatMessage = new ChatMessage(message, "user");
            ref.child("" + currentTime).push().setValue(chatMessage);
            edit_chat_message.setText("");
            final AIRequest queryRequest = new AIRequest();
            queryRequest.setQuery(message);

            new AsyncTask<AIRequest, Void, AIResponse>() {
                @Override
                protected AIResponse doInBackground(AIRequest... requests) {
                    final AIRequest request = requests[0];
                    try {
                        final AIResponse response = aiDataService.request(request);
                        return response;
                    } catch (AIServiceException e) {
                        Log.e(TAG, "AIServiceException>>>>>" + e.getMessage());
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(AIResponse response) {
                    if (response != null) {

                        Result result = response.getResult();

                        // The SDK's messages are turned back into JSON and read as
                        // SuggestionsModel so that their type and suggestions fields can be
                        // checked.
                        List<ResponseMessage> messages = result.getFulfillment().getMessages();
                        Gson gson = new Gson();
                        String json = gson.toJson(messages);
                        Type listType = new TypeToken<List<SuggestionsModel>>() {
                        }.getType();
                        suggestionsModel = gson.fromJson(json, listType);
                        // The first SUGGESTION_CHIPS entry decides the chip row: it is shown with
                        // its suggestions, or hidden when there are none. Each other entry before
                        // it hides the row, and if there are no entries at all the row keeps its
                        // previous state.
                        for (SuggestionsModel sugModel : suggestionsModel) {
                            if (sugModel.getType() != null && sugModel.getType().equalsIgnoreCase("SUGGESTION_CHIPS")) {
                                if (sugModel.getSuggestions().size() > 0) {
                                    suggestionsAdapter = new SuggestionsAdapter(ChatBotActivity.this, sugModel.getSuggestions());
                                    suggestionsRecycler.setAdapter(suggestionsAdapter);
                                    suggestionsRecycler.setVisibility(View.VISIBLE);
                                } else {
                                    suggestionsRecycler.setVisibility(View.GONE);
                                }
                                break;
                            } else {
                                suggestionsRecycler.setVisibility(View.GONE);
                            }
                        }

                        // The reply's speech text becomes a "bot" message. The adapter then draws
                        // it and, if voiceEnable is set, speaks it.
                        String botMsg = result.getFulfillment().getSpeech();
                        ChatMessage chatMessage = new ChatMessage(botMsg, "bot");
                        ref.child("" + currentTime).push().setValue(chatMessage);
                    }
                }
            }.execute(queryRequest);
        }
    }

    /**
     * Adds the text to the queue behind any speech already playing. The utterance id is set
     * because the progress listener's onDone is reported for utterances that carry one, and onDone
     * resets the icon.
     */
    private void speak(String bot_msg) {
        HashMap<String, String> myHashAlarm = new HashMap<String, String>();
        myHashAlarm.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "MessageId");
        tts.speak(bot_msg, TextToSpeech.QUEUE_ADD, myHashAlarm);
        isSpeaking = true;
    }

    /**
     * Switches the mic icon to the listening frame animation, or back to the idle icon. The
     * background must be an animation-list drawable, or the cast fails.
     */
    private void startAndStopListening(String startAndStop) {
        img_voice.setBackgroundResource(R.drawable.start_listening);
        AnimationDrawable frameAnimation =
                (AnimationDrawable) img_voice.getBackground();
        if (startAndStop.equalsIgnoreCase("start")) {
            frameAnimation.start();
        } else {
            frameAnimation.stop();
            img_voice.setBackgroundResource(R.drawable.voice_50);
        }
    }

    /**
     * Works like startAndStopListening but with the speaking animation. Stopping also clears
     * isSpeaking, so the next mic tap starts listening.
     */
    private void startAndStopSpeech(String startAndStop) {
        img_voice.setBackgroundResource(R.drawable.start_speech);
        AnimationDrawable frameAnimation =
                (AnimationDrawable) img_voice.getBackground();
        if (startAndStop.equalsIgnoreCase("start")) {
            frameAnimation.start();
        } else {
            isSpeaking = false;
            frameAnimation.stop();
            img_voice.setBackgroundResource(R.drawable.voice_50);
        }
    }

    /**
     * Called by the ai.api voice service with a complete result. The recognised query and the bot
     * reply are pushed in that order, so they appear as a user row followed by a bot row.
     */
    @Override
    public void onResult(AIResponse response) {

        Result result = response.getResult();
        String userSpeech = result.getResolvedQuery();

        ChatMessage chatMessage = new ChatMessage(userSpeech, "user");
        ref.child("" + currentTime).push().setValue(chatMessage);

        String botMsg = result.getFulfillment().getSpeech();

        ChatMessage chatBotMsg = new ChatMessage(botMsg, "bot");
        ref.child("" + currentTime).push().setValue(chatBotMsg);


    }

    @Override
    public void onError(AIError error) {

    }

    @Override
    public void onListeningStarted() {

    }

    @Override
    public void onListeningCanceled() {

    }

    /**
     * Resets the mic icon when the voice service stops listening.
     */
    @Override
    public void onListeningFinished() {
        startAndStopSpeech("stop");
    }

    @Override
    public void onAudioLevel(float v) {

    }

    /**
     * Only onDone does anything. It is called off the main thread, so the icon reset is posted
     * with runOnUiThread.
     */
    private UtteranceProgressListener mProgressListener = new UtteranceProgressListener() {

        @Override
        public void onStart(String utteranceId) {
        }

        @Override
        public void onDone(String utteranceId) {

            new Thread() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            startAndStopSpeech("stop");
                        }
                    });
                }
            }.start();

        }

        @Override
        public void onError(String utteranceId) {
        }
    };

    /**
     * Deletes this session's messages, shuts down text-to-speech and the recognizer, and detaches
     * the adapter from the database so no callbacks arrive after the activity is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ref.child("" + currentTime).removeValue();
        if (tts != null) {
            tts.shutdown();
        }
        if (speech != null) {
            speech.destroy();
        }
        if (adapter != null) {
            adapter.cleanup();
        }
    }

    /**
     * Posts the access key to the REST service to learn the bot's topic, then calls AbiOwnersList
     * for that topic. Codes 404, 503 and 408 each show a dialog; other error codes and onFailure
     * show nothing.
     */
    private void chatBotService() {
        try {
            ChatBotServiceReqPayload chatBotServiceReqPayload = new ChatBotServiceReqPayload();
            chatBotServiceReqPayload.setAccessKey(chatBotAccessToken);
            Call<ChatBotServiceResPayload> call = restAPI.getChatBotDetails(chatBotServiceReqPayload);
            call.enqueue(new Callback<ChatBotServiceResPayload>() {
                @Override
                public void onResponse(Call<ChatBotServiceResPayload> call, Response<ChatBotServiceResPayload> response) {
                    if (response.code() == 404) {
                        DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.status404), "title", 1000);
                    } else if (response.code() == 503) {
                        DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.status503), "title", 1000);
                    } else if (response.code() == 408) {
                        DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.status408), "title", 1000);
                    }
                    /** The Response was Parsed into the POJO Class only when the
                     * Response is Successful*/
                    if (response.isSuccessful()) {
                        ChatBotServiceResPayload chatbotserviceResPayload = response.body();
                        // A null body or missing data throws here and is swallowed. A topicId that
                        // is not a number is still stored, but the SME request is not made.
                        try {
                            // statusCode is a number here, unlike the string status checked in
                            // AbiOwnersList.
                            if (chatbotserviceResPayload.getStatusCode() == 200) {
                                topicId = chatbotserviceResPayload.getData().getTopicId();
                                topicName = chatbotserviceResPayload.getData().getTopicName();
                                // Get list of SME
                                AbiOwnersList(Integer.parseInt(topicId), topicName);

                            } else {
                                Toast.makeText(ChatBotActivity.this, chatbotserviceResPayload.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            //Do Nothing...
                        }
                    }
                }

                @Override
                public void onFailure(Call<ChatBotServiceResPayload> call, Throwable t) {

                }
            });
        } catch (Exception e) {
            Log.v("TAg", e.getMessage());
        }
    }

    /**
     * Updates the send icon on each edit. count is the number of characters the edit inserted, so
     * typing shows the active icon and deleting shows the inactive one.
     */
    private final TextWatcher passwordWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(final CharSequence s, final int start,
                                      final int count, final int after) {
        }

        @Override
        public void onTextChanged(final CharSequence s, final int start,
                                  final int before, final int count) {
            if (s.length() == 1) {
                if (!voiceEnable) {
                    voiceEnable = false;
                }
            }
            if (count == 0) {
                fab_img.setImageResource(R.drawable.send_50);
            } else {
                fab_img.setImageResource(R.drawable.send_act_50);
            }

        }

        @Override
        public void afterTextChanged(final Editable s) {

        }
    };

    /**
     * Fetches the SMEs for a topic using the stored registration id and puts them in the static
     * ApplicationContext.abiOwnersPojoForTopic. On any other status or on failure that field is
     * left unchanged.
     */
    public void AbiOwnersList(int topicId, String topicName) {
        String regid = osp.getString("regid", "");
        final SearchTopicResultReqPayLoad searchTopicResultReqPayLoad = new SearchTopicResultReqPayLoad(topicId, "0", regid);
        Call<SearchTopicResultResponsePayLoad> call = restAPI.getSearchTopicResultsPayLoadCall(searchTopicResultReqPayLoad);
        call.enqueue(new Callback<SearchTopicResultResponsePayLoad>() {
            @Override
            public void onResponse(Call<SearchTopicResultResponsePayLoad> call, Response<SearchTopicResultResponsePayLoad> response) {
                if (response.code() == 404) {
                    DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.status404), "title", 1000);
                } else if (response.code() == 503) {
                    DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.status503), "title", 1000);
                } else if (response.code() == 408) {
                    DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.status408), "title", 1000);
                }
                /** The Response was Parsed into the POJO Class only when the
                 * Response is Successful*/
                if (response.isSuccessful()) {
                    SearchTopicResultResponsePayLoad searchTopicResultResponsePayLoad = response.body();
                    if (searchTopicResultResponsePayLoad != null) {
                        try {
                            if (searchTopicResultResponsePayLoad.getStatusCode().equalsIgnoreCase("200")) {
                                ApplicationContext.abiOwnersPojoForTopic = searchTopicResultResponsePayLoad.getData().getRegistrationTopicPojos();
                            }
                        } catch (Exception e) {
                            Log.e("my Dataset Exception", e.getMessage());
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<SearchTopicResultResponsePayLoad> call, Throwable t) {

            }
        });
    }

    /**
     * The English language is set only when the engine reports successful initialisation.
     */
    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            tts.setLanguage(Locale.ENGLISH);
        }
    }

    // To clear the chat when out from the Screen.
    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity, after which speech is stopped and this
        // session's messages are deleted.
        super.onBackPressed();
        tts.stop();
        ref.child("" + currentTime).removeValue();
    }

    /**
     * Both rationale branches make the same request. If permission is already granted, the opening
     * query is sent at once; otherwise it waits for onRequestPermissionsResult.
     */
    private void requestAudioPermissions() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.RECORD_AUDIO)) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.RECORD_AUDIO},
                        MY_PERMISSIONS_RECORD_AUDIO);

            } else {

                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.RECORD_AUDIO},
                        MY_PERMISSIONS_RECORD_AUDIO);

            }
        } else if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            sendQueryToBot(chatBotAccessToken);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions
            , int[] grantResults) {
        switch (requestCode) {
            // 1 is MY_PERMISSIONS_RECORD_AUDIO. The opening query is sent only when permission is
            // granted, so if the user refuses, the chat starts without the bot's first reply.
            case 1: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    sendQueryToBot(chatBotAccessToken);

                }
                return;
            }
        }
    }

}
