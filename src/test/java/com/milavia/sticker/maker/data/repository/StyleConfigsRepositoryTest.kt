/*
 * A Robolectric test of StyleConfigsRepository. Through reflection it clears the repository's
 * static isLoaded and cachedConfigs, and the remote config's fetchSucceeded, between steps. remote
 * puts a style_configs value into the remote config and activates it. The test checks that an
 * empty config yields null and is read again once a real one arrives, and that a call cancelled
 * while the fetch is pending does not stop a later call from finding the config. It ends with the
 * repository cleared and style_configs empty for later tests.
 */
package com.milavia.sticker.maker.data.repository

import android.os.Looper
import app.remoteconfig.RemoteConfigRepository
import com.milavia.sticker.maker.FunApplication
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.yield
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

/** The tag styles come from the remote config once it has them, whatever an earlier fetch met. */
@RunWith(RobolectricTestRunner::class)
@Config(application = FunApplication::class)
class StyleConfigsRepositoryTest {
    /**
     * Sets a static field through reflection, so the receiver passed to set is null; it reaches
     * private state with no setter.
     */
    private fun poke(owner: Class<*>, name: String, value: Any?) =
        owner.getDeclaredField(name).run { isAccessible = true; set(null, value) }

    /**
     * Activating makes the fetched value the one the remote config returns.
     */
    private fun remote(styleConfigs: String) {
        RemoteConfigRepository.remoteConfig.putFetchedValues(mapOf("style_configs" to styleConfigs))
        RemoteConfigRepository.remoteConfig.activate()
    }

    /** Forgets what earlier tests loaded. */
    private fun forget() {
        poke(StyleConfigsRepository::class.java, "isLoaded", false)
        poke(StyleConfigsRepository::class.java, "cachedConfigs", null)
    }

    @Test
    fun anEmptyOrACancelledFetchIsFetchedAgainOnceTheConfigIsThere() = runBlocking {
        val config = """{"types": [{"key": 2, "tags": ["vip"]}], "tag_styles": [{"key": "vip", "resource": "VIP"}]}"""
        // The fetch is started and the main looper idled so its callbacks run before the test sets
        // values itself.
        RemoteConfigRepository.fetch()
        shadowOf(Looper.getMainLooper()).idle()
        forget()
        remote("")
        // With style_configs empty there is no tag config, so the call returns null.
        assertNull(StyleConfigsRepository.getStickerTagConfig(8000L))
        remote(config)
        // The same call now finds the vip tag, so the earlier null result was not kept.
        assertNotNull(StyleConfigsRepository.getStickerTagConfig(8000L))

        // A caller cancelled while the remote config is still fetching
        forget()
        // Marks the remote config as not yet fetched, so the next call has to wait for it.
        poke(RemoteConfigRepository::class.java, "fetchSucceeded", false)
        val cancelled = launch { StyleConfigsRepository.getStickerTagConfig(8000L) }
        // yield lets the launched call start before it is cancelled.
        yield()
        cancelled.cancelAndJoin()
        shadowOf(Looper.getMainLooper()).idle()
        // the clock runs on, so a caller that waits gives up in the end
        val clock = launch { while (isActive) { ShadowSystemClock.advanceBy(Duration.ofSeconds(1)); yield() } }
        // Even after the cancelled call, this call still returns the config set earlier.
        assertNotNull(StyleConfigsRepository.getStickerTagConfig(8000L))
        // The clock coroutine is stopped, then the repository is cleared and style_configs emptied
        // so later tests start from nothing.
        clock.cancel()
        forget()
        remote("")
    }
}
