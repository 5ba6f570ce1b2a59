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
        game.gameThread = game.new GameThread(game);
        game.gameThread.start();
        press(DOWN);
        press(DOWN);
        press(FIRE);
        game.gameThread.join(3000);
        assertFalse(game.gameThread.isAlive());
        assertNotSame(game, MIDletBridge.getCurrentMIDlet());
    }
}
