package TeltaLor;

import java.lang.reflect.Field;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/**
 * The MIDlet in the headless emulator (one emulator a test JVM). start() ends the running game,
 * if any, and starts the MIDlet anew; its game loop is then stopped, so that each test ticks the
 * game's own updates and paints a frame itself.
 */
final class Phone {
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6;
    static TeltaLor_2 game;
    static Image frame;

    /** A new start with no progress kept. */
    static TeltaLor_2 start() throws Exception {
        return start(false);
    }

    /** The MIDlet started again, the record store as the last run left it. */
    static TeltaLor_2 restart() throws Exception {
        return start(true);
    }

    static synchronized TeltaLor_2 start(boolean keepProgress) throws Exception {
        TeltaLor_2 old = game;
        if (old != null && MIDletBridge.getCurrentMIDlet() == old) old.destroyApp(true);
        if (!keepProgress) {
            try {
                RecordStore.deleteRecordStore(TeltaLor_2.recordName);
            } catch (Exception none) {
            }
        }
        if (old == null) {
            System.setProperty("java.awt.headless", "true");
            Headless.main(new String[] { "--appclassloader", "system", "TeltaLor.TeltaLor_2" });
        } else {
            Field common = Common.class.getDeclaredField("instance");
            common.setAccessible(true);
            ((Common) common.get(null)).initMIDlet(true);
        }
        long end = System.currentTimeMillis() + 30000;
        while (!(MIDletBridge.getCurrentMIDlet() instanceof TeltaLor_2) || MIDletBridge.getCurrentMIDlet() == old
                || ((TeltaLor_2) MIDletBridge.getCurrentMIDlet()).directGraphics == null) {
            if (System.currentTimeMillis() > end) throw new IllegalStateException("the MIDlet did not start and paint");
            Thread.sleep(20);
        }
        game = (TeltaLor_2) MIDletBridge.getCurrentMIDlet();
        frame = Image.createImage(game.screenWidth, game.screenHeight);
        game.stopLoop = 1;
        game.gameThread.join(5000);
        game.stopLoop = 0;
        return game;
    }

    /** From the start to the menu: a key past each splash screen and the intro. */
    static void toMenu() {
        press(FIRE);
        press(FIRE);
        press(FIRE);
    }

    static void press(int key) {
        game.gameCanvas.keyPressed(key);
        game.gameCanvas.keyReleased(key);
    }

    /** A key held down for some ticks, then let go for one. */
    static void hold(int key, int ticks) {
        game.gameCanvas.keyPressed(key);
        play(ticks);
        game.gameCanvas.keyReleased(key);
        play(1);
    }

    /** A new game from the menu, then the given stage loaded as the game loads it. */
    static void load(int n) throws Exception {
        start();
        toMenu();
        press(FIRE);
        game.stage = n;
        game.initLevel();
    }

    /** The given stage loaded, any opening scene closed. */
    static void stage(int n) throws Exception {
        load(n);
        if (game.inScene > 0) press(LEFT_SOFT);
    }

    /** The player stood at the centre of a cell, facing the given heading. */
    static void put(int x, int y, int heading) {
        game.playerX = x * 60 + 30;
        game.playerY = y * 60 + 30;
        game.heading = heading;
    }

    static void paint() {
        game.gameCanvas.paint(frame.getGraphics());
    }

    /** Ticks of play, each followed by a frame, as the game loop runs them. */
    static void play(int ticks) {
        for (int i = 0; i < ticks; i++) {
            game.gameThread.updateGame();
            paint();
        }
    }
}
