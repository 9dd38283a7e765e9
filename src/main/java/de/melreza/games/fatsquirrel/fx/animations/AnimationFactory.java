/*
 * Turns game events into ready-to-play GameAnimation objects for the board view. newGameAnimation
 * picks one builder per event type, and each builder scales cell coordinates to pixels by
 * pixelCellFactor, looks up sprites by entity id in the sprite map and, where needed, adds or
 * removes nodes in the board pane list. The sprite map and node lists are the references handed to
 * the constructor, so changes made by the builders and their finish handlers are visible to
 * whoever else holds them. When a needed sprite is missing, a builder logs a warning and returns
 * null, so a result must be checked before play is called.
 */
package de.melreza.games.fatsquirrel.fx.animations;

import de.melreza.games.fatsquirrel.core.entities.EntityType;
import de.melreza.games.fatsquirrel.core.entities.GameCharacter;
import de.melreza.games.fatsquirrel.eventbus.CollisionData;
import de.melreza.games.fatsquirrel.eventbus.GameEvent;
import de.melreza.games.fatsquirrel.eventbus.ImplosionData;
import de.melreza.games.fatsquirrel.eventbus.MoveData;
import de.melreza.games.fatsquirrel.eventbus.RespawnData;
import de.melreza.games.fatsquirrel.eventbus.SpawnData;
import de.melreza.games.fatsquirrel.fx.sprites.SpriteImages;
import de.melreza.games.fatsquirrel.fx.sprites.Sprites;
import de.melreza.games.fatsquirrel.utilities.XY;

import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.collections.ObservableList;
import javafx.event.Event;
import javafx.event.EventType;
import javafx.scene.Node;
import javafx.scene.effect.DropShadow;
import javafx.scene.image.ImageView;
import javafx.scene.paint.Color;
import javafx.scene.shape.Circle;
import javafx.util.Duration;

/**
 * Contains all methods to conjure up animations.
 * Can execute several configured animation options.
 */

public class AnimationFactory {

    private static final Logger LOGGER = Logger.getLogger(AnimationFactory.class.getName());

    /**
     * Base length of one animation step; moves stretch it by wait cycles and kills span twice it.
     */
    private Duration duration;
    /**
     * Pixels per board cell; e.g. cell (3,2) with factor 20 lands at pixel (60,40).
     */
    private int pixelCellFactor;

    /**
     * Maps entity id to its sprite node; spawn and respawn put entries, and a finished kill
     * removes one.
     */
    private HashMap<Integer, Node> spritePool;

    /**
     * Children of the board pane; temporary implosion and collision nodes are added here and
     * removed again when their animation finishes.
     */
    private ObservableList<Node> boardPaneItems;
    /**
     * Searched only by the strikeout finish handler, which swaps the image of matching ImageViews.
     */
    private ObservableList<Node> mapSymbols;

    public AnimationFactory(Duration duration, int pixelCellFactor, HashMap<Integer, Node> sprites,
                            ObservableList<Node> boardPaneItems, ObservableList<Node> mapSymbols) {
        this.duration = duration;
        this.pixelCellFactor = pixelCellFactor;
        this.spritePool = sprites;
        this.boardPaneItems = boardPaneItems;
        this.mapSymbols = mapSymbols;
    }

    /**
     * Generates a new animation matching the type of the event.
     *
     * @param event given by the GL.
     * @return created animation, or null if the event type has no animation.
     */
    public GameAnimation newGameAnimation(GameEvent event) {
        // Types are compared with equals in a fixed chain; any type outside these eight leaves the
        // result null.
        EventType<? extends Event> type = event.getEventType();
        GameAnimation animation = null;
        if (type.equals(GameEvent.MOVE)) {
            animation = newMoveAnimation(event);
        } else if (type.equals(GameEvent.ENERGY_UPDATE)) {
            animation = newUpdateEnergyAnimation(event);
        } else if (type.equals(GameEvent.IMPLOSION)) {
            animation = newImplosionAnimation(event);
        } else if (type.equals(GameEvent.SPAWN)) {
            animation = newSpawnAnimation(event);
        } else if (type.equals(GameEvent.KILL)) {
            animation = newKillAnimation(event);
        } else if (type.equals(GameEvent.RESPAWN)) {
            animation = newRespawnAnimation(event);
        } else if (type.equals(GameEvent.COLLISION)) {
            animation = newCollisionAnimation(event);
        } else if (type.equals(GameEvent.STRIKEOUT)) {
            animation = newStrikeoutAnimation(event);
        }
        return animation;
    }

