/*
 * Edits the full-screen flag, width and height and saves them as XML. initialize reads the saved
 * file into the controls and adds listeners that allow only digits, capped at the primary screen's
 * size, and that enable Apply on any change. Apply raises values below 800x600 to that minimum,
 * stores them in the object returned by VideoSettings.getSettings() and writes it to the same
 * file. Restore defaults fills the controls from a second XML file without saving.
 */
package de.melreza.games.fatsquirrel.fx.controller;

import de.melreza.games.fatsquirrel.Launcher;
import de.melreza.games.fatsquirrel.core.settings.VideoSettings;
import de.melreza.games.fatsquirrel.fx.ScreenSelection;
import de.melreza.games.fatsquirrel.fx.Screens;

import java.io.File;

import javafx.beans.value.ChangeListener;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.TextField;
import javafx.stage.Screen;

import javax.xml.bind.JAXB;

public class VideoSettingsController implements ScreenSelection {

    public static final String SCREEN_ID = "VideoSettings";
    
    private String settingsPathName;
    
    private Screens screens;

    @FXML
    private CheckBox fullScreen;
    @FXML
    private TextField width;
    @FXML
    private TextField height;
    @FXML
    private Button applyButton;

    @FXML
    public void initialize() {
        
        // Bounds of the primary screen cap the typed size; on a 1920-wide screen, typing "2500"
        // turns into "1920".
        int maxWidth = (int)Screen.getPrimary().getBounds().getWidth();
        int maxHeight = (int)Screen.getPrimary().getBounds().getHeight();

        settingsPathName = Launcher.SETTINGS_PATH + "video_settings.xml";
        VideoSettings settings = VideoSettings.getSettings();
        settings = JAXB.unmarshal(new File(settingsPathName), VideoSettings.class);
        
        ChangeListener<String> changeListener = (observable, oldValue, newValue) ->
            applyButton.setDisable(false);
        
        ChangeListener<Boolean> selectListener = (observable, oldValue, newValue) ->
            applyButton.setDisable(false);
        
        // only digits are accepted, capped at the screen size
        width.textProperty().addListener((observable, oldValue, newValue) -> {
            // Digit-only text above the cap is replaced by the cap. Other non-empty text, such as
            // "12a", reverts to the previous value. Empty text is left alone so the field can be
            // cleared. Each setText fires this listener again with the corrected value.
            if(newValue.matches("\\d+")) {
                if(Double.parseDouble(newValue) > maxWidth) {
                    width.setText(String.valueOf(maxWidth));
                }
            }else if(!newValue.equals("") && newValue != null){
                width.setText(oldValue);
            }
        });
        
        height.textProperty().addListener((observable, oldValue, newValue) -> {
            if(newValue.matches("\\d+")) {
                if(Double.parseDouble(newValue) > maxHeight) {
                    height.setText(String.valueOf(maxHeight));
                }
            }else if(!newValue.equals("") && newValue != null){
                height.setText(oldValue);
            }
        });

        // These listeners are added after the validating ones, so any edit, including a corrected
        // one, enables Apply.
        fullScreen.selectedProperty().addListener(selectListener);
        width.textProperty().addListener(changeListener);
        height.textProperty().addListener(changeListener);

        loadFromSettings(settings);
        // Loading the saved values fires the change listeners and enables Apply, so it is disabled
        // again afterwards; Apply then only lights up on user edits.
        applyButton.setDisable(true);
    }

    /**
     * Only the controls change here; the listeners enable Apply, and nothing is written until
     * Apply is pressed.
     */
    @FXML
    private void restoreDefaultSettings(ActionEvent event) {
        
        String pathName = Launcher.SETTINGS_PATH + "default_video_settings.xml";
        VideoSettings settings = JAXB.unmarshal(new File(pathName), VideoSettings.class);
        loadFromSettings(settings);
    }

    private void loadFromSettings(VideoSettings settings) {
        
        fullScreen.selectedProperty().setValue(settings.isFullScreen());
        width.setText(Integer.toString(settings.getWidth()));
        height.setText(Integer.toString(settings.getHeight()));
    }
    
    @FXML
    private void applySettings(ActionEvent event) {
        
        applyButton.setDisable(true);
        VideoSettings settings = VideoSettings.getSettings();
        
        settings.setFullScreen(fullScreen.isSelected());
        
        String text = height.getText();
        int h;
        // Empty text or a value below 600 becomes 600; for example "450" gives 600, while "900"
        // stays 900. Width follows the same rule with 800.
        if(text.equals("") || text == null || Integer.valueOf(height.getText()) < 600) {
            h = 600;
        }else {
            h = Integer.valueOf(height.getText());
        }
        
        text = width.getText();
        int w;
        if(text.equals("") || text == null || Integer.valueOf(width.getText()) < 800) {
            w = 800;
        }else {
            w = Integer.valueOf(width.getText());
        }
        
        settings.setHeight(h);
        settings.setWidth(w);
        // The adjusted values are written back into the fields so they show what was saved.
        width.setText(String.valueOf(w));
        height.setText(String.valueOf(h));
        JAXB.marshal(settings, new File(settingsPathName));
    }
    
    @FXML
    private void switchToOptionsMenu(ActionEvent event) {
        
        screens.display(OptionsMenuController.SCREEN_ID);
    }

    @Override
    public void setScreens(Screens switcher) {
        screens = switcher;
    }

    @Override
    public String getScreenID() {
        return SCREEN_ID;
    }
}
