/*
 * Lists every picture in the device's external media store, newest first, in a grid where taps
 * check and uncheck them, up to nine at a time. The checked list is the shared one from
 * LocalImageHelper, so choices outlive this activity, and an "images" extra replaces its contents
 * on entry. Done passes a copy of the checked list, plus any incoming type and messageInfo extras,
 * to SendMessageActivity and closes the album. Cancel only finishes, leaving whatever was toggled
 * in the shared list.
 */
package obberen.cn.vc.view.ui.localAlbum.ui;

import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import obberen.cn.R;
import obberen.cn.util.ToastUtils;
import obberen.cn.util.Utils;
import obberen.cn.vc.base.BaseActivity;
import obberen.cn.vc.view.ui.activity.comminuty.SendMessageActivity;
import obberen.cn.vc.view.ui.localAlbum.common.LocalImageHelper;

/**
 * 本地相册: the device's pictures; up to nine are checked and handed to SendMessageActivity.
 * Opened again from there ("type" append), it keeps the pictures and the text already given.
 */
public class LocalAlbum extends BaseActivity {

    /**
     * Every picture found by the query, in grid order; a grid position indexes this list directly.
     */
    private final List<LocalImageHelper.LocalFile> images = new ArrayList<>();
    private List<LocalImageHelper.LocalFile> checked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.local_album);
        // Aliases the singleton's list, so every add and remove made here is seen by any other
        // holder of it.
        checked = LocalImageHelper.getInstance().getCheckedItems();
        Bundle extras = getIntent().getExtras();
        // When the caller passes its current pictures, the shared list is reset to exactly those,
        // dropping anything left from an earlier visit. The extra must be a List holding LocalFile
        // entries.
        if (extras != null && extras.getSerializable("images") != null) {
            checked.clear();
            checked.addAll((List<LocalImageHelper.LocalFile>) extras.getSerializable("images"));
        }
        // Only the _ID column is read. Each row becomes a content URI by appending its id, and
        // that same URI serves as both original and thumbnail; id 42 gives the external images URI
        // followed by /42. A null cursor leaves the grid empty.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0)).toString();
                images.add(new LocalImageHelper.LocalFile(uri, uri));
            }
            cursor.close();
        }
        final GridView grid = (GridView) findViewById(R.id.album_grid);
        grid.setAdapter(new android.widget.BaseAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public Object getItem(int position) {
                return images.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The grid may pass back a used row, so both the picture and the check box are set
                // again on every call.
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(R.layout.local_album_item, parent, false);
                }
                Utils.loadImage(LocalAlbum.this, images.get(position).getThumbnailUri(),
                        (ImageView) convertView.findViewById(R.id.album_image), true);
                ((CheckBox) convertView.findViewById(R.id.album_check)).setChecked(checked.contains(images.get(position)));
                return convertView;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LocalImageHelper.LocalFile file = images.get(position);
                // A tap toggles the picture. A checked one is removed; an unchecked one is added
                // only while fewer than nine are checked, so with nine checked a tenth tap shows a
                // toast and changes nothing. The box is then set from the list rather than
                // flipped, so it always matches the list.
                if (checked.contains(file)) {
                    checked.remove(file);
                } else if (checked.size() < 9) {
                    checked.add(file);
                } else {
                    ToastUtils.show("最多选择9张图片");
                }
                ((CheckBox) view.findViewById(R.id.album_check)).setChecked(checked.contains(file));
            }
        });
        findViewById(R.id.album_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.album_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                done();
            }
        });
    }

    private void done() {
        // type and messageInfo are copied only when the album was started with extras. Otherwise
        // the send screen gets just object and images.
        Intent intent = new Intent(this, SendMessageActivity.class);
        Bundle bundle = new Bundle();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            bundle.putString("type", extras.getString("type"));
            bundle.putString("messageInfo", extras.getString("messageInfo"));
        }
        bundle.putString("object", "mapClick");
        // Passes a new ArrayList holding the checked files, so later changes to the shared list do
        // not alter the list placed in this bundle.
        bundle.putParcelableArrayList("images", new ArrayList<>(checked));
        intent.putExtras(bundle);
        startActivity(intent);
        // The album finishes after starting the send screen, so it is no longer on the back stack
        // beneath it.
        finish();
    }
}
