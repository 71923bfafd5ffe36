/*
 * Inflates every layout resource that has an XML file under src/main/res/layout, using AppTheme,
 * and records each failure as the layout's name plus its innermost cause. Layouts without such a
 * file are skipped. The failures are compared with an empty list, so the assertion message names
 * every broken layout at once instead of stopping at the first.
 */
package app.layout;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.test.core.app.ApplicationProvider;

import com.image.fun.stickers.create.maker.R;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Every layout of the app (not the libraries') inflates with AppTheme. */
@RunWith(RobolectricTestRunner.class)
public class LayoutInflationTest {
    @Test
    public void everyAppLayoutInflates() throws Exception {
        Context context = new ContextThemeWrapper(ApplicationProvider.getApplicationContext(), R.style.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(context);
        List<String> failed = new ArrayList<>();
        for (Field field : R.layout.class.getFields()) {
            String name = field.getName();
            if (!new File("src/main/res/layout/" + name + ".xml").exists()) {
                continue;
            }
            try {
                // Inflates into a fresh FrameLayout with attachToRoot true, so the root's layout
                // parameters are resolved against a real parent.
                inflater.inflate(field.getInt(null), new FrameLayout(context), true);
            } catch (RuntimeException e) {
                Throwable cause = e;
                while (cause.getCause() != null) cause = cause.getCause();
                failed.add(name + ": " + cause);
            }
        }
        assertEquals("layouts that do not inflate", new ArrayList<String>(), failed);
    }
}
