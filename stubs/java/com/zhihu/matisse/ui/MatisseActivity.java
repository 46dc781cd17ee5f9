// Stand-in for Matisse's picker screen (not served): lists the device's images from MediaStore, lets the
// user tick up to the maximum those that pass the filters (or take a photo), and returns their paths.
package com.zhihu.matisse.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.IncapableCause;
import com.zhihu.matisse.internal.entity.Item;

import java.io.File;
import java.util.ArrayList;

public class MatisseActivity extends Activity {
    public static final String EXTRA_RESULT_SELECTION_PATH = "extra_result_selection_path";

    private final Matisse spec = Matisse.spec;
    private final ArrayList<Item> items = new ArrayList<>();
    private final ArrayList<Item> selected = new ArrayList<>();
    private BaseAdapter adapter;
    private Button done;
    private File photo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(spec.theme);
        super.onCreate(savedInstanceState);
        setRequestedOrientation(spec.orientation);
        Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // Only the images table is queried, so a video type in spec.mimeTypes never matches.
        // Matisse also lists videos and groups media into albums.
        Cursor c = getContentResolver().query(images, new String[]{MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DATA, MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.SIZE},
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        while (c != null && c.moveToNext()) {
            for (MimeType type : spec.mimeTypes) {
                if (type.mime.equals(c.getString(2))) {
                    items.add(new Item(c.getString(2), c.getLong(3),
                            ContentUris.withAppendedId(images, c.getLong(0)), c.getString(1)));
                }
            }
        }
        if (c != null) {
            c.close();
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        if (spec.capture) {
            Button camera = new Button(this);
            camera.setText("拍照");
            camera.setOnClickListener(v -> capture());
            bar.addView(camera);
        }
        done = new Button(this);
        done.setOnClickListener(v -> finishWith(selected));
        bar.addView(done);
        root.addView(bar);
        GridView grid = new GridView(this);
        grid.setColumnWidth(spec.gridExpectedSize);
        grid.setNumColumns(GridView.AUTO_FIT);
        grid.setAdapter(adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public Object getItem(int position) {
                return items.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                FrameLayout cell = (FrameLayout) convertView;
                if (cell == null) {
                    cell = new FrameLayout(MatisseActivity.this);
                    ImageView image = new ImageView(MatisseActivity.this);
                    image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    cell.addView(image, -1, spec.gridExpectedSize);
                    cell.addView(new TextView(MatisseActivity.this));
                }
                Item item = items.get(position);
                spec.imageEngine.loadThumbnail(MatisseActivity.this, (int) (spec.gridExpectedSize * spec.thumbnailScale),
                        (ImageView) cell.getChildAt(0), item.getContentUri());
                int n = selected.indexOf(item);
                ((TextView) cell.getChildAt(1)).setText(n < 0 ? "" : spec.countable ? String.valueOf(n + 1) : "✓");
                return cell;
            }
        });
        // A tap anywhere on a cell toggles its selection. In Matisse, a tap on the thumbnail opens
        // a preview and only the check mark toggles.
        grid.setOnItemClickListener((parent, view, position, id) -> toggle(items.get(position)));
        root.addView(grid, new LinearLayout.LayoutParams(-1, 0, 1));
        setContentView(root);
        showCount();
    }

    private void toggle(Item item) {
        if (!selected.remove(item)) {
            if (selected.size() >= spec.maxSelectable) {
                Toast.makeText(this, "最多只能选择" + spec.maxSelectable + "张", Toast.LENGTH_SHORT).show();
                return;
            }
            for (Filter filter : spec.filters) {
                IncapableCause cause = filter.filter(this, item);
                if (cause != null) {
                    new AlertDialog.Builder(this).setMessage(cause.message).setPositiveButton(android.R.string.ok, null).show();
                    return;
                }
            }
            selected.add(item);
        }
        adapter.notifyDataSetChanged();
        showCount();
    }

    private void showCount() {
        done.setText("确定(" + selected.size() + "/" + spec.maxSelectable + ")");
    }

    private void capture() {
        File dir = spec.captureStrategy.isPublic
                ? Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                : getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        photo = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, spec.captureStrategy.authority, photo))
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION), 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            ArrayList<Item> shot = new ArrayList<>();
            shot.add(new Item("image/jpeg", photo.length(), Uri.fromFile(photo), photo.getPath()));
            finishWith(shot);
        }
    }

    /** The paths go where Matisse.obtainPathResult reads them, the items where PreviewActivity does. */
    private void finishWith(ArrayList<Item> chosen) {
        ArrayList<String> paths = new ArrayList<>();
        for (Item item : chosen) {
            paths.add(item.path);
        }
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("state_selection", chosen);
        // Only the paths and the parcelled items go into the result. Matisse also returns the
        // selected content URIs, which this stub leaves out.
        setResult(RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_RESULT_SELECTION_PATH, paths)
                .putExtra("extra_default_bundle", bundle));
        finish();
    }
}
