package app.splash;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.common.view.AppUtils;
import app.loading.SplashPresenter;

import com.milavia.sticker.maker.home.activity.MainActivity;
import com.milavia.sticker.maker.splash.activity.SplashActivity;
import com.image.fun.stickers.create.maker.R;

public final class SplashProgressListener implements SplashPresenter.SplashListener {

	public final SplashActivity splashActivity;

	@Override
	public void onTick(long elapsedTime, long progress, long maxValue) {
		// A zero maxValue would make the progress division below throw.
		if (maxValue == 0L){
			return;
		}

		//show a progress dot animation of 0 to 6 dots
		int count = (int) (elapsedTime / 500) % 7;
		// dotCount stores the last count shown, so the text is rebuilt only when the count
		// changes.
		if (splashActivity.dotCount != count) {
			splashActivity.dotCount = count;

			splashActivity.dotsBuilder.setLength(0);
			for (int i = 0; i < count; i++) {
				splashActivity.dotsBuilder.append('.');
			}
			TextView loadingDotTV = (TextView) splashActivity.findViewCached(R.id.loadingDotTV);
			loadingDotTV.setText(splashActivity.dotsBuilder.toString());
		}

		ProgressBar loadingPB = (ProgressBar) splashActivity.findViewCached(R.id.loadingPB);
		// Multiplies before dividing, in long. Example: max 100, progress 1500 and maxValue 3000
		// give 50.
		int progressValue = (int) (loadingPB.getMax() * progress / maxValue);
		loadingPB.setProgress(progressValue);
		}


	@Override
	public void onFinished(boolean contentLoaded, boolean adClosed) {
		ImageView loadingIV = (ImageView) splashActivity.findViewCached(R.id.loadingIV);
		// stop the loading animation if one is running
		Drawable drawable = loadingIV.getDrawable();
		if (drawable instanceof AnimationDrawable) {
			((AnimationDrawable) drawable).stop();
		}

		ProgressBar loadingPB = (ProgressBar) splashActivity.findViewCached(R.id.loadingPB);
		// Fills the bar completely before leaving, whatever progress the last tick reached.
		loadingPB.setProgress(loadingPB.getMax());
		// Finishing after starting MainActivity keeps the splash screen out of the back stack.
		splashActivity.startActivity(new Intent(splashActivity, MainActivity.class));
		splashActivity.finish();
		// The reason logged is finish if the content loaded and the ad closed, ad_timeout if the
		// content loaded but the ad did not close, and timeout otherwise.
		splashActivity.logSplashClose(contentLoaded && adClosed ? "finish" : (contentLoaded ? "ad_timeout" : "timeout"));
	}


	@Override
	public void onLoadStart() {
		// Resets the dot count and clears the text, so dots start again from empty.
		splashActivity.dotCount = 0;
		TextView loadingDotTV = (TextView) splashActivity.findViewCached(R.id.loadingDotTV);
		loadingDotTV.setText("");

		ProgressBar loadingPB = (ProgressBar) splashActivity.findViewCached(R.id.loadingPB);
		loadingPB.setVisibility(View.VISIBLE);
		TextView loadingMsgTV = (TextView) splashActivity.findViewCached(R.id.loadingMsgTV);
		loadingMsgTV.setVisibility(View.VISIBLE);
		loadingDotTV.setVisibility(View.VISIBLE);

		ImageView loadingIV = (ImageView) splashActivity.findViewCached(R.id.loadingIV);

		AppUtils.showLoading(loadingIV);
	}
	public SplashProgressListener(SplashActivity activity) {
		splashActivity = activity;
	}
}
