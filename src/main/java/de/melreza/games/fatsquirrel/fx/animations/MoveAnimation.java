/*
 * Slides a node from one pixel position to another by animating its translate X and Y together on
 * a single timeline.
 */
package de.melreza.games.fatsquirrel.fx.animations;

import de.melreza.games.fatsquirrel.utilities.XY;

import javafx.animation.KeyFrame;
import javafx.animation.KeyValue;
import javafx.scene.Node;
import javafx.util.Duration;

/**
 * Represents the effect of moving an entity.
 */

public class MoveAnimation extends GameAnimation {

    public MoveAnimation(Node sprite, Duration duration, XY origin, XY destination) {
        super();
        createAnimation(sprite, duration, origin, destination);
    }

    /**
     * Both start values sit at time zero, so the node jumps to the origin when play begins; e.g.
     * origin (20,40) to destination (40,40) moves it 20 pixels right over the duration.
     */
    private void createAnimation(Node sprite, Duration duration, XY origin, XY destination) {
        KeyValue firstStartKeyValue = new KeyValue(sprite.translateXProperty(), origin.x);
        KeyValue secondStartKeyValue = new KeyValue(sprite.translateYProperty(), origin.y);
        KeyFrame startKeyFrame = new KeyFrame(Duration.ZERO, firstStartKeyValue, secondStartKeyValue);

        KeyValue firstEndKeyValue = new KeyValue(sprite.translateXProperty(), destination.x);
        KeyValue secondEndKeyValue = new KeyValue(sprite.translateYProperty(), destination.y);
        KeyFrame endKeyFrame = new KeyFrame(duration, firstEndKeyValue, secondEndKeyValue);

        timeline.getKeyFrames().addAll(startKeyFrame, endKeyFrame);
    }
}
