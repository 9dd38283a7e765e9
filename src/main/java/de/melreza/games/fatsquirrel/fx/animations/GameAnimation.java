/*
 * Base for board animations: one Timeline that subclasses fill with key frames, plus play and a
 * finish handler acting on it.
 */
package de.melreza.games.fatsquirrel.fx.animations;

import javafx.animation.Timeline;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;

/**
 * This class represents an animation inside the game.
 */

public abstract class GameAnimation {

    protected Timeline timeline;

    protected GameAnimation() {
        this.timeline = new Timeline();
    }

    public void play() {
        timeline.play();
    }

    public void setOnFinished(EventHandler<ActionEvent> finish) {
        timeline.setOnFinished(finish);
    }

}
