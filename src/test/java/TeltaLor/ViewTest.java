/*
 * Checks the per-heading view tables. viewCells holds cell offsets as x, y pairs, viewLength
 * counts their ints, and viewBoxes holds the screen box for the pair at the same index; entry
 * finds a pair's index, or returns -1. The tests check the order of the boxes, that each update
 * fills cellEntities for the listed cells and the paint empties them, and that a mace hurts only
 * once a frame draws it.
 */
package TeltaLor;

import static TeltaLor.Phone.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class ViewTest {
    static int entry(int heading, int xo, int yo) {
        // viewLength counts ints, so c steps by 2 over the x, y pairs.
        for (int c = 0; c < game.viewLength[heading]; c += 2) {
            if (game.viewCells[heading][c] == xo && game.viewCells[heading][c + 1] == yo) return c;
        }
        return -1;
    }

    @Test
    public void aHeadingsListPutsThePlayersCellAtTheBottomCentreAndFartherCellsFirst() throws Exception {
        start();
        int c = entry(0, 0, 0);
        assertTrue(c >= 0);
        assertEquals(game.centerX, game.viewBoxes[0][c] + game.floorWidth[0] / 2, 1);
        // Both positions may be off by 1.
        assertEquals(game.screenHeight - 38, game.viewBoxes[0][c + 1] - game.floorHeight[0] / 2, 1);
        int ahead = entry(0, 0, 1);
        assertTrue("the cell ahead is drawn first", ahead >= 0 && ahead < c);
        assertTrue("and higher", game.viewBoxes[0][ahead + 1] < game.viewBoxes[0][c + 1]);
        for (int i = 2; i < game.viewLength[0]; i += 2) {
            assertTrue("back to front", game.viewBoxes[0][i + 1] >= game.viewBoxes[0][i - 1]);
        }
    }

    @Test
    public void aFrameAtEveryHeadingDrawsAndEmptiesTheCellsItLists() throws Exception {
        stage(1);
        put(12, 5, 0);
        int seen = 0;
        // All 25 headings from 0 to 24 are tried, each with one update to fill cellEntities and
        // one paint to empty it.
        for (int d = 0; d <= 24; d++) {
            game.heading = d;
            game.gameThread.updateGame();
            for (int c = 0; c < game.viewLength[d]; c += 2) {
                if (game.cellEntities[game.tileX + game.viewCells[d][c]][game.tileY + game.viewCells[d][c + 1]] != 0) seen++;
            }
            paint();
            for (int c = 0; c < game.viewLength[d]; c += 2) {
                assertEquals(0, game.cellEntities[game.tileX + game.viewCells[d][c]][game.tileY + game.viewCells[d][c + 1]]);
            }
        }
        assertTrue("the enemy in view was listed", seen > 0);
    }

    @Test
    public void aSwingingMaceHurtsWhenTheFrameDrawsIt() throws Exception {
        stage(2);
        put(15, 4, 0);
        // The update alone never changes health; only painting the mace costs 6, taking 41 to 35.
        for (int i = 0; i < 40 && game.health == 41; i++) {
            game.gameThread.updateGame();
            assertEquals(41, game.health);
            paint();
        }
        assertEquals(35, game.health);
    }
}
