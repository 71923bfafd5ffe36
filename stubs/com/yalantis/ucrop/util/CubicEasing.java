// Stand-in for uCrop's CubicEasing (com.github.yalantis:ucrop fork, not served by Maven Central;
// obfuscated d.k.b.d.a.g in the code): cubic ease-out from start to start + change over duration.
package com.yalantis.ucrop.util;

public final class CubicEasing {
    public static float easeOut(float time, float start, float change, float duration) {
        float t = time / duration - 1f;
        return change * (t * t * t + 1f) + start;
    }
}
