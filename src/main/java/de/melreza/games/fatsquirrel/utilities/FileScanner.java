/*
 * Walks directory trees named by Launcher path constants and collects the regular files found at
 * any depth. Board, config and leaderboard scans return bare file names, and the generic scan
 * returns File objects with full paths. The bot scan keeps only files named
 * BotControllerFactoryImpl.class, turns each path into a class name, loads it and keeps it only if
 * it is a BotControllerFactory. The methods share no state except the logger. An IOException from
 * opening a walk is logged at WARNING and the list is returned, empty in that case.
 */
package de.melreza.games.fatsquirrel.utilities;

import de.melreza.games.fatsquirrel.Launcher;
import de.melreza.games.fatsquirrel.core.bot.BotControllerFactory;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Stream;

/**
 * A collection of methods searching for data files of different types.
 *
 */
public class FileScanner {

    public static final String BOT_FILE_EXTENSION = ".class";

    private static final Logger LOGGER = Logger.getLogger(FileScanner.class.getName());

    /**
     * Scans all bot files.
     *
     * @return All bot file names.
     */
    public static List<String> scanForBotFiles() {
        List<String> botNames = new ArrayList<>();

        // Files.walk includes the start directory and every subdirectory. The try-with-resources
        // block closes the stream, which holds open directory handles while it iterates.
        try (Stream<Path> paths = Files.walk(Paths.get(Launcher.BOT_PATH))) {
            paths.forEach(filePath -> {
                if (Files.isRegularFile(filePath)) {
                    // only bot controller factory implementations are of interest
                    if (!filePath.getFileName().toString().equals("BotControllerFactoryImpl.class")) return;

                    try {
                        // The class name is derived from the path text. For example, with BOT_PATH
                        // "bots/" and file "bots/foo/BotControllerFactoryImpl.class", this gives
                        // "foo/BotControllerFactoryImpl" and then "foo.BotControllerFactoryImpl".
                        // This only works if the walked path starts with BOT_PATH written exactly
                        // as given.
                        String className = filePath.toString().replace(Launcher.BOT_PATH, "").replace(".class", "").replace(File.separator, ".");

                        // only names for classes implementing the required interface
                        ClassLoader classLoader = FileScanner.class.getClassLoader();
                        // This uses this class's own loader, so a bot is found only if it is
                        // reachable on the application classpath under a package that matches its
                        // subdirectory layout.
                        Class<?> botClass = classLoader.loadClass(className);

                        // isAssignableFrom is true for any class implementing the interface, and
                        // for the interface itself.
                        if (BotControllerFactory.class.isAssignableFrom(botClass)) {
                            botNames.add(className);
                        }
                    }
                    catch (ClassNotFoundException exception) {
                        // A class that fails to load skips only that file, and the walk goes on
                        // with the rest.
                        LOGGER.log(Level.WARNING, "Class of bot couldn't be loaded!", exception);
                    }
                }
            });
        }
        catch (IOException ioException) {
            LOGGER.log(Level.WARNING, "An exception occurred while scanning for bot files!", ioException);
        }

        return botNames;
    }

    /**
     * Scans all board files.
     *
     * @return All board file names.
     */
    public static List<String> scanForBoardFiles() {
        List<String> boardNames = new ArrayList<>();

        try (Stream<Path> paths = Files.walk(Paths.get(Launcher.BOARD_PATH))) {
            paths.forEach(filePath -> {
                if (Files.isRegularFile(filePath)) {
                    // Only the file name is kept, so files with the same name in different
                    // subdirectories produce duplicate entries. Callers have to resolve a name
                    // against BOARD_PATH themselves.
                    boardNames.add(filePath.getFileName().toString());
                }
            });
        }
        catch (IOException exception) {
            LOGGER.log(Level.WARNING, "An exception occurred while scanning for board files!", exception);
        }

        return boardNames;
    }

    /**
     * Scans all game config files.
     *
     * @return All game config file names.
     */
    public static List<String> scanForGameConfigFiles() {
        List<String> configNames = new ArrayList<>();

        try (Stream<Path> paths = Files.walk(Paths.get(Launcher.CONFIG_PATH))) {
            paths.forEach(filePath -> {
                if (Files.isRegularFile(filePath)) {
                    configNames.add(filePath.getFileName().toString());
                }
            });
        }
        catch (IOException e) {
            LOGGER.log(Level.WARNING, "An exception occurred while scanning for game config files!", e);
        }

        return configNames;
    }

    /**
     * Scans all leaderboard files.
     *
     * @return All leaderboard file names.
     */
    public static List<String> scanForLeaderboardFiles() {
        List<String> leaderboards = new ArrayList<>();

        try (Stream<Path> paths = Files.walk(Paths.get(Launcher.HIGHSCORE_PATH))) {
            paths.forEach(filePath -> {
                if (Files.isRegularFile(filePath)) {
                    leaderboards.add(filePath.getFileName().toString());
                }
            });
        }
        catch (IOException exception) {
            LOGGER.log(Level.WARNING, "An exception occurred while scanning for leaderboard files!", exception);
        }

        return leaderboards;
    }

    /**
     * Scans all files at a given path.
     *
     * @param path The path which should be searched for files.
     * @return All files.
     */
    public static List<File> scanForFiles(Path path) {
        List<File> files = new ArrayList<>();

        // Unlike the name-based scans, this takes any path and keeps the full location of each
        // file.
        try (Stream<Path> paths = Files.walk(path)) {
            paths.forEach(filePath -> {
                if (Files.isRegularFile(filePath)) {
                    files.add(filePath.toFile());
                }
            });
        }
        catch (IOException exception) {
            LOGGER.log(Level.WARNING, "An exception occurred while scanning for files!", exception);
        }

        return files;
    }
}
