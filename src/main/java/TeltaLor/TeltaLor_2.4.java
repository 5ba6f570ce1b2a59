package TeltaLor;
import java.util.Random;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.midlet.MIDlet;

// Entity update loop, walkability check and per-frame timers of the game.
public class TeltaLor_2 extends MIDlet implements CommandListener
{
    final int fixedSetting;
    int stage;
    byte pauseTimer, animating, bonusIndex, stateFlag, attackMode;
    boolean running;
    int coins, deltaX, deltaY;
    byte dialogState, dirX, auxIndex;
    int enemyCount, direction, cosA, sinA, bulletSpeed, bulletDelay, safeTileX, safeTileY, damage, armor, attackPower;
    byte health2, deathTimer, alertLevel, actionState, attackStep, endMode, hitFlash;
    int scale;

    int[] enemyX, enemyY, enemyBaseX, enemyBaseY;
    int[] itemX, itemY, itemKind;
    byte[] enemyState;
    byte[] enemyHp;
    byte[] attackDelay;
    byte[] enemyFrame;
    int[] screenX_arr, screenDepth;
    byte[] entityType;
    byte[][] tileMap;
    int[][] mapData;
    byte[] typeCooldown;
    Random random;


    class GameThread extends Thread {
        void updateEntities() {
            // clear the occupancy grid and advance animated tiles
            for (int i = 0; i < 24; i++)
            for (int j = 0; j < 16; j++) {
                mapData[i][j] = 0;
                // Tiles above 59 advance one step per frame. 87 becomes 88 and wraps to 1 in the
                // same pass.
                if (tileMap[i][j] > 59) tileMap[i][j]++;
                if (tileMap[i][j] == 88) tileMap[i][j] = 1;
                if (tileMap[i][j] == 41) tileMap[i][j] = 42;
                if (tileMap[i][j] == 43) tileMap[i][j] = 44;
            }

            int n, j;
            // dirX is reused as the count of visible close-range enemies whose slots are listed in
            // itemX.
            dirX = 0;
            for (n = 0; n < dialogState; n++) {
                switch (entityType[n]) {
                case 1: case 3: case 9: case 14:
                    if (enemyState[n] == 1 && enemyX[n] - bulletSpeed < 200 && enemyX[n] + bulletSpeed > -200 && enemyY[n] - bulletDelay < 200 && enemyY[n] + bulletDelay > -200) {
                        hitFlash = entityType[n];
                        // The pre-move position is kept so the overlap pass after the loop can
                        // roll this enemy back.
                        enemyBaseX[n] = enemyX[n]; enemyBaseY[n] = enemyY[n];
                        itemX[dirX] = n; dirX++;

                        if (enemyFrame[n] > 0) enemyFrame[n]--;
                        // step towards the player; negative while recoiling or while the player is hurt
                        if (attackDelay[n] > 0) {
                            // j scales a 4 px step. A value of 1 approaches by 4, -3 recoils by 12
                            // while attackDelay counts down, and -2 backs off by 8 while
                            // alertLevel stays above 1.
                            j = -3;
                            attackDelay[n]--;
                        } else j = 1;
                        if (attackDelay[n] == 0 && alertLevel > 1) j = -2;
                        // The 8 px dead zone stops jitter once the enemy is aligned. Each axis is
                        // probed alone so the enemy slides along walls. Tiles are 60 px.
                        if (enemyX[n] > bulletSpeed + 8 && isWalkable((enemyX[n] - (j << 2)) / 60, enemyY[n] / 60, 0) == 1) enemyX[n] -= (j << 2);
                        if (enemyX[n] < bulletSpeed - 8 && isWalkable((enemyX[n] + (j << 2)) / 60, enemyY[n] / 60, 0) == 1) enemyX[n] += (j << 2);
                        if (enemyY[n] > bulletDelay + 8 && isWalkable(enemyX[n] / 60, (enemyY[n] - (j << 2)) / 60, 0) == 1) enemyY[n] -= (j << 2);
                        if (enemyY[n] < bulletDelay - 8 && isWalkable(enemyX[n] / 60, (enemyY[n] + (j << 2)) / 60, 0) == 1) enemyY[n] += (j << 2);
                        // Each cell packs entity slots as 4-bit nibbles holding n+1, so 0 means
                        // empty and a slot index fits only while n+1 is at most 15. Slots 2 then 4
                        // in one cell give (3 << 4) + 5 = 0x35.
                        mapData[enemyX[n] / 60][enemyY[n] / 60] = mapData[enemyX[n] / 60][enemyY[n] / 60] << 4;
                        mapData[enemyX[n] / 60][enemyY[n] / 60] += n + 1;

                        itemY[n] = enemyX[n] - bulletSpeed;
                        itemKind[n] = enemyY[n] - bulletDelay;
                        // The angle is damage in 15 degree steps plus 5, so damage 4 gives 295.
                        // The >> 12 binds after the subtraction and addition, so the whole rotated
                        // sum is rescaled.
                        cosA = cos(360 - (damage * 15 + 5));
                        sinA = sin(360 - (damage * 15 + 5));
                        int xx = cosA * itemY[n] - sinA * itemKind[n] >> 12;
                        int yy = sinA * itemY[n] + cosA * itemKind[n] >> 12;
                        screenX_arr[n] = xx;
                        screenDepth[n] = yy * 10 / scale;

                        // The contact box is 22 by 30 and the damage box below is 20 by 28. In the
                        // band between them the enemy touches the player without hurting.
                        if (Math.abs(itemY[n]) < 22 && Math.abs(itemKind[n]) < 30 && attackDelay[n] == 0) {
                            // The player's attack lands only on an enemy roughly in front:
                            // sideways offset under 25 and depth above -5.
                            if (actionState == 1 && Math.abs(screenX_arr[n]) < 25 && screenDepth[n] > -5) {
                                enemyHp[n]--; attackDelay[n] = 3;
                            }
                            else
                                if (Math.abs(itemY[n]) < 20 && Math.abs(itemKind[n]) < 28) {
                                    enemyFrame[n] = typeCooldown[hitFlash];
                                    if (alertLevel == 0) {
                                        attackMode = 3;
                                        direction = -1 * direction;
                                    }

                                    // the player is pushed away from the enemy
                                    if (enemyX[n] > bulletSpeed && isWalkable((bulletSpeed - 2) / 60, bulletDelay / 60, 1) == 1) bulletSpeed -= 2;
                                    if (enemyX[n] < bulletSpeed && isWalkable((bulletSpeed + 2) / 60, bulletDelay / 60, 1) == 1) bulletSpeed += 2;
                                    if (enemyY[n] > bulletDelay && isWalkable(bulletSpeed / 60, (bulletDelay - 2) / 60, 1) == 1) bulletDelay -= 2;
                                    if (enemyY[n] < bulletDelay && isWalkable(bulletSpeed / 60, (bulletDelay + 2) / 60, 1) == 1) bulletDelay += 2;

                                    // While alertLevel is above 1, close-range enemies back off
                                    // instead of approaching.
                                    alertLevel = 3;
                                    health2 -= 2; playSound(3);
                                }
                        } if (enemyHp[n] < 1 && attackDelay[n] == 0) {
                            playSound(4); enemyState[n] = 0;
                        }
                    } break;
                case 2: // patrols horizontally
                    // For patrollers enemyState is the velocity, -4 or 4. Any nonzero tile half a
                    // tile ahead reverses it.
                    if (enemyState[n] == -4 && tileMap[(enemyX[n] - 30) / 60][enemyY[n] / 60] != 0) enemyState[n] = 4;
                    if (enemyState[n] == 4 && tileMap[(enemyX[n] + 30) / 60][enemyY[n] / 60] != 0) enemyState[n] = -4;
                    enemyX[n] += enemyState[n];
                    mapData[enemyX[n] / 60][enemyY[n] / 60] = mapData[enemyX[n] / 60][enemyY[n] / 60] << 4;
                    mapData[enemyX[n] / 60][enemyY[n] / 60] += n + 1;

                    itemY[n] = enemyX[n] - bulletSpeed;
                    itemKind[n] = enemyY[n] - bulletDelay;
                    if (enemyX[n] - bulletSpeed < 200 && enemyX[n] + bulletSpeed > -200 && enemyY[n] - bulletDelay < 200 && enemyY[n] + bulletDelay > -200) {
                        cosA = cos(360 - (damage * 15 + 5));
                        sinA = sin(360 - (damage * 15 + 5));
                        int xx = cosA * itemY[n] - sinA * itemKind[n] >> 12;
                        int yy = sinA * itemY[n] + cosA * itemKind[n] >> 12;
                        screenX_arr[n] = xx;
                        screenDepth[n] = yy * 10 / scale;

                        if (Math.abs(itemY[n]) < 26 && Math.abs(itemKind[n]) < 30) {
                            alertLevel = 3;
                            playSound(3); health2 -= 8;
                        }
                    } else {
                        screenX_arr[n] = -300;
                        screenDepth[n] = -300;
                    } break;
                case 4: // patrols vertically
                    if (enemyState[n] == -4 && tileMap[enemyX[n] / 60][(enemyY[n] - 30) / 60] != 0) enemyState[n] = 4;
                    if (enemyState[n] == 4 && tileMap[enemyX[n] / 60][(enemyY[n] + 30) / 60] != 0) enemyState[n] = -4;

                    enemyY[n] += enemyState[n];
                    mapData[enemyX[n] / 60][enemyY[n] / 60] = mapData[enemyX[n] / 60][enemyY[n] / 60] << 4;
                    mapData[enemyX[n] / 60][enemyY[n] / 60] += n + 1;

                    itemY[n] = enemyX[n] - bulletSpeed;
                    itemKind[n] = enemyY[n] - bulletDelay;
                    if (enemyX[n] - bulletSpeed < 200 && enemyX[n] + bulletSpeed > -200 && enemyY[n] - bulletDelay < 200 && enemyY[n] + bulletDelay > -200) {
                        cosA = cos(360 - (damage * 15 + 5));
                        sinA = sin(360 - (damage * 15 + 5));
                        int xx = cosA * itemY[n] - sinA * itemKind[n] >> 12;
                        int yy = sinA * itemY[n] + cosA * itemKind[n] >> 12;
                        screenX_arr[n] = xx;
                        screenDepth[n] = yy * 10 / scale;

                        if (Math.abs(itemY[n]) < 27 && Math.abs(itemKind[n]) < 30) {
                            alertLevel = 3;
                            playSound(3); health2 -= 8;
                        }

                    } else {
                        screenX_arr[n] = -300;
                        screenDepth[n] = -300;
                    } break;
                case 5: case 6: case 8: case 11: case 12: case 13:
                    // Types 8 and 11 are left out because their enemyBase fields hold a per-frame
                    // velocity, not a home position.
                    if (coins == 0 && entityType[n] != 8 && entityType[n] != 11) {
                        enemyState[n] = 1;
                        enemyX[n] = enemyBaseX[n]; enemyY[n] = enemyBaseY[n];
                    } if (enemyState[n] == 1)
                    {if (entityType[n] == 5 || entityType[n] == 12) enemyX[n] += 12; else {
                        if (entityType[n] == 6 || entityType[n] == 13) enemyY[n] += 12;
                        else { enemyX[n] += enemyBaseX[n]; enemyY[n] += enemyBaseY[n]; }
                    }
                    // Tile 2 also blocks in isWalkable. Reaching it deactivates the hazard.
                    if (tileMap[enemyX[n] / 60][enemyY[n] / 60] == 2) enemyState[n] = 0;
                    mapData[enemyX[n] / 60][enemyY[n] / 60] = mapData[enemyX[n] / 60][enemyY[n] / 60] << 4;
                    mapData[enemyX[n] / 60][enemyY[n] / 60] += n + 1;

                    itemY[n] = enemyX[n] - bulletSpeed;
                    itemKind[n] = enemyY[n] - bulletDelay;
                    cosA = cos(360 - (damage * 15 + 5));
                    sinA = sin(360 - (damage * 15 + 5));
                    int xx = cosA * itemY[n] - sinA * itemKind[n] >> 12;
                    int yy = sinA * itemY[n] + cosA * itemKind[n] >> 12;
                    screenX_arr[n] = xx;
                    screenDepth[n] = yy * 10 / scale;
                    if (Math.abs(screenX_arr[n]) < 20 && Math.abs(screenDepth[n]) < 20) {
                        if (entityType[n] < 10) health2 -= 2; else health2 -= 3;
                        playSound(3);
                        alertLevel = 3;
                    }

                    // sprite direction relative to the player's heading, one of 8
                    enemyFrame[n] = (byte) (damage - attackDelay[n]);
                    if (enemyFrame[n] > 0) enemyFrame[n]++; if (enemyFrame[n] < 0) enemyFrame[n]--;
                    enemyFrame[n] = (byte) (enemyFrame[n] / 3);
                    enemyFrame[n] = (byte) ((2 + enemyFrame[n]) % 8);
                    // Java's % keeps the sign of the dividend, so a negative result needs +8.
                    if (enemyFrame[n] < 0) enemyFrame[n] += 8;
                } break;
                case 7: case 10: case 15:
                    if (attackDelay[n] > 0) attackDelay[n]--;
                    if (enemyHp[n] < 1 && attackDelay[n] == 0 && enemyState[n] == 1) {
                        playSound(4); enemyState[n] = 0;
                    } if (enemyState[n] == 1 && enemyX[n] - bulletSpeed < 200 && enemyX[n] + bulletSpeed > -200 && enemyY[n] - bulletDelay < 200 && enemyY[n] + bulletDelay > -200) {
                        // launch the projectile held in the next slot towards the player
                        if (enemyState[n] == 1 && coins == 0) {
                            // Slot n+1 must be this spawner's projectile. It is rewritten every
                            // frame while coins is 0.
                            enemyState[n + 1] = 1;
                            enemyX[n + 1] = enemyX[n]; enemyY[n + 1] = enemyY[n];
                            // Velocity is the offset to the player divided by 8, then scaled so
                            // |vx|+|vy| lands near 25. An offset of (400, 0) gives 50, k = 2,
                            // velocity 25. An offset of (80, 0) gives 10, k = 2, velocity 20
                            // because of integer division.
                            enemyBaseX[n + 1] = bulletSpeed - enemyX[n] >> 3;
                            enemyBaseY[n + 1] = bulletDelay - enemyY[n] >> 3;
                            if (Math.abs(enemyBaseX[n + 1]) + Math.abs(enemyBaseY[n + 1]) < 25) {
                                int k = Math.abs(enemyBaseX[n + 1]) + Math.abs(enemyBaseY[n + 1]);
                                // Both components round to zero when the player is within a few
                                // pixels, and this keeps 25 / k from dividing by zero.
                                if (k == 0) k++;
                                k = 25 / k;
                                enemyBaseX[n + 1] = enemyBaseX[n + 1] * k;
                                enemyBaseY[n + 1] = enemyBaseY[n + 1] * k;
                            } if (Math.abs(enemyBaseX[n + 1]) + Math.abs(enemyBaseY[n + 1]) > 25) {
                                int k = (Math.abs(enemyBaseX[n + 1]) + Math.abs(enemyBaseY[n + 1])) / 25;
                                enemyBaseX[n + 1] = enemyBaseX[n + 1] / k;
                                enemyBaseY[n + 1] = enemyBaseY[n + 1] / k;
                            } if (enemyBaseX[n + 1] + enemyBaseY[n + 1] < 2) {
                                enemyBaseX[n + 1]++; enemyBaseY[n + 1]++;
                            } if (entityType[n] == 7) enemyFrame[n] = 2;
                        }
                        if (Math.abs(itemY[n]) < 22 && Math.abs(itemKind[n]) < 30) {
                            if (attackDelay[n] == 0 && actionState == 1) {
                                enemyHp[n]--; attackDelay[n] = 3;
                            } else
                                if (attackDelay[n] == 0) {
                                    playSound(3); health2--; alertLevel = 1;
                                }
                        } hitFlash = entityType[n];

                        // random wandering
                        if (coins < 36) {
                            if (coins != 0) enemyFrame[n] = 0;
                            // nextInt() % 2 yields -1, 0 or 1 because the remainder keeps the
                            // sign, so each axis moves one way, the other way, or not at all.
                            int xDifference = random.nextInt() % 2;
                            int yDifference = random.nextInt() % 2;
                            int k;
                            if (hitFlash == 15) k = 8; else k = 4;
                            if (xDifference == 1 && isWalkable((enemyX[n] - k) / 60, enemyY[n] / 60, 0) == 1) enemyX[n] -= k;
                            if (xDifference == -1 && isWalkable((enemyX[n] + k) / 60, enemyY[n] / 60, 0) == 1) enemyX[n] += k;
                            if (yDifference == -1 && isWalkable(enemyX[n] / 60, (enemyY[n] - k) / 60, 0) == 1) enemyY[n] -= k;
                            if (yDifference == 1 && isWalkable(enemyX[n] / 60, (enemyY[n] + k) / 60, 0) == 1) enemyY[n] += k;
                        } else enemyFrame[n] = 1;

                        mapData[enemyX[n] / 60][enemyY[n] / 60] = mapData[enemyX[n] / 60][enemyY[n] / 60] << 4;
                        mapData[enemyX[n] / 60][enemyY[n] / 60] += n + 1;

                        itemY[n] = enemyX[n] - bulletSpeed;
                        itemKind[n] = enemyY[n] - bulletDelay;
                        cosA = cos(360 - (damage * 15 + 5));
                        sinA = sin(360 - (damage * 15 + 5));
                        int xx = cosA * itemY[n] - sinA * itemKind[n] >> 12;
                        int yy = sinA * itemY[n] + cosA * itemKind[n] >> 12;
                        screenX_arr[n] = xx;
                        screenDepth[n] = yy * 10 / scale;

                        // The player's quadrant relative to the spawner picks 3, 9, 15 or 21 for
                        // the next slot, six steps apart. A type 8 or 11 slot reads its
                        // attackDelay as a heading in the same units as damage.
                        if (coins == 0) {
                            if (itemY[n] > 0) {
                                if (itemKind[n] > 0) attackDelay[n + 1] = 9;
                                else attackDelay[n + 1] = 3;
                            } else {
                                if (itemKind[n] > 0) attackDelay[n + 1] = 15;
                                else attackDelay[n + 1] = 21;
                            }
                        }
                    } break;
                default:
                    break;
                }
            }

            // visible enemies that overlap step back to their previous position
            for (n = 0; n < dirX; n++)for (j = n + 1; j < dirX; j++)
                if (Math.abs(enemyX[itemX[n]] - enemyX[itemX[j]]) < 25 && Math.abs(enemyY[itemX[n]] - enemyY[itemX[j]]) < 25) {
                    enemyX[itemX[n]] = enemyBaseX[itemX[n]]; enemyY[itemX[n]] = enemyBaseY[itemX[n]];
                }

            // bonusIndex only rises here, so each stage event fires once. hitFlash holds the type
            // of the last such enemy processed.
            if (hitFlash == 15) {
                if (stage == 7 && bonusIndex < 13) {
                    animating = 1; bonusIndex = 13;
                } if (stage == 12 && bonusIndex < 23) {
                    animating = 1; bonusIndex = 23;
                }
            } if (stage == 7 && enemyHp[12] == 1 && bonusIndex < 16) {
                animating = 1; bonusIndex = 16;
            } if (stage == 10 && (enemyState[7] == 0 || enemyState[8] == 0 || enemyState[9] == 0) && bonusIndex < 20) {
                animating = 1; bonusIndex = 20;
            } if (stage == 12) {
                if (enemyState[8] == 0 && bonusIndex < 25) {
                    animating = 1; bonusIndex = 25;
                } if (enemyState[8] == 0 && bonusIndex > 25 && bonusIndex < 27) {
                    animating = 1; bonusIndex = 27;
                }
            }
        }

