package de.melreza.games.fatsquirrel;

import de.melreza.games.fatsquirrel.core.settings.ControlSettings;
import de.melreza.games.fatsquirrel.core.settings.VideoSettings;
import de.melreza.games.fatsquirrel.fx.Screens;
import de.melreza.games.fatsquirrel.fx.controller.MainMenuController;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.logging.LogManager;
import java.util.stream.Stream;

import javafx.application.Application;
import javafx.scene.Scene;
import javafx.scene.input.KeyCombination;
import javafx.scene.input.KeyEvent;
import javafx.stage.Stage;

public class Launcher extends Application {

  /**
   * Resolved against the working directory when the class loads; the trailing separator lets
   * callers append a file name directly.
   */
  public static final String BOT_PATH = Paths.get("data/bots/").toAbsolutePath() + File.separator;
  public static final String BOARD_PATH =
      Paths.get("data/boards/").toAbsolutePath() + File.separator;
  public static final String CONFIG_PATH =
      Paths.get("data/config/").toAbsolutePath() + File.separator;
  public static final String SPRITE_PATH =
      Paths.get("data/sprites/").toAbsolutePath() + File.separator;
  public static final String HIGHSCORE_PATH =
      Paths.get("data/highscore/").toAbsolutePath() + File.separator;
  public static final String SETTINGS_PATH =
      Paths.get("data/settings/").toAbsolutePath() + File.separator;

  /**
   * initFiles runs first because initLogging reads data/logging.properties, which initFiles may
   * have just copied out of the jar.
   */
  public static void main(String[] args) {
    try {
      initFiles();
      initLogging();
      // The bot directory must be on the classpath before launch so bot classes can be loaded
      // during the game.
      addToClasspath(BOT_PATH);

      launch(args);
    } catch (Throwable e) {
      e.printStackTrace();
      System.exit(-1);
    }
  }

  /**
   * If the properties file is missing or unreadable, the stack trace is printed and the default
   * logging configuration stays in effect.
   */
  public static void initLogging() {
    try (InputStream inputStream = new FileInputStream("data/logging.properties")) {
      LogManager.getLogManager().readConfiguration(inputStream);
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  /**
   * Only acts when running from a jar, i.e. when the code source is a file. The jar's /data tree
   * is copied next to the jar. For example, "/opt/game/fs.jar" and "/data/boards" give
   * "/opt/game/data/boards". Existing files are never overwritten.
   */
  public static void initFiles() throws Throwable {
    Path pathOfCodeSource = Paths.get(Launcher.class.getProtectionDomain().getCodeSource().getLocation().toURI());
    if (pathOfCodeSource.toFile().isFile()) {

      Path target = Paths.get(pathOfCodeSource.toAbsolutePath().toString()
          .replace(pathOfCodeSource.getFileName().toString(), ""));

      FileSystem fileSystem = FileSystems.newFileSystem(pathOfCodeSource, (ClassLoader) null);
      Path from = fileSystem.getPath("/data");

      // Files.walk visits a directory before its contents, so each directory is created before the
      // files copied into it.
      Stream<Path> sources = Files.walk(from);

      // Closing the stream also ends the directory walk. Checked exceptions cannot leave forEach,
      // so an IOException ends the JVM with -1 inside the lambda.
      try (sources) {
        sources.forEach(source -> {
          try {
            Path destination = Paths.get(target.toString() + source.toString());
            if (Files.notExists(destination)) {
              Files.copy(source, destination);
            }
          } catch (IOException ex) {
            System.exit(-1);
          }
        });
      }
    }
  }

  /**
   * Adds the directory through a reflective call to addURL on the system class loader. Reflective
   * failures are only printed, and startup continues without the bot directory. From Java 9 on the
   * system class loader is no URLClassLoader; the start command then puts the bot directory on the
   * class path.
   */
  public static void addToClasspath(String path) {
    if (!(ClassLoader.getSystemClassLoader() instanceof URLClassLoader)) return;
    URI u = Paths.get(path).toUri();
    URLClassLoader urlClassLoader = (URLClassLoader) ClassLoader.getSystemClassLoader();
    try {

      Method method = URLClassLoader.class.getDeclaredMethod("addURL", URL.class);
      method.setAccessible(true);
      method.invoke(urlClassLoader, u.toURL());
    } catch (NoSuchMethodException | SecurityException | IllegalAccessException
        | IllegalArgumentException | InvocationTargetException | MalformedURLException e) {
      e.printStackTrace();
    }
  }

  @Override
  public void start(Stage primaryStage) throws Exception {


    Screens sceneContentContainer = new Screens();

    sceneContentContainer.loadScreen("/de/melreza/games/fatsquirrel/fx/resources/main_menu.fxml");


    sceneContentContainer
        .loadScreen("/de/melreza/games/fatsquirrel/fx/resources/Options_Menu.fxml");
    sceneContentContainer.loadScreen("/de/melreza/games/fatsquirrel/fx/resources/Game.fxml");
    sceneContentContainer
        .loadScreen("/de/melreza/games/fatsquirrel/fx/resources/game_settings.fxml");
    sceneContentContainer
        .loadScreen("/de/melreza/games/fatsquirrel/fx/resources/final_result.fxml");
    sceneContentContainer
        .loadScreen("/de/melreza/games/fatsquirrel/fx/resources/leaderboard.fxml");





    sceneContentContainer.display(MainMenuController.SCREEN_ID);


    Scene scene = new Scene(sceneContentContainer);



    // The window size is set before full screen is applied, so it is the size used when the user
    // leaves full screen.
    primaryStage.setWidth(1920);
    primaryStage.setHeight(1200);
    primaryStage.setFullScreen(VideoSettings.getSettings().isFullScreen());

    // The full-screen key of the control settings (F12 by default) toggles full screen in either
    // direction. It is read on every press, so a changed binding applies without a restart.
    primaryStage.addEventHandler(KeyEvent.KEY_PRESSED, keyEvent -> {

      if (keyEvent.getCode() == ControlSettings.getSettings().getFullScreen()) {
        primaryStage.setFullScreen(!primaryStage.isFullScreen());
      }

    });


    /* disable escape key shortcut to close window */
    primaryStage.setFullScreenExitKeyCombination(KeyCombination.NO_MATCH);


    primaryStage.setTitle("FatSquirrel");
    // Closing the window ends the program as "Beenden" does, with the game threads still running.
    primaryStage.setOnCloseRequest(event -> System.exit(0));

    primaryStage.setScene(scene);
    primaryStage.show();

  }

}
