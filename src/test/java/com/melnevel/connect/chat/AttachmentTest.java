/*
 * Exercises chat attachments between the signed-in user and an expert: files are picked through
 * the picker a media button starts, uploaded to the in-memory file store, sent as message
 * attachments, and opened in AttachmentImageActivity. The attach helper fakes the picker's result,
 * so each test controls exactly which file comes back. Sent messages are read from expertGot and
 * their files downloaded again to compare bytes. Documents open in the viewer's WebView, while a
 * photo received from the expert is first saved locally and then shown full screen with the
 * WebView hidden.
 */
package com.melnevel.connect.chat;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import com.melnevel.connect.R;
import com.melnevel.connect.chat.ui.activity.AttachmentImageActivity;
import com.melnevel.connect.chat.ui.activity.MainChatActivity;
import com.quickblox.chat.model.QBAttachment;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.content.model.QBFile;
import com.quickblox.core.InMemoryServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AttachmentTest extends ChatJob {

    @Test
    public void pickedDocumentIsUploadedSentAndOpens() throws Exception {
        meAndExpert();
        final MainChatActivity chat = open(chatFromExpertRow());
        // The file is written to the app's cache directory so that a file Uri to it can be handed
        // back from the picker.
        File pdf = new File(RuntimeEnvironment.getApplication().getCacheDir(), "weld-report.pdf");
        FileOutputStream out = new FileOutputStream(pdf);
        out.write("%PDF-1.4 report".getBytes("UTF-8"));
        out.close();

        // The Document button must ask to open a document, and the picked file then shows in the
        // preview area until it is sent.
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, attach(chat, "Document", Uri.fromFile(pdf)).getAction());
        assertEquals(View.VISIBLE, chat.findViewById(R.id.layout_attachment_preview_container).getVisibility());

        chat.findViewById(R.id.button_chat_send).performClick();
        waitFor(() -> expertGot.size() == 1);
        // The expert gets one message whose attachment is typed application, and the upload
        // fetched by its numeric id must hold the same bytes written above.
        QBAttachment sent = expertGot.get(0).getAttachments().iterator().next();
        assertEquals("application", sent.getType());
        assertArrayEquals("%PDF-1.4 report".getBytes("UTF-8"), InMemoryServer.getInstance().downloadFile(Integer.parseInt(sent.getId())));
        // Sending clears the preview.
        assertEquals(View.GONE, chat.findViewById(R.id.layout_attachment_preview_container).getVisibility());

        StickyListHeadersListView list = (StickyListHeadersListView) chat.findViewById(R.id.list_chat_messages);
        // The row for position 0, the message just sent, is built directly from the adapter so it
        // can be checked without laying out the list.
        View row = list.getAdapter().getView(0, null, list.getWrappedList());
        View image = row.findViewById(R.id.image_message_attachment);
        assertEquals(View.VISIBLE, image.getVisibility());
        image.performClick();
        Intent show = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AttachmentImageActivity.class.getName(), show.getComponent().getClassName());
        AttachmentImageActivity viewer = Robolectric.buildActivity(AttachmentImageActivity.class, show).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        WebView web = (WebView) viewer.findViewById(R.id.webView);
        assertEquals(View.VISIBLE, web.getVisibility());
        // The document must open in the WebView at a URL ending in the URL-encoded attachment URL.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith(Uri.encode(sent.getUrl())));
    }

    /** the picker asked for with the media button of that name, after it handed the file back */
    private static Intent attach(MainChatActivity chat, String button, Uri file) {
        // Opening the attachment panel must show the media buttons, whose labels are matched
        // exactly below.
        chat.findViewById(R.id.attachmentBtn).performClick();
        ViewGroup media = (ViewGroup) chat.findViewById(R.id.showMediaLLId);
        assertEquals(View.VISIBLE, media.getVisibility());
        for (int i = 0; i < media.getChildCount(); i++) {
            // Every button whose text equals the label is clicked; the label must match a button,
            // because the lines below need the picker it starts.
            if (button.equals(((Button) media.getChildAt(i)).getText().toString())) {
                media.getChildAt(i).performClick();
            }
        }
        // The picker started for result is taken and answered with RESULT_OK and the file's Uri as
        // data, and the looper is idled so the chat handles the result before the intent is
        // returned.
        ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
        shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(file));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return pick.intent;
    }

    /** a voice note and two documents of the same name from a provider, sent together */
    @Test
    public void eachAttachmentIsSentWithItsOwnTypeAndContent() throws Exception {
        meAndExpert();
        MainChatActivity chat = open(chatFromExpertRow());
        File note = new File(RuntimeEnvironment.getApplication().getCacheDir(), "note.mp3");
        FileOutputStream out = new FileOutputStream(note);
        out.write("ID3 note".getBytes("UTF-8"));
        out.close();
        attach(chat, "Audio", Uri.fromFile(note));
        // Two content Uris end in the same name, report.pdf, but the shadow content resolver
        // serves different bytes for them, "first" and "second".
        for (String folder : new String[]{"first", "second"}) {
            Uri report = Uri.parse("content://test.drive/" + folder + "/report.pdf");
            shadowOf(chat.getContentResolver()).registerInputStream(report, new ByteArrayInputStream(folder.getBytes("UTF-8")));
            attach(chat, "Document", report);
        }

        chat.findViewById(R.id.button_chat_send).performClick();
        // One send must yield three messages, one per attachment, in the order they were attached.
        waitFor(() -> expertGot.size() == 3);
        StringBuilder sent = new StringBuilder();
        for (QBChatMessage message : expertGot) {
            QBAttachment attachment = message.getAttachments().iterator().next();
            sent.append(attachment.getType()).append(' ').append(new String(
                    InMemoryServer.getInstance().downloadFile(Integer.parseInt(attachment.getId())), "UTF-8")).append(';');
        }
        // Each entry is type, space, downloaded content, semicolon, so the expected string shows
        // that every file kept its own type and its own bytes.
        assertEquals("audio ID3 note;application first;application second;", sent.toString());
    }

    @Test
    public void photoFromTheExpertIsSavedAndShownFullScreen() throws Exception {
        meAndExpert();
        Intent started = chatFromExpertRow();
        final MainChatActivity chat = open(started);
        // A text message is sent first, so the expert's photo lands at position 1 of the list.
        send(chat, "Here is the weld.");
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "crack.png");
        FileOutputStream out = new FileOutputStream(png);
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        InMemoryServer server = InMemoryServer.getInstance();
        // The upload is made while the server is signed in as the expert, and the server switches
        // back to the local user before the message is sent.
        server.signIn(expert);
        QBFile file = server.uploadFile(png);
        server.signIn(me);
        QBAttachment photo = new QBAttachment();
        photo.setType("photo");
        photo.setId(String.valueOf(file.getId()));
        photo.setUrl(file.getPublicUrl());
        QBChatMessage reply = new QBChatMessage();
        reply.addAttachment(photo);
        reply.setProperty("save_to_history", "1");
        server.sendMessage(expert.getId(), started.getStringExtra(MainChatActivity.EXTRA_DIALOG_ID), reply);

        final StickyListHeadersListView list = (StickyListHeadersListView) chat.findViewById(R.id.list_chat_messages);
        waitFor(() -> list.getAdapter().getCount() == 2);
        View row = list.getAdapter().getView(1, null, list.getWrappedList());
        // A photo row shows no text, and tapping its image starts the viewer with a url extra that
        // holds a local file path.
        assertEquals(View.GONE, row.findViewById(R.id.text_image_message).getVisibility());
        row.findViewById(R.id.image_message_attachment).performClick();
        Intent show = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        final File saved = new File(show.getStringExtra("url"));
        // The photo counts as saved once the local file is as long as the PNG written above.
        waitFor(() -> saved.length() == png.length());
        AttachmentImageActivity viewer = Robolectric.buildActivity(AttachmentImageActivity.class, show).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // A photo shows in the full-screen image view with the WebView hidden, the reverse of a
        // document.
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.image_full_view).getVisibility());
        assertEquals(View.GONE, viewer.findViewById(R.id.webView).getVisibility());
    }
}
