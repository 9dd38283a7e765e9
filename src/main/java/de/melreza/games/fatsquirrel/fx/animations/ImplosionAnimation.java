/*
 * Fades an implosion node from its current opacity to fully transparent over one duration, using
 * two key frames on the inherited timeline.
 */
package de.melreza.games.fatsquirrel.fx.animations;

import javafx.animation.KeyFrame;
import javafx.animation.KeyValue;
import javafx.scene.Node;
import javafx.util.Duration;

/**
 * Represents the effect of an implosion.
 */

public class ImplosionAnimation extends GameAnimation {

    public ImplosionAnimation(Node sprite, Duration duration, int impactRadius) {
        super();
        createAnimation(sprite, duration);
    }

    /**
     * For the factory's half-transparent circle the fade runs from 0.5 at the start to 0 at the
     * end.
     */
    protected void createAnimation(Node sprite, Duration duration) {
        KeyValue startKeyValue = new KeyValue(sprite.opacityProperty(), sprite.getOpacity());
        KeyFrame startKeyFrame = new KeyFrame(Duration.ZERO, startKeyValue);

        KeyValue endKeyValue = new KeyValue(sprite.opacityProperty(), 0.0);
        KeyFrame endKeyFrame = new KeyFrame(duration, endKeyValue);

        timeline.getKeyFrames().addAll(startKeyFrame, endKeyFrame);
    }
}
