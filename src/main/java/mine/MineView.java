/*
 * Callback a presenter uses to put the screen in its empty state with a message.
 */
package mine;

/**
 * The list screen a MinePresenter fills.
 */
public interface MineView {
    void showEmptyView(String message);
}
