/*
 * Cross-fades two sprites: the old one goes from its current opacity to 0 on its own timeline
 * while the new one goes from 0 to 1 on the inherited timeline, both over the same duration. play
 * starts both timelines, and the finish handler is attached to the fade-out timeline only, so it
 * fires once the old sprite has faded away.
 */
package de.melreza.games.fatsquirrel.fx.animations;

import javafx.animation.KeyFrame;
import javafx.animation.KeyValue;
import javafx.animation.Timeline;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.util.Duration;

/**
 * Represents the effect of an respawn.
 */

public class RespawnAnimation extends GameAnimation {

    /**
     * Drives the old sprite's fade; the inherited timeline drives the new sprite.
     */
    private Timeline killTimeline;

    public RespawnAnimation(Node sprite, Node newSprite, Duration duration) {
        super();
        this.killTimeline = new Timeline();
        createAnimation(sprite, newSprite, duration);
    }

    private void createAnimation(Node sprite, Node newSprite, Duration duration) {

        KeyValue spriteStartKeyValue = new KeyValue(sprite.opacityProperty(), sprite.getOpacity());
        KeyFrame spriteStartKeyFrame = new KeyFrame(Duration.ZERO, spriteStartKeyValue);

        KeyValue spriteEndKeyValue = new KeyValue(sprite.opacityProperty(), 0.0);
        KeyFrame spriteEndKeyFrame = new KeyFrame(duration, spriteEndKeyValue);

        killTimeline.getKeyFrames().addAll(spriteStartKeyFrame, spriteEndKeyFrame);

        // Forcing opacity 0 first makes the start key value below read 0, whatever the new sprite
        // was built with.
        newSprite.setOpacity(0);

        KeyValue newSpriteStartKeyValue = new KeyValue(newSprite.opacityProperty(), newSprite.getOpacity());
        KeyFrame newSpriteStartKeyFrame = new KeyFrame(Duration.ZERO, newSpriteStartKeyValue);

        KeyValue newSpriteEndKeyValue = new KeyValue(newSprite.opacityProperty(), 1.0);
        KeyFrame newSpriteEndKeyFrame = new KeyFrame(duration, newSpriteEndKeyValue);

        timeline.getKeyFrames().addAll(newSpriteStartKeyFrame, newSpriteEndKeyFrame);
    }

    @Override
    public void play() {
        timeline.play();
        killTimeline.play();
    }

    @Override
    public void setOnFinished(EventHandler<ActionEvent> finish) {
        killTimeline.setOnFinished(finish);
    }
}
