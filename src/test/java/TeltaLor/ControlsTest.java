/*
 * Drives a new game through the headless Phone helpers and checks each step through the game's
 * public fields after ticks of play. The menu's first entry loads stage 1, and the left soft key
 * closes its opening scene. Held keys then turn the heading and walk the player against a wall and
 * back, and '5' and '1' start the attack and jump actions.
 */
package TeltaLor;

import static TeltaLor.Phone.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class ControlsTest {
    @Test
    public void newGameClosesItsSceneThenTurnsWalksAttacksAndJumps() throws Exception {
        start();
        toMenu();
        press(FIRE);
        assertEquals("Nueva partida plays stage 1", 3, game.screenState);
        assertEquals(1, game.stage);
        assertEquals("stage 1 opens with a scene", 1, game.inScene);
        play(3);
        press(LEFT_SOFT);
        assertEquals(0, game.inScene);
        assertEquals("the cell's door is open", 0, game.tileMap[3][4]);
        assertEquals("its guard is gone", 0, game.enemyState[0]);

        hold(RIGHT, 2);
        assertEquals(21, game.heading);
        // Each held tick turns one step and the release tick turns none, so '4' held three ticks
        // takes 21 to 24, and one step up from 24 lands on 1.
        hold('4', 3);
        assertEquals(24, game.heading);
        hold(LEFT, 1);
        assertEquals("the heading wraps", 1, game.heading);

        while (game.heading != 6) hold(RIGHT, 1);
        hold(UP, 12);
        assertTrue("heading 6 walks to -x", game.playerX < 204);
        assertEquals("the wall at x 1 stops the walk", 124, game.playerX);
        // Three held ticks at 16 each give 48, and the release tick adds nothing.
        hold('8', 3);
        assertEquals("back", 124 + 3 * 16, game.playerX);

        press('5');
        play(1);
        assertEquals("5 attacks", 1, game.actionState);
        play(3);
        assertEquals(0, game.actionState);

        // The jump is checked by position: heading 6 walks toward smaller x, so a forward jump
        // must end left of x.
        int x = game.playerX;
        press('1');
        play(1);
        assertEquals("1 jumps", 2, game.actionState);
        play(6);
        assertTrue("the jump carries forward", game.playerX < x);
        assertEquals(0, game.actionState);
    }
}
