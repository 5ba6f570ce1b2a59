/*
 * Checks what map tiles do when the player stands on them or strikes them, placing the player with
 * put on a stage 1 or 2 cell and reading tileMap and the player fields. A potion heals 15, capped
 * at 41, and a key spends itself opening a door. A struck barrel becomes tile 42, and one barrel
 * yields a potion. Spikes, a trap and fire each cost 4, and a floor sinks into a pit.
 */
package TeltaLor;

import static TeltaLor.Phone.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class TilesTest {
    @Test
    public void aPotionHealsUpTo41() throws Exception {
        stage(1);
        game.health = 20;
        put(8, 2, 0);
        play(1);
        assertEquals(35, game.health);
        assertEquals("drunk", 0, game.tileMap[8][2]);
        game.health = 35;
        // Refilled by hand: 35 plus 15 passes 41 and is cut to 41.
        game.tileMap[8][2] = 11;
        play(1);
        assertEquals(41, game.health);
    }

    @Test
    public void aKeyOpensADoorForGood() throws Exception {
        stage(1);
        put(14, 2, 18);
        // Heading 18 with UP walks toward larger x; six held ticks would cross into column 15 if
        // the door let them.
        hold(UP, 6);
        assertEquals("the door stops a player with no key", 14, game.playerX / 60);
        put(10, 8, 0);
        play(1);
        assertEquals(1, game.hasKey);
        assertEquals(0, game.tileMap[10][8]);
        put(14, 2, 18);
        hold(UP, 6);
        assertTrue("through the door", game.playerX / 60 > 14);
        assertEquals("open", 0, game.tileMap[15][2]);
        assertEquals("the key is spent", 0, game.hasKey);
    }

    @Test
    public void bothBarrelsBreakAndOneHoldsAPotion() throws Exception {
        stage(1);
        put(8, 5, 0);
        press(FIRE);
        play(2);
        play(1);
        assertEquals("a broken barrel", 42, game.tileMap[8][6]);
        put(14, 5, 0);
        press(FIRE);
        play(3);
        assertEquals("a potion in the broken barrel", 44, game.tileMap[14][6]);
        game.health = 10;
        put(14, 6, 0);
        play(1);
        assertEquals(25, game.health);
        assertEquals(42, game.tileMap[14][6]);
    }

    @Test
    public void trapsAndFireHurt() throws Exception {
        stage(2);
        put(4, 4, 0);
        play(1);
        assertEquals("spikes", 37, game.health);
        put(12, 11, 0);
        play(1);
        assertEquals("a trap at its centre", 33, game.health);
        put(9, 4, 0);
        // Fire burns only for half of each cycle, so the loop waits up to 40 ticks for the hit.
        for (int i = 0; i < 40 && game.health == 33; i++) play(1);
        assertEquals("fire, half of each cycle", 29, game.health);
    }

    @Test
    public void aFloorGivesWayIntoAPit() throws Exception {
        stage(2);
        put(4, 6, 0);
        play(1);
        assertEquals("it starts to sink", 60, game.tileMap[4][6]);
        // 28 more ticks sink the tile to 1, a pit, and the tick after that starts the fall.
        play(28);
        assertEquals("a pit", 1, game.tileMap[4][6]);
        play(1);
        assertTrue("the player falls", game.fallTimer > 0);
    }
}
