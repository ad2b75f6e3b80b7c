// Stand-in for the phone's drawing surface: java.awt drawing on an off-screen image, which can be saved as a PNG.
package lib;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

public class AwtGraphics {
    public static final int HCENTER = 1;
    public static final int VCENTER = 2;
    public static final int LEFT = 4;
    public static final int RIGHT = 8;
    public static final int TOP = 16;
    public static final int BOTTOM = 32;

    public final BufferedImage image;
    protected final Graphics2D g;
    private int translateX;
    private int translateY;

    public AwtGraphics(final int width, final int height) {
        System.setProperty("java.awt.headless", "true");
        this.image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        this.g = this.image.createGraphics();
        this.g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 11));
    }

    public void setColor(final int rgb) {
        this.g.setColor(new Color(rgb & 0xFFFFFF));
    }

    public void fillRect(final int x, final int y, final int w, final int h) {
        this.g.fillRect(x, y, w, h);
    }

    public void drawRect(final int x, final int y, final int w, final int h) {
        this.g.drawRect(x, y, w, h);
    }

    public void fillRoundRect(final int x, final int y, final int w, final int h, final int arcW, final int arcH) {
        this.g.fillRoundRect(x, y, w, h, arcW, arcH);
    }

    public void drawRoundRect(final int x, final int y, final int w, final int h, final int arcW, final int arcH) {
        this.g.drawRoundRect(x, y, w, h, arcW, arcH);
    }

    public void drawLine(final int x1, final int y1, final int x2, final int y2) {
        this.g.drawLine(x1, y1, x2, y2);
    }

    public void translate(final int dx, final int dy) {
        this.g.translate(dx, dy);
        this.translateX += dx;
        this.translateY += dy;
    }

    public int getTranslateX() {
        return this.translateX;
    }

    public int getTranslateY() {
        return this.translateY;
    }

    public void setClip(final int x, final int y, final int w, final int h) {
        this.g.setClip(x, y, w, h);
    }

    public void clipRect(final int x, final int y, final int w, final int h) {
        this.g.clipRect(x, y, w, h);
    }

    public int stringWidth(final String text) {
        return this.g.getFontMetrics().stringWidth(text);
    }

    /** Draws text at (x, y) from its top; align 0 is left, 1 right, 2 centre. */
    public void drawText(final String text, final int x, final int y, final int align) {
        final int w = stringWidth(text);
        final int left = align == 1 ? x - w : align == 2 ? x - w / 2 : x;
        this.g.drawString(text, left, y + this.g.getFontMetrics().getAscent());
    }

    /** A blank box in place of a sprite; the anchor bits place it as the phone would. */
    public void drawPlaceholder(final int x, final int y, final int w, final int h, final int anchor) {
        // Unlike the phone's drawImage, which throws IllegalArgumentException for an anchor that
        // mixes HCENTER with RIGHT or VCENTER with BOTTOM, this stub accepts any bits and lets
        // HCENTER and VCENTER win.
        final int left = (anchor & HCENTER) != 0 ? x - w / 2 : (anchor & RIGHT) != 0 ? x - w : x;
        final int top = (anchor & VCENTER) != 0 ? y - h / 2 : (anchor & BOTTOM) != 0 ? y - h : y;
        final Color old = this.g.getColor();
        this.g.setColor(Color.LIGHT_GRAY);
        this.g.drawRect(left, top, w - 1, h - 1);
        this.g.setColor(old);
    }

    public void save(final String file) throws IOException {
        ImageIO.write(this.image, "png", new File(file));
    }
}
