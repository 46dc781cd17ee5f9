// Stand-in for Matisse's CaptureStrategy (not served): where the picker's camera shot is stored.
package com.zhihu.matisse.internal.entity;

public class CaptureStrategy {
    /** True: the public Pictures folder; false: the app's own Pictures folder. */
    public final boolean isPublic;
    /** The FileProvider authority the camera writes through. */
    public final String authority;

    public CaptureStrategy(boolean isPublic, String authority) {
        this.isPublic = isPublic;
        this.authority = authority;
    }
}
