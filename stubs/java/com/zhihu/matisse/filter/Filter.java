// Stand-in for Matisse's Filter (not served): decides whether the picker lets an item be ticked.
package com.zhihu.matisse.filter;

import android.content.Context;

import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.IncapableCause;
import com.zhihu.matisse.internal.entity.Item;

import java.util.Set;

public abstract class Filter {
    public static final int K = 1024;

    /** The types this filter checks; items of other types pass. */
    protected abstract Set<MimeType> constraintTypes();

    /** Null lets the item be ticked; a cause blocks it and is shown to the user. */
    public abstract IncapableCause filter(Context context, Item item);

    protected boolean needFiltering(Context context, Item item) {
        for (MimeType type : constraintTypes()) {
            // Matches the item's MIME string; the library checks the type of the content URI
            // instead.
            if (type.mime.equals(item.mimeType)) {
                return true;
            }
        }
        return false;
    }
}
