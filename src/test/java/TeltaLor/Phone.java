package TeltaLor;

import javax.microedition.lcdui.Image;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Boots the MIDlet once in the headless emulator for all tests, then stops its game loop, so
 * that each test ticks the game's own updates and paints a frame itself.
 */
final class Phone {
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;
    static TeltaLor_2 game;
    static Image frame;

    static synchronized TeltaLor_2 boot() throws Exception {
        if (game == null) {
            System.setProperty("java.awt.headless", "true");
            Headless.main(new String[] { "--appclassloader", "system", "TeltaLor.TeltaLor_2" });
            long end = System.currentTimeMillis() + 30000;
            while (!(MIDletBridge.getCurrentMIDlet() instanceof TeltaLor_2) || ((TeltaLor_2) MIDletBridge.getCurrentMIDlet()).directGraphics == null) {
                if (System.currentTimeMillis() > end) throw new IllegalStateException("the MIDlet did not start and paint");
                Thread.sleep(20);
            }
            game = (TeltaLor_2) MIDletBridge.getCurrentMIDlet();
            frame = Image.createImage(game.screenWidth, game.screenHeight);
            game.soundOn = 1;
            game.gameThread.join(5000);
            game.soundOn = 0;
        }
        return game;
    }

    static void press(int key) {
        game.gameCanvas.keyPressed(key);
        game.gameCanvas.keyReleased(key);
    }

    static void paint() {
        game.gameCanvas.paint(frame.getGraphics());
    }

    static void play(int ticks) {
        for (int i = 0; i < ticks; i++) {
            game.gameThread.updateGame();
            paint();
        }
    }
}
