/*
 * Tests UnlockDialog.show, which picks the dialog for a lock type and reports an unlock result
 * code to the callback, and also RewardDialog's reward path. Each dialog is hosted in a plain
 * AppCompatActivity. The main looper is idled after every action so fragment transactions and
 * posted callbacks run before the asserts.
 */
package app.ui.reward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.image.fun.stickers.create.maker.R;
import com.milavia.sticker.maker.FunApplication;
import com.milavia.sticker.maker.data.model.StickerPack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = FunApplication.class)
public class UnlockDialogTest {
    /**
     * Collects the result codes handed to the unlock callbacks, fresh for each test.
     */
    private final List<Integer> unlocks = new ArrayList<>();

    private UnlockDialog show(AppCompatActivity host, int type) {
        StickerPack pack = new StickerPack("", "Cats", "Sticker Maker", "tray.png", "", "", "", "", "", "1", false);
        pack.setStickers(new ArrayList<>());
        // Type 4 gets lock type 2, and every other type gets lock type 5.
        pack.setLockType(type == 4 ? 2 : 5);
        UnlockDialog.show(pack, (stickerPack, resultCode) -> unlocks.add(resultCode), host.getSupportFragmentManager(),
                type, new Bundle());
        shadowOf(Looper.getMainLooper()).idle();
        // show adds the dialog under the tag "unlock".
        return (UnlockDialog) host.getSupportFragmentManager().findFragmentByTag("unlock");
    }

    @Test
    public void aWatchedRewardUnlocksThePackWithBitEightWhenTheDialogCloses() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        UnlockDialog dialog = show(host, 8);
        assertTrue(dialog instanceof DetailRewardDialog);
        assertEquals(host.getString(R.string.reward_to_unlock), dialog.actionText.getText().toString());

        // Pressing the action button alone reports nothing. The code 8 reaches the callback only
        // once the dialog is dismissed.
        dialog.getDialog().findViewById(R.id.actionBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(unlocks.isEmpty());
        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(8), unlocks);
    }

    @Test
    public void aRewardEarnedWhileTheAdCoversTheHostUnlocksAndClosesTheDialog() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        RewardDialog dialog = new RewardDialog();
        // Runs when a reward is earned and records 0.
        dialog.callback = () -> unlocks.add(0);
        dialog.show(controller.get().getSupportFragmentManager(), "rewardDialog");
        shadowOf(Looper.getMainLooper()).idle();
        // The full-screen ad covers the host, which saves its state and stops.
        controller.pause().saveInstanceState(new Bundle()).stop();
        // The reward arrives after the host has saved its state. The callback must still run and
        // the dialog must still be removed, even though a normal fragment commit is not allowed at
        // this point.
        dialog.rewardCallback.onRewarded("diyStickerReward");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(0), unlocks);
        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag("rewardDialog"));
    }

    @Test
    public void aPayLockedPackGetsThePurchaseDialogAndClosingItUnpaidUnlocksNothing() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        UnlockDialog dialog = show(host, 4);
        assertTrue(dialog instanceof PayUnlockDialog);
        assertEquals(View.GONE, dialog.getDialog().findViewById(R.id.price_label).getVisibility());
        // Closing with the close icon, without a purchase, sends no result code.
        dialog.getDialog().findViewById(R.id.closeIV).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(unlocks.isEmpty());
    }
}
