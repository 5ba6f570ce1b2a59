package TeltaLor;

import static TeltaLor.Phone.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class MenuTest {
    @Test
    public void optionsToggleSoundAndPageThroughTheHelp() throws Exception {
        start();
        toMenu();
        press(DOWN);
        press(FIRE);
        assertEquals(100, game.pendingAction);
        press(UP);
        press(FIRE);
        assertEquals("Sonido off", 0, game.lives);
        press(LEFT_SOFT);
        assertEquals("Sonido on", 1, game.lives);
        press(DOWN);
        press(FIRE);
        assertEquals(1, game.pendingAction);
        for (int page = 2; page <= 4; page++) {
            press(DOWN);
            paint();
            assertEquals(page, game.pendingAction);
        }
        press(DOWN);
        assertEquals("no page after 4/4", 4, game.pendingAction);
        for (int i = 0; i < 4; i++) press(UP);
        assertEquals("no page before 1/4", 1, game.pendingAction);
        press(LEFT_SOFT);
        assertEquals(100, game.pendingAction);
        assertEquals(2, game.gameState);
        press(DOWN);
        press(FIRE);
        assertEquals("Atrás returns to the menu", 0, game.pendingAction);
        paint();
    }
}
