/*
 * Walks the Opciones page, whose first entry toggles sound by FIRE or by the left soft key. Its
 * second entry opens help pages 1 to 4, which stop at both ends. The left soft key returns to
 * Opciones with the help entry still selected, and from there Atrás leads back to the main menu.
 */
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
        assertEquals(100, game.menuPage);
        press(UP);
        press(FIRE);
        assertEquals("Sonido off", 0, game.soundOn);
        press(LEFT_SOFT);
        assertEquals("Sonido on", 1, game.soundOn);
        press(DOWN);
        press(FIRE);
        assertEquals(1, game.menuPage);
        for (int page = 2; page <= 4; page++) {
            press(DOWN);
            paint();
            assertEquals(page, game.menuPage);
        }
        press(DOWN);
        assertEquals("no page after 4/4", 4, game.menuPage);
        for (int i = 0; i < 4; i++) press(UP);
        assertEquals("no page before 1/4", 1, game.menuPage);
        press(LEFT_SOFT);
        assertEquals(100, game.menuPage);
        assertEquals(2, game.menuItem);
        press(DOWN);
        press(FIRE);
        assertEquals("Atrás returns to the menu", 0, game.menuPage);
        paint();
    }
}
