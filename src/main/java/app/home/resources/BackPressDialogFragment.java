/*
 * Runs the exit-confirmation dialog. onCreateDialog inflates the layout, wires the confirm and
 * cancel buttons, and passes the show event to the listener. onStart sizes the window to 88% of
 * the screen width and fills the banner with twelve shuffled images. onStop and onDismiss both
 * stop and destroy the banner. onDismiss also reports a cancel to the listener unless confirmed is
 * set, then drops the listener. The listener is null-checked at each use, so a dialog without one
 * still works but reports nothing.
 */
package app.home.resources;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import app.home.banner.DialogBannerAdapter;
import app.home.banner.DialogBannerBean;
import app.ui.dialog.BaseDialog;

import com.milavia.sticker.maker.view.BackPressBannerView;
import com.image.fun.stickers.create.maker.R;
import com.youth.banner.Banner;
import com.youth.banner.transformer.ScaleInTransformer;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import androidx.fragment.app.FragmentActivity;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

/**
 * 退出确认对话框
 */
public final class BackPressDialogFragment extends BaseDialog {

  /**
   * Receives the show and cancel events. onDismiss sets it to null, so it must be assigned again
   * before the same instance is shown a second time.
   */
  public BackPressListener listener;

  /**
   * Found in onCreateDialog and read by onStart, onStop and onDismiss. It stays null until the
   * dialog has been created.
   */
  public BackPressBannerView bannerView;

