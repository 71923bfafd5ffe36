/*
 * Holds the tags and view it is given, and on load hands itself as the MinePresenter to a new
 * MineDataLoader, so the loader works from these two values.
 */
package mine;

import java.util.List;

public final class MinePresenterImpl implements MinePresenter {
    public final List<String> tag;
    public final MineView view;

    public MinePresenterImpl(List<String> tag, MineView view) {
        this.tag = tag;
        this.view = view;
    }

    @Override
    public List<String> getTag() {
        return tag;
    }

    @Override
    public MineView getView() {
        return view;
    }

    public void load() {
        new MineDataLoader(this).loadData();
    }
}
