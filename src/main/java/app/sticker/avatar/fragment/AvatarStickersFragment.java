/*
 * Shows one sticker pack in a three-column grid. onCreate copies the pack key and sticker list
 * from the arguments, and onViewCreated builds the RecyclerView and hands both to an
 * AvatarStickerAdapter. findCachedView keeps one lookup per view id, and onDestroyView clears that
 * cache so a later view never gets views from the old layout. onResume rebinds every item, which
 * reloads each image and rereads the premium state.
 */
package app.sticker.avatar.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.decoration.GridSpacingDecoration;
import app.sticker.avatar.ui.AvatarStickerAdapter;

import com.milavia.sticker.avatar.data.model.AvatarSticker;
import com.image.fun.stickers.create.maker.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import androidx.fragment.app.Fragment;

public final class AvatarStickersFragment extends Fragment {

  public final List<AvatarSticker> stickers = new ArrayList<>();

  public final AvatarStickerAdapter adapter = new AvatarStickerAdapter();
  public String packKey;
  /**
   * Raw map from view id to the found View; it is created lazily by findCachedView and emptied in
   * onDestroyView.
   */
  public HashMap viewCache;

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    HashMap hashMap = this.viewCache;
    if (hashMap != null) {
      hashMap.clear();
    }

  }

  @Override
  public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    int width = getResources().getDimensionPixelSize(R.dimen.avatar_sticker_size);
    Resources system = Resources.getSystem();
    // Spread the free width of three columns over four gaps
    int spaceInPixels = (system.getDisplayMetrics().widthPixels - (width * 3)) / 4;

    RecyclerView stickersRV = (RecyclerView) findCachedView(R.id.stickersRV);
    stickersRV.addItemDecoration(new GridSpacingDecoration(3, spaceInPixels, true));
    stickersRV.setHasFixedSize(true);
    // Each lookup after the first is served from viewCache, so these repeated calls resolve to the
    // same RecyclerView.
    RecyclerView stickersRV2 = (RecyclerView) findCachedView(R.id.stickersRV);
    Context context = getContext();
    stickersRV2.setLayoutManager(new GridLayoutManager(context, 3));

    RecyclerView stickersRV3 = (RecyclerView) findCachedView(R.id.stickersRV);
    stickersRV3.setAdapter(this.adapter);

    AvatarStickerAdapter adapter = this.adapter;
    adapter.packKey = this.packKey;
    // The fragment's own list is copied into the adapter's list, so later changes to either list
    // don't reach the other.
    List<AvatarSticker> stickers = this.stickers;
    adapter.stickers.clear();
    adapter.stickers.addAll(stickers);
    adapter.notifyDataSetChanged();
  }

  // Looks up views by id once and caches them
  public View findCachedView(int id) {
    if (this.viewCache == null) {
      this.viewCache = new HashMap();
    }

    HashMap cache = this.viewCache;
    View view = (View) cache.get(id);
    if (view == null) {
      View rootView = this.getView();
      if (rootView == null) {
        // A null result is returned before anything is cached, so a call made before the view
        // exists can still find the view later.
        return null;
      }

      view = rootView.findViewById(id);
      cache.put(id, view);
    }

    return view;
  }


  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Bundle args = getArguments();
    if (args == null) {
      return;
    }
    // Both arguments are optional: with no "stickers" list, the stickers list stays empty and the
    // grid shows nothing.
    this.packKey = args.getString("pack_key");
    ArrayList<AvatarSticker> stickers = args.getParcelableArrayList("stickers");
    if (stickers == null) {
      return;
    }
    this.stickers.addAll(stickers);
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater,
                           @Nullable ViewGroup container,
                           @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.avatar_stickers_fragments, container, false);
  }

  @Override
  public void onResume() {
    super.onResume();
    // Rebinding matters because onBindViewHolder reads the premium state on each bind, so the mask
    // overlays follow a change made while the screen was away.
    if (this.adapter != null) this.adapter.notifyDataSetChanged();
  }

}
