package TeltaLor;
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

// ============================================================
// MAIN MIDlet CLASS
// ============================================================

public class TeltaLor_2 extends MIDlet implements CommandListener {

    // ---- Constants ----

    final int hitSize;

    // ---- Help pages ----

    String[][] helpPages;

     byte gameState;
     byte screenState;
     byte carriedItem;
     byte lives;
     int animFrame3;
     int health;
     int blinkPhase;
     byte dialogState;
     byte deathTimer;

     int[] columnOffsets;

    // ============================================================
    // GAME THREAD
    // ============================================================

    static class GameThread extends Thread {
        private final TeltaLor_2 game;

        GameThread(TeltaLor_2 game) { this.game = game; }

        public void run() {
            // The loop keeps running only while soundOn is 0, so setting it to anything else ends
            // the thread after the current frame.
            while (game.soundOn == 0) {
                switch (game.screenState) {
                    case 1: game.updateIntro(); break;
                    case 3: game.updateGame(); break;
                }
                ((Canvas) game.gameCanvas).repaint();
                // The 35 ms sleep paces the loop at about 28 frames a second (1000 / 35).
                // serviceRepaints then waits for the paint before the next update runs.
                try { Thread.sleep(35L); } catch (Exception ex) {}
                ((Canvas) game.gameCanvas).serviceRepaints();
            }
        }
    }

    // ============================================================
    // GAME CANVAS (inner drawing canvas)
    // ============================================================

    static class GameCanvas extends FullCanvas {
        private final TeltaLor_2 game;

        GameCanvas(TeltaLor_2 game) { this.game = game; }

        public void keyPressed(int keyCode) {
            switch (game.screenState) {
                case 1: handleMenuKey(keyCode); break;
                case 2: handleInfoKey(keyCode); break;
                case 3: handleGameKey(keyCode); break;
                case 4: handlePauseKey(keyCode); break;
            }
        }

        public void keyReleased(int keyCode) {
            switch (game.screenState) {
                case 3: releaseGameKey(keyCode); break;
            }
        }

        public void paint(Graphics graphics) {
            switch (game.screenState) {
                case 1: game.paintGame(graphics); break;
                case 2: game.paintSelect(graphics); break;
                case 3: game.drawScene(graphics); break;
                case 4: game.paintOptions(graphics); break;
            }
        }

        public void hideNotify() {
            // This pauses only during play (screen 3) with animating at -1 or above, and selects
            // the first pause entry.
            if (game.screenState == 3 && game.animating > -1) {
                game.screenState  = 4;
                game.animFrame3 = 0;
                game.health  = 20;
                game.blinkPhase = 0;
                game.gameState   = 1;
            }
        }

        // ---- Intro screen key handling ----

        public void handleMenuKey(int keyCode) {
            int gameAction = 0;
            try { gameAction = ((Canvas) this).getGameAction(keyCode); } catch (Exception ex) {}

            // Once loadState is above 1 and heroX is past 50, any key exits the app.
            if (game.loadState > 1 && game.heroX > 50) game.destroyApp(true);
            // Any other nonzero loadState swallows keys.
            if (game.loadState > 0) return;
            // The -3, -2, -1 steps make each key press advance one stage, so three presses are
            // needed before the main menu takes input.
            if (game.pendingAction == -3) { game.pendingAction = -2; return; }
            if (game.pendingAction == -2)   { game.pendingAction = -1; return; }
            if (game.pendingAction == -1)  { game.pendingAction = 0; game.animFrame3 = 0; game.health = 20; game.blinkPhase = 0; return; }

            // Main menu (three entries)
            if (game.pendingAction == 0 && game.controlMode == 0) {
                if (keyCode == -6 || gameAction == Canvas.FIRE) {
                    switch (game.gameState) {
                        case 1: game.initLevel(); return;
                        case 2: game.pendingAction = 100; game.animFrame3 = 0; game.health = 20; game.blinkPhase = 0; return;
                        case 3: game.destroyApp(true); return;
                    }
                }
                if (gameAction == Canvas.DOWN && game.gameState < 3) game.gameState++;
                if (gameAction == Canvas.UP && game.gameState > 1)  game.gameState--;
            }

            // Main menu (four entries)
            if (game.pendingAction == 0 && game.controlMode == 1) {
                if (keyCode == -6 || gameAction == Canvas.FIRE) {
                    switch (game.gameState) {
                        case 1: game.initLevel(); return;
                        // Stage is forced back to 1 before initLevel, so this entry restarts from
                        // the first stage.
                        case 2: game.stage = 1; game.initLevel(); return;
                        case 3: game.pendingAction = 100; game.animFrame3 = 0; game.health = 20; game.blinkPhase = 0; return;
                        case 4: game.destroyApp(true); return;
                    }
                }
                if (gameAction == Canvas.DOWN && game.gameState < 4) game.gameState++;
                if (gameAction == Canvas.UP && game.gameState > 1)  game.gameState--;
            }

            // Help page navigation
            if (game.pendingAction > 0 && game.pendingAction < 100) {
                if (gameAction == Canvas.DOWN && game.pendingAction < game.helpPages.length) {
                    game.pendingAction++; game.animFrame3 = 0; game.health = 20; game.blinkPhase = 0; return;
                }
                if (gameAction == Canvas.UP && game.pendingAction - 1 > 0) {
                    game.pendingAction--; game.animFrame3 = 0; game.health = 20; game.blinkPhase = 0; return;
                }
                if (keyCode == -6) {
                    // Leaving help returns to options with entry 2 selected.
                    game.pendingAction = 100; game.animFrame3 = 0; game.health = 20; game.blinkPhase = 0; game.gameState = 2;
                }
                return;
            }

            // Options sub-menu
            if (game.pendingAction == 100) {
                if (gameAction == Canvas.DOWN && game.gameState < 3) game.gameState++;
                if (gameAction == Canvas.UP && game.gameState > 1)  game.gameState--;
                if (keyCode == -6 || gameAction == Canvas.FIRE) {
                    if (game.gameState == 3) { game.pendingAction = 0; game.animFrame3 = 0; game.health = 20; game.blinkPhase = 0; }
                    if (game.gameState == 2) { game.pendingAction = 1; game.animFrame3 = 0; game.health = 20; game.blinkPhase = 0; }
                    // 1 - lives toggles between 0 and 1. Any other starting value would leave the
                    // 0/1 range.
                    if (game.gameState == 1) game.lives = (byte)(1 - game.lives);
                }
            }
        }

