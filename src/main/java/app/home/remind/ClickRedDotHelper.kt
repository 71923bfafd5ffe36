package app.home.remind

import app.remoteconfig.SharedValues
import app.sticker.StringSetPrefs
import com.`milavia`.sticker.maker.data.model.StickerResource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

class ClickRedDotHelper : CoroutineScope {
    private val job = SupervisorJob()
    /**
     * SupervisorJob keeps one failed load from cancelling the scope.
     */
    override val coroutineContext: CoroutineContext = Dispatchers.Main + job
    // 将主要逻辑封装到伴生对象中
    companion object {
        // 单例实例
        val instance by lazy { ClickRedDotHelper() }

        // 静态维护的已点击资源keys集合
        val clickedKeys = mutableSetOf<String>()

        // 是否已经初始化标志
        @Volatile
        var isInitialized = false

        // 判断是否显示红点的静态方法
        @JvmStatic
        fun shouldShowRedDot(resource: StickerResource): Boolean {
            try {
                // 检查资源key
                val key = resource.key

                // A resource without a key can't be tracked as clicked, so it gets no dot.
                if (key.isNullOrEmpty()) {
                    return false
                }

                val isFirstInstall = SharedValues.isFirstRun()

                // 首次安装后第一次启动，不显示红点
                if (isFirstInstall) {
                    return false
                }

                val uploadTimeMillis = resource.uploadTimeMillis
                if (uploadTimeMillis <= 0) {
                    return false
                }

                // 判断是否是旧资源（超过首次安装时间）
                if (SharedValues.getInstallTime() >= uploadTimeMillis) {
                    return false
                }

                // 上传时间未到的资源不显示红点
                if (System.currentTimeMillis() < uploadTimeMillis) {
                    return false
                }

                // 同步数据
                val stickerKey = resource.key

                // The load is asynchronous, so this call answers from clickedKeys as it is now.
                if (!isInitialized) {
                    instance.synchronizeClickData()
                }

                // 是否已点击
                return !clickedKeys.contains(stickerKey)
            } catch (e: Exception) {
                // Any failure hides the dot.
                return false
            }
        }
    }

    // 同步数据方法
    fun synchronizeClickData() {
        // A non-empty set counts as already loaded, so stored keys are not read into it.
        if (isInitialized || clickedKeys.isNotEmpty()) {
            return
        }

        launch {
            // 从SharedPreferences恢复数据，只在第一次初始化时执行
            val savedData = async(Dispatchers.IO) {
                StringSetPrefs.getStringSet(
                    "home_click_resource",
                    emptySet()
                )
            }.await()

            if (savedData.isNotEmpty()) {
                clickedKeys.addAll(savedData)
            }

            isInitialized = true
        }
    }
}
