/*
 * Runs the game screen: it starts each game on its own thread, draws the board and entities, plays
 * animations and shows the turn counter and live scores. All of it is driven by handlers on the
 * game event bus that are registered in the constructor. Handlers called on the game thread hand
 * GUI work to the FX thread with Platform.runLater. Each GameEvent becomes an animation stored in
 * a buffer shared by both threads and guarded by a spin lock. Every RenderEvent empties that
 * buffer and plays its animations. gameThread marks the running game, so events from a game
 * already left are ignored.
 */
package de.melreza.games.fatsquirrel.fx.controller;

import de.melreza.games.fatsquirrel.core.Playable;
import de.melreza.games.fatsquirrel.core.RenderContext;
import de.melreza.games.fatsquirrel.core.board.Board;
import de.melreza.games.fatsquirrel.core.entities.Entity;
import de.melreza.games.fatsquirrel.core.entities.MasterSquirrel;
import de.melreza.games.fatsquirrel.core.entities.MasterSquirrelBot;
import de.melreza.games.fatsquirrel.core.game.Game;
import de.melreza.games.fatsquirrel.core.scores.Ranking;
import de.melreza.games.fatsquirrel.core.scores.Score;
import de.melreza.games.fatsquirrel.core.settings.ControlSettings;
import de.melreza.games.fatsquirrel.core.settings.VideoSettings;
import de.melreza.games.fatsquirrel.eventbus.FinalResultEvent;
import de.melreza.games.fatsquirrel.eventbus.GameEvent;
import de.melreza.games.fatsquirrel.eventbus.GameEventBus;
import de.melreza.games.fatsquirrel.eventbus.InitializeRenderingEvent;
import de.melreza.games.fatsquirrel.eventbus.NewGameEvent;
import de.melreza.games.fatsquirrel.eventbus.RenderEvent;
import de.melreza.games.fatsquirrel.fx.GameButton;
import de.melreza.games.fatsquirrel.fx.ScreenSelection;
import de.melreza.games.fatsquirrel.fx.Screens;
import de.melreza.games.fatsquirrel.fx.animations.AnimationFactory;
import de.melreza.games.fatsquirrel.fx.animations.GameAnimation;
import de.melreza.games.fatsquirrel.fx.sprites.Sprites;
import de.melreza.games.fatsquirrel.utilities.XY;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.application.Platform;
import javafx.beans.Observable;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.transformation.SortedList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.image.ImageView;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;
import javafx.scene.text.Text;
import javafx.stage.Popup;
import javafx.stage.Screen;
import javafx.util.Callback;
import javafx.util.Duration;

/**
 * Controller class of the game screen. Responsible for updating entity positions, updating the status bar,
 * playing the animations and handling events from the game. Is being registered to the corresponding game event types
 * on the {@link GameEventBus} and handles the events according to the visual representation in the GUI.
 */
public class GameController implements ScreenSelection{

    public static final String SCREEN_ID = "Game";
    private static final Logger LOGGER = Logger.getLogger(GameController.class.getName());
    /**
     * Length of one turn, set from the turns per second of each new game and passed to the
     * animation factory; for 4 turns per second it is 250 ms.
     */
    public Duration duration;

    @FXML
    private Pane root, boardPane;
    @FXML
    private HBox mapSymbology, container;
    @FXML
    private Label rounds;
    @FXML
    private TableView<Score> ranking;
    @FXML
    private TableColumn<Score, String> name;
    @FXML
    private TableColumn<Score, Integer> points, place;

    private Popup popupMenu;
    /**
     * Spin lock for animationBuffer: true while one thread is adding to or draining the buffer.
     */
    private AtomicBoolean animationBufferLock = new AtomicBoolean(false);
    private ObservableList<Score> scores;
    private Screens screens;
    /**
     * Pixels per board cell, set in initializeRendering from the screen height and board height.
     */
    private int pixelCellFactor = 1;
    /**
     * Sprite nodes keyed by entity id. The animation factory holds this same map, so it is
     * cleared, never replaced.
     */
    private HashMap<Integer, Node> sprites = new HashMap<>();
    private ArrayDeque<GameAnimation> animationBuffer = new ArrayDeque<>();
    private AnimationFactory factory;
    private Playable game;
    /**
     * The thread of the game on this screen, which fires its events. Null once the player left it.
     */
    private volatile Thread gameThread;

    /**
     * Each game event is turned into an animation on the FX thread; events with no animation (null
     * from the factory) are dropped. The result waits in the buffer until the next render.
     */
    private EventHandler<GameEvent> bufferEventHandler = event -> {
        Runnable runnable = () -> {
            GameAnimation animation = factory.newGameAnimation(event);
            if (animation != null) {
                // Busy-waits until this thread switches the lock from false to true.
                while(!animationBufferLock.compareAndSet(false, true)) {}
                animationBuffer.add(animation);
                animationBufferLock.set(false);
            }
        };
        Platform.runLater(runnable);
    };

