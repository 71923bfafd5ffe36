/*
 * Plays a one-time intro animation for adding stickers. The image's frame-animation background
 * starts first. After 2100 ms, the content panel slides up by animating its bottom margin while
 * the image shrinks to 85%. The panel becomes visible when the shrink ends. Tapping the Go text
 * closes the screen, and every creation also stores false under the diy_add_anim preference.
 */
package com.milavia.sticker.maker.diy

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.pm.ActivityInfo
import android.graphics.drawable.AnimationDrawable
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.image.`fun`.stickers.create.maker.R

import app.sticker.AppPrefs

class DiyAddStickerAnimActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Orientation is locked to portrait on every API level except 26 (O), where the requested
        // orientation is left unchanged.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        window.decorView.setBackgroundColor(resources.getColor(R.color.add_sticker_anim_background))
        setContentView(R.layout.activity_diy_add_sticker_anim)
        // Tapping tvGo finishes the activity at any moment, including before or during the
        // animation.
        findViewById<TextView>(R.id.tvGo)!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                finish()
            }
        })

        // Only an AnimationDrawable background starts the sequence; any other background means the
        // frame animation, the delayed slide and shrink, and the reveal of llContent never run.
        val drawable = findViewById<ImageView>(R.id.iv)!!.background
        if (drawable is AnimationDrawable) {
            drawable.start()
            // The slide and shrink are posted on the image view, so they run on the main thread
            // 2100 ms after the frame animation starts.
            findViewById<ImageView>(R.id.iv)!!.postDelayed(object : Runnable {
                override fun run() {
                    // The bottom margin goes from 0 to 200 pixels over 500 ms, lifting llContent
                    // within its parent; the cast throws if the parent's params are not
                    // RelativeLayout.LayoutParams.
                    val animator = ValueAnimator.ofInt(0, 200)
                    animator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
                        override fun onAnimationUpdate(animation: ValueAnimator) {
                            val layoutParams =
                                findViewById<LinearLayout>(R.id.llContent)!!
                                    .layoutParams as RelativeLayout.LayoutParams
                            layoutParams.bottomMargin = animation.animatedValue as Int
                            // Reassigning the params, not just changing the field, makes the view
                            // request a new layout so each frame's margin takes effect.
                            findViewById<LinearLayout>(R.id.llContent)!!.layoutParams = layoutParams
                        }

                    })
                    animator.duration = 500L
                    animator.start()

                    // Both axes shrink from 1 to 0.85 together over the same 500 ms as the margin
                    // slide, so the image keeps its aspect ratio.
                    val objScaleX = ObjectAnimator.ofFloat(
                        findViewById<ImageView>(R.id.iv)!!,
                        "scaleX",
                        1f,
                        0.85f
                    )
                    val objScaleY = ObjectAnimator.ofFloat(
                        findViewById<ImageView>(R.id.iv)!!,
                        "scaleY",
                        1f,
                        0.85f
                    )
                    val animatorSet = AnimatorSet()
                    animatorSet.playTogether(objScaleX, objScaleY)
                    animatorSet.duration = 500L
                    animatorSet.start()

                    animatorSet.addListener(object : Animator.AnimatorListener {

                        override fun onAnimationRepeat(animation: Animator) {

                        }

                        // llContent is shown only when the shrink finishes, about when the margin
                        // reaches 200.
                        override fun onAnimationEnd(animation: Animator) {
                            findViewById<LinearLayout>(R.id.llContent)!!.visibility = View.VISIBLE
                        }

                        override fun onAnimationCancel(animation: Animator) {

                        }

                        override fun onAnimationStart(animation: Animator) {

                        }

                    })
                }
            }, 2100)
        }

        // The flag is written as false on every creation, whether or not the animation ran, using
        // an asynchronous apply.
        AppPrefs.getInstance().prefs.edit().putBoolean("diy_add_anim", false).apply()

    }

}
