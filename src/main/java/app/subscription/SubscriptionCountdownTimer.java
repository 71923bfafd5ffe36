/*
 * Countdown timer that, on every tick, writes the time left into the activity's hour, minute and
 * second text views; onFinish does nothing, so the values from the last tick stay on screen.
 */
package app.subscription;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.milavia.sticker.maker.subscription.SubscriptionActivity;
import com.image.fun.stickers.create.maker.R;

public final class SubscriptionCountdownTimer
        extends CountDownTimer {

    public final SubscriptionActivity activity;

    public SubscriptionCountdownTimer(SubscriptionActivity activity, long millis, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onFinish() {}

    @Override
    public void onTick(long millisUntilFinished) {
        SubscriptionActivity subscriptionActivity = this.activity;
        TextView textView = (TextView) subscriptionActivity.findCachedView(R.id.sub_timer_hour);
        // Hours do not wrap at 24, while minutes and seconds are taken mod 60, with no zero
        // padding. For example, 3,725,000 ms shows 1, 2 and 5.
        textView.setText(String.valueOf(millisUntilFinished / 3600000));
        TextView minutesView = (TextView) subscriptionActivity.findCachedView(R.id.sub_timer_min);
        minutesView.setText(String.valueOf((millisUntilFinished / 60000) % 60));
        TextView secondsView = (TextView) subscriptionActivity.findCachedView(R.id.sub_timer_sec);
        secondsView.setText(String.valueOf((millisUntilFinished / 1000) % 60));
    }
}
