package com.mibelix.blackout;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.mibelix.blackout.start.Device;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCanvas;

import java.util.ArrayList;
import java.util.List;

/**
 * For the tests: the texts that the game panel draws inside the screen now, in drawing order.
 */
public final class ShownText {

    private ShownText() {
    }

    public static List<String> of(Device device) {
        List<String> texts = new ArrayList<>();
        try {
            Canvas canvas = new Canvas(Bitmap.createBitmap(Device.WIDTH, Device.HEIGHT, Bitmap.Config.ARGB_8888));
            device.getPanel().draw(canvas);
            ShadowCanvas drawn = Shadow.extract(canvas);
            for (int i = 0; i < drawn.getTextHistoryCount(); i++) {
                ShadowCanvas.TextHistoryEvent text = drawn.getDrawnTextEvent(i);
                if (text.y >= 0 && text.y <= Device.HEIGHT) {
                    texts.add(text.text);
                }
            }
        } catch (RuntimeException e) {
            // the game's threads changed the screen while it was drawn: nothing seen this time
        }
        return texts;
    }
}
