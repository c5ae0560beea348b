package com.mibelix.blackout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mibelix.blackout.pieces.PowerballPiece;
import com.mibelix.blackout.screens.AchievementScreen;
import com.mibelix.blackout.screens.GameScreen;
import com.mibelix.blackout.screens.MatchConfigurationScreen;
import com.mibelix.blackout.screens.MenuScreen;
import com.mibelix.blackout.screens.ShopScreen;

import il.co.mibelix.BoardSize;
import il.co.mibelix.Mode;

import org.junit.Test;

import java.util.Arrays;

/**
 * Match configuration: each setting cycles, play spends a token and starts the local game chosen.
 */
public class MatchConfigurationTest extends DeviceJobs {

    @Test
    public void theSettingsCycleAndPlayStartsTheChosenLocalGame() {
        prefs().edit().putInt("step", 11).putString("Name", "ANNA").putBoolean("ClassicUnlocked", true)
                .putBoolean("MysteryUnlocked", true).putBoolean("PowerballUnlocked", true)
                .putInt("PlayTokens", 0).putInt("HeartTokens", 1).commit();
        start();
        until("the menu", () -> screen() instanceof MenuScreen);
        tap(360, 678, "the match configuration", () -> screen() instanceof MatchConfigurationScreen);
        MatchConfigurationScreen configuration = (MatchConfigurationScreen) screen();
        assertTrue(configuration.isOnlineMatch());

        // online: the board size cycles both ways
        for (BoardSize size : Arrays.asList(BoardSize.LARGE, BoardSize.SMALL, BoardSize.NORMAL)) {
            tap(576, 889, "board size " + size, () -> configuration.getMatchSettings().getBoardSize() == size);
        }
        tap(144, 889, "board size back to small",
                () -> configuration.getMatchSettings().getBoardSize() == BoardSize.SMALL);

        // the game mode cycles through the unlocked modes both ways
        for (Mode mode : Arrays.asList(Mode.MYSTERY, Mode.POWERBALL, Mode.CLASSIC)) {
            tap(576, 607, "mode " + mode, () -> configuration.getGameMode() == mode);
        }
        tap(144, 607, "mode back to powerball", () -> configuration.getGameMode() == Mode.POWERBALL);

        // the match type toggles; offline, the third setting is the difficulty
        tap(576, 325, "offline", () -> !configuration.isOnlineMatch());
        tap(144, 325, "online", configuration::isOnlineMatch);
        tap(144, 325, "offline", () -> !configuration.isOnlineMatch());
        for (Difficulty difficulty : Arrays.asList(Difficulty.HARD, Difficulty.EXPERT, Difficulty.TUTORIAL,
                Difficulty.EASY)) {
            tap(576, 889, "difficulty " + difficulty, () -> configuration.getGameDifficulty() == difficulty);
        }
        tap(144, 889, "difficulty back to tutorial",
                () -> configuration.getGameDifficulty() == Difficulty.TUTORIAL);
        tap(576, 889, "difficulty easy", () -> configuration.getGameDifficulty() == Difficulty.EASY);
        assertEquals(BoardSize.SMALL, configuration.getMatchSettings().getBoardSize());

        // play: with no play token left, a support token is spent; an easy powerball game of 5 x 5
        tap(360, 1126, "the game", () -> screen() instanceof GameScreen);
        assertEquals(0, prefs().getInt("HeartTokens", -1));
        assertEquals(0, prefs().getInt("PlayTokens", -1));
        assertEquals(Difficulty.EASY, AchievementScreen.instance().getCurrentDifficulty());
        assertEquals(11, prefs().getInt("step", 0));
        Board board = ((GameScreen) screen()).getBoard();
        assertEquals(5, board.getBoardSize());
        long powerballs = Arrays.stream(board.getPieces()).flatMap(Arrays::stream)
                .filter(piece -> piece instanceof PowerballPiece).count();
        assertEquals(3, powerballs);

        // back leaves the game for the menu; with no token at all, play leads to the shop
        device.back();
        until("the menu", () -> screen() instanceof MenuScreen);
        tap(360, 678, "the match configuration", () -> screen() instanceof MatchConfigurationScreen);
        tap(360, 1126, "the shop", () -> screen() instanceof ShopScreen);
    }
}
