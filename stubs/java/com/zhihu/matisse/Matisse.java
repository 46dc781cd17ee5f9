// Stand-in for the Matisse image picker (not served): the builder the app calls, kept as the spec that
// MatisseActivity reads, and the picked paths read back from its result.
package com.zhihu.matisse;

import android.app.Activity;
import android.content.Intent;

import com.zhihu.matisse.engine.ImageEngine;
import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.CaptureStrategy;
import com.zhihu.matisse.ui.MatisseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class Matisse {
    /** The spec of the picker last opened; MatisseActivity reads it. */
    public static Matisse spec;

    private final Activity activity;
    public Set<MimeType> mimeTypes;
    public boolean countable, capture;
    public CaptureStrategy captureStrategy;
    public int maxSelectable = 1, gridExpectedSize, orientation, theme;
    public final List<Filter> filters = new ArrayList<>();
    public float thumbnailScale;
    public ImageEngine imageEngine;

    private Matisse(Activity activity) {
        this.activity = activity;
    }

    public static Matisse from(Activity activity) {
        return new Matisse(activity);
    }

    public static List<String> obtainPathResult(Intent data) {
        return data.getStringArrayListExtra(MatisseActivity.EXTRA_RESULT_SELECTION_PATH);
    }

    /**
     * Here every builder method returns this Matisse and only records its value; the library's
     * choose returns a separate SelectionCreator.
     */
    public Matisse choose(Set<MimeType> mimeTypes) {
        this.mimeTypes = mimeTypes;
        return this;
    }

    /** Only images are ever listed, so there is nothing to narrow. */
    public Matisse showSingleMediaType(boolean single) {
        return this;
    }

    public Matisse countable(boolean countable) {
        this.countable = countable;
        return this;
    }

    public Matisse capture(boolean capture) {
        this.capture = capture;
        return this;
    }

    public Matisse captureStrategy(CaptureStrategy strategy) {
        captureStrategy = strategy;
        return this;
    }

    public Matisse maxSelectable(int max) {
        // No check here; the library throws IllegalArgumentException for a value below 1.
        maxSelectable = max;
        return this;
    }

    public Matisse addFilter(Filter filter) {
        filters.add(filter);
        return this;
    }

    public Matisse gridExpectedSize(int size) {
        gridExpectedSize = size;
        return this;
    }

    public Matisse restrictOrientation(int orientation) {
        this.orientation = orientation;
        return this;
    }

    public Matisse thumbnailScale(float scale) {
        // No check here; the library throws IllegalArgumentException for a scale outside (0, 1].
        thumbnailScale = scale;
        return this;
    }

    public Matisse imageEngine(ImageEngine engine) {
        imageEngine = engine;
        return this;
    }

    public Matisse theme(int theme) {
        this.theme = theme;
        return this;
    }

    public void forResult(int requestCode) {
        spec = this;
        activity.startActivityForResult(new Intent(activity, MatisseActivity.class), requestCode);
    }
}
