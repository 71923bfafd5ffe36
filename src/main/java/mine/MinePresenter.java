/*
 * Gives a loader the tag list to load and the view to report to.
 */
package mine;

import java.util.List;

/**
 * Loads the packs of the given types into its view.
 */
public interface MinePresenter {
    List<String> getTag();

    MineView getView();
}
