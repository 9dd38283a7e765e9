/*
 * Checks how ConsoleUI renders a board as text. A 5 by 4 board holding one entity of each kind is
 * flattened and rendered while System.out writes into a buffer. Each cell becomes one letter
 * followed by a space, each row becomes a line, and an empty line follows the board.
 */
package de.melreza.games.fatsquirrel.core;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.melreza.games.fatsquirrel.core.board.Board;
import de.melreza.games.fatsquirrel.core.board.BoardConfig;
import de.melreza.games.fatsquirrel.core.bot.bots.EasyBotControllerFactory;
import de.melreza.games.fatsquirrel.core.entities.BadBeast;
import de.melreza.games.fatsquirrel.core.entities.GoodPlant;
import de.melreza.games.fatsquirrel.core.entities.MasterSquirrelBot;
import de.melreza.games.fatsquirrel.core.entities.MiniSquirrelBot;
import de.melreza.games.fatsquirrel.core.entities.Wall;
import de.melreza.games.fatsquirrel.utilities.XY;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class ConsoleUITest {

    @Test
    void rendersOneLetterACellAndARowALine() {
        BoardConfig config = BoardConfig.emptyConfig();
        config.setSize(new XY(5, 4));
        Board board = new Board(config);
        MasterSquirrelBot master = new MasterSquirrelBot(new XY(1, 1), new EasyBotControllerFactory());
        board.add(master);
        board.add(new GoodPlant(new XY(2, 1)));
        board.add(new Wall(new XY(3, 1)));
        board.add(new BadBeast(new XY(1, 2)));
        board.add(new MiniSquirrelBot(new XY(3, 2), 100, master, new EasyBotControllerFactory()));

        PrintStream console = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // UTF-8 is used for both writing and reading, so the comparison does not depend on the
        // platform charset. The finally block restores the real console even if rendering throws.
        System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
        try {
            new ConsoleUI().render(board.flatten());
        } finally {
            System.setOut(console);
        }
        // Line separators are normalised to \n. O is the master, G the good plant, W the wall, b
        // the bad beast, o the mini and . an empty cell.
        assertEquals(". . . . . \n. O G W . \n. b . o . \n. . . . . \n\n",
            out.toString(StandardCharsets.UTF_8).replace(System.lineSeparator(), "\n"));
    }
}
