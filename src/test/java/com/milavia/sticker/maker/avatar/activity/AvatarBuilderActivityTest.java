package com.milavia.sticker.maker.avatar.activity;

import static app.search.SearchServer.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.image.fun.stickers.create.maker.R;
import com.milavia.sticker.avatar.data.model.AvatarChoice;
import com.milavia.sticker.maker.FunApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.avatar.data.CachingAvatarDataSource;
import app.sticker.AppPrefs;
import avatar.network.AvatarServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = FunApplication.class)
public class AvatarBuilderActivityTest {
    private static final String ASSETS = "{\"errorCode\":0,\"data\":{\"version\":\"7\",\"choices\":[{\"key\":\"hair\",\"value\":\"h1\"}],"
            + "\"avatarBuilder\":{\"resourceConfigs\":["
            + "{\"key\":\"hair\",\"title\":\"Hair\",\"icon\":\"https://cdn.example/hair.png\",\"color\":{\"key\":\"hair_color\"},"
            + "\"options\":[{\"value\":\"\"},{\"value\":\"h1\"},{\"value\":\"h2\"}]},"
            + "{\"key\":\"eyes\",\"title\":\"Eyes\",\"icon\":\"https://cdn.example/eyes.png\",\"options\":[{\"value\":\"e1\"}]}],"
            + "\"colorConfigs\":[{\"key\":\"hair_color\",\"icon\":\"https://cdn.example/c.png\",\"options\":[{\"value\":\"black\"}]}]}}}";

    @Test
    public void showsTheTraitsOfTheAssetsAndSavesThePickedOne() throws Exception {
        AppPrefs.getInstance().prefs.edit().putInt("avatar_gender", 1).apply();
        try (AvatarServer server = new AvatarServer()) {
            server.replies.put("/fun-avatar-v1/assets", ASSETS);
            server.replies.put("/fun-avatar-v1/save", "{\"errorCode\":0,\"data\":{\"avatarId\":\"A1\"}}");
            AvatarBuilderActivity activity = Robolectric.buildActivity(AvatarBuilderActivity.class).setup().get();
            idleUntil(() -> activity.assets != null);

            assertTrue(server.requests.get(0).startsWith("GET /fun-avatar-v1/assets?gender=1&style=1&sign="));
            assertEquals(View.VISIBLE, activity.findViewById(R.id.contentsLayout).getVisibility());
            assertEquals(2, ((LinearLayout) activity.findViewById(R.id.categoriesLayout)).getChildCount());
            assertEquals(View.VISIBLE, activity.findViewById(R.id.colorTab).getVisibility());
            // The hair options, with the stored choice h1 selected.
            assertEquals(3, activity.adapter.traits.size());
            assertTrue(activity.adapter.traits.get(2).endsWith("&hair=h2"));
            assertEquals(1, activity.adapter.selectedPosition);

            RecyclerView traits = activity.findViewById(R.id.traitPreviewRV);
            traits.measure(0, 0);
            traits.layout(0, 0, 1000, 1000);
            traits.findViewHolderForAdapterPosition(2).itemView.performClick();
            AvatarChoice hair = activity.choiceResult.getChoices().get(0);
            assertEquals("h2", hair.getValue());

            activity.findViewById(R.id.saveTV).performClick();
            idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
            assertTrue(server.requests.stream().anyMatch(r -> r.startsWith("POST /fun-avatar-v1/save") && r.contains("{\"key\":\"hair\",\"value\":\"h2\"}")));
            assertEquals("A1", AppPrefs.getInstance().prefs.getString("avatar_id", null));
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(AvatarStickersActivity.class.getName(), started.getComponent().getClassName());
            // The stickers screen asks the server again for the new avatar.
            assertTrue(CachingAvatarDataSource.instance.refreshRequired);
        }
    }

    @Test
    public void optionsOfATraitWithNoChoiceYetLoadTheirOwnPreviews() throws Exception {
        try (AvatarServer server = new AvatarServer()) {
            server.replies.put("/fun-avatar-v1/assets", ASSETS);
            AvatarBuilderActivity activity = Robolectric.buildActivity(AvatarBuilderActivity.class).setup().get();
            idleUntil(() -> activity.assets != null);
            RecyclerView traits = activity.findViewById(R.id.traitPreviewRV);

            // Eyes have no choice on this avatar, nor has the hair colour.
            ((LinearLayout) activity.findViewById(R.id.categoriesLayout)).getChildAt(1).performClick();
            traits.measure(0, 0);
            traits.layout(0, 0, 1000, 1000);
            idleUntil(() -> server.requests.stream().anyMatch(r -> r.startsWith("GET /fun-avatar-v1/preview/head?") && r.contains("&eyes=e1&hair=h1 ")));

            ((LinearLayout) activity.findViewById(R.id.categoriesLayout)).getChildAt(0).performClick();
            activity.findViewById(R.id.colorTab).performClick();
            traits.layout(0, 0, 1000, 1000);
            idleUntil(() -> server.requests.stream().anyMatch(r -> r.startsWith("GET /fun-avatar-v1/preview/head?") && r.contains("&hair_color=black&hair=h1 ")));
        }
    }
}
