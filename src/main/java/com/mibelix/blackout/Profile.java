/*
 * Singleton holding the player's server id and nickname. The id is lazily taken from shared
 * preferences or, if none is stored, obtained by registering with the server, then cached and
 * saved. getUser gathers win, loss and draw counts and rating from preferences, plus achievement
 * and unlock counts, into a User that login posts to the server.
 */
package com.mibelix.blackout;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.mibelix.blackout.screens.AchievementScreen;
import com.mibelix.blackout.screens.UnlocksScreen;

import il.co.mibelix.Records;
import il.co.mibelix.Statistics;
import il.co.mibelix.User;

import org.springframework.web.client.RestTemplate;

public class Profile {

    private static final Profile profile = new Profile();

    private Long id;

    private String name;

    public static Profile instance() { return profile; }

    public void setId(Long id) { this.id = id; }

    public void setName(String name) { this.name = name; }

    public boolean hasName() { return this.name != null; }

    /**
     * A stored 0 means the device has never registered, which triggers one registration request;
     * the id is then written back to preferences and kept in memory.
     */
    public Long getId(Context context) {

        if (this.id == null) {

            // Register if necessary
            final RestTemplate rest = RestTemplateFactory.getRestTemplate();

            final SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
            Long id = sharedPref.getLong("ProfileId", 0);

            if (id == 0) {

                id = rest.getForObject(ServerSettings.url() + "/register/", Long.class);
            }

            this.setId(id);

            sharedPref.edit().putLong("ProfileId", id).apply();
        }

        return this.id;
    }

    public void loadName(Context context) {

        final SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);

        // Null when no name was saved, which makes hasName false.
        this.setName(sharedPref.getString("Name", null));
    }

    public String getName() {

        return this.name;
    }

    public void login(Context context) {

        // getUser may register the profile first, through getId.
        final User user = this.getUser(context);

        final RestTemplate rest = RestTemplateFactory.getRestTemplate();

        rest.postForObject(ServerSettings.url() + "/login", user, Void.class);
    }

    public User getUser(Context context) {

        final SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);

        final int wins = sharedPref.getInt("Wins", 0);
        final int losses = sharedPref.getInt("Losses", 0);
        final int draws = sharedPref.getInt("Draws", 0);
        final int totalGames = wins + losses + draws;
        final int achievements = AchievementScreen.instance().getAchievementsCompleted();
        final int unlocks = UnlocksScreen.instance().getUnlocked();
        final int totalMatchRating = sharedPref.getInt("TotalMatchRating", 0);
        final int averageMatchRating;
        // Integer average with a zero-games guard; a total rating of 250 over 3 games gives 83.
        if (totalGames != 0) {
            averageMatchRating = totalMatchRating / totalGames;
        } else {
            averageMatchRating = 0;
        }

        final Statistics statistics = new Statistics(wins, losses, draws, achievements, unlocks, averageMatchRating);
        final Records records = new Records(statistics);

        return new User(this.getName(), this.getId(context), records);
    }
}
