package TeltaLor;
import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * Holds the game state that GameCanvas reads and updates while drawing.
 */
public class TeltaLor_2 extends MIDlet implements CommandListener {
    int[] columnOffsets;

    /**
     * Full-screen Nokia canvas. All drawing reads and writes the fields of game directly.
     */
    static class GameCanvas extends FullCanvas {

        private final TeltaLor_2 game;

        /**
         * Draws one frame: an extra base pass when stage is above 8, a floor pass, then an object
         * pass that also draws the entities and the player at their cells, and last the HUD and
         * any dialog. Cells are painted in the order of tileData[damage], so a later cell covers
         * an earlier one. The call changes game state. It can lower health2 and set alertLevel,
         * and it overwrites cosA, level, direction2 and soundId. It may set altFrame to 0, and it
         * leaves the mapData cell of every in-bounds listed cell at 0. It should therefore run
         * once per frame, after mapData has been filled.
         */
        public void drawScene(Graphics g) {
            int px = 0;
            int py = 0;
            int tid = 0;
            int nx = 0;
            int ny = 0;
            int col = 0;
            if (game.stage > 8) {
                // levelSeen[damage] counts ints, two per cell, so it must be even and no larger
                // than tileData[damage].length. tileCost[damage] is read at the same indexes.
                for (int c = 0; c < game.levelSeen[game.damage]; c += 2) {
                    int xo = game.tileData[game.damage][c];
                    int yo = game.tileData[game.damage][c + 1];
                    // The map is 27 cells wide and 16 high. Offsets landing outside are skipped,
                    // which keeps every tileMap and mapData index within 0..26 and 0..15.
                    if (game.safeTileX + xo <= -1 || game.safeTileX + xo >= 27 || game.safeTileY + yo <= -1 || game.safeTileY + yo >= 16) {
                        continue;
                    }
                    int tc = game.tileMap[game.safeTileX + xo][game.safeTileY + yo];
                    // The per-angle size tables repeat every 6 angles: damage 7 and damage 13 both
                    // use entry 1.
                    int cn = game.damage % 6;
                    // Above stage 8, tiles 1, 5 and every code from 60 get this base image. The
                    // later passes paint no floor there at these stages, so it stays visible.
                    if (tc != 5 && tc != 1) {
                        if (tc <= 59) {
                            continue;
                        }
                    }
                    // The clip is scratchBytes[cn] wide and cellFlags[cn] tall, ending at the
                    // cell's y, so only one tile of the image shows.
                    g.setClip(game.tileCost[game.damage][c] - game.dialogIndex, game.tileCost[game.damage][c + 1] - game.cellFlags[cn] - game.dialogDelay, game.scratchBytes[cn], game.cellFlags[cn]);
                    // cameraY % 8 switches images every 4 steps: 0 to 3 show images[48], 4 to 7
                    // show images[54].
                    if (game.cameraY % 8 < 4) {
                        // Anchor 36 is BOTTOM|LEFT, so the sprite's bottom edge sits on the cell's
                        // screen y from tileCost. Every tile position is shifted by dialogIndex
                        // and dialogDelay.
                        g.drawImage(game.images[48], game.tileCost[game.damage][c] - game.dialogIndex, game.tileCost[game.damage][c + 1] - game.dialogDelay, 36);
                    } else {
                        g.drawImage(game.images[54], game.tileCost[game.damage][c] - game.dialogIndex, game.tileCost[game.damage][c + 1] - game.dialogDelay, 36);
                    }
                }
            }
            for (int c = 0; c < game.levelSeen[game.damage]; c += 2) {
                int xo = game.tileData[game.damage][c];
                int yo = game.tileData[game.damage][c + 1];
                if (game.safeTileX + xo <= -1 || game.safeTileX + xo >= 27 || game.safeTileY + yo <= -1 || game.safeTileY + yo >= 16) {
                    continue;
                }
                int tc = game.tileMap[game.safeTileX + xo][game.safeTileY + yo];
                int cn = game.damage % 6;
                if (tc == 0 || tc < 60 && tc > 39 || tc < 24 && tc > 3) {
                    g.setClip(game.tileCost[game.damage][c] - game.dialogIndex, game.tileCost[game.damage][c + 1] - game.cellFlags[cn] - game.dialogDelay, game.scratchBytes[cn], game.cellFlags[cn]);
                    // Above stage 8 tile 5 already has its first-pass image, and floor here would
                    // cover it.
                    if (tc != 5 || game.stage <= 8) {
                        g.drawImage(game.images[game.floorTile], game.tileCost[game.damage][c] - game.rowOffsets[cn] - game.dialogIndex, game.tileCost[game.damage][c + 1] - game.dialogDelay, 36);
                    }
                }
                // Before stage 9, tile 1 gets floor with images[8] on top. Above stage 8 it keeps
                // the first-pass image.
                if (tc == 1 && game.stage < 9) {
                    g.setClip(game.tileCost[game.damage][c] - game.dialogIndex, game.tileCost[game.damage][c + 1] - game.cellFlags[cn] - game.dialogDelay, game.scratchBytes[cn], game.cellFlags[cn]);
                    g.drawImage(game.images[game.floorTile], game.tileCost[game.damage][c] - game.rowOffsets[cn] - game.dialogIndex, game.tileCost[game.damage][c + 1] - game.dialogDelay, 36);
                    g.setClip(game.tileCost[game.damage][c] - game.dialogIndex, game.tileCost[game.damage][c + 1] - game.cellFlags[cn] - game.dialogDelay, game.scratchBytes[cn], game.cellFlags[cn]);
                    g.drawImage(game.images[8], game.tileCost[game.damage][c] - game.dialogIndex - game.roomData[cn], game.tileCost[game.damage][c + 1] - game.dialogDelay - game.roomSeen[cn], 36);
                }
                // A dying player is drawn during the floor pass, 1 px lower per deathTimer unit,
                // so every object of the later pass covers it. With deathTimer 20 the sprite sits
                // 20 px down.
                if (game.deathTimer > 0 && xo == 0 && yo == 0) {
                    g.setClip(game.centerX - 15, game.screenHeight - 92 + game.deathTimer, 29, 54);
                    g.drawImage(game.images[68], game.centerX - 15 - 29 * game.accumBytes[game.animFrame3], game.screenHeight - 38 + game.deathTimer, 36);
                }
            }
            // objects, entities and the player, tile by tile
            for (int c = 0; c < game.levelSeen[game.damage]; c += 2) {
                int xo = game.tileData[game.damage][c];
                int yo = game.tileData[game.damage][c + 1];
                if (game.safeTileX + xo > -1 && game.safeTileX + xo < 27 && game.safeTileY + yo > -1 && game.safeTileY + yo < 16) {
                    int tid2 = game.tileMap[game.safeTileX + xo][game.safeTileY + yo];
                    int dir = game.damage % 6;
                    switch (tid2) {
                        case 4:
                            g.setClip(game.tileCost[game.damage][c] - game.dialogIndex + game.bufferA[dir], game.tileCost[game.damage][c + 1] - game.bufferB[dir] - 87 - game.dialogDelay, 64, 89);
                            g.drawImage(game.images[16], game.tileCost[game.damage][c] + game.bufferA[dir] - game.dialogIndex, game.tileCost[game.damage][c + 1] - game.dialogDelay - game.bufferB[dir] + 4, 36);
                            if (game.stage > 4) {
                                g.drawImage(game.images[51], game.tileCost[game.damage][c] + game.bufferA[dir] - game.dialogIndex, game.tileCost[game.damage][c + 1] - game.dialogDelay - game.bufferB[dir] + 4, 36);
                            }
                            break;

                        case 12:
                            g.setClip(game.tileCost[game.damage][c] - game.dialogIndex + game.bufferA[dir], game.tileCost[game.damage][c + 1] - game.bufferB[dir] - 70 - game.dialogDelay, 58, 70);
                            // This object's 58-px frames start 128 px into images[13]. blinkPhase
                            // 1 moves the sheet 58 px further left.
                            g.drawImage(game.images[13], game.tileCost[game.damage][c] + game.bufferA[dir] - game.dialogIndex - 128 - game.blinkPhase * 58, game.tileCost[game.damage][c + 1] - game.dialogDelay - game.bufferB[dir], 36);
                            break;

                        case 9: // '\t'
                            g.setClip(game.tileCost[game.damage][c] - game.dialogIndex + game.vertexData[dir], game.tileCost[game.damage][c + 1] - game.textBytes[dir] - 11 - game.dialogDelay, 15, 11);
                            g.drawImage(game.images[17], game.tileCost[game.damage][c] + game.vertexData[dir] - game.dialogIndex, game.tileCost[game.damage][c + 1] - game.dialogDelay - game.textBytes[dir], 36);
                            if (game.cameraY == 0) {
                                g.setClip(game.tileCost[game.damage][c] - game.dialogIndex + game.vertexData[dir], game.tileCost[game.damage][c + 1] - game.textBytes[dir] - 19 - game.dialogDelay, 21, 22);
                                g.drawImage(game.images[31], game.tileCost[game.damage][c] + game.vertexData[dir] - game.dialogIndex, game.tileCost[game.damage][c + 1] - game.dialogDelay - game.textBytes[dir] + 3, 36);
                            }
                            break;

                        case 7: // '\007'
                            g.setClip(game.tileCost[game.damage][c] - game.dialogIndex + game.bufferA[dir], game.tileCost[game.damage][c + 1] - game.bufferB[dir] - 55 - game.dialogDelay, 52, 55);
                            // This uses the second 64-px column of images[16], next to the one
                            // used by tile 4.
                            g.drawImage(game.images[16], game.tileCost[game.damage][c] + game.bufferA[dir] - game.dialogIndex - 64, game.tileCost[game.damage][c + 1] - game.dialogDelay - game.bufferB[dir], 36);
                            break;

                        case 5: // '\005'
                            if (game.stage < 9) {
                                g.setClip(game.tileCost[game.damage][c] - game.dialogIndex + game.bufferA[dir], game.tileCost[game.damage][c + 1] - game.bufferB[dir] - 32 - game.dialogDelay, 52, 32);
                                g.drawImage(game.images[19], game.tileCost[game.damage][c] + game.bufferA[dir] - game.dialogIndex, game.tileCost[game.damage][c + 1] - game.dialogDelay - game.bufferB[dir], 36);
                            } else {
                                g.setClip(game.tileCost[game.damage][c] - game.dialogIndex + game.bufferA[dir], game.tileCost[game.damage][c + 1] - game.bufferB[dir] - 38 - game.dialogDelay, 56, 38);
                                g.drawImage(game.images[49], game.tileCost[game.damage][c] + game.bufferA[dir] - game.dialogIndex, game.tileCost[game.damage][c + 1] - game.dialogDelay - game.bufferB[dir], 36);
                            }
                            break;
                        case 17:
                            // Cells are 60 world units wide. tid and ny are the object's centre
                            // minus bulletSpeed and bulletDelay, with a sine wobble added to y.
                            // Within 20 units on both axes the contact costs 6 health2, sets
                            // alertLevel to 3 and plays sound 3, on every call in which the
                            // overlap holds.
                            tid = (game.safeTileX + xo) * 60 + 30 - game.bulletSpeed;
                            ny = (game.safeTileY + yo) * 60 + 30 + (game.sin(game.health * 9) >> 7) - game.bulletDelay;
                            if (Math.abs(tid) < 20 && Math.abs(ny) < 20) {
                                game.alertLevel = 3;
                                game.playSound(3);
                                game.health2 -= 6;
                            }
                            // 0x168 is 360, so the rotation argument is 360 - (damage * 15 + 5):
                            // 355 for damage 0, 340 for damage 1. The >> 12 after each product
                            // treats the cos and sin results as 12-bit fixed point.
                            game.cosA = game.cos(0x168 - (game.damage * 15 + 5));
                            game.level = game.sin(0x168 - (game.damage * 15 + 5));
                            int ocx = game.cosA * tid - game.level * ny >> 12;
                            // The rotated y is scaled by 10 / scale, so scale must not be 0. Scale
                            // 20 halves the on-screen distance, and scale 10 leaves it as is.
                            int ocy = (game.level * tid + game.cosA * ny >> 12) * 10 / game.scale;
                            // The byte casts keep only the low 8 bits, so offsets outside
                            // -128..127 wrap. The chain test below compares against these wrapped
                            // values.
                            game.direction2 = (byte) ocx;
                            game.soundId = (byte) ocy;
                            g.setClip(game.centerX + ocx - 16, game.screenHeight - ocy - 38 - 42, 32, 42);
                            g.drawImage(game.images[40], game.centerX + ocx - 16, game.screenHeight - ocy - 38, 36);
                            g.setClip(0, 0, game.screenWidth, game.screenHeight);
                            // Same rotation for the cell centre without the wobble, giving the
                            // chain's other end.
                            px = (game.safeTileX + xo) * 60 + 30 - game.bulletSpeed;
                            py = (game.safeTileY + yo) * 60 + 30 - game.bulletDelay;
                            game.cosA = game.cos(0x168 - (game.damage * 15 + 5));
                            game.level = game.sin(0x168 - (game.damage * 15 + 5));
                            int cx = game.cosA * px - game.level * py >> 12;
                            int cy = (game.level * px + game.cosA * py >> 12) * 10 / game.scale;
                            if (Math.abs(cx - game.direction2) < 35 && Math.abs(cy - game.soundId) < 35) {
                                for (int sl = 0; sl < 6; sl++) {
                                    // sl runs 0..5, so dots sit at 0/6 to 5/6 of the way from the
                                    // object to the cell centre, each 4 px higher than the last.
                                    // No dot lands on the centre itself.
                                    g.drawImage(game.images[36], (game.centerX + game.direction2 + (cx - game.direction2) * sl / 6) - 3, ((game.screenHeight - game.soundId) - (cy - game.soundId) * sl / 6) - 38 - 42 - 4 * sl, 36);
                                }

                            }
                            break;

                        case 18: // '\022'
                            g.setClip(game.tileCost[game.damage][c] - game.dialogIndex + 5 + game.bufferA[dir], game.tileCost[game.damage][c + 1] - game.bufferB[dir] - 26 - game.dialogDelay, 40, 26);
                            g.drawImage(game.images[26], (game.tileCost[game.damage][c] + game.bufferA[dir] - game.dialogIndex + 5) - game.gold * 40, game.tileCost[game.damage][c + 1] - game.dialogDelay - game.bufferB[dir], 36);
                            // The second sprite shows only while cameraY is 11 to 15, dropping 10
                            // px per step: 10 px at 11 and 50 px at 15.
                            if (game.cameraY <= 10 || game.cameraY >= 16) {
                                break;
                            }
                            g.setClip(game.tileCost[game.damage][c] - game.dialogIndex + 24 + game.bufferA[dir], (game.tileCost[game.damage][c + 1] - game.bufferB[dir] - 76 + 10 * (game.cameraY - 10)) - game.dialogDelay, 3, 5);
                            g.drawImage(game.images[43], game.tileCost[game.damage][c] + game.bufferA[dir] - game.dialogIndex + 24, (game.tileCost[game.damage][c + 1] - game.dialogDelay - game.bufferB[dir] - 71) + 10 * (game.cameraY - 10), 36);
                            break;

                        case 13: // '\r'
                            g.setClip(game.tileCost[game.damage][c] - game.dialogIndex + game.charTable[game.damage], game.tileCost[game.damage][c + 1] - game.caseTable[game.damage] - 40 - game.dialogDelay, 9, 30);
                            g.drawImage(game.images[9], (game.tileCost[game.damage][c] + game.charTable[game.damage]) - game.dialogIndex - game.blinkPhase * 9, (game.tileCost[game.damage][c + 1] - 10) - game.dialogDelay - game.caseTable[game.damage], 36);
                            break;

                        case 8: // '\b'
                        case 21: // '\025'
                            g.setClip(game.tileCost[game.damage][c] - game.dialogIndex + game.vertexData[dir], game.tileCost[game.damage][c + 1] - game.bufferB[dir] - 32 - game.dialogDelay, 21, 24);
                            g.drawImage(game.images[22], game.tileCost[game.damage][c] + game.vertexData[dir] - game.dialogIndex, (game.tileCost[game.damage][c + 1] - game.dialogDelay - 8) - game.bufferB[dir], 36);
                            break;

                        case 22: // '\026'
                            g.setClip(game.tileCost[game.damage][c] - game.dialogIndex + game.bufferA[dir], game.tileCost[game.damage][c + 1] - game.bufferB[dir] - 74 - game.dialogDelay, 52, 74);
                            g.drawImage(game.images[38], game.tileCost[game.damage][c] + game.bufferA[dir] - game.dialogIndex - game.blinkPhase * 52, game.tileCost[game.damage][c + 1] - game.dialogDelay - game.bufferB[dir], 36);
                            break;

                        case 14: // '\016'
                            g.setClip(game.tileCost[game.damage][c] - game.dialogIndex + 5 + game.bufferA[dir], game.tileCost[game.damage][c + 1] - game.bufferB[dir] - 26 - game.dialogDelay, 40, 26);
                            g.drawImage(game.images[32], (game.tileCost[game.damage][c] + game.bufferA[dir] - game.dialogIndex + 5) - game.gold * 40, game.tileCost[game.damage][c + 1] - game.dialogDelay - game.bufferB[dir], 36);
                            if (game.cameraY > 10 && game.cameraY < 16) {
                                g.setClip(game.tileCost[game.damage][c] - game.dialogIndex + 24 + game.bufferA[dir], (game.tileCost[game.damage][c + 1] - game.bufferB[dir] - 76 + 10 * (game.cameraY - 10)) - game.dialogDelay, 3, 5);
                                g.drawImage(game.images[35], game.tileCost[game.damage][c] + game.bufferA[dir] - game.dialogIndex + 24, (game.tileCost[game.damage][c + 1] - game.dialogDelay - game.bufferB[dir] - 71) + 10 * (game.cameraY - 10), 36);
                            }
                            break;

                        case 10: // '\n'
                            g.setClip(game.tileCost[game.damage][c] - game.dialogIndex + game.vertexData[dir], game.tileCost[game.damage][c + 1] - game.textBytes[dir] - 21 - game.dialogDelay, 17, 21);
                            g.drawImage(game.images[18], game.tileCost[game.damage][c] + game.vertexData[dir] - game.dialogIndex, game.tileCost[game.damage][c + 1] - game.dialogDelay - game.textBytes[dir], 36);
                            break;

                        case 11:
                            g.setClip(game.tileCost[game.damage][c] - game.dialogIndex + game.vertexData[dir], game.tileCost[game.damage][c + 1] - game.textBytes[dir] - 18 - game.dialogDelay, 18, 18);
                            g.drawImage(game.images[15], game.tileCost[game.damage][c] + game.vertexData[dir] - game.dialogIndex, game.tileCost[game.damage][c + 1] - game.dialogDelay - game.textBytes[dir], 36);
                            break;

                        case 15:
                            // swayOffsets needs an entry for every cameraY value, and sparkOffsets
                            // four per value, since it is indexed by cameraY * 4 + sp.
                            g.setClip(game.tileCost[game.damage][c] - game.dialogIndex + game.vertexData[dir] + game.swayOffsets[game.cameraY], game.tileCost[game.damage][c + 1] - game.textBytes[dir] - 67 - game.dialogDelay, 22, 67);
                            g.drawImage(game.images[42], game.tileCost[game.damage][c] + game.vertexData[dir] - game.dialogIndex + game.swayOffsets[game.cameraY], game.tileCost[game.damage][c + 1] - game.dialogDelay - game.textBytes[dir], 36);
                            // Reset the clip so the four sparks, each 8 px above the last, can
                            // rise past the object's top.
                            g.setClip(0, 0, game.screenWidth, game.screenHeight);
                            for (int sp = 0; sp < 4; sp++) {
                                g.drawImage(game.images[36], game.tileCost[game.damage][c] - game.dialogIndex + game.vertexData[dir] + game.sparkOffsets[game.cameraY * 4 + sp] + 7, game.tileCost[game.damage][c + 1] - game.textBytes[dir] - 67 - 8 * sp - game.dialogDelay, 36);
                            }
                            break;

                        case 16: {
                            // frame depends on the view angle; frames 3 and up are mirrored
                            int frame = 2;
                            switch (game.damage) {
                                case 0:
                                case 1:
                                case 22:
                                case 23:
                                case 24:
                                    frame = 4;
                                    break;
                                case 2:
                                case 3:
                                    frame = 3;
                                    break;
                                case 8:
                                case 9:
                                    frame = 1;
                                    break;
                                case 10:
                                case 11:
                                case 12:
                                    frame = 0;
                                    break;
                                default:
                                    break;
                            }
                            g.setClip(game.tileCost[game.damage][c] - game.dialogIndex + game.charTable[game.damage] - 13, game.tileCost[game.damage][c + 1] - game.caseTable[game.damage] - 41 - game.dialogDelay, 35, 61);
                            // Frames 3 and 4 draw sheet frames 1 and 2 flipped. Frame 4, used for
                            // damage 0, shifts the sheet 70 px.
                            if (frame < 3) {
                                g.drawImage(game.images[37], game.tileCost[game.damage][c] + game.charTable[game.damage] - game.dialogIndex - 13 - frame * 35, game.tileCost[game.damage][c + 1] - game.dialogDelay - game.caseTable[game.damage] + 20, 36);
                            } else {
                                game.directGraphics.drawImage(game.images[37], game.tileCost[game.damage][c] + game.charTable[game.damage] - game.dialogIndex - 13 - (frame - 2) * 35, game.tileCost[game.damage][c + 1] - game.dialogDelay - game.caseTable[game.damage] + 20, 36, 0x2000);
                            }
                            break;
                        }

                        case 19:
                            g.setClip(game.tileCost[game.damage][c] - game.dialogIndex + game.vertexData[dir], game.tileCost[game.damage][c + 1] - game.textBytes[dir] - 37 - game.dialogDelay, 31, 37);
                            g.drawImage(game.images[44], game.tileCost[game.damage][c] + game.vertexData[dir] - game.dialogIndex, game.tileCost[game.damage][c + 1] - game.dialogDelay - game.textBytes[dir], 36);
                            break;

                        case 20:
                            g.setClip(game.tileCost[game.damage][c] - game.dialogIndex + game.vertexData[dir], game.tileCost[game.damage][c + 1] - game.textBytes[dir] - 23 - game.dialogDelay, 20, 23);
                            // dir 2 to 4 use the first 20-px half of images[45], and the other
                            // angles use the second half.
                            if (dir <= 4 && dir >= 2) {
                                g.drawImage(game.images[45], game.tileCost[game.damage][c] + game.vertexData[dir] - game.dialogIndex, game.tileCost[game.damage][c + 1] - game.dialogDelay - game.textBytes[dir], 36);
                            } else {
                                g.drawImage(game.images[45], game.tileCost[game.damage][c] + game.vertexData[dir] - game.dialogIndex - 20, game.tileCost[game.damage][c + 1] - game.dialogDelay - game.textBytes[dir], 36);
                            }
                            break;

                        case 6: // '\006'
                            // health above 20 picks the 55-px tall version. Otherwise a 32-px clip
                            // shows the sheet moved 55 px down.
                            if (game.health > 20) {
                                g.setClip(game.tileCost[game.damage][c] - game.dialogIndex + game.bufferA[dir], game.tileCost[game.damage][c + 1] - game.bufferB[dir] - 55 - game.dialogDelay, 52, 55);
                                g.drawImage(game.images[16], (game.tileCost[game.damage][c] + game.bufferA[dir] - game.dialogIndex) - 64, game.tileCost[game.damage][c + 1] - game.dialogDelay - game.bufferB[dir], 36);
                            } else {
                                g.setClip(game.tileCost[game.damage][c] - game.dialogIndex + game.bufferA[dir], game.tileCost[game.damage][c + 1] - game.bufferB[dir] - 32 - game.dialogDelay, 52, 32);
                                g.drawImage(game.images[16], (game.tileCost[game.damage][c] + game.bufferA[dir] - game.dialogIndex) - 64, (game.tileCost[game.damage][c + 1] - game.dialogDelay - game.bufferB[dir]) + 55, 36);
                            }
                            break;

                        case 41: // ')'
                        case 43: // '+'
                            g.setClip(game.tileCost[game.damage][c] - game.dialogIndex + game.vertexData[dir] - 13, game.tileCost[game.damage][c + 1] - game.bufferB[dir] - 38 - game.dialogDelay, 45, 34);
                            g.drawImage(game.images[22], (game.tileCost[game.damage][c] + game.vertexData[dir] - game.dialogIndex) - 34, (game.tileCost[game.damage][c + 1] - game.dialogDelay - 4) - game.bufferB[dir], 36);
                            break;
                        case 42: // '*'
                            g.setClip(game.tileCost[game.damage][c] - game.dialogIndex + game.vertexData[dir] - 12, game.tileCost[game.damage][c + 1] - game.bufferB[dir] - 28 - game.dialogDelay, 42, 24);
                            g.drawImage(game.images[22], (game.tileCost[game.damage][c] + game.vertexData[dir] - game.dialogIndex) - 78, (game.tileCost[game.damage][c + 1] - game.dialogDelay - 4) - game.bufferB[dir], 36);
                            break;

                        case 44: // ','
                            g.setClip(game.tileCost[game.damage][c] - game.dialogIndex + game.vertexData[dir] - 12, game.tileCost[game.damage][c + 1] - game.bufferB[dir] - 28 - game.dialogDelay, 42, 24);
                            g.drawImage(game.images[22], (game.tileCost[game.damage][c] + game.vertexData[dir] - game.dialogIndex) - 78, (game.tileCost[game.damage][c + 1] - game.dialogDelay - 4) - game.bufferB[dir], 36);
                            g.setClip(game.tileCost[game.damage][c] - game.dialogIndex + game.vertexData[dir], game.tileCost[game.damage][c + 1] - game.textBytes[dir] - 18 - game.dialogDelay, 18, 18);
                            g.drawImage(game.images[15], game.tileCost[game.damage][c] + game.vertexData[dir] - game.dialogIndex, game.tileCost[game.damage][c + 1] - game.dialogDelay - game.textBytes[dir], 36);
                            break;

                        case 3: // '\003'
                            g.setClip(game.tileCost[game.damage][c] - game.dialogIndex, game.tileCost[game.damage][c + 1] - game.pathBytes[dir] - game.dialogDelay, game.voidCells[dir], game.pathBytes[dir]);
                            // Walls and doors use the voidCells and pathBytes clip and sit with
                            // their bottom edge 1 px above the cell's y.
                            g.drawImage(game.images[game.doorTile], game.tileCost[game.damage][c] - game.columnOffsets[dir] - game.dialogIndex, (game.tileCost[game.damage][c + 1] - 1) - game.dialogDelay, 36);
                            break;

                        case 32: // ' '
                            g.setClip(game.tileCost[game.damage][c] - game.dialogIndex, game.tileCost[game.damage][c + 1] - game.cellFlags[dir] - game.dialogDelay, game.scratchBytes[dir], game.cellFlags[dir]);
                            g.drawImage(game.images[game.floorTile], game.tileCost[game.damage][c] - game.rowOffsets[dir] - game.dialogIndex, game.tileCost[game.damage][c + 1] - game.dialogDelay, 36);
                            break;

                        case 2: // '\002'
                            g.setClip(game.tileCost[game.damage][c] - game.dialogIndex, game.tileCost[game.damage][c + 1] - game.pathBytes[dir] - game.dialogDelay, game.voidCells[dir], game.pathBytes[dir]);
                            g.drawImage(game.images[game.wallTile], game.tileCost[game.damage][c] - game.columnOffsets[dir] - game.dialogIndex, (game.tileCost[game.damage][c + 1] - 1) - game.dialogDelay, 36);
                            break;

                        case 45: // '-'
                            g.setClip(game.tileCost[game.damage][c] - game.dialogIndex, game.tileCost[game.damage][c + 1] - game.pathBytes[dir] - game.dialogDelay, game.voidCells[dir], game.pathBytes[dir]);
                            g.drawImage(game.images[game.wallTile], game.tileCost[game.damage][c] - game.columnOffsets[dir] - game.dialogIndex, (game.tileCost[game.damage][c + 1] - 1) - game.dialogDelay, 36);
                            // Reset the clip so the marker is not cut by the wall's clip. It is
                            // black before stage 9 and dark red after.
                            g.setClip(0, 0, game.screenWidth, game.screenHeight);
                            if (game.stage < 9) {
                                g.setColor(0, 0, 0);
                            } else {
                                g.setColor(128, 0, 0);
                            }
                            // The marker is 7 px wide for damage 5 to 7, 5 px for 3, 4, 8 and 9,
                            // and 2 px otherwise. The corner arc is the width minus 2.
                            if (game.damage > 4 && game.damage < 8) {
                                col = 7;
                            } else if (game.damage > 2 && game.damage < 10) {
                                col = 5;
                            } else {
                                col = 2;
                            }
                            g.fillRoundRect(game.tileCost[game.damage][c] - game.dialogIndex + game.nullMask[game.damage], (game.tileCost[game.damage][c + 1] - 1) - game.dialogDelay - game.gotoPath[game.damage] - 30, col, 7, col - 2, 5);
                            break;

                        case 46: // '.'
                            g.setClip(game.tileCost[game.damage][c] - game.dialogIndex, game.tileCost[game.damage][c + 1] - game.pathBytes[dir] - game.dialogDelay, game.voidCells[dir], game.pathBytes[dir]);
                            g.drawImage(game.images[game.wallTile], game.tileCost[game.damage][c] - game.columnOffsets[dir] - game.dialogIndex, (game.tileCost[game.damage][c + 1] - 1) - game.dialogDelay, 36);
                            g.setClip(0, 0, game.screenWidth, game.screenHeight);
                            if (game.stage < 9) {
                                g.setColor(0, 0, 0);
                            } else {
                                g.setColor(128, 0, 0);
                            }
                            // The marker is 7 px wide for damage 11 to 13, 5 px for 9, 10, 14 and
                            // 15, and 2 px otherwise.
                            if (game.damage > 10 && game.damage < 14) {
                                col = 7;
                            } else if (game.damage > 8 && game.damage < 16) {
                                col = 5;
                            } else {
                                col = 2;
                            }
                            // (damage + 18) % 24 reads the marker offsets of another angle: damage
                            // 3 reads entry 21, and damage 10 reads entry 4.
                            g.fillRect(game.tileCost[game.damage][c] - game.dialogIndex + game.nullMask[(game.damage + 18) % 24], (game.tileCost[game.damage][c + 1] - 1) - game.dialogDelay - game.gotoPath[(game.damage + 18) % 24] - 30, col, 7);
                            break;

                        case 47: // '/'
                            g.setClip(game.tileCost[game.damage][c] - game.dialogIndex + game.bufferA[dir], game.tileCost[game.damage][c + 1] - game.bufferB[dir] - 80 - game.dialogDelay, 65, 80);
                            g.drawImage(game.images[33], game.tileCost[game.damage][c] + game.bufferA[dir] - game.dialogIndex - game.blinkPhase * 65, game.tileCost[game.damage][c + 1] - game.dialogDelay - game.bufferB[dir], 36);
                            break;

                        case 48: // '0'
                            g.setClip(game.tileCost[game.damage][c] - game.dialogIndex + game.bufferA[dir], game.tileCost[game.damage][c + 1] - game.bufferB[dir] - 87 - game.dialogDelay, 59, 87);
                            g.drawImage(game.images[47], game.tileCost[game.damage][c] + game.bufferA[dir] - game.dialogIndex, game.tileCost[game.damage][c + 1] - game.dialogDelay - game.bufferB[dir], 36);
                            break;

                        case 50: // '2'
                            g.setClip(game.tileCost[game.damage][c] - game.dialogIndex + game.bufferA[dir], game.tileCost[game.damage][c + 1] - game.bufferB[dir] - 38 - game.dialogDelay, 56, 38);
                            g.drawImage(game.images[49], game.tileCost[game.damage][c] + game.bufferA[dir] - game.dialogIndex, game.tileCost[game.damage][c + 1] - game.dialogDelay - game.bufferB[dir], 36);
                            break;

                        case 51: // '3'
                            g.setClip(game.tileCost[game.damage][c] - game.dialogIndex + game.vertexData[dir], game.tileCost[game.damage][c + 1] - game.textBytes[dir] - 15 - game.dialogDelay, 16, 15);
                            g.drawImage(game.images[52], game.tileCost[game.damage][c] + game.vertexData[dir] - game.dialogIndex, game.tileCost[game.damage][c + 1] - game.dialogDelay - game.textBytes[dir], 36);
                            break;

                        case 52: // '4'
                            g.setClip(game.tileCost[game.damage][c] - game.dialogIndex + game.vertexData[dir], game.tileCost[game.damage][c + 1] - game.textBytes[dir] - 28 - game.dialogDelay, 13, 28);
                            g.drawImage(game.images[53], game.tileCost[game.damage][c] + game.vertexData[dir] - game.dialogIndex, game.tileCost[game.damage][c + 1] - game.dialogDelay - game.textBytes[dir], 36);
                            break;

                        case 53: // '5'
                            if (game.health > 20) {
                                g.setClip(game.tileCost[game.damage][c] - game.dialogIndex + game.bufferA[dir], game.tileCost[game.damage][c + 1] - game.bufferB[dir] - 74 - game.dialogDelay, 52, 74);
                                g.drawImage(game.images[38], (game.tileCost[game.damage][c] + game.bufferA[dir] - game.dialogIndex) - game.blinkPhase * 52, game.tileCost[game.damage][c + 1] - game.dialogDelay - game.bufferB[dir], 36);
                            } else {
                                g.setClip(game.tileCost[game.damage][c] - game.dialogIndex + game.bufferA[dir], game.tileCost[game.damage][c + 1] - game.bufferB[dir] - 32 - game.dialogDelay, 50, 32);
                                g.drawImage(game.images[55], game.tileCost[game.damage][c] + game.bufferA[dir] - game.dialogIndex, game.tileCost[game.damage][c + 1] - game.dialogDelay - game.bufferB[dir], 36);
                            }
                            break;

                        case 54: // '6'
                            g.setClip(game.tileCost[game.damage][c] - game.dialogIndex + game.bufferA[dir], game.tileCost[game.damage][c + 1] - game.bufferB[dir] - 87 - game.dialogDelay, 64, 87);
                            g.drawImage(game.images[56], game.tileCost[game.damage][c] + game.bufferA[dir] - game.dialogIndex, game.tileCost[game.damage][c + 1] - game.dialogDelay - game.bufferB[dir], 36);
                            break;

                        case 60: // '<'
                        case 61: // '='
                        case 62: // '>'
                        case 63: // '?'
                        case 64: // '@'
                        case 65: // 'A'
                        case 66: // 'B'
                        case 67: // 'C'
                        case 68: // 'D'
                        case 69: // 'E'
                        case 70: // 'F'
                        case 71: // 'G'
                        case 72: // 'H'
                        case 73: // 'I'
                        case 74: // 'J'
                        case 75: // 'K'
                        case 76: // 'L'
                        case 77: // 'M'
                        case 78: // 'N'
                        case 79: // 'O'
                        case 80: // 'P'
                        case 81: // 'Q'
                        case 82: // 'R'
                        case 83: // 'S'
                        case 84: // 'T'
                        case 85: // 'U'
                        case 86: // 'V'
                        case 87: // 'W'

                            // Before stage 9 the floor is drawn here, since these codes get none
                            // in the floor pass. Above stage 8 the first pass supplies the base.
                            if (game.stage < 9) {
                                g.setClip(game.tileCost[game.damage][c] - game.dialogIndex, game.tileCost[game.damage][c + 1] - game.cellFlags[dir] - game.dialogDelay, game.scratchBytes[dir], game.cellFlags[dir]);
                                g.drawImage(game.images[game.floorTile], game.tileCost[game.damage][c] - game.rowOffsets[dir] - game.dialogIndex, game.tileCost[game.damage][c + 1] - game.dialogDelay, 36);
                                // Codes 60 to 87 lift the object by hudBytes[(code - 60) >> 1], so
                                // two codes share one height: 64 and 65 both use hudBytes[2].
                                g.setClip(game.tileCost[game.damage][c] - game.dialogIndex + game.bufferA[dir], game.tileCost[game.damage][c + 1] - game.bufferB[dir] - 32 - game.dialogDelay - game.hudBytes[(tid2 - 60) >> 1], 52, 32);
                                g.drawImage(game.images[19], game.tileCost[game.damage][c] + game.bufferA[dir] - game.dialogIndex, game.tileCost[game.damage][c + 1] - game.dialogDelay - game.bufferB[dir] - game.hudBytes[(tid2 - 60) >> 1], 36);
                            } else {
                                g.setClip(game.tileCost[game.damage][c] - game.dialogIndex + game.bufferA[dir], game.tileCost[game.damage][c + 1] - game.bufferB[dir] - 38 - game.dialogDelay - game.hudBytes[(tid2 - 60) >> 1], 56, 38);
                                g.drawImage(game.images[49], game.tileCost[game.damage][c] + game.bufferA[dir] - game.dialogIndex, game.tileCost[game.damage][c + 1] - game.dialogDelay - game.bufferB[dir] - game.hudBytes[(tid2 - 60) >> 1], 36);
                            }
                            break;
                    }
                    int j;
                    // each 4-bit group of the cell holds an entity index plus one
                    if (game.mapData[game.safeTileX + xo][game.safeTileY + yo] > 0) {
                        for (j = 0; game.mapData[game.safeTileX + xo][game.safeTileY + yo] > 0;) {
                            int id = game.mapData[game.safeTileX + xo][game.safeTileY + yo] & 0xf;
                            id--;
                            px = game.screenX[id];
                            py = game.screenY[id];
                            if (game.entityType[id] == 2 || game.entityType[id] == 4) {
                                g.setClip(game.centerX + px - 32, game.screenHeight - py - 38 - 65, 64, 65);
                                if (game.stage < 5) {
                                    g.drawImage(game.images[13], game.centerX + px - 32 - game.blinkPhase * 64, game.screenHeight - 38 - py, 36);
                                } else {
                                    g.drawImage(game.images[46], game.centerX + px - 32 - game.blinkPhase * 64, game.screenHeight - 38 - py, 36);
                                }
                            } else if (game.entityType[id] == 5 || game.entityType[id] == 6 || game.entityType[id] == 8) {
                                g.setClip(game.centerX + px - 10, game.screenHeight - py - 52, 20, 14);
                                g.drawImage(game.images[39], (game.centerX + px - 10) - game.animFrame2[id] * 20, game.screenHeight - 38 - py, 36);
                            } else if (game.entityType[id] == 11 || game.entityType[id] == 12 || game.entityType[id] == 13) {
                                g.setClip(game.centerX + px - 10, game.screenHeight - py - 58, 20, 20);
                                g.drawImage(game.images[41], (game.centerX + px - 10) - game.blinkPhase * 20, game.screenHeight - 38 - py, 36);
                            } else if (id >= 0 && id < 16 && game.hitFlash > 0) {
                                int image = 0;
                                if (px > 0 && px > py) {
                                    image = 2 + game.attackDelay[game.entityType[id]];
                                } else if (py > Math.abs(px)) {
                                    image = 0;
                                } else {
                                    // Values of -10 and below stand for the frame -(image + 10)
                                    // drawn flipped. With attackDelay 1 the value is -11, which
                                    // gives frame 1 mirrored.
                                    image = -10 - game.attackDelay[game.entityType[id]];
                                }
                                if (game.animFrame2[id] > 0) {
                                    if (image >= 0) {
                                        image++;
                                    } else {
                                        image += 0;
                                    }
                                    image += game.animFrame2[id];
                                    // altFrame stays 0 for every entity drawn after this one and
                                    // for the bonus image at the end of the call.
                                    game.altFrame = 0;
                                }
                                // images[50] is drawn before the body, so the body covers it.
                                if (game.entityType[id] == 15) {
                                    g.setClip((game.centerX + px + 3) - (game.saveData[game.entityType[id]] >> 1), (game.screenHeight - 38 - py) - 60, 32, 60);
                                    g.drawImage(game.images[50], ((game.centerX + px + 3) - (game.saveData[game.entityType[id]] >> 1)) - game.altFrame * 32, game.screenHeight - 38 - py, 36);
                                }
                                if (game.entityType[id] == 14 && game.bonusIndex > 25) {
                                    g.setClip((game.centerX + px + 13) - (game.saveData[game.entityType[id]] >> 1), (game.screenHeight - 38 - py) - 70, 32, 60);
                                    g.drawImage(game.images[50], ((game.centerX + px + 13) - (game.saveData[game.entityType[id]] >> 1)) - game.altFrame * 32, game.screenHeight - 48 - py, 36);
                                }
                                // The body sheet is images[20 + type], with images[30] for type
                                // 15.
                                int ii = 20 + game.entityType[id];
                                if (game.entityType[id] == 15) {
                                    ii = 30;
                                }
                                // Clip to one body frame centred on px. For saveData 30 the clip
                                // starts 15 px left of centerX + px and is loadData tall above the
                                // baseline.
                                g.setClip((game.centerX + px) - (game.saveData[game.entityType[id]] >> 1), (game.screenHeight - 38 - py) - game.loadData[game.entityType[id]], game.saveData[game.entityType[id]], game.loadData[game.entityType[id]]);
                                // With cooldown 0 the frame also shifts by altFrame. Otherwise
                                // altFrame is ignored and a jittered overlay is drawn on top.
                                if (game.cooldown[id] == 0) {
                                    if (image >= 0) {
                                        game.directGraphics.drawImage(game.images[ii], ((game.centerX + px) - (game.saveData[game.entityType[id]] >> 1)) - image * game.saveData[game.entityType[id]] - game.altFrame * game.saveData[game.entityType[id]], game.screenHeight - 38 - py, 36, 0x0);
                                    } else {
                                        // 0x2000 is DirectGraphics.FLIP_HORIZONTAL. The double
                                        // minus moves the sheet left by (-(image + 10)) frame
                                        // widths.
                                        game.directGraphics.drawImage(game.images[ii], ((game.centerX + px) - (game.saveData[game.entityType[id]] >> 1)) - -1 * (image + 10) * game.saveData[game.entityType[id]] - game.altFrame * game.saveData[game.entityType[id]], game.screenHeight - 38 - py, 36, 0x2000);
                                    }
                                } else {
                                    if (image >= 0) {
                                        game.directGraphics.drawImage(game.images[ii], ((game.centerX + px) - (game.saveData[game.entityType[id]] >> 1)) - image * game.saveData[game.entityType[id]], game.screenHeight - 38 - py, 36, 0x0);
                                    } else {
                                        game.directGraphics.drawImage(game.images[ii], ((game.centerX + px) - (game.saveData[game.entityType[id]] >> 1)) - -1 * (image + 10) * game.saveData[game.entityType[id]], game.screenHeight - 38 - py, 36, 0x2000);
                                    }
                                    // & 7 keeps the jitter in 0..7 even for negative nextInt, so
                                    // the overlay only moves down.
                                    int sm = game.random.nextInt() & 7;
                                    g.setClip(game.centerX + px - 11, (game.screenHeight - 71 - py) + sm, 23, 23);
                                    g.drawImage(game.images[28], game.centerX + px - 11 - 23 * game.blinkPhase, (game.screenHeight - 48 - py) + sm, 36);
                                }
                            }
                            // Shifting out the drawn group empties the cell by the time the loop
                            // ends, so its entities appear again only if the cell is filled anew
                            // before the next call.
                            game.mapData[game.safeTileX + xo][game.safeTileY + yo] = game.mapData[game.safeTileX + xo][game.safeTileY + yo] >> 4;
                        }
                    }

                    // The player is drawn when the loop reaches offset (0,0), so cells listed
                    // after it in tileData paint over the player. It is skipped while deathTimer
                    // runs, and while pauseTimer runs unless endMode is 1.
                    if (xo == 0 && yo == 0 && game.deathTimer == 0 && (game.pauseTimer == 0 || game.endMode == 1)) {
                        g.setClip(game.centerX - 13, game.screenHeight - 92, 29, 54);
                        if (game.actionState == 0) {
                            // Standing on the higher codes raises the player by the same hudBytes
                            // height as objects on that cell.
                            if (game.tileMap[game.safeTileX][game.safeTileY] < 59) {

                                g.drawImage(game.images[68], game.centerX - 13 - 29 * game.accumBytes[game.animFrame3], game.screenHeight - 38, 36);
                            } else {

                                g.drawImage(game.images[68], game.centerX - 13 - 29 * game.accumBytes[game.animFrame3], game.screenHeight - 38 - game.hudBytes[(game.tileMap[game.safeTileX][game.safeTileY] - 60) >> 1], 36);
                            }
                        }
                        if (game.actionState == 1) {
                            g.setClip(game.centerX - 25, game.screenHeight - 87, 52, 49);
                            // The frame is enemyCount - 2, so enemyCount 2 shows the first 52-px
                            // frame.
                            g.drawImage(game.images[2], game.centerX - 25 - 52 * (game.enemyCount - 2), game.screenHeight - 38, 36);
                        }
                        if (game.actionState == 2 || game.actionState == 3) {
                            g.setClip(game.centerX - 13, game.screenHeight - 106, 26, 68);
                            // actionState 2 and 3 select the first and second 26-px frames.
                            g.drawImage(game.images[3], game.centerX - 13 - (game.actionState - 2) * 26, game.screenHeight - 38, 36);
                        }
                        if (game.actionState == 4) {
                            g.setClip(game.centerX - 30, game.screenHeight - 84, 41, 46);
                            g.drawImage(game.images[4], game.centerX - 30 - 41 * game.animFrame3, game.screenHeight - 38, 36);
                        }
                        if (game.alertLevel > 0 && game.endMode == 0) {
                            // % keeps the sign of nextInt, so dx and dy each range over -5..5 and
                            // the icon shakes both ways.
                            int dx = game.random.nextInt() % 6;
                            int dy = game.random.nextInt() % 6;
                            g.setClip((game.centerX - 11) + dx, (game.screenHeight - 81) + dy, 23, 23);
                            // Anchor 20 is TOP|LEFT, so y here is the icon's top edge, unlike the
                            // BOTTOM|LEFT world sprites.
                            g.drawImage(game.images[25], (game.centerX - 11 - 23 * game.blinkPhase) + dx, (game.screenHeight - 81) + dy, 20);
                        }
                    }
                }
                if (game.pauseTimer > 0 && game.endMode == 0) {
                    g.setClip(game.centerX - 15, game.screenHeight - 92 - game.pauseTimer * 6, 29, 54);
                    // The sprite rises 6 px per pauseTimer unit, so it sits 30 px up at 5.
                    g.drawImage(game.images[68], game.centerX - 15 - 29 * game.accumBytes[game.animFrame3], (game.screenHeight - 38) - game.pauseTimer * 6, 36);
                }
            }
            g.setClip(0, 0, game.screenWidth, game.screenHeight);
            g.drawImage(game.images[1], 0, 0, 20);
            g.setClip(game.screenWidth - 45, 0, 45, 17);
            g.drawImage(game.images[14], game.screenWidth - 45, 0, 20);
            // The fill is health2 + 1 px wide, starting 43 px from the right edge, so health2 40
            // shows 41 px. With the sheet drawn at y -14, this 10-px clip shows its rows 17 to 26.
            g.setClip(game.screenWidth - 43, 3, game.health2 + 1, 10);
            g.drawImage(game.images[14], game.screenWidth - 45, -14, 20);
            if (game.attackStep == 1) {
                g.setClip(game.screenWidth - 16, 18, 15, 11);
                g.drawImage(game.images[17], game.screenWidth - 16, 18, 20);
            }
            if (game.animating > 0) {
                g.setClip(0, 0, game.screenWidth, game.screenHeight);
                if (game.bonusIndex == 4 || game.bonusIndex == 5) {
                    // px and py still hold the values from the last entity or type-17 cell drawn
                    // in this call, or 0 if there was none, so this image is placed relative to
                    // that.
                    g.drawImage(game.images[7], game.centerX + 3 + px + game.altFrame, game.screenHeight - 67 - py, 20);
                }
                g.setColor(0, 0, 0);
                // bonusIndex below 3 or above 27 blacks out the whole scene behind the dialog.
                if (game.bonusIndex < 3 || game.bonusIndex > 27) {
                    g.fillRect(0, 0, game.screenWidth, game.screenHeight);
                }
                // The dialog box appears only when carriedItem matches the item for this
                // bonusIndex.
                if (game.carriedItem == game.itemIds[game.bonusIndex]) {
                    g.setColor(0xc0, 0xc0, 0xc0);
                    g.fillRect(7, 20, game.screenWidth - 13, 135);
                    g.drawImage(game.images[24], 7, 32, 20);
                    // Anchor 24 is TOP|RIGHT, so this copy's right edge sits at screenWidth - 6.
                    g.drawImage(game.images[24], game.screenWidth - 6, 32, 24);
                    g.setClip(7, 20, game.screenWidth - 6, 12);
                    g.drawImage(game.images[5], 7, 20, 20);
                    // With the clip at y 152 and the image at 136, rows 16 to 27 of images[5] show
                    // as the lower edge.
                    g.setClip(7, 152, game.screenWidth - 6, 12);
                    g.drawImage(game.images[5], 7, 136, 20);
                    g.setClip(0, 0, game.screenWidth, game.screenHeight);
                    // Font.getFont(0, 0, 0) is FACE_SYSTEM, STYLE_PLAIN, SIZE_MEDIUM.
                    g.setFont(Font.getFont(0, 0, 0));
                    int y = 0;
                    g.setColor(0, 0, 0);
                    // bobOffset 0 to 4 fades the text in from the box grey: 192 at 0, which is
                    // invisible on the 0xc0 fill, 96 at 2 and 0 at 4. Outside that range the text
                    // stays black.
                    if (game.bobOffset > -1 && game.bobOffset < 5) {
                        g.setColor(0xc0 - game.bobOffset * 48, 0xc0 - game.bobOffset * 48, 0xc0 - game.bobOffset * 48);
                    }
                    for (int i = 0; i < game.dialogLines[game.bonusIndex].length; i++) {
                        // Lines step 14 px down from y 35.
                        g.drawString(game.dialogLines[game.bonusIndex][i], 25, 35 + i * 14, 20);
                    }

                }
                g.setClip(0, 0, game.screenWidth, game.screenHeight);
                g.setColor(0, 0, 0);
                // The black 20-px bars at top and bottom are drawn before the label, so it shows
                // in the lower bar.
                g.fillRect(0, 0, game.screenWidth, 20);
                g.fillRect(0, game.screenHeight - 20, game.screenWidth, 20);
                g.setColor(0xc0, 0xc0, 0xc0);
                g.drawString(game.labels[12], 5, game.screenHeight - 14, 20);
            }

        }
    }
}