        /**
         * Returns 1 if tile (x, y) can be entered and 0 otherwise, and flag 1 marks a player
         * probe. Coordinates outside the grid count as blocked. A call can change tileMap and
         * attackStep.
         */
        int isWalkable(int x, int y, int flag) {
            if (x < 0 || x > 25 || y < 0 || y > 15) return 0;

            switch (tileMap[x][y]) {
            case 2: case 4: case 19:
            case 45: case 46: case 48:
            case 54:
                return 0;
            // Opening tile 3 clears it for good and uses up attackStep, so later probes find an
            // ordinary open tile.
            case 3:
                // tile 3 opens once for the player while attackStep is set
                if (attackStep == 1 && flag == 1) {
                    attackStep = 0;
                    tileMap[x][y] = 0;
                    return 1;
                }
                return 0;
            default:
                return 1;
            }
        }

        void updateTimers() {
            // enemyCount is a countdown. A start of 5 or less gives attack frames at 4..2 and then
            // idle at 1. A larger start walks through 11..7, and 6 jumps to 1 to end the sequence.
            if (enemyCount > 0) enemyCount--;
            if (enemyCount == 6) enemyCount = 1;
            if (enemyCount == 1) {
                actionState = 0;
                enemyCount = 0;
            } if (enemyCount > 1 && enemyCount < 5) actionState = 1;

            // The player walks only while deathTimer is 0, and alertLevel drops by one per walking
            // frame.
            if (enemyCount > 6 && enemyCount < 12 && deathTimer == 0)
            {
                if (enemyCount == 10) actionState = 2;
                else actionState = 3;
                if (alertLevel > 0) alertLevel--;

                // step forward along the current heading, sliding along walls
                armor = 0; attackPower = 28;
                deltaX = cosA * armor - sinA * attackPower >> 12;
                deltaY = sinA * armor + cosA * attackPower >> 12;
                if (isWalkable((bulletSpeed + deltaX) / 60, (bulletDelay + deltaY) / 60, 1) == 1) {
                    bulletSpeed += deltaX; bulletDelay += deltaY;
                } else {
                    // safeTileX and safeTileY are tile indices, not pixels. The fallback tries the
                    // vertical move alone and then the horizontal one, so the player slides along
                    // walls.
                    if (isWalkable(safeTileX, (bulletDelay + deltaY) / 60, 1) == 1) { bulletDelay += deltaY; }
                    else {
                        if (isWalkable((bulletSpeed + deltaX) / 60, safeTileY, 1) == 1) { bulletSpeed += deltaX; }
                    }
                }
            }

            // Once started, deathTimer grows by 6 per call, so from 2 it reaches 80 after 13
            // calls.
            if (deathTimer > 0) deathTimer += 6;
            if (deathTimer >= 80) {
                running = true; endMode = 1;
                pauseTimer = 30;
            }
        }
    }
}
