/*
 * Fades a collision effect node from its current opacity to fully transparent over one duration,
 * using two key frames on the inherited timeline.
 */
package de.melreza.games.fatsquirrel.fx.animations;

import javafx.animation.KeyFrame;
import javafx.animation.KeyValue;
import javafx.scene.Node;
import javafx.util.Duration;

/**
 * Represents the effect of a collision.
 */

public class CollisionAnimation extends GameAnimation {

    public CollisionAnimation(Node sprite, Duration duration) {
        super();
        createAnimation(sprite, duration);
    }

    /**
     * The start frame captures the opacity at construction, so the fade begins from the value the
     * node had then.
     */
    protected void createAnimation(Node sprite, Duration duration) {

        KeyValue startKeyValue = new KeyValue(sprite.opacityProperty(), sprite.getOpacity());
        KeyFrame startKeyFrame = new KeyFrame(Duration.ZERO, startKeyValue);

        KeyValue endKeyValue = new KeyValue(sprite.opacityProperty(), 0.0);
        KeyFrame endKeyFrame = new KeyFrame(duration, endKeyValue);

        timeline.getKeyFrames().addAll(startKeyFrame, endKeyFrame);
    }
}
