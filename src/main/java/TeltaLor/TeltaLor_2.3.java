package TeltaLor;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class TeltaLor_2 extends MIDlet implements CommandListener {
    int stage;

    byte screenState;
    byte pauseTimer;
    byte animating;
    byte bonusIndex;
    byte frameCount;
    byte carriedItem;
    byte controlMode;
    byte misc;

    boolean running;

    int animFrame3;
    int cameraY;
    int altFrame;
    int blinkPhase;
    int health;
    int gold;
    int bobOffset;
    int coins;

    byte entityCount;
    byte menuSelection;
    byte loadState;

    int idleFlag;
    int potionCount;
    int hdir;

    int bulletSpeed;
    int bulletDelay;
    int colCount;
    int dialogTick;

    int damage;

    int cursorX;
    int cursorY;

    byte health2;
    byte deathTimer;
    byte alertLevel;
    byte actionState;
    byte animStep;
    byte subState;
    byte endMode;
    byte attackMode;

    byte menuItemContinue;
    byte worldTile;
    byte floorTile;

    byte imagesLoaded;

    int dialogIndex;
    int dialogDelay;
    int scale;

    int[] enemyX;
    int[] enemyY;
    int[] enemyHp;
    int[] enemyType;

    byte[] enemyState;
    byte[] enemyDir;
    byte[] cooldown;
    byte[] animFrame2;
    byte[] entityType;

    byte[][] tileMap;

    String[] levelData;

    Image[] images;

    /**
     * Builds the level for the current stage. loadState is 1 while loading, 2 when an image slot
     * is still empty, and 0 once the level is ready with screenState set to 3.
     */
    public void initLoad() {
        loadState = 1;
        if (this.imagesLoaded == 0) {
            // These 1x1 placeholders fill slots that get no file, so the null check below passes
            // for them; slot 0 is replaced by the walk image further down.
            this.images[0] = Image.createImage(1, 1);
            this.images[57] = Image.createImage(1, 1);
            this.images[58] = Image.createImage(1, 1);
            this.images[67] = Image.createImage(1, 1);
            this.images[64] = Image.createImage(1, 1);

            try {
                // Any exception here stops the remaining loads in this block, and the slots it
                // leaves null make the check below return with loadState 2.
                this.images[2] = Image.createImage("/aattack.png");
                this.images[3] = Image.createImage("/ajump.png");
                this.images[4] = Image.createImage("/adead.png");
                this.images[10] = Image.createImage("/wall4.png");
                this.images[11] = Image.createImage("/wall3.png");
                this.images[12] = Image.createImage("/floor3.png");
                this.images[63] = Image.createImage("/wall5.png");
                this.images[65] = Image.createImage("/floor8.png");
                this.images[66] = Image.createImage("/wall9.png");
                this.images[8] = Image.createImage("/hole.png");
                this.images[9] = Image.createImage("/torch.png");
                this.images[13] = Image.createImage("/sphere.png");
                this.images[14] = Image.createImage("/health.png");
                this.images[15] = Image.createImage("/potion.png");
                this.images[16] = Image.createImage("/tools3.png");
                this.images[17] = Image.createImage("/key.png");
                this.images[18] = Image.createImage("/skull.png");
                this.images[19] = Image.createImage("/fall.png");
                this.images[22] = Image.createImage("/barrel.png");
                this.images[28] = Image.createImage("/dam_mon.png");
                this.images[25] = Image.createImage("/dam_kni.png");
                this.images[24] = Image.createImage("/opt_v.png");
                this.images[32] = Image.createImage("/tocsa.png");
                this.images[33] = Image.createImage("/portal.png");
                this.images[39] = Image.createImage("/nyil.png");
                this.images[40] = Image.createImage("/buzogany.png");
                this.images[41] = Image.createImage("/fireball.png");
                this.images[26] = Image.createImage("/savtocsa.png");
                this.images[45] = Image.createImage("/chair.png");
                this.images[44] = Image.createImage("/desk.png");
                this.images[46] = Image.createImage("/fireball2.png");
                this.images[49] = Image.createImage("/racs.png");
                this.images[50] = Image.createImage("/monlight.png");
                this.images[52] = Image.createImage("/sword.png");
                this.images[53] = Image.createImage("/crystal.png");
                this.images[56] = Image.createImage("/cseppko.png");
                this.images[23] = Image.createImage("/mon2.png");
                this.images[27] = Image.createImage("/mon5.png");
                this.images[21] = Image.createImage("/mon3.png");
                this.images[34] = Image.createImage("/mon7.png");
                this.images[29] = Image.createImage("/mon6.png");
                this.images[30] = Image.createImage("/mon4.png");
                this.images[0] = Image.createImage("/awalk.png");
                this.images[28] = Image.createImage("/dam_mon.png");
                this.images[25] = Image.createImage("/dam_kni.png");
                this.images[47] = Image.createImage("/astro.png");
                this.images[37] = Image.createImage("/logocsonti.png");
                this.images[42] = Image.createImage("/logo.png");
                this.images[36] = Image.createImage("/kislanc.png");
                this.images[7] = Image.createImage("/food.png");
                this.images[35] = Image.createImage("/csepp.png");
                this.images[43] = Image.createImage("/savcsepp.png");
                this.images[31] = Image.createImage("/csillan.png");
            } catch (Exception ignored) {
            }

            // This is set even when a load failed, so later calls skip the file loads and go
            // straight to the null check.
            this.imagesLoaded = 1;
        }

        // Every slot from 0 to 68 must hold an image, so the array needs at least 69 entries.
        for(int i = 0; i < 69; ++i) {
            if (this.images[i] == null) {
                this.loadState = 2;
                return;
            }
        }

        // Only the upper bound is clamped, so levelData needs at least 13 entries.
        if (this.stage > 12) {
            this.stage = 12;
        }

        this.bulletSpeed = 204;
        this.bulletDelay = 150;
        // Integer division: 204 / 60 = 3 and 150 / 60 = 2.
        this.colCount = this.bulletSpeed / 60;
        this.dialogTick = this.bulletDelay / 60;
        this.cursorX = 24;
        this.cursorY = 30;
        // With these values this gives 24 - 30 = -6, and the next line gives 30 - 30 = 0.
        this.dialogIndex = this.cursorX - 30;
        this.dialogDelay = 30 - this.cursorY;
        this.damage = 23;
        this.scale = 15;
        this.pauseTimer = 0;
        this.entityCount = 0;
        this.attackMode = 0;
        this.health2 = 41;
        this.animStep = 5;
        this.subState = 0;
        this.actionState = 0;
        this.alertLevel = 0;
        this.deathTimer = 0;
        this.misc = 0;
        this.endMode = 0;
        // Stages 0 to 4 use slots 10, 11 and 12; stages 5 to 8 use 63, 11 and 65; stages 9 and up
        // use 66, 11 and 12.
        if (this.stage < 5) {
            this.menuItemContinue = 10;
            this.worldTile = 11;
            this.floorTile = 12;
        } else if (this.stage > 4 && this.stage < 9) {
            this.menuItemContinue = 63;
            this.worldTile = 11;
            this.floorTile = 65;
        } else {
            this.menuItemContinue = 66;
            this.worldTile = 11;
            this.floorTile = 12;
        }

        // Level rows are 26 characters apart; codes 24..39 place entities, anything else is a tile.
        for(int mx = 0; mx < 25; ++mx) {
            // Reads a 25 by 16 grid, so each level string needs at least 15 * 26 + 25 = 415
            // characters.
            for(int my = 0; my < 16; ++my) {
                if (this.levelData[this.stage].charAt(my * 26 + mx) >= 24 && this.levelData[this.stage].charAt(my * 26 + mx) <= 39) {
                    // Entities sit at the centre of a 60-unit cell, so column 2 gives 2 * 60 + 30
                    // = 150.
                    this.enemyX[this.entityCount] = mx * 60 + 30;
                    this.enemyY[this.entityCount] = my * 60 + 30;
                    // Codes 24 to 39 map to types 1 to 16.
                    this.entityType[this.entityCount] = (byte)(this.levelData[this.stage].charAt(my * 26 + mx) - 23);
                    // The tile under an entity is 45 for types 5 and 12, 46 for types 6 and 13,
                    // and 0 for all others.
                    if (this.entityType[this.entityCount] != 5 && this.entityType[this.entityCount] != 6 && this.entityType[this.entityCount] != 12 && this.entityType[this.entityCount] != 13) {
                        this.tileMap[mx][my] = 0;
                    } else if (this.entityType[this.entityCount] != 5 && this.entityType[this.entityCount] != 12) {
                        this.tileMap[mx][my] = 46;
                    } else {
                        this.tileMap[mx][my] = 45;
                    }

                    // Types 2 and 4 start in state -4; every other type starts in state 1.
                    if (this.entityType[this.entityCount] != 2 && this.entityType[this.entityCount] != 4) {
                        this.enemyState[this.entityCount] = 1;
                    } else {
                        this.enemyState[this.entityCount] = -4;
                    }

                    switch(this.entityType[this.entityCount]) {
                        case 1:
                            this.enemyDir[this.entityCount] = 1;
                            break;
                        case 3:
                            // Type 3 gets direction 3 on stages 0 and 2 to 5, and direction 2
                            // elsewhere.
                            if (this.stage <= 5 && this.stage != 1) {
                                this.enemyDir[this.entityCount] = 3;
                            } else {
                                this.enemyDir[this.entityCount] = 2;
                            }
                            break;
                        case 7:
                            this.enemyDir[this.entityCount] = 2;
                            break;
                        case 9:
                            if (this.stage > 5) {
                                this.enemyDir[this.entityCount] = 3;
                            } else {
                                this.enemyDir[this.entityCount] = 4;
                            }
                            break;
                        case 10:
                            if (this.stage > 10) {
                                this.enemyDir[this.entityCount] = 1;
                            } else {
                                this.enemyDir[this.entityCount] = 2;
                            }
                            break;
                        case 14:
                            if (this.stage > 10) {
                                this.enemyDir[this.entityCount] = 3;
                            } else {
                                this.enemyDir[this.entityCount] = 4;
                            }
                            break;
                        case 15:
                            this.enemyDir[this.entityCount] = 12;
                            break;
                        default:
                            this.enemyDir[this.entityCount] = 2;
                    }

                    this.cooldown[this.entityCount] = 0;
                    this.animFrame2[this.entityCount] = 0;
                    // For types 5 and 12, enemyHp and enemyType hold a second point 32 units to
                    // the right, so x = 150 gives 182.
                    if (this.entityType[this.entityCount] == 5 || this.entityType[this.entityCount] == 12) {
                        this.enemyHp[this.entityCount] = this.enemyX[this.entityCount] + 32;
                        this.enemyType[this.entityCount] = this.enemyY[this.entityCount];
                        this.cooldown[this.entityCount] = 18;
                    }

                    // For types 6 and 13, the second point is 32 units below instead.
                    if (this.entityType[this.entityCount] == 6 || this.entityType[this.entityCount] == 13) {
                        this.enemyHp[this.entityCount] = this.enemyX[this.entityCount];
                        this.enemyType[this.entityCount] = this.enemyY[this.entityCount] + 32;
                        this.cooldown[this.entityCount] = 0;
                    }

                    // Types 7, 10 and 15 take two slots. The second slot gets type 8 after a 7 and
                    // type 11 otherwise, with state 0. Its other fields are not set here. The
                    // arrays need room for entityCount + 1, and entityCount is a byte.
                    if (this.entityType[this.entityCount] != 7 && this.entityType[this.entityCount] != 10 && this.entityType[this.entityCount] != 15) {
                        ++this.entityCount;
                    } else {
                        if (this.entityType[this.entityCount] == 7) {
                            this.entityType[this.entityCount + 1] = 8;
                        } else {
                            this.entityType[this.entityCount + 1] = 11;
                        }

                        this.enemyState[this.entityCount + 1] = 0;
                        this.entityCount = (byte)(this.entityCount + 2);
                    }
                } else {
                    // Any code outside 24 to 39 is stored as the tile itself.
                    this.tileMap[mx][my] = (byte)this.levelData[this.stage].charAt(my * 26 + mx);
                }
            }
        }

        System.gc();
        this.idleFlag = 0;
        this.hdir = 0;
        this.potionCount = 0;
        this.controlMode = 1;
        this.running = false;
        this.carriedItem = 0;
        this.frameCount = 0;
        this.animating = 0;
        this.bonusIndex = 0;
        // Stages 1, 7, 9 and 11 start with animating set, using bonusIndex 0, 12, 19 and 22
        // respectively.
        if (this.stage == 1) {
            this.animating = 1;
            this.bonusIndex = 0;
        }

        if (this.stage == 7) {
            this.animating = 1;
            this.bonusIndex = 12;
        }

        if (this.stage == 9) {
            this.animating = 1;
            this.bonusIndex = 19;
        }

        if (this.stage == 11) {
            this.animating = 1;
            this.bonusIndex = 22;
        }

        // This is reached only after every image slot was found filled.
        this.loadState = 0;
        this.screenState = 3;
        this.animFrame3 = 0;
        this.cameraY = 0;
        this.health = 0;
        this.gold = 0;
        this.bobOffset = 0;
        this.altFrame = 0;
        this.blinkPhase = 0;
        this.coins = 0;
    }

    static class GameThread extends Thread {
        private final TeltaLor_2 owner;

        public GameThread(TeltaLor_2 owner) {
            this.owner = owner;
        }
    }
}
