/*
 * Click handler that calls animateOutAndClose on the held DiyEntrancePickActivity, whichever view
 * was clicked.
 */
package app.diy.listeners;

import android.view.View;

import com.milavia.sticker.maker.diy.activity.DiyEntrancePickActivity;

public final class DiyEntrancePickClickListener implements View.OnClickListener {

    public final DiyEntrancePickActivity activity;

    public DiyEntrancePickClickListener(DiyEntrancePickActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.animateOutAndClose();
    }
}
