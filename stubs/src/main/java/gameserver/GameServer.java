/*
 * Stand-in for the game's server, which is not part of the code: every call the client makes
 * (ServerSettings.url() + path), answered in JSON from what the requests brought, kept in the
 * game's own model (il.co.mibelix): ids issued in turn, users as they log in, players waiting
 * with their settings, games with their board, turns, moves and chat, who left or stopped
 * reporting alive. It listens on 127.0.0.1 only. On its own: main, with the system properties
 * blackout.server.port (default 8080) and blackout.server.version (the latest version it
 * reports; default the client's VERSION).
 */
package gameserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.mibelix.blackout.ApplicationSettings;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import il.co.mibelix.Game;
import il.co.mibelix.GameSearchingStatus;
import il.co.mibelix.MatchSettings;
import il.co.mibelix.Slot;
import il.co.mibelix.User;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GameServer {

    private final ObjectMapper mapper = new ObjectMapper();
    private final HttpServer server;
    private final ExecutorService executor;
    private final int latestVersion;

    private long lastId = 0;
    private final Map<Long, User> users = new LinkedHashMap<>();
    /**
     * Players waiting for an opponent, oldest first, compared one by one.
     */
    private final List<Search> searches = new ArrayList<>();
    /**
     * Both players' ids lead to their game; a player's entry goes when the player leaves it.
     */
    private final Map<Long, Game> games = new HashMap<>();

    private static class Search {
        final Long id;
        final MatchSettings settings;
        final long time = System.currentTimeMillis();

        Search(Long id, MatchSettings settings) {
            this.id = id;
            this.settings = settings;
        }

        boolean isRecent() {
            return System.currentTimeMillis() - time <= User.MAX_INTERVAL_BETWEEN_I_AM_ALIVE;
        }
    }

    /**
     * An answer with a 4xx status.
     */
    private static class Refused extends RuntimeException {
        final int status;

        Refused(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private GameServer(int port, int latestVersion) throws IOException {
        this.latestVersion = latestVersion;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newFixedThreadPool(4, runnable -> {
            Thread thread = new Thread(runnable, "gameserver");
            thread.setDaemon(true);
            return thread;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
    }

    /**
     * Starts a server on 127.0.0.1; port 0 takes a free one.
     */
    public static GameServer start(int port, int latestVersion) throws IOException {
        GameServer gameServer = new GameServer(port, latestVersion);
        gameServer.server.start();
        return gameServer;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        GameServer gameServer = start(Integer.getInteger("blackout.server.port", 8080),
                Integer.getInteger("blackout.server.version", ApplicationSettings.VERSION));
        System.out.println("Game server on http://127.0.0.1:" + gameServer.getPort()
                + ", latest version " + gameServer.latestVersion);
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        byte[] body = new byte[0];
        try {
            byte[] request = exchange.getRequestBody().readAllBytes();
            Object answer;
            synchronized (this) {
                answer = answer(exchange.getRequestMethod(), exchange.getRequestURI().getPath(), request);
            }
            if (answer != null) {
                body = mapper.writeValueAsBytes(answer);
            }
        } catch (Refused e) {
            status = e.status;
            body = mapper.writeValueAsBytes(e.getMessage());
        } catch (Exception e) {
            status = 400;
            body = mapper.writeValueAsBytes(String.valueOf(e));
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        // Nothing to answer: an empty body with Content-Length 0, which the client reads as null
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Object answer(String method, String path, byte[] body) throws IOException {
        String[] parts = path.split("/");
        if (method.equals("GET") && parts.length == 3 && parts[1].matches("-?\\d+")) {
            return answerFor(Long.valueOf(parts[1]), parts[2]);
        }
        switch (method + " " + path) {
            case "GET /register/":
            case "GET /register":
                return ++lastId;
            case "POST /login": {
                User user = mapper.readValue(body, User.class);
                leave(user.getId());
                user.reportAlive();
                users.put(user.getId(), user);
                return null;
            }
            case "POST /version":
                return latestVersion;
            case "POST /leaveGame":
            case "POST /joinGame":
            case "POST /joinBotOnlineGame":
                leave(mapper.readValue(body, Long.class));
                return null;
            case "GET /searchedMatchSettings":
                searches.removeIf(search -> !search.isRecent());
                return searches.isEmpty() ? null : searches.get(0).settings;
            case "GET /users": {
                List<User> named = new ArrayList<>();
                for (User user : users.values()) {
                    if (user.getName() != null && user.wasRecentlyAlive()) {
                        named.add(user);
                    }
                }
                return named;
            }
            case "POST /reportAlive": {
                User user = users.get(mapper.readValue(body, Long.class));
                if (user != null) {
                    user.reportAlive();
                }
                return null;
            }
            case "POST /readMessage": {
                Long id = mapper.readValue(body, Long.class);
                Game game = game(id);
                return game.readMessage(game.getOpponentId(id));
            }
            case "POST /selectPiece": {
                JsonNode values = mapper.readTree(body);
                Long id = values.get("id").get(0).asLong();
                Game game = game(id);
                if (game.isMatchOver() || !game.isMyTurn(id)) {
                    throw new Refused(409, "not your turn");
                }
                game.setLastSlotChosen(mapper.treeToValue(values.get("slot").get(0), Slot.class));
                return null;
            }
            case "POST /searchGame": {
                JsonNode values = mapper.readTree(body);
                return searchGame(values.get("id").get(0).asLong(),
                        mapper.treeToValue(values.get("matchSettings").get(0), MatchSettings.class));
            }
            case "POST /addMessage": {
                JsonNode values = mapper.readTree(body);
                Long id = values.get("id").get(0).asLong();
                game(id).addMessage(id, values.get("message").get(0).asText());
                return null;
            }
            default:
                throw new Refused(404, "no such call: " + method + " " + path);
        }
    }

    private Object answerFor(Long id, String call) {
        Game game = games.get(id);
        switch (call) {
            case "getGameBoard":
                return game(id).getLightWeightBoard();
            case "getOpponent":
                return users.get(game(id).getOpponentId(id));
            case "isMyTurn":
                return game(id).isMyTurn(id);
            case "lastPieceSelection":
                return game(id).getLastSlotChosen();
            case "isOpponentAvailable":
                if (game == null) {
                    return true;
                }
                if (!game.isMatchOver()) {
                    User opponent = users.get(game.getOpponentId(id));
                    if (opponent == null || !opponent.isAlive()) {
                        // the opponent stopped reporting alive: this player wins
                        game.setMatchOver(true);
                        game.setWinner(id);
                    }
                }
                return !game.isMatchOver() || !id.equals(game.getWinnerId());
            case "disconnected":
                return game == null || (game.isMatchOver() && !id.equals(game.getWinnerId()));
            default:
                throw new Refused(404, "no such call: " + call);
        }
    }

    private GameSearchingStatus searchGame(Long id, MatchSettings settings) {
        User user = users.get(id);
        if (user == null) {
            return GameSearchingStatus.LOGIN_IS_REQUIRED;
        }
        user.reportAlive();
        Game game = games.get(id);
        if (game != null && !game.isMatchOver()) {
            return GameSearchingStatus.FOUND;
        }
        games.remove(id);
        searches.removeIf(search -> search.id.equals(id) || !search.isRecent());
        for (Search other : searches) {
            if (other.settings.equals(settings)) {
                searches.remove(other);
                game = new Game(other.id, id, settings);
                games.put(other.id, game);
                games.put(id, game);
                return GameSearchingStatus.FOUND;
            }
        }
        searches.add(new Search(id, settings));
        return GameSearchingStatus.NOT_FOUND;
    }

    /**
     * Leaves the queue and any game; a game left before its end is the opponent's.
     */
    private void leave(Long id) {
        searches.removeIf(search -> search.id.equals(id));
        Game game = games.remove(id);
        if (game != null && !game.isMatchOver()) {
            game.setMatchOver(true);
            game.setWinner(game.getOpponentId(id));
        }
    }

    private Game game(Long id) {
        Game game = games.get(id);
        if (game == null) {
            throw new Refused(404, "no game for " + id);
        }
        return game;
    }
}
