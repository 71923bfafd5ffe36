/*
 * Robolectric tests drive the avatar builder screen against a StickerServer that serves the files
 * under stubs/server and records each request and each saved avatar. Each test stores a gender in
 * AppPrefs before starting the activity, then waits with idleUntil until the activity's assets
 * field is filled. Then it clicks categories, tabs and trait items, and checks the adapter's
 * traits and selection, the activity's choiceResult and the requests the server saw. The first
 * test goes on through saving to the stickers screen the builder starts.
 */
package com.milavia.sticker.maker.avatar.activity;

import static app.search.SearchServer.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.image.fun.stickers.create.maker.R;
import com.milavia.sticker.avatar.data.model.AvatarChoice;
import com.milavia.sticker.maker.FunApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

import app.avatar.config.AvatarConfig;
import app.avatar.data.CachingAvatarDataSource;
import app.sticker.AppPrefs;
import server.StickerServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = FunApplication.class)
public class AvatarBuilderActivityTest {
    /** Each test has a new application: the avatar screens set up the config, repository and Glide again. */
    @Before
    public void reset() {
        Glide.tearDown();
        // Static fields outlive each test's application, so without these resets the next test
        // would start with the previous test's config flag and data source already set.
        AvatarConfig.initialized = false;
        CachingAvatarDataSource.instance = null;
    }

    @Test
    public void showsTheTraitsOfTheAssetsSavesThePickedOneAndOpensTheAvatarsPacks() throws Exception {
        // Gender 2 is stored before the activity starts, so the assets request checked below
        // carries gender=2.
        AppPrefs.getInstance().prefs.edit().putInt("avatar_gender", 2).apply();
        // The try-with-resources stops the server even when an assertion fails, so the next test
        // can start its own.
        try (StickerServer server = new StickerServer(new File("stubs/server")).use()) {
            AvatarBuilderActivity activity = Robolectric.buildActivity(AvatarBuilderActivity.class).setup().get();
            // Assets load asynchronously; idleUntil keeps running queued work until the activity's
            // assets field is set.
            idleUntil(() -> activity.assets != null);

            // Only the prefix is compared, because the sign parameter at the end is not fixed by
            // the test.
            assertTrue(server.requests.stream().anyMatch(r -> r.startsWith("GET /api.appservice.example/fun-avatar-v1/assets?gender=2&style=1&sign=")));
            assertEquals(View.VISIBLE, activity.findViewById(R.id.contentsLayout).getVisibility());
            assertEquals(3, ((LinearLayout) activity.findViewById(R.id.categoriesLayout)).getChildCount());
            assertEquals(View.VISIBLE, activity.findViewById(R.id.colorTab).getVisibility());
            // The hair options, with gender 2's choice h2 selected.
            assertEquals(3, activity.adapter.traits.size());
            assertTrue(activity.adapter.traits.get(2).contains("&hair=h3&"));
            assertEquals(1, activity.adapter.selectedPosition);

            RecyclerView traits = activity.findViewById(R.id.traitPreviewRV);
            // Robolectric gives the RecyclerView no layout pass of its own, so it is measured and
            // laid out by hand; without this findViewHolderForAdapterPosition returns null.
            traits.measure(0, 0);
            traits.layout(0, 0, 1000, 1000);
            traits.findViewHolderForAdapterPosition(2).itemView.performClick();
            // Index 0 holds the hair choice here, and the click on adapter position 2 (the h3
            // option) has replaced its value.
            AvatarChoice hair = activity.choiceResult.getChoices().get(0);
            assertEquals("h3", hair.getValue());

            activity.findViewById(R.id.saveTV).performClick();
            // Saving sends the avatar to the server before the next screen starts, so the test
            // waits until an activity start has been recorded.
            idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
            // The server stored the new avatar as avatar1 with the clicked hair value among its
            // choices.
            assertTrue(server.avatars.get("avatar1").get("choices").toString().contains("{\"key\":\"hair\",\"value\":\"h3\"}"));
            assertEquals("avatar1", AppPrefs.getInstance().prefs.getString("avatar_id", null));
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(AvatarStickersActivity.class.getName(), started.getComponent().getClassName());
            // The stickers screen asks the server again for the new avatar, and shows its packs.
            assertTrue(CachingAvatarDataSource.instance.refreshRequired);
            // Built from the intent the builder started, so the stickers screen receives the same
            // extras.
            AvatarStickersActivity stickers = Robolectric.buildActivity(AvatarStickersActivity.class, started).setup().get();
            idleUntil(() -> ((ViewPager) stickers.findViewById(R.id.stickersVP)).getAdapter() != null);
            TabLayout tabs = stickers.findViewById(R.id.stickersTabLayout);
            assertEquals(2, tabs.getTabCount());
            assertEquals("Avatar Moods", ((TextView) tabs.getTabAt(1).getCustomView().findViewById(android.R.id.text1)).getText().toString());
            // The first pack's key ends with the new avatar's id, avatar1.
            assertEquals("avatar_hello_avatar1", stickers.getCurrentPack().getKey());
            // The highlight follows the picked tab.
            tabs.getTabAt(1).select();
            assertEquals(View.VISIBLE, tabs.getTabAt(1).getCustomView().findViewById(R.id.indicator).getVisibility());
            assertEquals(View.INVISIBLE, tabs.getTabAt(0).getCustomView().findViewById(R.id.indicator).getVisibility());
        }
    }

    @Test
    public void optionsOfATraitWithNoChoiceYetLoadTheirOwnPreviews() throws Exception {
        // Gender 1 gives an avatar whose eyes have no choice yet, which the clicks below depend
        // on.
        AppPrefs.getInstance().prefs.edit().putInt("avatar_gender", 1).apply();
        try (StickerServer server = new StickerServer(new File("stubs/server")).use()) {
            AvatarBuilderActivity activity = Robolectric.buildActivity(AvatarBuilderActivity.class).setup().get();
            idleUntil(() -> activity.assets != null);
            RecyclerView traits = activity.findViewById(R.id.traitPreviewRV);

            // Eyes have no choice on this avatar.
            ((LinearLayout) activity.findViewById(R.id.categoriesLayout)).getChildAt(1).performClick();
            traits.measure(0, 0);
            traits.layout(0, 0, 1000, 1000);
            // The preview request for the eyes option puts that option first (eyes=e1), followed
            // by the avatar's saved hair and hair colour choices.
            idleUntil(() -> server.requests.stream().anyMatch(r -> r.contains("/fun-avatar-v1/preview/head?") && r.endsWith("&eyes=e1&hair=h1&hair_color=4E342E")));

            // Nor has the hair colour, once its choice is gone.
            activity.choiceResult.getChoices().removeIf(c -> c.getKey().equals("hair_color"));
            ((LinearLayout) activity.findViewById(R.id.categoriesLayout)).getChildAt(0).performClick();
            // The colour tab switches the trait list to hair colours.
            activity.findViewById(R.id.colorTab).performClick();
            // Laid out again so the colour options get bound and request their previews.
            traits.layout(0, 0, 1000, 1000);
            // With the hair_color choice gone, the colour option's own value comes first and only
            // the remaining hair choice follows it.
            idleUntil(() -> server.requests.stream().anyMatch(r -> r.contains("/fun-avatar-v1/preview/head?") && r.endsWith("&hair_color=4E342E&hair=h1")));
        }
    }
}