        // ---- Info screen key handling ----

        public void handleInfoKey(int keyCode) {
            int gameAction = 0;
            try { gameAction = ((Canvas) this).getGameAction(keyCode); } catch (Exception ex) {}

            // Stage 13 with endMode 0 is the state set when bonusIndex passes 26. Only confirm
            // keys leave it, and they go to the main menu.
            if (game.stage == 13 && game.endMode == 0) {
                if (keyCode == -6 || gameAction == Canvas.FIRE || keyCode == -7) {
                    game.screenState = 1; game.pendingAction = 0; game.gameState = 1; game.animFrame3 = 0; game.health = 20; game.blinkPhase = 0;
                }
                return;
            }

            if (keyCode == -6 || gameAction == Canvas.FIRE || keyCode == -7) {
                switch (game.gameState) {
                    case 1: game.initLevel(); break;
                    case 2: game.screenState = 1; game.pendingAction = 0; game.gameState = 1; game.animFrame3 = 0; game.health = 20; game.blinkPhase = 0; break;
                }
            } else if (gameAction == Canvas.DOWN) {
                if (game.gameState < 2) game.gameState++;
            } else if (gameAction == Canvas.UP) {
                if (game.gameState > 1) game.gameState--;
            }
        }

        // ---- Pause screen key handling ----

        public void handlePauseKey(int keyCode) {
            int gameAction = 0;
            try { gameAction = ((Canvas) this).getGameAction(keyCode); } catch (Exception ex) {}

            if (gameAction == Canvas.DOWN && game.gameState < 4) {
                game.gameState++;
            } else if (gameAction == Canvas.UP && game.gameState > 1) {
                game.gameState--;
            } else if (keyCode == -6 || gameAction == Canvas.FIRE || keyCode == -7) {
                // Entry 1 resumes play without reinitialising the level. Entry 2 restarts it
                // through initLevel.
                if (game.gameState == 1) { game.screenState = 3; game.animFrame3 = 0; game.health = 20; game.blinkPhase = 0; }
                if (game.gameState == 2) game.initLevel();
                if (game.gameState == 3) game.lives = (byte)(1 - game.lives);
                if (game.gameState == 4) { game.screenState = 1; game.gameState = 1; game.animFrame3 = 0; game.health = 20; game.blinkPhase = 0; }
            }
        }

        // ---- In-game key handling ----

