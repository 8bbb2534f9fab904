/*
 * Exercises the file and clipboard helpers under Robolectric with native graphics, so bitmaps hold
 * real pixels. A red view is rendered small and saved as a PNG, then read back from disk and
 * decoded. An empty file name must yield null, and copied text must land as the first item of the
 * primary clip.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FileSaverTest {
    private final Context context = RuntimeEnvironment.getApplication();

    // As the add-to-home button does: render the view small, then save it under its file name.
    @Test
    public void rendersAndSavesBitmap() throws Exception {
        View view = new View(context);
        view.setBackgroundColor(Color.RED);
        // Without a layout the view has no size, and there would be no 400 by 300 area to scale
        // down.
        view.layout(0, 0, 400, 300);
        Bitmap image = BitmapRenderer.renderBitmap(view, 40, 30, false, Bitmap.Config.ARGB_8888);
        String path = FileSaver.saveBitmap(context, image, "shortcut.png");
        byte[] png = Files.readAllBytes(Paths.get(path));
        Bitmap saved = BitmapFactory.decodeByteArray(png, 0, png.length);
        assertEquals(40, saved.getWidth());
        // 39 by 29 is the bottom-right pixel of the 40 by 30 image, so red there shows the drawing
        // reached the far corner of the scaled bitmap.
        assertEquals(Color.RED, saved.getPixel(39, 29));
    }

    @Test
    public void unnamedBitmapIsNotSaved() {
        Bitmap image = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        assertNull(FileSaver.saveBitmap(context, image, ""));
    }

    @Test
    public void copiesTextToClipboard() {
        FileSaver.copyToClipboard(context, "http://example.com/a");
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://example.com/a", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
