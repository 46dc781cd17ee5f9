// Stand-in for Matisse's IncapableCause (not served): why a filter blocks an item, shown in a dialog.
package com.zhihu.matisse.internal.entity;

public class IncapableCause {
    public static final int DIALOG = 1;

    public final String message;

    /**
     * The form is dropped; the library keeps it to choose between a toast, a dialog and nothing.
     */
    public IncapableCause(int form, String message) {
        this.message = message;
    }
}
