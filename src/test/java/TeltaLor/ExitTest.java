package TeltaLor;

import static TeltaLor.Phone.*;
import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {
    @Test
    public void salirEndsTheGameLoopAndTheMIDlet() throws Exception {
        boot();
        game.screenState = 1;
        game.pendingAction = 0;
        game.gameThread = game.new GameThread(game);
        game.gameThread.start();
        game.gameState = (byte) (game.controlMode == 0 ? 3 : 4);
        press(FIRE);
        game.gameThread.join(3000);
        assertFalse(game.gameThread.isAlive());
        assertNotSame(game, MIDletBridge.getCurrentMIDlet());
    }
}
