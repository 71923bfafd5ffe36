/*
 * Folds resume and pause together with hide and show into one visibility flag, and calls the hooks
 * only when that flag actually flips. The first flip to visible also fires onFirstVisible, once
 * per fragment instance, even if the view is later recreated.
 */
package app.base

import androidx.fragment.app.Fragment
import io.reactivex.disposables.Disposable

/**
 * Fragment that reports when the user starts or stops seeing it: on resume and pause, and when it
 * is shown or hidden. Subscriptions added to [disposables] end with the view.
 */
open class BaseFragment : Fragment() {
    @JvmField
    var disposables: MutableList<Disposable>? = null
    private var userVisible = false
    private var firstVisible = true

    override fun onResume() {
        super.onResume()
        // A fragment that is resumed while hidden stays invisible until onHiddenChanged shows it.
        setUserVisible(!isHidden)
    }

    override fun onPause() {
        setUserVisible(false)
        super.onPause()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // While paused, hide and show changes are ignored; onResume reads the current hidden state
        // instead.
        if (isResumed) setUserVisible(!hidden)
    }

    private fun setUserVisible(visible: Boolean) {
        if (visible == userVisible) return
        userVisible = visible
        if (visible && firstVisible) {
            firstVisible = false
            onFirstVisible()
        }
        onUserVisibilityChanged(visible)
    }

    open fun onFirstVisible() {}

    /**
     * Subclasses may override either hook; by default this one passes the value through to
     * onVisibilityChanged.
     */
    open fun onUserVisibilityChanged(isVisibleToUser: Boolean) = onVisibilityChanged(isVisibleToUser)

    open fun onVisibilityChanged(visible: Boolean) {}

    override fun onDestroyView() {
        disposables?.forEach { it.dispose() }
        disposables = null
        super.onDestroyView()
    }
}
