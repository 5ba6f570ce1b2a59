/*
 * Steps from launch to the menu. The first splash screen leaves after 75 intro ticks, any key
 * skips the next one, and the intro scene turns the heading one step a tick, modulo 24. FIRE then
 * opens a menu with three entries and no Continuar.
 */
package TeltaLor;

import static TeltaLor.Phone.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class StartTest {
    @Test
    public void splashScreensThenTheTurningIntroThenTheMenu() throws Exception {
        start();
        assertEquals(-3, game.menuPage);
        assertEquals(1, game.screenState);
        for (int i = 0; i < 75; i++) game.gameThread.updateIntro();
        assertEquals("the first splash screen ends by itself", -2, game.menuPage);
        press('7');
        assertEquals(-1, game.menuPage);
        int heading = game.heading;
        for (int i = 0; i < 3; i++) {
            game.gameThread.updateIntro();
            paint();
        }
        assertEquals("the intro scene turns", (heading + 3) % 24, game.heading);
        press(FIRE);
        assertEquals(0, game.menuPage);
        assertEquals(0, game.canContinue);
        press(DOWN);
        press(DOWN);
        press(DOWN);
        assertEquals("three entries: Nueva partida, Opciones, Salir", 3, game.menuItem);
        press(UP);
        press(UP);
        assertEquals(1, game.menuItem);
        paint();
    }
}