    /**
     * Slides an existing sprite between two positions; the event data hold cell positions, so both
     * are scaled to pixels first.
     */
    public MoveAnimation newMoveAnimation(GameEvent event) {
        int spriteId = event.getId();
        MoveData moveData = (MoveData) event.getData();

        XY origin = moveData.getOrigin().times(pixelCellFactor);
        XY destination = moveData.getDestination().times(pixelCellFactor);

        Node sprite = spritePool.get(spriteId);

        // The move lasts one base duration per wait cycle plus one, e.g. 2 wait cycles at 100 ms
        // give 300 ms.
        GameCharacter entity = moveData.getEntity();
        // Idle entities take 'WAIT_CYCLES'-cycles.
        Duration newDuration = duration.multiply(entity.getWaitCycles() + 1);

        MoveAnimation animation = null;
        // Without a registered sprite nothing is animated and null is returned after the warning.
        if (sprite != null) {
            animation = new MoveAnimation(sprite, newDuration, origin, destination);
        } else {
            LOGGER.log(Level.WARNING, "Couldn't create MoveAnimation because of missing sprite!");
        }

        return animation;
    }

    /**
     * Flashes a glow around a sprite to show an energy change; the event data must be an Integer,
     * which the cast unboxes.
     */
    public UpdateEnergyAnimation newUpdateEnergyAnimation(GameEvent event) {
        int energy = (int) event.getData();
        int spriteId = event.getId();
        Node sprite = spritePool.get(spriteId);

        // The glow radius is one cell in pixels.
        DropShadow effect = new DropShadow(pixelCellFactor, Color.LIMEGREEN);
        UpdateEnergyAnimation animation = null;

        // Only a negative value turns the glow red; e.g. -5 gives red, while 0 and 12 stay green.
        if (energy < 0) {
            effect.setColor(Color.RED);
        }

        if (sprite != null) {
            animation = new UpdateEnergyAnimation(sprite, effect, duration);
            // Clearing the effect on finish keeps the glow from staying on the sprite afterwards.
            animation.setOnFinished(finish -> {
                sprite.setEffect(null);
            }); // remove effect
        } else {
            LOGGER.log(Level.WARNING, "Couldn't create UpdateEnergyAnimation because of missing sprite!");

        }

        return animation;
    }

    /**
     * Draws a temporary circle at the implosion centre and fades it out; needs no existing sprite,
     * so it never returns null.
     */
    public ImplosionAnimation newImplosionAnimation(GameEvent event) {
        ImplosionData data = (ImplosionData) event.getData();

        // Radius in cells becomes pixels, e.g. radius 2 with factor 20 gives 40.
        int impactRadius = data.getImpactRadius() * pixelCellFactor;
        XY origin = data.getOrigin().times(pixelCellFactor);

        ImplosionAnimation animation = null;

        Circle implosionSprite = new Circle(origin.x, origin.y, impactRadius, Color.FIREBRICK);
        implosionSprite.setOpacity(0.5);
        // The circle joins the board pane at once at opacity 0.5 and leaves only through the
        // finish handler, so it stays on the board until the animation has run to its end.
        boardPaneItems.add(implosionSprite);

        animation = new ImplosionAnimation(implosionSprite, duration, impactRadius);
        animation.setOnFinished(finish -> {
            boardPaneItems.remove(implosionSprite);
        });

        return animation;
    }

