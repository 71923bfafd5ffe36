package app.home.account

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.RelativeLayout
import app.common.view.AppUtils
import com.`milavia`.sticker.maker.home.activity.MainActivity

/**
 * Pops the view in by scaling, then bobs its bottom margin through an animator kept on the
 * activity.
 */
class ViewBounceRunnable(val activity: MainActivity, val view: View, val compact: Boolean) : Runnable {
    override fun run() {
        // Scale runs 0 to 1.2 to 1.0, overshooting by 20% before settling.
        val scaleX = ObjectAnimator.ofFloat(view, "ScaleX", 0f, 1.2f, 1.0f)
        scaleX.duration = 450
        val scaleY = ObjectAnimator.ofFloat(view, "ScaleY", 0f, 1.2f, 1.0f)
        scaleY.duration = 450

        val animatorSet = AnimatorSet()
        animatorSet.interpolator = AccelerateDecelerateInterpolator()
        animatorSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                val from = AppUtils.dpToPxInt(20)
                val middle = AppUtils.dpToPxInt(40)
                // Compact runs 40dp down to 20dp, then up to 32dp; otherwise it runs 26dp down to
                // 20dp and back to 26dp.
                activity.guideAnimator = if (compact) ValueAnimator.ofInt(middle, from, AppUtils.dpToPxInt(32)) else {
                    val to = AppUtils.dpToPxInt(26)
                    ValueAnimator.ofInt(to, from, to)
                }
                activity.guideAnimator?.interpolator = AccelerateDecelerateInterpolator()
                // Five repeats make six runs of 800 ms each, 4.8 s in total.
                activity.guideAnimator?.repeatCount = 5
                activity.guideAnimator?.addUpdateListener { animation ->
                    val value = animation.getAnimatedValue() as Int
                    // The cast throws unless the view's parent is a RelativeLayout; reassigning
                    // layoutParams triggers a relayout.
                    val params = view.layoutParams as RelativeLayout.LayoutParams
                    params.bottomMargin = value
                    view.layoutParams = params
                }
                activity.guideAnimator?.duration = 800
                activity.guideAnimator?.start()
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }
        })
        animatorSet.playTogether(scaleX, scaleY)
        animatorSet.start()
    }
}
