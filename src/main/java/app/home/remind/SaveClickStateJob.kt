package app.home.remind

import app.sticker.StringSetPrefs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SaveClickStateJob {
    suspend fun saveClickRedDotState() {
        withContext(Dispatchers.IO) {
            // Writes the shared set off the main thread, under the key that synchronizeClickData
            // reads.
            StringSetPrefs.putStringSet(
                "home_click_resource",
                ClickRedDotHelper.clickedKeys
            )
        }
    }
}
