// Stand-in for the game's draw context: paints into a BufferedImage through a JOML matrix stack,
// in GUI units that the GUI scale maps to pixels.
package net.minecraft;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

import org.joml.Matrix3x2fStack;

public class class_332 {
    private final Graphics2D graphics;
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);

    public class_332(BufferedImage image, float guiScale) {
        graphics = image.createGraphics();
        graphics.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 10));
        pose.scale(guiScale, guiScale);
    }

    public Matrix3x2fStack method_51448() {
        return pose;
    }

    public void method_25294(int x1, int y1, int x2, int y2, int argb) {
        paint(argb).fillRect(x1, y1, x2 - x1, y2 - y1);
    }

    public void method_51427(class_1799 stack, int x, int y) {
        paint(stack.item().color()).fillRect(x, y, 16, 16);
    }

    /**
     * The shadow flag and the renderer are ignored here; the game draws a drop shadow when shadow
     * is true, in its own font.
     */
    public void method_51433(class_327 font, String text, int x, int y, int argb, boolean shadow) {
        paint(argb).drawString(text, x, y + 8);
    }

    private Graphics2D paint(int argb) {
        graphics.setTransform(new AffineTransform(pose.m00(), pose.m01(), pose.m10(), pose.m11(), pose.m20(), pose.m21()));
        graphics.setColor(new Color(argb, true));
        return graphics;
    }
}
