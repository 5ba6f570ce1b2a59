// Stand-in for the Nokia UI API's DirectUtils, which no registry serves. A Nokia phone hands
// the canvas the same Graphics every frame, so a game may keep its DirectGraphics; the
// emulator hands each paint a new one. The DirectGraphics made here therefore follows the
// Graphics of the frame being painted (seen as the emulator's display paints) and draws onto
// it, within the clip the game set there.
package com.nokia.mid.ui;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import org.microemu.DisplayAccess;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

public class DirectUtils {

    public static DirectGraphics getDirectGraphics(Graphics g) {
        final Graphics[] frame = { g };
        MIDletAccess access = MIDletBridge.getMIDletAccess();
        final DisplayAccess display = access.getDisplayAccess();
        access.setDisplayAccess((DisplayAccess) Proxy.newProxyInstance(DisplayAccess.class.getClassLoader(),
                new Class[] { DisplayAccess.class }, new InvocationHandler() {
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                if (method.getName().equals("paint")) {
                    frame[0] = (Graphics) args[0];
                }
                try {
                    return method.invoke(display, args);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
            }
        }));
        return new DirectGraphics() {
            public void drawImage(Image img, int x, int y, int anchor, int manipulation) {
                if (manipulation == FLIP_HORIZONTAL) {
                    frame[0].drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), Sprite.TRANS_MIRROR, x, y, anchor);
                } else {
                    frame[0].drawImage(img, x, y, anchor);
                }
            }
        };
    }
}
