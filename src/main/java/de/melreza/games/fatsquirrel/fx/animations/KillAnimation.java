/*
 * Holds a sprite unchanged for one duration, then fades it to transparent during a second, so the
 * timeline lasts twice the duration.
 */
package de.melreza.games.fatsquirrel.fx.animations;

import javafx.animation.KeyFrame;
import javafx.animation.KeyValue;
import javafx.scene.Node;
import javafx.util.Duration;

/**
 * Represents the effect of killing an entity.
 */

public class KillAnimation extends GameAnimation {

    public KillAnimation(Node sprite, Duration duration) {
        super();
        createAnimation(sprite, duration);
    }

    /**
     * With a 100 ms duration the opacity stays at its value until 100 ms and reaches 0 at 200 ms.
     */
    protected void createAnimation(Node sprite, Duration duration) {
        KeyValue startKeyValue = new KeyValue(sprite.opacityProperty(), sprite.getOpacity());
        KeyFrame startKeyFrame = new KeyFrame(duration, startKeyValue);

        KeyValue endKeyValue = new KeyValue(sprite.opacityProperty(), 0.0);
        KeyFrame endKeyFrame = new KeyFrame(duration.multiply(2), endKeyValue);

        timeline.getKeyFrames().addAll(startKeyFrame, endKeyFrame);
    }
}
