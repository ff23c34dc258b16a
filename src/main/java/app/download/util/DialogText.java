/*
 * Static helpers for the download dialog: one reads the clipboard's first text item, the other
 * builds a time-based default file name.
 */
package app.download.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * Text helpers of the download dialog: the clipboard's text, and a default file name.
 */
public class DialogText {

    /**
     * The clipboard's current text, or "" when it holds none.
     */
    public static String getClipboardText(Context context) {
        ClipData clip = ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip();
        // Only the first item counts, and an empty clip or an item that holds no text gives ""
        // rather than null.
        if (clip == null || clip.getItemCount() == 0 || clip.getItemAt(0).getText() == null) {
            return "";
        }
        return clip.getItemAt(0).getText().toString();
    }

    /**
     * A new name for each download, without dots, so that the extension adds the only one.
     */
    public static String newFileName() {
        // Two calls within the same millisecond return the same name.
        return "Video_" + System.currentTimeMillis();
    }
}
