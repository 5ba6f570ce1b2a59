/*
 * Checks enemy behaviour on loaded stages by placing the player with put, ticking play and reading
 * the enemy arrays at the enemy's slot. Each wait loop is capped, so a behaviour that never comes
 * ends in a failed assertion instead of a hung test. One test swaps in a DirectGraphics that
 * records where mirrored images are drawn, to read which frame of the sprite strip shows.
 */
package TeltaLor;

import static TeltaLor.Phone.*;
import static org.junit.Assert.*;

import com.nokia.mid.ui.DirectGraphics;
import javax.microedition.lcdui.Image;
import org.junit.Test;

public class EnemiesTest {
    @Test
    public void aMeleeEnemyChasesHurtsOnContactAndDiesOfItsHitPoints() throws Exception {
        stage(1);
        // Cell 12, 4 puts the player at x 750, y 270, below the enemy in slot 1, which then closes
        // in by 20 over five ticks.
        put(12, 4, 0);
        int y = game.enemyY[1];
        play(5);
        assertEquals("it comes 4 a tick", y - 20, game.enemyY[1]);
        for (int i = 0; i < 40 && game.health == 41; i++) play(1);
        assertTrue("contact hurts", game.health < 41);
        for (int i = 0; i < 20 && game.enemyState[1] == 1; i++) {
            press(FIRE);
            play(4);
        }
        assertEquals("one hit point: one blow", 0, game.enemyState[1]);
    }

    @Test
    public void anEnemyOnTheLeftIsMirroredAndStrikesInFramesPastItsStandingOne() throws Exception {
        stage(1);
        put(12, 4, 18);
        final int[] flippedX = { Integer.MIN_VALUE };
        // Only the x of a FLIP_HORIZONTAL draw is kept; plain draws are dropped.
        game.directGraphics = new DirectGraphics() {
            public void drawImage(Image img, int x, int y, int anchor, int manipulation) {
                if (manipulation == FLIP_HORIZONTAL) flippedX[0] = x;
            }
        };
        for (int i = 0; i < 40 && flippedX[0] == Integer.MIN_VALUE; i++) play(1);
        int left = game.centerX + game.screenX[1] - game.spriteWidth[1] / 2;
        assertEquals("drawn mirrored, standing", 0, game.enemyFrame[1]);
        // The distance from the sprite's left edge back to the drawn x, in sprite widths, gives
        // the shown frame's place in the mirrored strip; standing must lie past place 0 and the
        // strike further still.
        int standing = (left - flippedX[0]) / game.spriteWidth[1];
        for (int i = 0; i < 40 && game.enemyFrame[1] == 0; i++) play(1);
        assertEquals("it strikes", 2, game.enemyFrame[1]);
        left = game.centerX + game.screenX[1] - game.spriteWidth[1] / 2;
        assertTrue(standing > 0 && (left - flippedX[0]) / game.spriteWidth[1] > standing);
    }

    @Test
    public void aPatrollerTurnsAtTheWallAndHurts() throws Exception {
        stage(2);
        assertEquals(2, game.entityType[1]);
        put(20, 13, 0);
        for (int i = 0; i < 100 && game.enemyState[1] < 0; i++) play(1);
        assertEquals("turned at the wall", 4, game.enemyState[1]);
        assertTrue(game.enemyX[1] >= 90);
        // Two cells right of the patroller's column, on row 9, where its walk reaches the player;
        // 41 less 8 gives 33.
        put(game.enemyX[1] / 60 + 2, 9, 0);
        for (int i = 0; i < 40 && game.health == 41; i++) play(1);
        assertEquals("its touch costs 8", 33, game.health);
    }

    @Test
    public void aShootersShotFliesAlongItsRowAndHurts() throws Exception {
        stage(2);
        assertEquals(5, game.entityType[0]);
        assertEquals("the shooter stands in the wall", 45, game.tileMap[0][7]);
        // Heading 18 in row 7, the shooter's row; its shot in slot 0 moves 12 a tick, 36 over
        // three ticks, and a hit costs 2.
        put(6, 7, 18);
        play(1);
        int x = game.enemyX[0];
        play(3);
        assertEquals(x + 36, game.enemyX[0]);
        for (int i = 0; i < 40 && game.health == 41; i++) play(1);
        assertEquals(39, game.health);
    }
}
