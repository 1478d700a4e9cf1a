package com.melnevel.connect.world;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.melnevel.connect.AppTest;
import com.melnevel.connect.utils.ApplicationContext;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.imageio.ImageIO;

/**
 * Base of the world tests: channels, follows, posts and comments put straight into the backend
 * stand-in (with the keys WorldApi keeps), files on the device, and the taps a user makes on lists
 * and dialogs.
 */
public abstract class WorldTest extends AppTest {

    /** the flags one screen leaves for another start cleared, as in a fresh process */
    @Before
    public void clearFlags() {
        ApplicationContext.deletePost = false;
        ApplicationContext.acknowledgePost = false;
        ApplicationContext.tabSelected = false;
    }

    /** a row of the table from key, value, key, value...: its id */
    private String insert(String table, Object... keysAndValues) {
        ObjectNode row = backend.store().newRow();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            row.set((String) keysAndValues[i], new ObjectMapper().valueToTree(keysAndValues[i + 1]));
        }
        return backend.store().insert(table, row).get("id").asText();
    }

    /** a channel run by admin: its id */
    protected String channel(String admin, String name, String type) {
        return insert("channels", "channelName", name, "channelDesc", "About " + name, "channelType", type,
                "channelImage", "", "topicId", "0", "topicName", "", "regId", admin, "time", 1L);
    }

    protected void follow(String channelId, String regId, boolean accepted) {
        insert("follows", "channelId", channelId, "regId", regId, "accepted", accepted, "time", 1L);
    }

    /** a post of author in the channel, "Y" when readers must acknowledge it: its id */
    protected String post(String channelId, String author, String title, String acknowledge, long time) {
        return insert("posts", "channelId", channelId, "regId", author, "title", title, "acknowledge", acknowledge,
                "time", time, "attachments", new Object[0], "tags", new Object[0], "viewers", new Object[0]);
    }

    /** an attachment (as the upload named it) on a post */
    protected void attach(String postId, String type, String url, String thumbnail) {
        ((ArrayNode) backend.store().find("posts", "id", postId).get("attachments")).addObject().put("attachmentId", 1)
                .put("attachmenturl", url).put("thumbnailurl", thumbnail).put("attachmetTitle", "").put("attchmentType", type);
    }

    protected void comment(String postId, String regId, String text) {
        insert("comments", "postId", postId, "regId", regId, "text", text, "time", System.currentTimeMillis());
    }

    /**
     * A picture in the device's gallery, or a document: the content:// address the picker hands
     * back, served by a provider that answers as the media store does (name, size, path, bytes).
     */
    protected static Uri galleryPicture(String name) throws Exception {
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", Gallery.file(name));
        return Gallery.uri(name);
    }

    protected static Uri deviceDocument(String name, String text) throws Exception {
        Files.write(Gallery.file(name).toPath(), text.getBytes(StandardCharsets.UTF_8));
        return Gallery.uri(name);
    }

    public static class Gallery extends ContentProvider {
        static File file(String name) {
            return new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        }

        static Uri uri(String name) {
            Robolectric.setupContentProvider(Gallery.class, "test.gallery");
            return Uri.parse("content://test.gallery/" + name);
        }

        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            File file = file(uri.getLastPathSegment());
            MatrixCursor cursor = new MatrixCursor(new String[]{"_display_name", "_size", "_data"});
            cursor.addRow(new Object[]{file.getName(), file.length(), file.getPath()});
            return cursor;
        }

        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(file(uri.getLastPathSegment()), ParcelFileDescriptor.MODE_READ_ONLY);
        }

        public String getType(Uri uri) {
            return uri.getPath().endsWith(".png") ? "image/png" : "application/pdf";
        }

        public boolean onCreate() {
            return true;
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** the view of a list row, scrolled to and laid out */
    protected static View row(RecyclerView list, int position) throws Exception {
        waitFor(() -> {
            if (list.getAdapter() == null || list.getAdapter().getItemCount() <= position) {
                return false;
            }
            if (list.findViewHolderForAdapterPosition(position) == null) {
                list.scrollToPosition(position);
                return false;
            }
            return true;
        });
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** taps the item of that position in the newest option dialog */
    protected static void chooseItem(int position) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, position, position);
    }

    /** taps a button (DialogInterface.BUTTON_POSITIVE / NEGATIVE) of the newest alert dialog */
    protected static void press(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
    }
}