  /**
   * Read only in onDismiss: while it is false, a dismissal counts as a cancel and
   * listener.cancel() runs.
   */
  public boolean confirmed;

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    // The dialog needs an activity for its context and theme. Without one, an
    // IllegalStateException is thrown instead of returning a dialog.
    FragmentActivity activity = this.getActivity();
    if (activity != null) {
      Intrinsics.checkNotNullExpressionValue(activity, "activity ?: throw IllegalStateException(\"\")");
      Dialog dialog = new Dialog(activity, R.style.MyDialog);
      View view = View.inflate(this.getContext(), R.layout.dialog_backpress, null);

      // 确认退出
      view.findViewById(R.id.yes).setOnClickListener(new BackPressButtonListener(0, this));

      // 取消
      view.findViewById(R.id.cancel).setOnClickListener(new BackPressButtonListener(1, this));

      // Kept so the lifecycle callbacks can start the banner carousel and tear it down later.
      this.bannerView = view.findViewById(R.id.banner);
      Intrinsics.checkNotNullExpressionValue(view, "view");

      dialog.setContentView(view);
      dialog.setCanceledOnTouchOutside(false);
      // The listener is looked up when the dialog appears, not when it is built, so a listener
      // assigned after onCreateDialog still gets onShow.
      dialog.setOnShowListener(new DialogInterface.OnShowListener() {
        @Override
        public final void onShow(DialogInterface it) {
          if (listener != null) {
            listener.onShow();
          }
        }
      });
      dialog.setCanceledOnTouchOutside(false);
      return dialog;
    } else {
      // activity absent
      throw new IllegalStateException("");
    }
  }

  @Override
  public void onDialogDestroyed() {
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    Intrinsics.checkNotNullParameter(dialog, "dialog");
    super.onDismiss(dialog);

    // The banner is torn down here and also in onStop, so whichever callback runs first releases
    // it.
    BackPressBannerView bannerView = this.bannerView;
    if (bannerView != null) {
      bannerView.banner.stop();
      bannerView.banner.destroy();
    }

    if (!confirmed) {
      if (listener != null) {
        listener.cancel();
      }
    }
    listener = null;
  }

  @Override
  public void onStart() {
    Window window;
    WindowManager windowManager;
    Display display;

    super.onStart();

    // Stays all zero if no activity, window manager or display is available, and then the width
    // computed below is 0.
    DisplayMetrics displayMetrics = new DisplayMetrics();

    FragmentActivity activity = getActivity();
    if (activity != null) {
      windowManager = activity.getWindowManager();
      if (windowManager != null) {
        display = windowManager.getDefaultDisplay();
        if (display != null) {
          display.getMetrics(displayMetrics);
        }
      }
    }

    Dialog dialog = this.getDialog();
    if (dialog != null) {
      window = dialog.getWindow();
      if (window != null) {
        WindowManager.LayoutParams params = window.getAttributes();
        if (params != null) {
          int height = params.height;
          int screenWidth = displayMetrics.widthPixels;
          // The width is 88% of the screen, truncated: a 1080 px screen gives 950 px (from 950.4).
          // The height already in the window attributes is kept.
          int newWidth = (int) ((double) screenWidth * 0.88);
          Dialog currentDialog = getDialog();
          if (currentDialog != null) {
            Window dialogWindow = currentDialog.getWindow();
            if (dialogWindow != null) {
              dialogWindow.setLayout(newWidth, height);
            }
          }

          FragmentActivity hostActivity = getActivity();
          // The banner is set up only while the host activity is not destroyed; a null activity
          // does not block it.
          if (hostActivity == null || !hostActivity.isDestroyed()) {
            BackPressBannerView bannerView = this.bannerView;
            if (bannerView != null) {
              int widthPixels = displayMetrics.widthPixels;
              // Hidden first so it becomes visible only after setup finishes. Any exception along
              // the way leaves it hidden through the catch.
              bannerView.setVisibility(View.GONE);

              try {
                Collection images = CollectionsKt.listOf(new DialogBannerBean[]{
                        new DialogBannerBean(R.drawable.back_press_1),
                        new DialogBannerBean(R.drawable.back_press_2),
                        new DialogBannerBean(R.drawable.back_press_3),
                        new DialogBannerBean(R.drawable.back_press_4),
                        new DialogBannerBean(R.drawable.back_press_5),
                        new DialogBannerBean(R.drawable.back_press_6),
                        new DialogBannerBean(R.drawable.back_press_7),
                        new DialogBannerBean(R.drawable.back_press_8),
                        new DialogBannerBean(R.drawable.back_press_9),
                        new DialogBannerBean(R.drawable.back_press_10),
                        new DialogBannerBean(R.drawable.back_press_11),
                        new DialogBannerBean(R.drawable.back_press_12)
                });
                if (images.isEmpty()) {
                  bannerView.setVisibility(View.GONE);
                } else {
                  // Gallery item size in dp is the screen pixels divided by 3.7, converted with
                  // the system density and rounded. For 1080 px at density 3.0: 1080 / 3.7 = 291.9
                  // px, / 3.0 = 97.3, + 0.5 = 97.8, which gives 97 dp.
                  int itemWidthDp = (int) ((float) widthPixels / 3.7f / Resources.getSystem().getDisplayMetrics().density + 0.5f);
                  Banner banner = bannerView.banner.setBannerGalleryEffect(itemWidthDp, itemWidthDp, 0, 0.8f).setPageTransformer(new ScaleInTransformer()).setLoopTime(1000L);
                  // Seeding with the current time gives a different image order on each onStart.
                  // The images are copied into a mutable list, and that copy is what gets
                  // shuffled.
                  Random random = new Random(System.currentTimeMillis());
                  Intrinsics.checkNotNullParameter(images, "$this$shuffled");
                  Intrinsics.checkNotNullParameter(random, "random");
                  List list = CollectionsKt.toMutableList(images);
                  Collections.shuffle(list, random);

                  banner.setAdapter(new DialogBannerAdapter(list));
                  bannerView.banner.isAutoLoop(true);
                  bannerView.banner.setStartPosition(1);
                  bannerView.setVisibility(View.VISIBLE);
                  // Started here and stopped in onStop, so the carousel runs only while the dialog
                  // is started. Each onStart rebuilds the adapter with a fresh shuffle.
                  bannerView.banner.start();
                }
              } catch (Exception e) {
                bannerView.setVisibility(View.GONE);
              }
            }
          }
        }
      }
    }
  }

  @Override
  public void onStop() {
    super.onStop();

    // Destroyed rather than only stopped, because onStart builds the banner setup again from
    // scratch anyway.
    BackPressBannerView bannerView = this.bannerView;
    if (bannerView != null) {
      bannerView.banner.stop();
      bannerView.banner.destroy();
    }
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
  }

  public interface BackPressListener {
    void onConfirm();

    void cancel();

    void onShow();
  }
}
