/*
 * Stand-in for ISimpleDialogListener of Avast's android-styled-dialogs library. This is not the library
 * itself: com.avast:android-styled-dialogs is not served on Maven Central, so this project carries the
 * few members its code uses. An activity implementing it gets SimpleDialogFragment's button clicks.
 */
package com.avast.android.dialogs.iface;

public interface ISimpleDialogListener {

    void onPositiveButtonClicked(int requestCode);

    void onNegativeButtonClicked(int requestCode);

    void onNeutralButtonClicked(int requestCode);
}
