/*
 * Builds dialogs from a layout resource through a mutable builder: the caller sets fields and
 * click listeners, then calls build. The two factories are plain functions held in builder fields,
 * so replacing them before build changes how the dialog and its view are made. Listeners are
 * stored by view id and attached to the inflated content before it becomes the dialog's content
 * view.
 */
package app.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.function.IntFunction;

/**
 * A dialog built from a layout, with click listeners on views of that layout. The builder makes
 * the dialog with its dialog factory (theme to dialog) and the content with its view factory
 * (layout to view).
 */
public class CustomDialog extends Dialog {
    public CustomDialog(Context context, int theme) {
        super(context, theme);
    }

    public View findView(int id) {
        return findViewById(id);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** Four fifths of the screen width. */
    public static int defaultWidth(Activity activity) {
        // For a 1080-pixel-wide screen this gives 864. Multiplying before dividing keeps the
        // integer division from losing more.
        return getScreenWidth(activity) * 4 / 5;
    }

    public static int defaultHeight(Activity activity) {
        // Always WRAP_CONTENT, so the window is as tall as its content and the activity is not
        // read.
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    public static IntFunction<CustomDialog> createDialogFactory(Activity activity) {
        return theme -> new CustomDialog(activity, theme);
    }

    public static IntFunction<View> createViewFactory(Activity activity) {
        // Inflated with no parent, so the layout root's own layout params are dropped.
        return layout -> LayoutInflater.from(activity).inflate(layout, null);
    }

    public static final class CustomDialogBuilder {
        /**
         * False by default, so a built dialog is not cancelled by back or outside taps unless the
         * caller sets this.
         */
        public boolean cancelable;
        public int theme;
        public int layout;
        /** The window size; 0 keeps the theme's. */
        public int width;
        public int height;
        public IntFunction<CustomDialog> dialogFactory;
        public IntFunction<View> viewFactory;
        /**
         * Keyed by view id, so setting a listener for the same id again replaces the earlier one.
         */
        private final SparseArray<View.OnClickListener> clickListeners = new SparseArray<>();

        public CustomDialogBuilder(Activity activity) {
            dialogFactory = createDialogFactory(activity);
            viewFactory = createViewFactory(activity);
        }

        public void setLayout(int layout) {
            this.layout = layout;
        }

        public void setClickListener(int id, View.OnClickListener listener) {
            clickListeners.put(id, listener);
        }

        public CustomDialog build() {
            CustomDialog dialog = dialogFactory.apply(theme);
            View content = viewFactory.apply(layout);
            for (int i = 0; i < clickListeners.size(); i++) {
                // An id that is not in the layout is skipped quietly rather than failing the
                // build.
                View view = content.findViewById(clickListeners.keyAt(i));
                if (view != null) view.setOnClickListener(clickListeners.valueAt(i));
            }
            dialog.setContentView(content);
            dialog.setCancelable(cancelable);
            // A width of 0 leaves both window dimensions as the theme sets them, whatever height
            // holds.
            if (width != 0) dialog.getWindow().setLayout(width, height);
            return dialog;
        }
    }
}
