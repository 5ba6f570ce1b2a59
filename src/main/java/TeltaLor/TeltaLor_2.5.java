package TeltaLor;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public class TeltaLor_2 extends MIDlet implements CommandListener {
    final int fixedValue;
    String[][] menuLines;
    String[][] dialogLines;
    int stage;
    byte screenState;
    byte pauseTimer;
    byte animating;
    byte bonusIndex;
    byte frameCount;
    byte carriedItem;
    byte attackMode;
    boolean running;
    int animFrame3;
    int health;
    int blinkPhase;
    int cameraY;
    int gold;
    int bobOffset;
    int altFrame;
    int coins;
    int deltaX;
    int deltaY;
    byte modeFlag;
    int enemyCount;
    int idleFlag;
    int potionCount;
    int direction;
    int cosA;
    int level;
    int bulletSpeed;
    int bulletDelay;
    int safeTileX;
    int safeTileY;
    int damage;
    int stepX;
    int attackPower;
    int cursorX;
    int cursorY;
    byte health2;
    byte deathTimer;
    byte alertLevel;
    byte actionState;
    byte animStep;
    byte hasKey;
    byte endMode;
    int dialogIndex;
    int dialogDelay;
    int scale;
    int[] enemyX;
    int[] enemyY;
    int[] itemY;
    int[] itemKind;
    byte[] enemyState;
    byte[] enemyDir;
    byte[] cooldown;
    int[] screenX;
    int[] screenY;
    byte[] entityType;
    byte[][] tileMap;
    int[][] mapData;
    byte[] stepDurations;
    GameCanvas gameCanvas;

    /**
     * Per-tick game logic working directly on the outer TeltaLor_2 fields. Positions in
     * bulletSpeed and bulletDelay use 60 units per tile, and tileMap is indexed [tile x][tile y].
     */
    static class GameThread extends Thread {

        private final TeltaLor_2 storm;

        /**
         * Reacts to the tile under the player and to the tile one step ahead. It expects the
         * position, tile and view offset to be current for this tick.
         */
        void checkTileEvents() {
            // alertLevel counts down once per tick after a hit sets it to 3.
            if (this.storm.alertLevel > 0) {
                --this.storm.alertLevel;
            }
            // Tiles 6 and 53 hurt only while health is above 20, which is 19 of its 40 cycle
            // values.
            if ((this.storm.tileMap[this.storm.safeTileX][this.storm.safeTileY] == 6
                    || this.storm.tileMap[this.storm.safeTileX][this.storm.safeTileY] == 53) && this.storm.health > 20) {
                this.storm.alertLevel = 3;
                // Each hit costs 4 of health2 and reverses direction for the knock-back.
                this.storm.health2 -= 4;
                this.storm.playSound(3);
                this.storm.attackMode = 3;
                this.storm.direction *= -1;
            }
            // Changes the tile just ahead in the facing direction
            if (this.storm.actionState == 1) {
                // The tile ahead is 32 units along the plain heading, without the +5 degrees of
                // the view; a sin of 4096 gives deltaX -32.
                this.storm.deltaX = -1 * this.storm.sin(this.storm.damage * 15) * 32 >> 12;
                this.storm.deltaY = this.storm.cos(this.storm.damage * 15) * 32 >> 12;
                if (this.storm.tileMap[(this.storm.bulletSpeed + this.storm.deltaX) / 60][(this.storm.bulletDelay + this.storm.deltaY) / 60] == 8) {
                    this.storm.tileMap[(this.storm.bulletSpeed + this.storm.deltaX) / 60][(this.storm.bulletDelay + this.storm.deltaY) / 60] = 41;
                }
                if (this.storm.tileMap[(this.storm.bulletSpeed + this.storm.deltaX) / 60][(this.storm.bulletDelay + this.storm.deltaY) / 60] == 21) {
                    this.storm.tileMap[(this.storm.bulletSpeed + this.storm.deltaX) / 60][(this.storm.bulletDelay + this.storm.deltaY) / 60] = 43;
                }
            }
            if (this.storm.tileMap[this.storm.safeTileX][this.storm.safeTileY] == 7
                    || this.storm.tileMap[this.storm.safeTileX][this.storm.safeTileY] == 22) {
                this.storm.alertLevel = 3;
                this.storm.health2 -= 4;
                this.storm.playSound(3);
                this.storm.attackMode = 3;
                this.storm.direction *= -1;
            }
            // Tiles 12 and 18 hurt only when the view offset's summed absolute distance from the
            // tile centre is under 28, so their outer parts can be crossed.
            if ((this.storm.tileMap[this.storm.safeTileX][this.storm.safeTileY] == 12
                    || this.storm.tileMap[this.storm.safeTileX][this.storm.safeTileY] == 18)
                    && Math.abs(this.storm.dialogIndex) + Math.abs(this.storm.dialogDelay) < 28) {
                this.storm.alertLevel = 3;
                this.storm.health2 -= 4;
                this.storm.playSound(3);
                this.storm.attackMode = 3;
                this.storm.direction *= -1;
            }
            if (this.storm.tileMap[this.storm.safeTileX][this.storm.safeTileY] == 5) {
                this.storm.tileMap[this.storm.safeTileX][this.storm.safeTileY] = 60;
            }
            // pauseTimer 0 keeps an exit from firing again while its pause runs. Stages with a
            // listed start step play that sequence first; others go straight to the pause.
            if ((this.storm.tileMap[this.storm.safeTileX][this.storm.safeTileY] == 40
                    || this.storm.tileMap[this.storm.safeTileX][this.storm.safeTileY] == 52
                    || this.storm.tileMap[this.storm.safeTileX][this.storm.safeTileY] == 47) && this.storm.pauseTimer == 0) {
                this.storm.playSound(2);
                switch (this.storm.stage) {
                    case 1: {
                        this.storm.animating = 1;
                        this.storm.bonusIndex = 7;
                        break;
                    }
                    case 3: {
                        this.storm.animating = 1;
                        this.storm.bonusIndex = 8;
                        break;
                    }
                    case 4: {
                        this.storm.animating = 1;
                        this.storm.bonusIndex = 10;
                        break;
                    }
                    case 5: {
                        this.storm.animating = 1;
                        this.storm.bonusIndex = 11;
                        break;
                    }
                    case 7: {
                        this.storm.animating = 1;
                        this.storm.bonusIndex = 17;
                        break;
                    }
                    case 8: {
                        this.storm.animating = 1;
                        this.storm.bonusIndex = 18;
                        break;
                    }
                    case 10: {
                        this.storm.animating = 1;
                        this.storm.bonusIndex = 21;
                        break;
                    }
                    default: {
                        this.storm.pauseTimer = 1;
                        break;
                    }
                }
                this.storm.pauseTimer = 1;
                this.storm.running = true;
                this.storm.endMode = 0;
            }
            // deathTimer 1 stops further walking and keeps this from firing again.
            if (this.storm.tileMap[this.storm.safeTileX][this.storm.safeTileY] == 1 && this.storm.deathTimer == 0) {
                this.storm.playSound(0);
                this.storm.deathTimer = 1;
            }
            // A pickup needs the player more than animStep units inside the tile on both axes.
            // health2 gains 15 but is capped at 41; 35 becomes 41.
            if ((this.storm.tileMap[this.storm.safeTileX][this.storm.safeTileY] == 11
                    || this.storm.tileMap[this.storm.safeTileX][this.storm.safeTileY] == 44)
                    && this.storm.bulletSpeed % 60 > this.storm.animStep && this.storm.bulletSpeed % 60 < 60 - this.storm.animStep
                    && this.storm.bulletDelay % 60 > this.storm.animStep && this.storm.bulletDelay % 60 < 60 - this.storm.animStep
                    && this.storm.health2 < 41) {
                this.storm.playSound(1);
                this.storm.health2 += 15;
                if (this.storm.health2 > 41) {
                    this.storm.health2 = 41;
                }
                if (this.storm.tileMap[this.storm.safeTileX][this.storm.safeTileY] == 11) {
                    this.storm.tileMap[this.storm.safeTileX][this.storm.safeTileY] = 0;
                } else {
                    this.storm.tileMap[this.storm.safeTileX][this.storm.safeTileY] = 42;
                }
            }
            // Same inset rule as the pickup above.
            if (this.storm.tileMap[this.storm.safeTileX][this.storm.safeTileY] == 9
                    && this.storm.bulletSpeed % 60 > this.storm.animStep && this.storm.bulletSpeed % 60 < 60 - this.storm.animStep
                    && this.storm.bulletDelay % 60 > this.storm.animStep && this.storm.bulletDelay % 60 < 60 - this.storm.animStep) {
                this.storm.playSound(1);
                this.storm.hasKey = 1;
                this.storm.tileMap[this.storm.safeTileX][this.storm.safeTileY] = 0;
            }
            // Death starts once health2 drops below 0. The pauseTimer < 21 check keeps it from
            // restarting, and an exit pause that has not reached 21 is replaced by the death
            // sequence.
            if (this.storm.health2 < 0 && this.storm.pauseTimer < 21) {
                this.storm.playSound(0);
                this.storm.actionState = 4;
                this.storm.running = true;
                this.storm.endMode = 1;
                this.storm.pauseTimer = 21;
                this.storm.animFrame3 = 0;
            }
        }

        void updateGame() {
            // idleFlag 0 drops the turn and move input for this tick.
            if (this.storm.idleFlag == 0) {
                this.storm.potionCount = 0;
                this.storm.direction = 0;
            }

            //Update animation
            if (this.storm.animating == 1) {
                // Step timing: carriedItem counts ticks up to stepDurations[bonusIndex]. The
                // switch below runs only while carriedItem is under that, so it sees carriedItem
                // values 1 to duration-1. "== 1" marks a step's first action tick and "== duration
                // - 1" its last. A duration of 1 runs no action ticks and goes straight to the
                // text phase.
                if (this.storm.carriedItem < this.storm.stepDurations[this.storm.bonusIndex]) {
                    ++this.storm.carriedItem;
                }
                if (this.storm.carriedItem == this.storm.stepDurations[this.storm.bonusIndex]) {
                    ++this.storm.frameCount;
                    if (this.storm.frameCount < 4) {
                        ++this.storm.bobOffset;
                    }
                    // With n dialog lines, bobOffset climbs 1, 2, 3 and holds at 4 until
                    // frameCount passes n*10+2, then drops by one per tick. For n = 2 it holds
                    // through frame 22, falls to 0 on frames 23 to 26, and the step ends at frame
                    // 26 = n*10+6.
                    if (this.storm.frameCount >= 4 && this.storm.frameCount <= this.storm.dialogLines[this.storm.bonusIndex].length * 10 + 2) {
                        this.storm.bobOffset = 4;
                    }
                    if (this.storm.frameCount > this.storm.dialogLines[this.storm.bonusIndex].length * 10 + 2 && this.storm.bobOffset > 0) {
                        --this.storm.bobOffset;
                    }
                    if (this.storm.frameCount == this.storm.dialogLines[this.storm.bonusIndex].length * 10 + 6) {
                        this.storm.frameCount = 0;
                        this.storm.bobOffset = 0;
                        this.storm.carriedItem = 0;
                        if (this.storm.bonusIndex == 29) {
                            this.storm.endMode = 0;
                            this.storm.stage = 13;
                            this.storm.animFrame3 = 0;
                            this.storm.health = 20;
                            this.storm.blinkPhase = 0;
                            this.storm.screenState = 2;
                        }
                        // These steps end the sequence; the others go on to the next step
                        if (this.storm.bonusIndex != 6
                                && this.storm.bonusIndex != 7
                                && this.storm.bonusIndex != 11
                                && this.storm.bonusIndex != 12
                                && this.storm.bonusIndex != 18
                                && this.storm.bonusIndex != 22
                                && this.storm.bonusIndex != 15
                                && this.storm.bonusIndex != 16
                                && this.storm.bonusIndex != 17
                                && this.storm.bonusIndex != 18
                                && this.storm.bonusIndex != 19
                                && this.storm.bonusIndex != 10
                                && this.storm.bonusIndex != 20
                                && this.storm.bonusIndex != 21
                                && this.storm.bonusIndex != 24
                                && this.storm.bonusIndex != 26
                                && this.storm.bonusIndex != 29
                                && this.storm.bonusIndex != 9) {
                            ++this.storm.bonusIndex;
                        } else {
                            this.storm.animating = 0;
                        }
                        // Returning here skips the step action on the tick the text ends. The next
                        // step's first action tick comes on the following tick.
                        return;
                    }
                }
                if (this.storm.carriedItem < this.storm.stepDurations[this.storm.bonusIndex]) {
                    switch (this.storm.bonusIndex) {
                        case 2: {
                            this.storm.actionState = 1;
                            this.storm.enemyCount = 3;
                            break;
                        }
                        case 3: {
                            this.storm.actionState = 1;
                            this.storm.enemyCount = 3;
                            break;
                        }
                        case 4: {
                            this.storm.animFrame3 = 0;
                            this.storm.tileMap[3][4] = 0;
                            this.storm.actionState = 1;
                            this.updateEntities();
                            this.storm.altFrame = (this.storm.altFrame + 1) % 2;
                            this.storm.enemyCount = 3;
                            break;
                        }
                        case 5: {
                            this.storm.actionState = 1;
                            this.updateEntities();
                            this.storm.altFrame = (this.storm.altFrame + 1) % 2;
                            this.storm.enemyCount = 3;
                            break;
                        }
                        case 6: {
                            this.updateEntities();
                            this.storm.altFrame = (this.storm.altFrame + 1) % 2;
                            this.storm.enemyCount = 3;
                            this.storm.actionState = 1;
                            // While step 6 runs, actionState is forced to 1 each tick unless
                            // cooldown[0] has reached 3, which switches it to 3 and clears
                            // alertLevel.
                            if (this.storm.cooldown[0] == 3) {
                                this.storm.actionState = 3;
                                this.storm.alertLevel = 0;
                            }
                            break;
                        }
                        case 8: {
                            this.storm.tileMap[22][2] = 0;
                            this.storm.enemyState[0] = 0;
                            break;
                        }
                        case 10:
                        case 18: {
                            // Steps 10 and 18 end the sequence with pauseTimer at 29. The exit
                            // pause then needs only one counted tick at heading 18 to reach 30.
                            this.storm.pauseTimer = 29;
                            break;
                        }
                        case 11: {
                            if (this.storm.carriedItem == this.storm.stepDurations[this.storm.bonusIndex] - 1) {
                                this.storm.tileMap[23][12] = 0;
                            }
                            if (this.storm.damage > 16) {
                                --this.storm.damage;
                            }
                            // The heading eases one step per tick toward 16. x moves by 6 toward
                            // 1401..1409 and y by 3 toward 740..748. Each window is wider than its
                            // step, so the value settles inside instead of jumping across.
                            if (this.storm.damage < 16) {
                                ++this.storm.damage;
                            }
                            if (this.storm.bulletSpeed < 1401) {
                                this.storm.bulletSpeed += 6;
                            }
                            if (this.storm.bulletSpeed > 1409) {
                                this.storm.bulletSpeed -= 6;
                            }
                            if (this.storm.bulletDelay < 740) {
                                this.storm.bulletDelay += 3;
                            }
                            if (this.storm.bulletDelay > 748) {
                                this.storm.bulletDelay -= 3;
                            }
                            this.storm.safeTileX = this.storm.bulletSpeed / 60;
                            this.storm.safeTileY = this.storm.bulletDelay / 60;
                            this.storm.cursorX = this.storm.bulletSpeed % 60;
                            this.storm.cursorY = this.storm.bulletDelay % 60;
                            this.storm.dialogIndex = this.storm.cursorX - 30;
                            this.storm.dialogDelay = 30 - this.storm.cursorY;
                            this.storm.cosA = this.storm.cos(this.storm.damage * 15 + 5);
                            this.storm.level = this.storm.sin(this.storm.damage * 15 + 5);
                            this.storm.deltaX = this.storm.cosA * this.storm.dialogIndex - this.storm.level * this.storm.dialogDelay >> 12;
                            this.storm.deltaY = this.storm.level * this.storm.dialogIndex + this.storm.cosA * this.storm.dialogDelay >> 12;
                            this.storm.dialogIndex = this.storm.deltaX;
                            this.storm.dialogDelay = this.storm.deltaY;
                            this.storm.dialogDelay = this.storm.dialogDelay * 10 / this.storm.scale;
                            this.storm.animFrame3 = (this.storm.animFrame3 + 1) % 7;
                            break;
                        }
                        case 16: {
                            this.storm.actionState = 0;
                            this.storm.alertLevel = 0;
                            this.storm.cooldown[12] = 0;
                            this.storm.blinkPhase = (this.storm.blinkPhase + 1) % 2;
                            this.storm.altFrame = (this.storm.altFrame + 1) % 2;
                            // On the first action tick the player and entity 12 are placed at
                            // fixed spots. The view offset is rebuilt at once so the first frame
                            // draws from the new position.
                            if (this.storm.carriedItem == 1) {
                                this.storm.tileMap[23][11] = 47;

                                this.storm.enemyX[12] = 1298;
                                this.storm.enemyY[12] = 693;
                                this.storm.damage = 16;
                                this.storm.bulletSpeed = 1273;
                                this.storm.bulletDelay = 749;
                                this.storm.safeTileX = this.storm.bulletSpeed / 60;
                                this.storm.safeTileY = this.storm.bulletDelay / 60;
                                this.storm.cursorX = this.storm.bulletSpeed % 60;
                                this.storm.cursorY = this.storm.bulletDelay % 60;
                                this.storm.dialogIndex = this.storm.cursorX - 30;
                                this.storm.dialogDelay = 30 - this.storm.cursorY;
                                this.storm.cosA = this.storm.cos(this.storm.damage * 15 + 5);
                                this.storm.level = this.storm.sin(this.storm.damage * 15 + 5);
                                this.storm.deltaX = this.storm.cosA * this.storm.dialogIndex - this.storm.level * this.storm.dialogDelay >> 12;
                                this.storm.deltaY = this.storm.level * this.storm.dialogIndex + this.storm.cosA * this.storm.dialogDelay >> 12;
                                this.storm.dialogIndex = this.storm.deltaX;
                                this.storm.dialogDelay = this.storm.deltaY;
                                this.storm.dialogDelay = this.storm.dialogDelay * 10 / this.storm.scale;

                            }
                            if (this.storm.carriedItem == this.storm.stepDurations[this.storm.bonusIndex] - 1) {
                                this.storm.tileMap[22][11] = 52;
                                this.storm.tileMap[23][11] = 40;
                                this.storm.enemyState[12] = 0;
                            }
                            // Entity 12 moves 5 units in x per tick and marks its current tile
                            // with 13 in mapData. Its offset from the player is rotated by 360
                            // minus the view angle, the inverse of the player's view rotation, and
                            // its y is scaled by 10/scale as for the player.
                            this.storm.enemyX[12] += 5;
                            this.storm.mapData[this.storm.enemyX[12] / 60][this.storm.enemyY[12] / 60] = 13;
                            this.storm.itemY[12] = this.storm.enemyX[12] - this.storm.bulletSpeed;
                            this.storm.itemKind[12] = this.storm.enemyY[12] - this.storm.bulletDelay;
                            this.storm.cosA = this.storm.cos(360 - (this.storm.damage * 15 + 5));
                            this.storm.level = this.storm.sin(360 - (this.storm.damage * 15 + 5));
                            this.storm.deltaX = this.storm.cosA * this.storm.itemY[12] - this.storm.level * this.storm.itemKind[12] >> 12;
                            this.storm.deltaY = this.storm.level * this.storm.itemY[12] + this.storm.cosA * this.storm.itemKind[12] >> 12;
                            this.storm.screenX[12] = this.storm.deltaX;
                            this.storm.screenY[12] = this.storm.deltaY * 10 / this.storm.scale;
                            break;
                        }
                        case 17: {
                            this.storm.tileMap[22][11] = 40;
                            break;
                        }
                        case 20: {
                            if (this.storm.carriedItem == 1) {
                                this.storm.tileMap[21][12] = 0;
                            }
                            this.storm.enemyState[7] = 1;
                            this.storm.enemyState[8] = 1;
                            this.storm.enemyState[9] = 1;
                            this.storm.cooldown[7] = 1;
                            this.storm.cooldown[8] = 1;
                            this.storm.cooldown[9] = 1;
                            this.storm.entityType[9] = 15;
                            this.storm.actionState = 0;
                            // alertLevel is 1 only for the updateEntities call below and is back
                            // to 0 afterwards.
                            this.storm.alertLevel = 1;
                            this.updateEntities();
                            this.storm.altFrame = (this.storm.altFrame + 1) % 2;
                            this.storm.alertLevel = 0;
                            if (this.storm.carriedItem == this.storm.stepDurations[this.storm.bonusIndex] - 1) {
                                this.storm.tileMap[21][12] = 52;
                                this.storm.enemyState[7] = 0;
                                this.storm.enemyState[8] = 0;
                                this.storm.enemyState[9] = 0;
                            }
                            break;
                        }
                        case 21: {
                            this.storm.tileMap[21][12] = 0;
                            break;
                        }
                        case 22: {
                            // Same easing, toward heading 20 and the windows 201..205 and
                            // 197..201. Both are five wide against a step of 4.
                            if (this.storm.damage > 20) {
                                --this.storm.damage;
                            }
                            if (this.storm.damage < 20) {
                                ++this.storm.damage;
                            }
                            if (this.storm.bulletSpeed < 201) {
                                this.storm.bulletSpeed += 4;
                            }
                            if (this.storm.bulletSpeed > 205) {
                                this.storm.bulletSpeed -= 4;
                            }
                            if (this.storm.bulletDelay < 197) {
                                this.storm.bulletDelay += 4;
                            }
                            if (this.storm.bulletDelay > 201) {
                                this.storm.bulletDelay -= 4;
                            }
                            this.storm.safeTileX = this.storm.bulletSpeed / 60;
                            this.storm.safeTileY = this.storm.bulletDelay / 60;
                            this.storm.cursorX = this.storm.bulletSpeed % 60;
                            this.storm.cursorY = this.storm.bulletDelay % 60;
                            this.storm.dialogIndex = this.storm.cursorX - 30;
                            this.storm.dialogDelay = 30 - this.storm.cursorY;
                            this.storm.cosA = this.storm.cos(this.storm.damage * 15 + 5);
                            this.storm.level = this.storm.sin(this.storm.damage * 15 + 5);
                            this.storm.deltaX = this.storm.cosA * this.storm.dialogIndex - this.storm.level * this.storm.dialogDelay >> 12;
                            this.storm.deltaY = this.storm.level * this.storm.dialogIndex + this.storm.cosA * this.storm.dialogDelay >> 12;
                            this.storm.dialogIndex = this.storm.deltaX;
                            this.storm.dialogDelay = this.storm.deltaY;
                            this.storm.dialogDelay = this.storm.dialogDelay * 10 / this.storm.scale;
                            this.storm.animFrame3 = (this.storm.animFrame3 + 1) % 5;
                            if (this.storm.carriedItem == this.storm.stepDurations[this.storm.bonusIndex] - 1) {
                                this.storm.tileMap[3][3] = 0;
                                break;
                            }
                            break;
                        }
                        case 25: {
                            this.storm.enemyState[8] = 1;
                            this.storm.enemyDir[8] = 5;
                            this.storm.cooldown[8] = 0;
                            this.storm.entityType[8] = 14;
                            break;
                        }
                    }
                }
                // While a sequence plays nothing below runs: no input, movement, tile events or
                // cycle counters.
                return;
            }
            if (this.storm.pauseTimer > 0) {
                if (this.storm.endMode == 0) {
                    // During an exit pause the heading eases toward 18. pauseTimer counts only on
                    // ticks that begin at exactly 18, so the level ends after 29 such ticks (1 to
                    // 30). animFrame3 cycles 1..6, skipping 0.
                    if (this.storm.damage > 17 && this.storm.damage < 19) {
                        ++this.storm.pauseTimer;
                    }
                    if (this.storm.damage > 18) {
                        --this.storm.damage;
                    }
                    if (this.storm.damage < 18) {
                        ++this.storm.damage;
                    }
                    this.storm.direction = 0;
                    this.storm.potionCount = 0;
                    this.storm.enemyCount = 0;
                    this.storm.animFrame3 = (this.storm.animFrame3 + 1) % 7;
                    if (this.storm.animFrame3 == 0) {
                        this.storm.animFrame3 = 1;
                    }
                }
                // The death sequence starts at pauseTimer 21, so this runs 9 ticks. animFrame3
                // steps up at 24 and 27 and stops at 2.
                if (this.storm.endMode == 1 && this.storm.pauseTimer != 30) {
                    this.storm.direction = 0;
                    this.storm.potionCount = 0;
                    this.storm.enemyCount = 0;
                    ++this.storm.pauseTimer;
                    this.updateEntities();
                    this.storm.altFrame = (this.storm.altFrame + 1) % 2;
                    this.storm.blinkPhase = (this.storm.blinkPhase + 1) % 2;
                    if (this.storm.pauseTimer % 3 == 0 && this.storm.animFrame3 < 2) {
                        ++this.storm.animFrame3;
                    }
                }
                // stage stops at 13, and saveScore runs before the screen changes.
                if (this.storm.pauseTimer == 30 && this.storm.endMode == 0) {
                    if (this.storm.stage < 13) {
                        ++this.storm.stage;
                    }
                    this.storm.saveScore();
                    this.storm.screenState = 2;
                    this.storm.animFrame3 = 0;
                    this.storm.health = 20;
                    this.storm.blinkPhase = 0;
                }
                // running must be set; checkTileEvents sets it for both exit and death.
                if (this.storm.running && this.storm.endMode == 1 && this.storm.pauseTimer == 30) {
                    this.storm.screenState = 2;
                    this.storm.animFrame3 = 0;
                    this.storm.health = 20;
                    this.storm.blinkPhase = 0;
                }
                return;
            }
            // Turn: the heading wraps in 24 steps of 15 degrees
            if (this.storm.potionCount == 1) {
                --this.storm.damage;
            }
            if (this.storm.potionCount == -1) {
                ++this.storm.damage;
            }
            // The heading wraps into 0..24. 24 is kept rather than folded to 0, so damage*15 can
            // reach 360.
            if (this.storm.damage < 0) {
                this.storm.damage += 24;
            }
            if (this.storm.damage > 24) {
                this.storm.damage -= 24;
            }
            //Mover personaje
            this.storm.cosA = this.storm.cos(this.storm.damage * 15);
            this.storm.level = this.storm.sin(this.storm.damage * 15);
            // Walking needs direction of 1 or -1, deathTimer still 0 and enemyCount below 2.
            // Sequences hold enemyCount at 3, which blocks walking.
            if (this.storm.direction == 1 && this.storm.deathTimer == 0 && this.storm.enemyCount < 2) {
                this.storm.stepX = 0;
                this.storm.attackPower = 32;
                // With stepX 0 and attackPower 32 the rotation reduces to (-sin*32, cos*32).
                // Shifting by 13 instead of 12 halves the step, so a sin or cos of 4096 gives a
                // 16-unit move.
                this.storm.deltaX = this.storm.cosA * this.storm.stepX - this.storm.level * this.storm.attackPower >> 13;
                this.storm.deltaY = this.storm.level * this.storm.stepX + this.storm.cosA * this.storm.attackPower >> 13;
                // Wall sliding: try the full step, then only its y part, then only its x part. A
                // move blocked on one axis still slides along the other. safeTileX/safeTileY here
                // still hold the tile from before this move.
                if (this.isWalkable((this.storm.bulletSpeed + this.storm.deltaX) / 60, (this.storm.bulletDelay + this.storm.deltaY) / 60, 1) == 1) {
                    this.storm.bulletSpeed += this.storm.deltaX;
                    this.storm.bulletDelay += this.storm.deltaY;
                } else if (this.isWalkable(this.storm.safeTileX, (this.storm.bulletDelay + this.storm.deltaY) / 60, 1) == 1) {
                    this.storm.bulletDelay += this.storm.deltaY;
                } else if (this.isWalkable((this.storm.bulletSpeed + this.storm.deltaX) / 60, this.storm.safeTileY, 1) == 1) {
                    this.storm.bulletSpeed += this.storm.deltaX;
                }
            }
            if (this.storm.direction == -1 && this.storm.deathTimer == 0 && this.storm.enemyCount < 2) {
                this.storm.stepX = 0;
                this.storm.attackPower = 32;
                this.storm.deltaX = this.storm.cosA * this.storm.stepX - this.storm.level * this.storm.attackPower >> 13;
                this.storm.deltaY = this.storm.level * this.storm.stepX + this.storm.cosA * this.storm.attackPower >> 13;
                if (this.isWalkable((this.storm.bulletSpeed - this.storm.deltaX) / 60, (this.storm.bulletDelay - this.storm.deltaY) / 60, 1) == 1) {
                    this.storm.bulletSpeed -= this.storm.deltaX;
                    this.storm.bulletDelay -= this.storm.deltaY;
                } else if (this.isWalkable(this.storm.safeTileX, (this.storm.bulletDelay - this.storm.deltaY) / 60, 1) == 1) {
                    this.storm.bulletDelay -= this.storm.deltaY;
                } else if (this.isWalkable((this.storm.bulletSpeed - this.storm.deltaX) / 60, this.storm.safeTileY, 1) == 1) {
                    this.storm.bulletSpeed -= this.storm.deltaX;
                }
            }
            // The tile index and view offset are rebuilt after the move. updateEntities and
            // checkTileEvents below read safeTileX/safeTileY and dialogIndex/dialogDelay for the
            // new position.
            this.updateTimers();
            this.storm.safeTileX = this.storm.bulletSpeed / 60;
            this.storm.safeTileY = this.storm.bulletDelay / 60;
            this.storm.cursorX = this.storm.bulletSpeed % 60;
            this.storm.cursorY = this.storm.bulletDelay % 60;
            this.storm.dialogIndex = this.storm.cursorX - 30;
            this.storm.dialogDelay = 30 - this.storm.cursorY;
            // cursorX/cursorY are the position inside the 60-unit tile. They become an offset from
            // the tile centre with y flipped (30 - cursorY), are rotated by the heading plus 5
            // degrees, and then y is scaled by 10/scale, so scale must be nonzero. For position
            // (1273, 749): tile (21, 12), cursorX 13, cursorY 29, offset (-17, 1) before rotation.
            this.storm.cosA = this.storm.cos(this.storm.damage * 15 + 5);
            this.storm.level = this.storm.sin(this.storm.damage * 15 + 5);
            this.storm.deltaX = this.storm.cosA * this.storm.dialogIndex - this.storm.level * this.storm.dialogDelay >> 12;
            this.storm.deltaY = this.storm.level * this.storm.dialogIndex + this.storm.cosA * this.storm.dialogDelay >> 12;
            this.storm.dialogIndex = this.storm.deltaX;
            this.storm.dialogDelay = this.storm.deltaY;
            this.storm.dialogDelay = this.storm.dialogDelay * 10 / this.storm.scale;
            this.updateEntities();
            // Tile events are skipped while enemyCount is 6 or more.
            if (this.storm.enemyCount < 6) {
                this.checkTileEvents();
            }
            if ((this.storm.direction != 0 || this.storm.potionCount != 0) && this.storm.animFrame3 == 0) {
                this.storm.animFrame3 = 1;
            } else if ((this.storm.direction != 0 || this.storm.potionCount != 0) && this.storm.animFrame3 > 0) {
                this.storm.animFrame3 = (this.storm.animFrame3 + 1) % 7;
                if (this.storm.animFrame3 == 0) {
                    this.storm.animFrame3 = 1;
                }
            } else if (this.storm.pauseTimer == 0) {
                this.storm.animFrame3 = 0;
            }
            // health and coins cycle 0..39 and cameraY 0..19. gold advances on the three ticks
            // with cameraY 17 to 19, so it is back to its starting value every 20 ticks. The
            // health cycle gates the tile 6/53 check.
            this.storm.health = (this.storm.health + 1) % 40;
            this.storm.blinkPhase = this.storm.blinkPhase + 1 & 0x1;
            this.storm.altFrame = this.storm.altFrame + 1 & 0x1;
            this.storm.coins = (this.storm.coins + 1) % 40;
            this.storm.cameraY = (this.storm.cameraY + 1) % 20;
            if (this.storm.cameraY > 16) {
                this.storm.gold = (this.storm.gold + 1) % 3;
            }
            // A hit sets attackMode to 3, and it drops to 2 on that same tick. On the next tick
            // the reversed direction moves the player once before attackMode reaches 1 and clears
            // input, unless input changes in between. This gives one tick of knock-back.
            if (this.storm.attackMode > 0) {
                --this.storm.attackMode;
            }
            if (this.storm.attackMode == 1) {
                this.storm.potionCount = 0;
                this.storm.direction = 0;
            }
            // Once the canvas is no longer shown, screenState becomes 4.
            if (!((Displayable) this.storm.gameCanvas).isShown()) {
                this.storm.screenState = 4;
            }
        }

        /**
         * While introPhase is below -1 each phase lasts 75 ticks. At -1 animFrame3 grows by a
         * shrinking amount.
         */
        void updateIntro() {
            if (this.storm.introPhase < -1) {
                this.storm.animFrame3++;
                if (this.storm.animFrame3 == 75) {
                    this.storm.introPhase++;
                    this.storm.animFrame3 = 0;
                    this.storm.health = 15;
                    this.storm.blinkPhase = 0;
                }
                return;
            }
            if (this.storm.loadState > 1) {
                this.storm.heroX++;
            }
            if (this.storm.introPhase == -1) {
                // Starting from health 15, the added amounts are 14, 13, ... 1, totalling exactly
                // 105 after 14 ticks, so the growth stops there with health 1. A different start
                // value can stop above 105.
                if (this.storm.animFrame3 < 105) {
                    this.storm.health--;
                    this.storm.animFrame3 += this.storm.health;
                }
                this.storm.damage++;
                // Here the heading wraps at 24 back to 0, staying within 0..23.
                if (this.storm.damage == 24) {
                    this.storm.damage = 0;
                }
            }
            // blinkPhase cycles 0..3 here against 0..1 in play, and cameraY steps by 10 modulo
            // 360.
            this.storm.blinkPhase = this.storm.blinkPhase + 1 & 3;
            this.storm.cameraY = (this.storm.cameraY + 10) % 360;
        }

    }

}
