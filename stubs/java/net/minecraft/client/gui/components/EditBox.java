// Stand-in for Minecraft's EditBox: one line of text typed at its end while focused.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;
import java.util.function.Predicate;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private static final int KEY_BACKSPACE = 259;
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private Predicate<String> filter = s -> true;
    private Consumer<String> responder;
    private Component hint;
    private boolean editable = true;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void setHint(Component hint) {
        this.hint = hint;
    }

    public void setResponder(Consumer<String> responder) {
        this.responder = responder;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public void setFilter(Predicate<String> filter) {
        this.filter = filter;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String text) {
        change(text.length() > maxLength ? text.substring(0, maxLength) : text);
    }

    private void change(String text) {
        if (text.length() > maxLength || !filter.test(text)) return;
        value = text;
        if (responder != null) responder.accept(text);
    }

    private boolean canType() {
        return isFocused() && editable && active;
    }

    @Override
    public boolean charTyped(char codePoint, int modifiers) {
        if (!canType() || codePoint < ' ') return false;
        // Appends at the end only; Minecraft's EditBox inserts at the cursor, replacing any
        // selection, and also rejects § and DEL as characters not allowed in chat.
        change(value + codePoint);
        return true;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Backspace is the only key handled here; Minecraft's EditBox also handles Delete, arrows,
        // Home, End, selection and clipboard keys.
        if (!canType() || keyCode != KEY_BACKSPACE || value.isEmpty()) return false;
        change(value.substring(0, value.length() - 1));
        return true;
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        g.fill(getX(), getY(), getX() + width, getY() + height, isFocused() ? 0xFFFFFFFF : 0xFFA0A0A0);
        g.fill(getX() + 1, getY() + 1, getX() + width - 1, getY() + height - 1, 0xFF000000);
        int textY = getY() + (height - 8) / 2;
        if (value.isEmpty() && hint != null && !isFocused()) {
            g.drawString(font, hint.getString(), getX() + 4, textY, 0x707070);
        } else {
            g.drawString(font, value + (canType() ? "_" : ""), getX() + 4, textY, editable && active ? 0xE0E0E0 : 0x707070);
        }
    }
}
