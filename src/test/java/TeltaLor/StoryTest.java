/*
 * Plays the stages' story scenes and checks which steps each shows and what it leaves on the map.
 * scene drives a running scene to its end by pressing FIRE each time a text is fully shown,
 * recording the storyStep numbers. exit places the player on a cell, plays the scene that starts
 * there and waits for the stage-cleared screen. Later scenes are triggered by zeroing an enemy's
 * enemyState or by moving the player next to it.
 */
package TeltaLor;

import static TeltaLor.Phone.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class StoryTest {
    /** Plays the running scene to its end, FIRE at each text; returns the steps it showed. */
    static String scene() {
        StringBuilder steps = new StringBuilder();
        // 2000 ticks bound the loop, and the assertion after it fails a scene that never ends.
        for (int i = 0; i < 2000 && game.inScene > 0; i++) {
            // A text waits when its step has run its full stepDuration and textTick has reached 5;
            // FIRE then moves the scene on.
            if (game.stepTick == game.stepDurations[game.storyStep] && game.textTick == 5) {
                steps.append(steps.length() == 0 ? "" : " ").append(game.storyStep);
                press(FIRE);
            }
            play(1);
        }
        assertEquals("the scene ended", 0, game.inScene);
        return steps.toString();
    }

    /** Steps on the given cell and plays what follows up to the stage-cleared screen. */
    static String exit(int x, int y) {
        put(x, y, 0);
        // One tick lets the game see the player on the cell and start its scene.
        play(1);
        String steps = scene();
        for (int i = 0; i < 200 && game.screenState == 3; i++) play(1);
        assertEquals("Nivel superado", 2, game.screenState);
        assertEquals(0, game.endMode);
        return steps;
    }

    @Test
    public void stageOneOpensWithItsScene() throws Exception {
        load(1);
        // load leaves the opening scene running; its text fade rises one a tick, to 2 after two
        // ticks and to 4 after four.
        play(2);
        assertEquals("the text fades in", 2, game.textFade);
        play(2);
        assertEquals(4, game.textFade);
        // FIRE before the text is done jumps to its end, so four ticks later the scene is on step
        // 1.
        press(FIRE);
        play(4);
        assertEquals("FIRE skipped to the end of the first text", 1, game.storyStep);
        assertEquals("1 2 3 4 5 6", scene());
        assertEquals("the door opened", 0, game.tileMap[3][4]);
        assertEquals("the guard came in and fell", 0, game.enemyState[0]);
        assertTrue(game.enemyY[0] < 4 * 60);
    }

    @Test
    public void exitsPlayTheirStepThenClearTheStage() throws Exception {
        load(1);
        // Stage 1's opening scene is closed first, so the exit scene is the only one played.
        press(LEFT_SOFT);
        assertEquals("7", exit(23, 1));
        load(3);
        assertEquals("8 9", exit(22, 2));
        assertEquals("the crystal is taken", 0, game.tileMap[22][2]);
        assertEquals("and its guard gone", 0, game.enemyState[0]);
        load(4);
        assertEquals("10", exit(20, 4));
        load(5);
        assertEquals("11", exit(22, 12));
        assertEquals("the sword is taken", 0, game.tileMap[23][12]);
        // The sword scene walks the player from cell 22 to the sword's cell, 23, 12.
        assertEquals(23, game.tileX);
        assertEquals(12, game.tileY);
        load(8);
        assertEquals("18", exit(23, 9));
    }

    @Test
    public void stagesOpenWithTheirScenes() throws Exception {
        load(7);
        assertEquals("12", scene());
        load(9);
        assertEquals("19", scene());
        load(11);
        assertEquals("22", scene());
        assertEquals("the walk to the sword", 3, game.tileY);
        assertEquals(0, game.tileMap[3][3]);
    }

    @Test
    public void theWizardOfStageSevenFleesAndLeavesTheWayOn() throws Exception {
        load(7);
        scene();
        // Facing 18 at cell 18, 12 brings on the wizard's meeting scene within two ticks.
        put(18, 12, 18);
        play(2);
        assertEquals("meeting the wizard", 1, game.inScene);
        assertEquals("13 14 15", scene());
        // With 2 hit points, one blow leaves 1, which starts step 16; each try stands in the
        // wizard's cell, 20 above its y, and strikes.
        game.enemyHp[12] = 2;
        for (int i = 0; i < 100 && game.inScene == 0; i++) {
            put(game.enemyX[12] / 60, game.enemyY[12] / 60, 0);
            game.playerY = game.enemyY[12] - 20;
            press(FIRE);
            play(3);
        }
        assertEquals("down to 1 hit point", 16, game.storyStep);
        assertEquals("16", scene());
        assertEquals(0, game.enemyState[12]);
        assertEquals("a crystal", 52, game.tileMap[22][11]);
        assertEquals("17", exit(22, 11));
    }

    @Test
    public void theGuardsOfStageTenReturnWithTheWizard() throws Exception {
        load(10);
        // Ending the guard in slot 8 by hand is what starts scene 20.
        game.enemyState[8] = 0;
        play(1);
        assertEquals("20", scene());
        assertEquals(0, game.enemyState[7] + game.enemyState[8] + game.enemyState[9]);
        assertEquals(15, game.entityType[9]);
        assertEquals("a crystal", 52, game.tileMap[21][12]);
        assertEquals("21", exit(21, 12));
    }

    @Test
    public void theWizardOfStageTwelveRisesOnceThenTheGameEnds() throws Exception {
        load(12);
        put(11, 9, 0);
        play(1);
        assertEquals("23 24", scene());
        // Ending slot 8 plays steps 25 and 26, after which the wizard rises in the same slot as
        // type 14 with 5 hit points; ending it again plays the last steps and brings the ending
        // screen on stage 13.
        game.enemyState[8] = 0;
        play(1);
        assertEquals("25 26", scene());
        assertEquals("it rises", 14, game.entityType[8]);
        assertEquals(1, game.enemyState[8]);
        assertEquals(5, game.enemyHp[8]);
        game.enemyState[8] = 0;
        play(1);
        assertEquals("27 28 29", scene());
        assertEquals("¡Felicidades!", 2, game.screenState);
        assertEquals(13, game.stage);
    }

    @Test
    public void closingTheLastScenesWithTheLeftSoftKey() throws Exception {
        load(12);
        game.enemyState[8] = 0;
        play(1);
        assertEquals(25, game.storyStep);
        // The left soft key closes the scene yet still applies what the scene leads to: first the
        // rise, then the ending.
        press(LEFT_SOFT);
        assertEquals("it rises at once", 14, game.entityType[8]);
        assertEquals(1, game.enemyState[8]);
        game.enemyState[8] = 0;
        play(1);
        assertEquals(27, game.storyStep);
        press(LEFT_SOFT);
        assertEquals("the ending", 2, game.screenState);
        assertEquals(13, game.stage);
    }
}