    /**
     * Creates the sprite for a newly spawned entity from its parent's image and fades it in.
     */
    public SpawnAnimation newSpawnAnimation(GameEvent event) {
        int spriteId = event.getId();
        SpawnData data = (SpawnData) event.getData();

        XY origin = data.getPosition().times(pixelCellFactor);
        // The parent's sprite must be an ImageView, or the cast fails; its image is handed to the
        // new sprite.
        ImageView parentSprite = (ImageView) spritePool.get(data.getParent().getId());

        SpawnAnimation animation = null;

        if (parentSprite != null) {
            Node sprite = Sprites.newMiniSquirrelSprite(parentSprite.getImage(), origin);
            // Starting at opacity 0 makes SpawnAnimation fade from invisible to fully opaque.
            sprite.setOpacity(0.0);

            // Registered under the event id before anything plays, so later events for that id
            // already find this sprite.
            spritePool.put(spriteId, sprite);
            boardPaneItems.add(sprite);

            animation = new SpawnAnimation(sprite, duration);
        } else {
            LOGGER.log(Level.WARNING, "Couldn't create SpawnAnimation because of missing sprite!");

        }

        return animation;
    }


    /**
     * Fades a sprite out; it leaves the board pane and the sprite map only when the animation
     * finishes, so events for the same id arriving meanwhile still find it.
     */
    public KillAnimation newKillAnimation(GameEvent event) {

        int spriteId = event.getId();
        Node sprite = spritePool.get(spriteId);

        KillAnimation animation = null;
        if (sprite != null) {
            animation = new KillAnimation(sprite, duration);
            animation.setOnFinished(finish -> {
                boardPaneItems.remove(sprite);
                spritePool.remove(spriteId);
            });
        } else {
            LOGGER.log(Level.WARNING, "Couldn't create KillAnimation because of missing sprite!");
        }

        return animation;
    }


    /**
     * Replaces an entity's sprite: the old node fades out while a freshly built one fades in under
     * the same id.
     */
    public RespawnAnimation newRespawnAnimation(GameEvent event) {

        RespawnData data = (RespawnData) event.getData();
        int spriteId = data.getId();
        Node sprite = spritePool.get(spriteId);
        Node newSprite = Sprites.newSprite(data.getRespawn(), pixelCellFactor);

        RespawnAnimation animation = null;
        if (sprite != null) {
            // The map points at the new sprite straight away, while the old node stays in the pane
            // until its fade ends and the finish handler removes it.
            spritePool.put(spriteId, newSprite);
            boardPaneItems.add(newSprite);

            animation = new RespawnAnimation(sprite, newSprite, duration);
            animation.setOnFinished(finish -> {
                boardPaneItems.remove(sprite);
            });
        } else {
            LOGGER.log(Level.WARNING, "Couldn't create RespawnAnimation because of missing sprite!");

        }

        return animation;
    }


