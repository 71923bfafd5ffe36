/*
 * An empty hook for system back on the gender step, so the screen is left as it is.
 */
package com.milavia.sticker.maker.avatar.activity;

/**
 * System back on the gender step. The screen stays: only its back icon leaves it, so there is
 * nothing to do here.
 */
final class BackPressHandler {
    static void handle() {
    }
}
