// Stand-in for akexorcist RoundCornerProgressBar (com.akexorcist:round-corner-progress-bar, not
// served by Maven Central): the horizontal bar; the drawing is in BaseRoundCornerProgressBar.
package com.akexorcist.roundcornerprogressbar;

import android.content.Context;
import android.util.AttributeSet;

import com.akexorcist.roundcornerprogressbar.common.BaseRoundCornerProgressBar;

public class RoundCornerProgressBar extends BaseRoundCornerProgressBar {
    public RoundCornerProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
