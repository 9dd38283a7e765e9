package de.melreza.games.fatsquirrel.fx.animations;

import javafx.animation.KeyFrame;
import javafx.animation.KeyValue;
import javafx.scene.Node;
import javafx.scene.effect.DropShadow;
import javafx.util.Duration;

/**
 * Represents an animation that is played when one entity collects resources. This animation reflects the amount of grown resources
 * by varying the intensity of the glowing effect over time.
 */
public class UpdateEnergyAnimation extends GameAnimation{

    public UpdateEnergyAnimation(Node sprite, DropShadow effect, Duration duration){
        createAnimation(sprite, effect, duration);
    }

    private void createAnimation(Node sprite, DropShadow effect, Duration duration) {
        double radius = effect.getRadius();
        // The original radius is kept and the glow restarts from zero, so each collection visibly
        // grows the glow back.
        effect.setRadius(0);
        sprite.setEffect(effect);

        KeyValue firstKeyValue = new KeyValue(effect.radiusProperty(), radius);
        KeyFrame firstKeyFrame = new KeyFrame(duration.multiply(2), firstKeyValue);

        KeyValue secondKeyValue = new KeyValue(effect.radiusProperty(), 4 * radius);
        // The radius reaches r at 2×duration, peaks at 4r at 2.5×duration, and settles back to r
        // at 3×duration. For example, with 100 ms: r at 200 ms, 4r at 250 ms, r at 300 ms.
        KeyFrame secondKeyFrame = new KeyFrame(duration.multiply(0.5).add(duration.multiply(2)), secondKeyValue);

        KeyValue lastKeyValue = new KeyValue(effect.radiusProperty(), radius);
        KeyFrame lastKeyFrame = new KeyFrame(duration.multiply(3), lastKeyValue);

        timeline.getKeyFrames().addAll(firstKeyFrame, secondKeyFrame, lastKeyFrame);
    }
}
