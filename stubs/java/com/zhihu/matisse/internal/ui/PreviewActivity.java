// Stand-in for Matisse's preview screen (not served): shows the items put under "state_selection" in
// "extra_default_bundle", from "state_index" on; a tap shows the next one.
package com.zhihu.matisse.internal.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zhihu.matisse.internal.entity.Item;

import java.util.ArrayList;

public class PreviewActivity extends Activity {
    private ArrayList<Item> items;
    private int index;
    private ImageView image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getBundleExtra("extra_default_bundle");
        items = bundle.getParcelableArrayList("state_selection");
        index = bundle.getInt("state_index");
        image = new ImageView(this);
        image.setBackgroundColor(Color.BLACK);
        image.setOnClickListener(v -> {
            index++;
            show();
        });
        setContentView(image);
        show();
    }

    private void show() {
        if (items != null && !items.isEmpty()) {
            // The index wraps around, so tapping past the last item starts over; the library pages
            // by swiping.
            Glide.with(this).load(items.get(index % items.size()).getContentUri()).into(image);
        }
    }
}
