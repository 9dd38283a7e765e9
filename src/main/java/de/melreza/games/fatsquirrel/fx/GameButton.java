/*
 * Button that shows a white drop shadow combined with a glow only while the mouse is held down on
 * it.
 */
package de.melreza.games.fatsquirrel.fx;

import javafx.scene.control.Button;
import javafx.scene.effect.DropShadow;
import javafx.scene.effect.Glow;
import javafx.scene.paint.Color;

/**
 * Represents the extended button inside the game.
 */

public class GameButton extends Button {

    public GameButton() {
        super();
        setGlowEffect();
    }

    private void setGlowEffect() {
        DropShadow effect = new DropShadow(50, Color.WHITE);
        effect.setInput(new Glow());
        // One effect object is built once and reused on every press; release clears it.
        setOnMousePressed(event -> setEffect(effect));
        setOnMouseReleased(event -> setEffect(null));
    }
}
