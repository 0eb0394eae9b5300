// Stand-in for Minecraft's GuiGraphics: text and fills drawn with Java2D in GUI pixels.
package net.minecraft.client.gui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import net.minecraft.network.chat.Component;

public class GuiGraphics {
    private final Graphics2D graphics;

    public GuiGraphics(Graphics2D graphics) {
        this.graphics = graphics;
        graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
    }

    public void drawString(Font font, String text, int x, int y, int color) {
        graphics.setFont(font.awtFont);
        setColor(color);
        graphics.drawString(text, x, y + font.metrics.getAscent());
    }

    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
        String s = text.getString();
        drawString(font, s, x - font.width(s) / 2, y, color);
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        setColor(color);
        graphics.fillRect(x1, y1, x2 - x1, y2 - y1);
    }

    /**
     * Unlike the game, whose scissor areas stack and intersect, this replaces the clip outright,
     * and disableScissor clears it rather than restoring the outer area.
     */
    public void enableScissor(int x1, int y1, int x2, int y2) {
        graphics.setClip(x1, y1, x2 - x1, y2 - y1);
    }

    public void disableScissor() {
        graphics.setClip(null);
    }

    private void setColor(int color) {
        // As in the game, a color without alpha is drawn opaque.
        graphics.setColor(new Color((color & 0xFF000000) == 0 ? color | 0xFF000000 : color, true));
    }
}
