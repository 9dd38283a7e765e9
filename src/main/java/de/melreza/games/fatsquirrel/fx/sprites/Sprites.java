package de.melreza.games.fatsquirrel.fx.sprites;

import de.melreza.games.fatsquirrel.core.entities.Entity;
import de.melreza.games.fatsquirrel.core.entities.EntityType;
import de.melreza.games.fatsquirrel.utilities.XY;

import java.util.List;

import javafx.scene.Node;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;

/**
 * Manages and creates sprites that are used by the animator.
 *
 */
public class Sprites {

    private static final int DEFAULT_SPRITE_SIZE = 20;

    private static Image badBeastImage, badPlantImage, goodBeastImage, goodPlantImage, grassImage, wallImage, collisionImage, strikeoutImage;
    private static List<Image> squirrelImages, miniSquirrelImages;
    /**
     * size starts at 0, so the first initialize call from the static block always loads the
     * images.
     */
    private static int padding, miniSize, size, index;

    static {
        initialize(DEFAULT_SPRITE_SIZE);
    }

    /**
     * Images are reloaded only when the size changes. Calling with the same size keeps the same
     * Image instances, which newMiniSquirrelSprite needs in order to find a parent image in
     * squirrelImages.
     */
    public static void initialize(int spriteSize) {
        if (size != spriteSize) {
            size = spriteSize;
            // Padding is a quarter of the size, truncated. For example, size 20 gives padding 5
            // and miniSize 10, so a mini sprite shifted by the padding sits in the middle of the
            // cell.
            padding = (int) (size * 0.25);
            miniSize = size - padding*2;
            badBeastImage = SpriteImages.getBadBeastImage(size);
            badPlantImage = SpriteImages.getBadPlantImage(size);
            goodBeastImage = SpriteImages.getGoodBeastImage(size);
            goodPlantImage = SpriteImages.getGoodPlantImage(size);
            grassImage = SpriteImages.getGrassImage(size);
            wallImage = SpriteImages.getWallImage(size);
            collisionImage = SpriteImages.getCollisionImage(size);
            strikeoutImage = SpriteImages.getStrikeoutImage(size);
            squirrelImages = SpriteImages.getSquirrelImages(size);
            miniSquirrelImages = SpriteImages.getSquirrelImages(miniSize);
        }
        // This runs on every call, even when the size is unchanged. Setting index past the end
        // makes the next nextSquirrelImage call wrap to 0, so the first master squirrel after
        // initialize gets the first colour.
        index = squirrelImages.size();
    }

    /**
     * Returns the next sprite for the animator.
     *
     * @param entity The entity for which the sprite should be created.
     * @param pixelCellFactor The pixel cell factor.
     * @return The next sprite for the animator.
     */
    public static Node newSprite(Entity entity, int pixelCellFactor) {
        XY position = entity.locate().times(pixelCellFactor);
        EntityType type = EntityType.translate(entity);
        switch (type) {
            case BAD_BEAST:
                return newBadBeastSprite(position);
            case BAD_PLANT:
                return newBadPlantSprite(position);
            case GOOD_BEAST:
                return newGoodBeastSprite(position);
            case GOOD_PLANT:
                return newGoodPlantSprite(position);
            case MASTER_SQUIRREL:
                return newMasterSquirrelSprite(position);
            case NONE:
                return newGrassSprite(position);
            case WALL:
                return newWallSprite(position);
            // Any other entity type gives null, so callers must check for null before adding the
            // node.
            default:
                return null;
        }
    }

    /**
     * Returns a new bad beast sprite.
     *
     * @param position The position of the new bad beast sprite.
     * @return A new bad beast sprite.
     */
    public static Node newBadBeastSprite(XY position) {
        return createSprite(badBeastImage, position);
    }

    /**
     * Returns a new bad plant sprite.
     *
     * @param position The position of the new bad plant sprite.
     * @return A new bad plant sprite.
     */
    public static Node newBadPlantSprite(XY position) {
        return createSprite(badPlantImage, position);
    }

    /**
     * Returns a new good beast sprite.
     *
     * @param position The position of the new good beast sprite.
     * @return A new good beast sprite.
     */
    public static Node newGoodBeastSprite(XY position) {
        return createSprite(goodBeastImage, position);
    }

    /**
     * Returns a new good plant sprite.
     *
     * @param position The position of the new good plant sprite.
     * @return A new good plant sprite.
     */
    public static Node newGoodPlantSprite(XY position) {
        return createSprite(goodPlantImage, position);
    }

    /**
     * Returns a new grass sprite.
     *
     * @param position The position of the new grass sprite.
     * @return A new grass sprite.
     */
    public static Node newGrassSprite(XY position) {
        return createSprite(grassImage, position);
    }

    /**
     * Returns a new master squirrel sprite.
     *
     * @param position The position of the new master squirrel sprite.
     * @return A new master squirrel sprite.
     */
    public static Node newMasterSquirrelSprite(XY position) {
        // Each call moves the colour cycle forward, so asking twice for the same squirrel gives
        // two different colours.
        return createSprite(nextSquirrelImage(), position);
    }

    /**
     * Returns a new mini squirrel sprite.
     *
     * @param parent The image of the parent's master squirrel sprite.
     * @param position The position of the new mini squirrel sprite.
     * @return A new mini squirrel sprite.
     */
    public static Node newMiniSquirrelSprite(Image parent, XY position) {
        // The parent must be an Image from the current squirrelImages list. Its position there
        // selects the mini image of the same colour.
        int index = squirrelImages.indexOf(parent);
        return createMiniSprite(miniSquirrelImages.get(index), position);
    }

    /**
     * Returns a new wall sprite.
     *
     * @param position The position of the new wall sprite.
     * @return A new wall sprite.
     */
    public static Node newWallSprite(XY position) {
        return createSprite(wallImage, position);
    }

    public static Node newCollisionSprite(XY position) {
        return createSprite(collisionImage, position);
    }

    public static Node newStrikeoutSprite(XY position) {
        return createSprite(strikeoutImage, position);
    }

    private static ImageView createSprite(Image image, XY position) {
        ImageView sprite = new ImageView(image);
        // The node is positioned only through translate, so its own x and y stay 0 and can serve
        // as an offset inside the cell.
        sprite.setCache(true);
        sprite.setTranslateX(position.x);
        sprite.setTranslateY(position.y);
        return sprite;
    }

    private static ImageView createMiniSprite(Image image, XY position) {
        ImageView sprite = new ImageView(image);
        sprite.setCache(true);
        // The image is drawn padding pixels inside the cell, and the translate then places the
        // cell. For example, at size 20 the 10 pixel image starts 5 pixels in.
        sprite.setX(sprite.getX() + padding);
        sprite.setY(sprite.getY() + padding);
        sprite.setTranslateX(position.x);
        sprite.setTranslateY(position.y);
        return sprite;
    }

    private static Image nextSquirrelImage() {
        // The pre-increment cycles through indices 0 to 7 and then starts again at 0.
        if (++index < squirrelImages.size()) {
            return squirrelImages.get(index);
        } else {
            index = 0;
            return squirrelImages.get(index);
        }
    }
}
