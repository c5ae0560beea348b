/*
 * Base for every screen. It supplies a shared fade-to-black overlay and a per-frame server
 * heartbeat, and each subclass must implement update. Calling setDarkeningRequestTime starts the
 * fade, and draw renders it while the fade is active. Subclasses call super.draw last so the
 * overlay covers them.
 */
package com.mibelix.blackout.screens;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.mibelix.blackout.ApplicationSettings;
import com.mibelix.blackout.ConnectionManager;
import com.mibelix.blackout.MyTime;
import com.mibelix.blackout.Profile;
import com.mibelix.blackout.RestTemplateFactory;
import com.mibelix.blackout.ServerSettings;

import org.springframework.web.client.RestTemplate;

public abstract class Screen
{
    public static final double DARKENING_TIME = 255;
    public static final double DARK_TIME_DURATION = 255;

    protected long darkeningRequestTime;

    public void setDarkeningRequestTime()
    {
        darkeningRequestTime = MyTime.getTime();
    }

    public abstract void update();

    public void draw(Canvas canvas, Paint paint)
    {
        // The overlay lasts twice DARK_TIME_DURATION: the first 255 time units fade in, and the
        // next 255 stay fully black. After 510 units nothing is drawn.
        if (MyTime.getTime() - darkeningRequestTime < 2 * DARK_TIME_DURATION)
        {
            darken(canvas, paint, darkeningRequestTime, DARK_TIME_DURATION, 255);
        }
    }

    public void darken(Canvas canvas, Paint paint, long darkeningTime, double darkeningDuration, int opacity)
    {
        // Alpha is opacity times the elapsed fraction, capped at 1. For example, 100 units into a
        // 255-unit fade at opacity 255 gives alpha 100, and any point past 255 units gives 255.
        paint.setColor(Color.argb((int) (opacity * Math.min((MyTime.getTime() - darkeningTime) / darkeningDuration, 1)), 0, 0, 0));
        canvas.drawRect(ApplicationSettings.fullScreen(), paint);
        paint.setAlpha(opacity);
    }

    public void makeHttpRequest(Context context)
    {
        try
        {
            RestTemplate restTemplate = RestTemplateFactory.getRestTemplate();

            // Success of this alive report counts as an arrived packet. Any exception, whether a
            // network error or a bad reply, counts as a lost packet instead of propagating.
            restTemplate.postForObject(ServerSettings.url() + "/reportAlive", Profile.instance().getId(context), Void.class);
            ConnectionManager.INSTANCE.packetArrived();
        }
        catch (Exception e)
        {
            ConnectionManager.INSTANCE.increaseNumOfPacketsLost();
        }
    }
}