    private EventHandler<InitializeRenderingEvent> initializeHandler = event -> {
        // Captured on the thread that fires the event, so the delayed step below can tell whether
        // this game is still the one on screen.
        Thread thread = Thread.currentThread();
        Runnable runnable = () -> {
            // Must be set before initializeRendering, which hands duration to the new
            // AnimationFactory.
            duration = Duration.millis(1000 / event.getTurnsPerSecond());
            initializeRendering(event.getBoard());
            initializeScore(event.getRanking());
            Platform.runLater(() -> {
                // A game left through "Hauptmenü" meanwhile is stopped and stays so.
                if (thread != gameThread) {
                    return;
                }
                try {
                    // Keeps the board visible for 2.5 seconds before pauseOrResume toggles the
                    // game's pause state.
                    Thread.sleep(2500);
                } catch (InterruptedException e) {
                    LOGGER.log(Level.WARNING, "While initializing rendering an unexpected exception occurred!", e);
                }
                game.pauseOrResume();
            });
        };
        Platform.runLater(runnable);
    };

    /**
     * Called on the firing thread; triggerRendering itself moves the GUI work to the FX thread.
     */
    private EventHandler<RenderEvent> renderHandler = event -> triggerRendering(event.getContext());

    private EventHandler<FinalResultEvent> resultEventHandler = event -> {
        // A game left through "Hauptmenü" ends without taking the screen.
        if (Thread.currentThread() == gameThread) {
            Platform.runLater(() -> screens.display(FinalResultController.SCREEN_ID));
        }
    };

    private EventHandler<NewGameEvent> gameEventHandler = event -> {
        game = event.getGame();
        // Each new game gets its own thread named "Playable" that runs start.
        Thread thread = new Thread(() -> {
            game.start(true);
        }, "Playable");
        // Stored before start so that events the new thread fires right away already match
        // gameThread in the handlers above.
        gameThread = thread;
        thread.start();
    };

    public GameController(){
        GameEventBus.getInstance().addEventHandler(GameEvent.ANY, bufferEventHandler);
        GameEventBus.getInstance().addEventHandler(InitializeRenderingEvent.ANY, initializeHandler);
        GameEventBus.getInstance().addEventHandler(RenderEvent.ANY, renderHandler);
        GameEventBus.getInstance().addEventHandler(FinalResultEvent.ANY, resultEventHandler);
        GameEventBus.getInstance().addEventHandler(NewGameEvent.ANY, gameEventHandler);

        // The extractor makes a change of any score's points fire an update on the list, so the
        // sorted table re-sorts live.
        Callback<Score, Observable[]> callback = (s) -> new Observable[]{s.pointsProperty()};
        scores = FXCollections.observableArrayList(callback);
        popupMenu = createPopupMenu();
    }

    @FXML
    private void initialize(){
        name.setCellValueFactory(cellData -> cellData.getValue().nameProperty());
        points.setCellValueFactory(cellData -> cellData.getValue().pointsProperty().asObject());
        place.setCellValueFactory(cellData -> cellData.getValue().rankingProperty().asObject());
        SortedList<Score> sortedScores = new SortedList<>(scores);
        // Sorts by points, highest first: 12 and 7 give 7 - 12 = -5, so 12 comes first.
        sortedScores.setComparator((s1, s2) -> s2.getPoints() - s1.getPoints());
        ranking.setItems(sortedScores);
        root.addEventFilter(KeyEvent.KEY_PRESSED, (keyEvent -> {
            // The key is read from the current settings at every press, so a binding changed in
            // the control settings takes effect without rebuilding this screen.
            if (keyEvent.getCode() == ControlSettings.getSettings().getGameMenu()){
                showOrHidePopupMenu();
            }
        }));
        VideoSettings settings = VideoSettings.getSettings();
        root.setMinHeight(settings.getHeight());
        root.setMinWidth(settings.getWidth());
    }

