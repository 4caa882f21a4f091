package obberen.cn;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.GridView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import obberen.cn.model.communityBean.CommunityMessage;
import obberen.cn.vc.adapter.community.MessageListAdapter;
import obberen.cn.vc.view.ui.activity.comminuty.ChooseSendMsgActivity;
import obberen.cn.vc.view.ui.activity.comminuty.SendMessageActivity;
import obberen.cn.vc.view.ui.activity.main.MainActivity;
import obberen.cn.vc.view.ui.localAlbum.common.LocalImageHelper;
import obberen.cn.vc.view.ui.localAlbum.ui.LocalAlbum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SendWithPicturesTest extends AppTest {

    /** The device's picture store, holding one picture. */
    public static class Pictures extends ContentProvider {
        /**
         * Static, so the provider instance Robolectric creates can read the path the test sets
         * before registering it.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Whatever the URI or selection, one row with one column is returned: 7 when the first
            // projected column is _ID, otherwise the file path. Only projection[0] is read, so a
            // non-null, non-empty projection is required.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{projection[0].equals(MediaStore.Images.Media._ID) ? (Object) 7L : path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void pickedPictureIsUploadedAndTheMessageReachesTheFeed() throws IOException {
        File picture = File.createTempFile("picture", ".png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // Four arbitrary bytes; the server stores whatever file part it receives.
            out.write(new byte[]{1, 2, 3, 4});
        }
        Pictures.path = picture.getPath();
        // Registered under MediaStore's authority so the app's media queries reach Pictures.
        Robolectric.setupContentProvider(Pictures.class, MediaStore.AUTHORITY);
        // qiniuUtil and insertNews both refuse a token the server did not issue at login.
        loginAs("13800000002");

        ChooseSendMsgActivity choose = start(ChooseSendMsgActivity.class, null);
        Shadows.shadowOf(choose.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(choose, R.id.map_send);
        // The intent the choose screen recorded is used to start the album screen by hand.
        LocalAlbum album = start(LocalAlbum.class, Shadows.shadowOf(choose).getNextStartedActivity());
        GridView grid = (GridView) album.findViewById(R.id.album_grid);
        // Clicks position 0, the only picture the provider returns, using a freshly built cell
        // view.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        click(album, R.id.album_done);

        SendMessageActivity send = start(SendMessageActivity.class, Shadows.shadowOf(album).getNextStartedActivity());
        waitFor(() -> send.findViewById(R.id.show_image_1).isShown());
        ((EditText) send.findViewById(R.id.send_message_info)).setText("带图");
        click(send, R.id.send_message);
        waitFor(send::isFinishing);

        MainActivity main = start(MainActivity.class, null);
        waitFor(() -> {
            RecyclerView list = (RecyclerView) main.findViewById(R.id.community_list);
            return list != null && list.getAdapter() != null;
        });
        RecyclerView list = (RecyclerView) main.findViewById(R.id.community_list);
        // newsList reverses the stored messages, so the message just inserted comes first.
        CommunityMessage sent = ((MessageListAdapter) list.getAdapter()).getItem(0);
        assertEquals("带图", sent.getMessages_info());
        assertEquals(1, sent.getPic_url().size());
        // insertNews puts url()/files/ in front of any pic_url entry that does not start with
        // http, so the picture is expected to be served by this server under files/sns/.
        assertTrue(sent.getPic_url().get(0).startsWith(server.url() + "/files/sns/"));
    }

    @Test
    public void failedTokenAndUploadLeaveTheScreenUsable() throws IOException {
        // An empty temp file whose URI string serves as both fields of the LocalFile.
        String picture = Uri.fromFile(File.createTempFile("picture", ".png")).toString();
        ArrayList<LocalImageHelper.LocalFile> images = new ArrayList<>();
        images.add(new LocalImageHelper.LocalFile(picture, picture));
        // Nobody is logged in, so the token answer is no success and the login is asked for.
        SendMessageActivity send = start(SendMessageActivity.class,
                new Intent().putExtra("object", "mapClick").putParcelableArrayListExtra("images", images));
        // Waits for the login screen the token refusal leads to.
        waitFor(() -> Shadows.shadowOf(send).getNextStartedActivity() != null);
        click(send, R.id.send_message);
        // Taken right after the click; the test passes once this dialog stops showing, so a failed
        // token and upload must not leave it open.
        Dialog uploading = ShadowDialog.getLatestDialog();
        waitFor(() -> !uploading.isShowing());
    }
}
