package de.melreza.games.fatsquirrel.core;

import de.melreza.games.fatsquirrel.core.board.Board;
import de.melreza.games.fatsquirrel.core.entities.EntityType;
import de.melreza.games.fatsquirrel.core.scores.Ranking;
import de.melreza.games.fatsquirrel.eventbus.FinalResultData;
import de.melreza.games.fatsquirrel.utilities.XY;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

public class ConsoleUI implements UI {

  /**
   * Every EntityType needs an entry here, or getRenderingIcon fails.
   */
  private static Map<EntityType, Character> renderingIcon = new HashMap<>();

  static {
    renderingIcon.put(EntityType.BAD_BEAST, 'b');
    renderingIcon.put(EntityType.BAD_PLANT, 'B');
    renderingIcon.put(EntityType.GOOD_BEAST, 'g');
    renderingIcon.put(EntityType.GOOD_PLANT, 'G');
    renderingIcon.put(EntityType.MASTER_SQUIRREL, 'O');
    renderingIcon.put(EntityType.MINI_SQUIRREL, 'o');
    renderingIcon.put(EntityType.NONE, '.');
    renderingIcon.put(EntityType.WALL, 'W');
  }

  /**
   * The console needs no setup, so this and renderFinalResult do nothing.
   */
  @Override
  public void initializeRendering(Ranking rankingData, Board boardData,
                                  int turnsPerSecond) {}

  @Override
  public void render(RenderContext context) {

    // Builds one full frame: a row per y, each cell followed by a space. A 3x2 board prints two
    // lines like "G . W ".
    StringBuffer rendering = new StringBuffer();
    XY renderingSize = context.getBoardSize();

    // print entities
    for (int y = 0; y < renderingSize.y; y++) {
      for (int x = 0; x < renderingSize.x; x++) {
        EntityType entityType = context.getEntityTypeAt(x, y);

        char renderingIcon = getRenderingIcon(entityType);

        rendering.append(renderingIcon).append(' ');
      }
      rendering.append('\n');
    }

    System.out.println(rendering.toString());
  }

  private char getRenderingIcon(EntityType entityType) {
    // An empty cell (null) prints '.'. A type missing from the map makes charValue throw
    // NullPointerException.
    return (entityType == null) ? '.' : renderingIcon.get(entityType).charValue();
  }

  /**
   * One reader for all calls, so lines it has read ahead are not lost with it.
   */
  private static final BufferedReader inputReader =
      new BufferedReader(new InputStreamReader(System.in));

  @Override
  public String getCommand() {
    String command;

    // On a read error the exception text is returned as the command, and readLine gives null at
    // end of input.
    try {
      command = inputReader.readLine();
    } catch (IOException e) {
      command = e.toString();
    }

    return command;
  }

  @Override
  public void renderFinalResult(FinalResultData resultData) {}

}
