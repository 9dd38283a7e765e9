/*
 * Fades a node in from its current opacity to fully opaque over one duration; spawned sprites
 * start at 0, so they go from invisible to visible.
 */
package de.melreza.games.fatsquirrel.fx.animations;

import javafx.animation.KeyFrame;
import javafx.animation.KeyValue;
import javafx.scene.Node;
import javafx.util.Duration;

/**
 * Represents the effect of spawning an entity.
 */

public class SpawnAnimation extends GameAnimation {

    public SpawnAnimation(Node sprite, Duration duration) {
        super();
        createAnimation(sprite, duration);
    }

    /**
     * The start opacity is captured when the animation is built, not when play is called.
     */
    protected void createAnimation(Node sprite, Duration duration) {
        KeyValue startKeyValue = new KeyValue(sprite.opacityProperty(), sprite.getOpacity());
        KeyFrame startKeyFrame = new KeyFrame(Duration.ZERO, startKeyValue);

        KeyValue endKeyValue = new KeyValue(sprite.opacityProperty(), 1.0);
        KeyFrame endKeyFrame = new KeyFrame(duration, endKeyValue);

        timeline.getKeyFrames().addAll(startKeyFrame, endKeyFrame);
    }

}