    /**
     * Adds a short-lived effect node where two entities clash, only for pairs accepted by
     * isAnimationNeeded; other pairs and missing sprites give null.
     */
    public GameAnimation newCollisionAnimation(GameEvent event) {

        CollisionData data = (CollisionData) event.getData();

        EntityType perpetratorType = data.getPerpetratorType();
        EntityType obstacleType = data.getObstacleType();

        int perpetratorId = data.getPerpetratorId();
        int obstacleId = data.getObstacleId();

        Node perpetratorSprite = spritePool.get(perpetratorId);
        Node obstacleSprite = spritePool.get(obstacleId);

        CollisionAnimation animation = null;

        if (perpetratorSprite != null && obstacleSprite != null) {

            if (isAnimationNeeded(perpetratorType, obstacleType)) {

                // On-screen positions come from the sprites' current translate values, truncated
                // to whole pixels, while the collision point arrives in cells and is scaled below.
                XY perpetratorPoint =
                        new XY((int) perpetratorSprite.getTranslateX(), (int) perpetratorSprite.getTranslateY());

                XY obstaclePoint = new XY((int) obstacleSprite.getTranslateX(), (int) obstacleSprite.getTranslateY());

                XY collisionPoint = data.getCollisionPoint().times(pixelCellFactor);

                // The effect is placed at the centroid of both sprites and the collision point.
                // For points (0,0), (30,0) and (30,30) this gives (20,10); the cast truncates
                // toward zero.
                int xC = (int) (1D / 3 * (perpetratorPoint.x + obstaclePoint.x + collisionPoint.x));
                int yC = (int) (1D / 3 * (perpetratorPoint.y + obstaclePoint.y + collisionPoint.y));

                XY position = new XY(xC, yC);

                // The effect node joins the board pane now and is removed by the finish handler.
                Node sprite = Sprites.newCollisionSprite(position);
                boardPaneItems.add(sprite);

                animation = new CollisionAnimation(sprite, duration);
                animation.setOnFinished(finish -> {
                    boardPaneItems.remove(sprite);
                });

            }

        } else {
            LOGGER.log(Level.WARNING, "Couldn't create CollisionAnimation because of missing sprite!");

        }

        return animation;
    }


    /**
     * Plays a StrikeoutAnimation on a sprite and, once it finishes, marks the matching map symbols
     * as struck out.
     */
    public StrikeoutAnimation newStrikeoutAnimation(GameEvent event) {

        int id = event.getId();

        Node sprite = spritePool.get(id);
        StrikeoutAnimation animation = null;

        if (sprite != null) {
            animation = new StrikeoutAnimation(sprite, duration);
            animation.setOnFinished(finish -> {
                // Each ImageView in mapSymbols whose image equals the sprite's image gets the
                // strikeout image for pixelCellFactor, read when the handler runs; the sprite
                // itself must be an ImageView.
                mapSymbols.stream().filter(symbol -> symbol instanceof ImageView).map(
                        symbol -> (ImageView) symbol).forEach(imageView -> {
                    if (imageView.getImage().equals(((ImageView) sprite).getImage())) {
                        imageView.setImage(SpriteImages.getStrikeoutImage(pixelCellFactor));
                    }
                });
            });

        } else {
            LOGGER.log(Level.WARNING, "Couldn't create StrikeoutAnimation because of missing sprite!");

        }

        return animation;
    }


    /**
     * Checks weather two entities are allowed to clash and cause a collision animation display.
     *
     * @param first  signs the perpetrator
     * @param second signs the obstacle
     * @return if the clash is represented with an animation.
     */
    private boolean isAnimationNeeded(EntityType first, EntityType second) {
        // Only three cases animate: a master or mini squirrel hitting a bad beast, a bad beast
        // hitting either squirrel, or two master squirrels; e.g. two mini squirrels give false.
        boolean value = false;
        if ((first.equals(EntityType.MASTER_SQUIRREL) || first.equals(EntityType.MINI_SQUIRREL))
                && second.equals(EntityType.BAD_BEAST)) {
            value = true;
        } else if (first.equals(EntityType.BAD_BEAST)
                && (second.equals(EntityType.MASTER_SQUIRREL) || second.equals(EntityType.MINI_SQUIRREL))) {
            value = true;
        } else if (first.equals(EntityType.MASTER_SQUIRREL) && second.equals(EntityType.MASTER_SQUIRREL)) {
            value = true;
        }
        return value;
    }

    /**
     * A new duration applies only to animations built after this call.
     */
    public void setDuration(Duration duration) {
        this.duration = duration;
    }

    public void setPixelCellFactor(int pixelCellFactor) {
        this.pixelCellFactor = pixelCellFactor;
    }

    /**
     * Kill finish handlers read this field when they run, so swapping the map before they fire
     * makes them remove the id from the new map.
     */
    public void setSpritePool(HashMap<Integer, Node> spritePool) {
        this.spritePool = spritePool;
    }

}
