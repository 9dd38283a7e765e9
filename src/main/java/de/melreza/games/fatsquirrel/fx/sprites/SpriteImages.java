/*
 * Builds file URIs for each sprite PNG under Launcher.SPRITE_PATH once, when the class loads, and
 * hands out JavaFX Images scaled to a square size. Each getter constructs a new Image on every
 * call, so a caller that needs the same picture repeatedly should keep the returned instance, as
 * Sprites does. The squirrel getter returns eight colour variants in a fixed order, and Sprites
 * pairs full-size and mini images by their list position.
 */
package de.melreza.games.fatsquirrel.fx.sprites;

import de.melreza.games.fatsquirrel.Launcher;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import javafx.scene.image.Image;

/**
 * A collection of sprite images.
 *
 */
public class SpriteImages {

    /**
     * Path.toUri yields an absolute file URI, resolved against the working directory if
     * SPRITE_PATH is relative. Image reads its string argument as a URL, so the file is loaded
     * from the file system rather than looked up on the classpath.
     */
    private static final String BAD_BEAST_URL = Paths.get(Launcher.SPRITE_PATH + "bad_beast_sprite.png").toUri().toString();
    private static final String BAD_PLANT_URL = Paths.get(Launcher.SPRITE_PATH + "bad_plant_sprite.png").toUri().toString();
    private static final String GOOD_BEAST_URL = Paths.get(Launcher.SPRITE_PATH + "good_beast_sprite.png").toUri().toString();
    private static final String GOOD_PLANT_URL = Paths.get(Launcher.SPRITE_PATH + "good_plant_sprite.png").toUri().toString();
    private static final String GRASS_URL = Paths.get(Launcher.SPRITE_PATH + "grass_sprite.png").toUri().toString();
    private static final String WALL_URL = Paths.get(Launcher.SPRITE_PATH + "wall_sprite.png").toUri().toString();
    private static final String COLLISION_URL = Paths.get(Launcher.SPRITE_PATH + "collision_sprite.png").toUri().toString();
    private static final String STRIKEOUT_URL = Paths.get(Launcher.SPRITE_PATH + "strikeout_sprite.png").toUri().toString();

    private static final String BLACK_SQUIRREL_URL = Paths.get(Launcher.SPRITE_PATH + "squirrel_sprite_black.png").toUri().toString();
    private static final String BLUE_SQUIRREL_URL = Paths.get(Launcher.SPRITE_PATH + "squirrel_sprite_blue.png").toUri().toString();
    private static final String BROWN_SQUIRREL_URL = Paths.get(Launcher.SPRITE_PATH + "squirrel_sprite_brown.png").toUri().toString();
    private static final String GREEN_SQUIRREL_URL = Paths.get(Launcher.SPRITE_PATH + "squirrel_sprite_green.png").toUri().toString();
    private static final String ORANGE_SQUIRREL_URL = Paths.get(Launcher.SPRITE_PATH + "squirrel_sprite_orange.png").toUri().toString();
    private static final String RED_SQUIRREL_URL = Paths.get(Launcher.SPRITE_PATH + "squirrel_sprite_red.png").toUri().toString();
    private static final String WHITE_SQUIRREL_URL = Paths.get(Launcher.SPRITE_PATH + "squirrel_sprite_white.png").toUri().toString();
    private static final String YELLOW_SQUIRREL_URL = Paths.get(Launcher.SPRITE_PATH + "squirrel_sprite_yellow.png").toUri().toString();

    public static Image getBadBeastImage(int size) {
        // preserveRatio and smooth are both true, so the picture is fitted inside a size by size
        // box with its aspect ratio kept. For example, a 40x20 source at size 20 becomes 20x10. A
        // missing file shows up in the Image's error state rather than as an exception.
        return new Image(BAD_BEAST_URL, size, size, true, true);
    }

    public static Image getBadPlantImage(int size) {
        return new Image(BAD_PLANT_URL, size, size, true, true);
    }

    public static Image getGoodBeastImage(int size) {
        return new Image(GOOD_BEAST_URL, size, size, true, true);
    }

    public static Image getGoodPlantImage(int size) {
        return new Image(GOOD_PLANT_URL, size, size, true, true);
    }

    public static Image getGrassImage(int size) {
        return new Image(GRASS_URL, size, size, true, true);
    }

    public static Image getWallImage(int size) {
        return new Image(WALL_URL, size, size, true, true);
    }

    public static Image getCollisionImage(int size) {
        return new Image(COLLISION_URL, size, size, true, true);
    }

    public static Image getStrikeoutImage(int size) {
        return new Image(STRIKEOUT_URL, size, size, true, true);
    }

    /**
     * The list is built fresh on each call with a fixed colour order. Sprites calls this once for
     * full size and once for mini size and matches the two lists by index, so both calls must keep
     * the same order.
     */
    public static List<Image> getSquirrelImages(int size) {
        List<Image> images = new ArrayList<>();
        images.add(new Image(BLACK_SQUIRREL_URL, size, size, true, true));
        images.add(new Image(BLUE_SQUIRREL_URL, size, size, true, true));
        images.add(new Image(BROWN_SQUIRREL_URL, size, size, true, true));
        images.add(new Image(GREEN_SQUIRREL_URL, size, size, true, true));
        images.add(new Image(ORANGE_SQUIRREL_URL, size, size, true, true));
        images.add(new Image(RED_SQUIRREL_URL, size, size, true, true));
        images.add(new Image(WHITE_SQUIRREL_URL, size, size, true, true));
        images.add(new Image(YELLOW_SQUIRREL_URL, size, size, true, true));
        return images;
    }
}
