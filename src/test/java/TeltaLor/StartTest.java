package TeltaLor;

import static TeltaLor.Phone.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class StartTest {
    @Test
    public void splashScreensThenTheTurningIntroThenTheMenu() throws Exception {
        start();
        assertEquals(-3, game.pendingAction);
        assertEquals(1, game.screenState);
        for (int i = 0; i < 75; i++) game.gameThread.updateIntro();
        assertEquals("the first splash screen ends by itself", -2, game.pendingAction);
        press('7');
        assertEquals(-1, game.pendingAction);
        int heading = game.damage;
        for (int i = 0; i < 3; i++) {
            game.gameThread.updateIntro();
            paint();
        }
        assertEquals("the intro scene turns", (heading + 3) % 24, game.damage);
        press(FIRE);
        assertEquals(0, game.pendingAction);
        assertEquals(0, game.controlMode);
        press(DOWN);
        press(DOWN);
        press(DOWN);
        assertEquals("three entries: Nueva partida, Opciones, Salir", 3, game.gameState);
        press(UP);
        press(UP);
        assertEquals(1, game.gameState);
        paint();
    }
}
