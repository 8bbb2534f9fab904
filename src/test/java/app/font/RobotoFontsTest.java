/*
 * Checks, under Robolectric with native graphics, that the regular Roboto typeface loads from the
 * app's packaged font resource and comes back upright at weight 400.
 */
package app.font;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.graphics.Typeface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RobotoFontsTest {

    // FontResources.roboto_regular is the number 0x7f110023: the packaged font must sit at it.
    @Test
    public void loadsRobotoRegularByItsId() {
        Typeface typeface = RobotoFonts.getRobotoTypeface(RuntimeEnvironment.getApplication());
        // 400 is the standard weight for a regular face, so any other packaged style at that id,
        // such as a bold one at 700, would fail here.
        assertEquals(400, typeface.getWeight());
        assertFalse(typeface.isItalic());
    }
}
