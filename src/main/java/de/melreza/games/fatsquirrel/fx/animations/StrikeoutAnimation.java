package de.melreza.games.fatsquirrel.fx.animations;

import javafx.animation.KeyFrame;
import javafx.animation.KeyValue;
import javafx.scene.Node;
import javafx.util.Duration;

/**
 * Represents an animation that is played when one entity kills another. This animation fades out the victim to indicate that it has died.
 */
public class StrikeoutAnimation extends GameAnimation{
    /**
     * The constructor builds the whole timeline, so the animation is complete as soon as it is
     * created.
     */
    public StrikeoutAnimation(Node sprite, Duration duration){
        createAnimation(sprite, duration);
    }

    protected void createAnimation(Node sprite, Duration duration) {
        KeyValue startKeyValue = new KeyValue(sprite.opacityProperty(), sprite.getOpacity());
        // Opacity is held at its current value until `duration`, then fades to zero by twice that.
        // For example, with 200 ms it stays unchanged until 200 ms and is invisible at 400 ms.
        KeyFrame startKeyFrame = new KeyFrame( duration, startKeyValue);

        KeyValue endKeyValue = new KeyValue(sprite.opacityProperty(), 0.0);
        KeyFrame endKeyFrame = new KeyFrame(duration.multiply(2), endKeyValue);

        timeline.getKeyFrames().addAll(startKeyFrame, endKeyFrame);
    }
}