    /**
     * Method to initialize the basic rendering and GUI elements of the active game before the game is started. Adapts the
     * screens size to the dimensions of the map to fit the visual representation according to a pixelCellFactor variable.
     * Responsible for drawing the sprites on the right position according to the default grass map and displaying the
     * starting position of entities.
     * @param board of the game
     */
    public void initializeRendering(Board board){
        rounds.setText(board.getStepCount() + " / " + Game.getTurnsPerGame());
        XY boardSize = board.getBoardSize();
        // 20 pixels of height are left out and the rest is divided over the board rows, e.g.
        // screen height 620 and 30 rows give 600 / 30 = 20 pixels per cell.
        pixelCellFactor = (VideoSettings.getSettings().getHeight() - 20) / boardSize.y;
        Sprites.initialize(pixelCellFactor);
        // The factory gets the live sprite map and child lists, so the clears below must empty
        // them in place and not replace them.
        factory = new AnimationFactory(duration, pixelCellFactor, sprites, boardPane.getChildren(), mapSymbology.getChildren());

        ObservableList<Node> nodes = boardPane.getChildren();
        sprites.clear();
        nodes.clear();
        mapSymbology.getChildren().clear();

        VideoSettings settings = VideoSettings.getSettings();
        double w = boardSize.x * pixelCellFactor;
        double h = boardSize.y * pixelCellFactor;

        boardPane.setMinWidth(w);
        boardPane.setMinHeight(h);
        // The status bar gets the height left under the board and the ranking table the width left
        // beside it.
        container.setMinHeight(settings.getHeight() - h);
        ranking.setMinWidth(settings.getWidth() - w);

         // Lays one grass tile under every cell, scaled from cell coordinates to pixels, before
         // any entity sprite is added, so entities are drawn on top.
         for(int x = 0; x < boardSize.x; x++){
            for(int y = 0; y < boardSize.y; y++) {
                Node sprite = Sprites.newGrassSprite(new XY(x, y).times(pixelCellFactor));
                if (sprite != null) {
                    nodes.add(sprite);
                }
            }
        }
        List<Entity> entities = board.getEntities();
        for(Entity entity : entities){
            int spriteId = entity.getId();
            Node sprite = Sprites.newSprite(entity, pixelCellFactor);
            if(sprite != null) {
                sprites.put(spriteId, sprite);
                nodes.add(sprite);
            }
            if(entity instanceof MasterSquirrel){
                // Copies the image into a new ImageView for the legend, since a Node can have only
                // one parent and the sprite already sits on the board.
                ImageView imageView = new ImageView(((ImageView) sprite).getImage());
                mapSymbology.getChildren().add(imageView);
                // The player name is the package segment just before the controller factory's
                // class name, e.g. x.y.alpha.BotFactory gives "alpha". If there is no earlier dot
                // the name starts at index 0.
                String className = ((MasterSquirrelBot) entity).getControllerFactory().getClass().getName();
                int lastIndex = className.lastIndexOf('.');
                int secondLastIndex = 0;
                for (int i = (lastIndex - 1); i >= 0; i--) {
                    if (className.charAt(i) == '.') {
                        secondLastIndex = i + 1;
                        break;
                    }
                }
                String playerName = className.substring(secondLastIndex, lastIndex);
                mapSymbology.getChildren().add(new Label(playerName));
            }
        }
    }

    private void initializeScore(Ranking ranking) {
        scores.clear();
        scores.addAll(ranking.getScores());
    }

    @Override
    public void setScreens(Screens switcher) {
        this.screens = switcher;
    }

    @Override
    public String getScreenID() {
        return SCREEN_ID;
    }

    /**
     * Method to visualize the current state of the active game. Plays the animations buffered since the last call and
     * updates the current round of the game on the status bar.
     * @param context of the active game
     */
    public void triggerRendering(RenderContext context){
        // Drains the shared buffer into a local copy while holding the lock, so the game thread
        // can add new animations while these play.
        ArrayDeque<GameAnimation> animations = new ArrayDeque<>();
        while (!animationBufferLock.compareAndSet(false, true)){}
        animations.addAll(animationBuffer);
        animationBuffer.clear();
        animationBufferLock.set(false);

        // Read now: the game thread counts the next step before the FX thread gets to it.
        int turn = context.getTurnCount();
        Runnable runnable = () -> {
            rounds.setText(turn + " / " + Game.getTurnsPerGame());
            animations.forEach(GameAnimation::play);
        };
        Platform.runLater(runnable);
    }

    @FXML
    protected void backToMainMenu(ActionEvent event){
        // Cleared before stopping, so pending initialization steps and the final result of this
        // game no longer act on the screen.
        gameThread = null;
        if(game != null){
            game.stop();
        }
        screens.display(MainMenuController.SCREEN_ID);
    }

    private Popup createPopupMenu() {
        Popup menu = new Popup();
        menu.centerOnScreen();
        // Escape does not close the menu; it is closed only through its buttons or the game menu
        // key.
        menu.setHideOnEscape(false);

        Text title = new Text("Spiel pausiert!");
        title.idProperty().setValue("title");

        Button stop = new GameButton();
        stop.setText("Spiel beenden");
        // Stops the game and only hides the menu; switching to the result screen is left to the
        // FinalResultEvent handler.
        stop.setOnAction(actionEvent -> {
            if(game != null){
                game.stop();
            }
            menu.hide();
        });

        Button back = new GameButton();
        back.setText("Spiel fortsetzen");
        back.setOnAction(actionEvent -> {
            if(game != null){
                game.pauseOrResume();
            }
            menu.hide();
        });

        VBox vBox = new VBox();
        // Sized to the primary screen so the menu covers the whole game view.
        vBox.setMinHeight(Screen.getPrimary().getBounds().getHeight());
        vBox.setMinWidth(Screen.getPrimary().getBounds().getWidth());
        vBox.idProperty().setValue("root");
        vBox.getStylesheets().add("/de/melreza/games/fatsquirrel/fx/resources/popup.css");
        vBox.getChildren().addAll(title, back, stop);

        menu.getContent().add(vBox);
        return menu;
    }

    private void showOrHidePopupMenu() {
        if (popupMenu.isShowing()) {
            // The pause state is checked before toggling, so closing the menu always leaves the
            // game running and opening it always leaves it paused, whatever the state was before.
            if(game != null && game.isPaused()){
                game.pauseOrResume();
            }
            popupMenu.hide();
        } else {
            if(game != null && !game.isPaused()){
                game.pauseOrResume();
            }
            popupMenu.show(root, 0, 0);
        }
    }
}
