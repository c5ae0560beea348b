/*
 * Holds one shared pool of click effects that are updated and drawn together each frame.
 */
package com.mibelix.blackout.effects;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;

public class ClickEffectManager {

    private final static ClickEffectManager clickEffectManager = new ClickEffectManager();
    private final ArrayList<ClickEffect> clickEffects;

    public static ClickEffectManager instance() {
        return clickEffectManager;
    }

    private ClickEffectManager() {
        super();
        clickEffects = new ArrayList<>();
    }

    /**
     * Reuses the first finished effect by restarting it at the latest touch-up, and appends a new
     * one only when every effect is still running, so the list never shrinks.
     */
    public void addClickEffect() {
        for(ClickEffect clickEffect: clickEffects) {
            if(clickEffect.isDone()) {
                clickEffect.initialize();
                return;
            }
        }
        clickEffects.add(new ClickEffect());
    }

    /**
     * Call this before draw() so that finished effects are skipped.
     */
    public void update() {
        for(ClickEffect clickEffect : clickEffects) {
            clickEffect.update();
        }
    }

    public void draw(Canvas canvas, Paint paint) {
        for(ClickEffect clickEffect : clickEffects) {
            clickEffect.draw(canvas, paint);
        }
    }
}