        public void handleGameKey(int keyCode) {
            int gameAction = 0;
            try { gameAction = ((Canvas) this).getGameAction(keyCode); } catch (Exception ex) {}

            // Dialog/text is active
            if (game.animating > 0) {
                // bonusIndex must be a valid index into requiredItems and dialogLines. frameCount
                // is cast to byte, so lines * 10 + 5 stays in range only up to 12 lines (125). 13
                // lines gives 135, which wraps negative.
                if (gameAction == Canvas.FIRE && game.carriedItem == game.requiredItems[game.bonusIndex]) {
                    game.frameCount = (byte)(game.dialogLines[game.bonusIndex].length * 10 + 5);
                    return;
                }
                // Key -6 closes the dialog and applies the effect tied to the current bonusIndex.
                if (keyCode == -6) {
                    // Apply item/dialog effects
                    if (game.bonusIndex < 7 && game.stage == 1) { game.tileMap[3][4] = 0; game.enemyState[0] = 0; }
                    if (game.bonusIndex == 8) game.tileMap[22][2] = 0;
                    if (game.bonusIndex == 11) { game.tileMap[23][12] = 0; game.damage = 16; game.bulletSpeed = 1401; game.bulletDelay = 740; }
                    if (game.bonusIndex == 16) { game.tileMap[22][11] = 52; game.tileMap[23][11] = 40; game.enemyState[12] = 0; }
                    if (game.bonusIndex == 17) game.tileMap[22][11] = 40;
                    if (game.bonusIndex == 18 || game.bonusIndex == 10) game.pauseTimer = 29;
                    if (game.bonusIndex == 20) { game.tileMap[21][12] = 52; game.enemyState[7] = 0; game.enemyState[8] = 0; game.enemyState[9] = 0; }
                    if (game.bonusIndex == 21) game.tileMap[21][12] = 0;
                    if (game.bonusIndex == 22) { game.tileMap[3][3] = 0; game.bulletSpeed = 201; game.bulletDelay = 197; game.damage = 20; }
                    // Indices 25 and 26 both end at 26, so the same effect can be applied again.
                    if (game.bonusIndex == 25 || game.bonusIndex == 26) { game.enemyState[8] = 1; game.enemyDir[8] = 5; game.cooldown[8] = 0; game.entityType[8] = 14; game.bonusIndex = 26; }
                    // Past 26 the game jumps to the end screen, which handleInfoKey treats
                    // specially.
                    if (game.bonusIndex > 26) {
                        game.endMode = 0; game.stage = 13; game.animFrame3 = 0; game.health = 20; game.blinkPhase = 0; game.screenState = 2;
                    }
                    // Clearing animating ends the dialog, and the carried item is consumed on
                    // every close.
                    game.animating = 0; game.bobOffset = 0; game.actionState = 0; game.animFrame3 = 0; game.carriedItem = 0; game.frameCount = 0;
                } else if (game.bonusIndex == 80) {
                    // Index 80 reads fadeStep instead of bonusIndex at 7 per line, e.g. 4 lines
                    // give 33. It stays within byte range up to 17 lines (124).
                    game.frameCount = (byte)(game.dialogLines[game.fadeStep].length * 7 + 5);
                }
                return;
            }

            // Movement
            if ((gameAction == Canvas.RIGHT || keyCode == Canvas.KEY_NUM6) && keyCode != -7) {
                game.potionCount = 1;
            } else if ((gameAction == Canvas.LEFT || keyCode == Canvas.KEY_NUM4) && keyCode != -6) {
                game.potionCount = -1;
            } else if (gameAction == Canvas.FIRE || keyCode == Canvas.KEY_NUM5) {
                // enemyCount is set to 4 only when actionState is 0, and to 11 only when
                // actionState is below 2.
                if (game.actionState == 0) game.enemyCount = 4;
            } else if (keyCode == Canvas.KEY_NUM1 || keyCode == Canvas.KEY_NUM3 || keyCode == -7) {
                if (game.actionState < 2) game.enemyCount = 11;
            } else if (gameAction == Canvas.DOWN || keyCode == Canvas.KEY_NUM8) {
                // Direction
                game.direction = -1;
            } else if (gameAction == Canvas.UP || keyCode == Canvas.KEY_NUM2) {
                game.direction = 1;
            } else if (keyCode == -6) {
                game.screenState = 4; game.animFrame3 = 0; game.health = 20; game.blinkPhase = 0;
            }

            // idleFlag is set on every key press during play, including keys that match no branch.
            game.idleFlag = 1;
        }

        // ---- Key release handling ----

        public void releaseGameKey(int keyCode) {
            int gameAction = 0;
            try { gameAction = ((Canvas) this).getGameAction(keyCode); } catch (Exception ex) {}
            // Every release clears idleFlag, whatever the key.
            if (gameAction == Canvas.RIGHT || gameAction == Canvas.LEFT) {
                game.idleFlag = 0;
            } else if (gameAction == Canvas.UP || gameAction == Canvas.DOWN) {
                game.idleFlag = 0;
            } else {
                game.idleFlag = 0;
            }
        }
    }
}
