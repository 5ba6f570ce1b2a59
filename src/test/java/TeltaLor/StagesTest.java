/*
 * Plays stages to their end screens and checks what each end-screen entry does. A cleared stage
 * advances and is saved in the record store, so a restarted MIDlet offers Continuar, and a game
 * over restarts the stage at full health. The pause menu comes from the left soft key or from
 * hideNotify, and clearing stage 12 finishes the game. playOut is the shared wait, capped at 200
 * ticks.
 */
package TeltaLor;

import static TeltaLor.Phone.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class StagesTest {
    /** Ticks until the game leaves play for the stage-cleared or game-over screen. */
    static void playOut() {
        for (int i = 0; i < 200 && game.screenState == 3; i++) play(1);
        assertEquals(2, game.screenState);
        paint();
    }

    @Test
    public void anExitClearsTheStageWhichIsSavedAndContinued() throws Exception {
        stage(2);
        // Cell 23, 14 is stage 2's exit; clearing it moves the stage on to 3 before any entry is
        // chosen.
        put(23, 14, 0);
        playOut();
        assertEquals("Nivel superado", 0, game.endMode);
        assertEquals(3, game.stage);
        game.menuItem = 1;
        press(FIRE);
        assertEquals("Siguiente nivel", 3, game.screenState);
        assertEquals(3, game.stage);
        assertEquals(41, game.health);

        // Health below zero ends play on the next tick.
        game.health = -1;
        playOut();
        game.menuItem = 2;
        press(FIRE);
        assertEquals("Salir al menú", 1, game.screenState);
        assertEquals(0, game.menuPage);

        // restart keeps the record store, so the stage 3 saved by the clear comes back; with
        // Continuar listed first, one DOWN reaches Nueva partida.
        restart();
        toMenu();
        assertEquals("the menu offers Continuar", 1, game.canContinue);
        press(FIRE);
        assertEquals(3, game.screenState);
        assertEquals("Continuar loads the saved stage", 3, game.stage);
        restart();
        toMenu();
        press(DOWN);
        press(FIRE);
        assertEquals("Nueva partida starts over", 1, game.stage);
    }

    @Test
    public void noHitPointsLeftOrAPitEndTheGameAndTheStageRestarts() throws Exception {
        stage(2);
        game.health = -1;
        playOut();
        assertEquals("Fin del juego", 1, game.endMode);
        game.menuItem = 1;
        press(FIRE);
        assertEquals("Reiniciar nivel", 3, game.screenState);
        assertEquals(2, game.stage);
        assertEquals(41, game.health);
        put(11, 2, 0);
        playOut();
        assertEquals("a pit", 1, game.endMode);
    }

    @Test
    public void theLeftSoftKeyOrHidingPausesPlay() throws Exception {
        stage(2);
        press(LEFT_SOFT);
        assertEquals("the pause menu", 4, game.screenState);
        paint();
        game.menuItem = 1;
        press(FIRE);
        assertEquals("Continuar", 3, game.screenState);
        // Hiding the canvas also pauses, with the selection reset to the first entry.
        game.gameCanvas.hideNotify();
        assertEquals(4, game.screenState);
        assertEquals(1, game.menuItem);
        press(DOWN);
        press(DOWN);
        press(FIRE);
        assertEquals("Sonido", 0, game.soundOn);
        press(UP);
        // A tile changed by hand shows that Reiniciar nivel reloads the map: the tile is back to
        // 0.
        game.tileMap[3][3] = 9;
        press(FIRE);
        assertEquals("Reiniciar nivel", 3, game.screenState);
        assertEquals(0, game.tileMap[3][3]);
        // From the first entry, three DOWNs reach Salir al menú, the fourth.
        press(LEFT_SOFT);
        press(DOWN);
        press(DOWN);
        press(DOWN);
        press(FIRE);
        assertEquals("Salir al menú", 1, game.screenState);
    }

    @Test
    public void theLastExitEndsTheGame() throws Exception {
        stage(12);
        // Stage 12's exit moves the stage to 13, past the last, and FIRE then leaves for the main
        // menu.
        put(23, 13, 0);
        playOut();
        assertEquals("¡Felicidades! Juego finalizado", 13, game.stage);
        assertEquals(0, game.endMode);
        press(FIRE);
        assertEquals(1, game.screenState);
        assertEquals(0, game.menuPage);
    }
}
