/*
 * Checks two ways the game ends: the menu's Salir entry with a real game thread running, and the
 * key that follows the Sin memoria screen after a failed load. Each passes when the MIDlet is no
 * longer the emulator's current one.
 */
package TeltaLor;

import static TeltaLor.Phone.*;
import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {
    @Test
    public void salirEndsTheGameLoopAndTheMIDlet() throws Exception {
        start();
        toMenu();
        // Phone.start stopped the loop, so a new thread is started here for Salir to end.
        game.gameThread = game.new GameThread(game);
        game.gameThread.start();
        press(DOWN);
        press(DOWN);
        press(FIRE);
        game.gameThread.join(3000);
        assertFalse(game.gameThread.isAlive());
        assertNotSame(game, MIDletBridge.getCurrentMIDlet());
    }

    @Test
    public void anEmptyImageSlotShowsSinMemoriaAndAKeyEndsTheGame() throws Exception {
        start();
        toMenu();
        // An empty image slot makes the new game's load fail.
        game.images[51] = null;
        press(FIRE);
        assertEquals("Sin memoria", 2, game.loadState);
        assertEquals(1, game.screenState);
        paint();
        for (int i = 0; i < 51; i++) game.gameThread.updateIntro();
        press(FIRE);
        assertNotSame(game, MIDletBridge.getCurrentMIDlet());
    }
}
