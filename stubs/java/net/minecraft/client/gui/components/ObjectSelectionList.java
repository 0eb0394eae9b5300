// Stand-in for Minecraft's ObjectSelectionList: rows of equal height that scroll with the wheel;
// a click goes to the row under the mouse.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public abstract class ObjectSelectionList<E extends ObjectSelectionList.Entry<E>> extends AbstractWidget {
    protected final Minecraft minecraft;
    protected final int itemHeight;
    private final List<E> children = new ArrayList<>();
    private double scrollAmount;

    public ObjectSelectionList(Minecraft minecraft, int width, int height, int y, int itemHeight) {
        super(0, y, width, height, Component.empty());
        this.minecraft = minecraft;
        this.itemHeight = itemHeight;
    }

    protected void clearEntries() {
        children.clear();
    }

    protected int addEntry(E entry) {
        children.add(entry);
        return children.size() - 1;
    }

    public void setScrollAmount(double amount) {
        scrollAmount = Math.max(0, Math.min(Math.max(0, children.size() * itemHeight + 4 - height), amount));
    }

    public int getRowWidth() {
        return 220;
    }

    protected int getScrollbarPosition() {
        return getX() + width / 2 + 124;
    }

    private int rowLeft() {
        return getX() + width / 2 - getRowWidth() / 2;
    }

    private int rowTop(int index) {
        return getY() + 4 - (int) scrollAmount + index * itemHeight;
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        g.enableScissor(getX(), getY(), getX() + width, getY() + height);
        for (int i = 0; i < children.size(); i++) {
            int top = rowTop(i);
            if (top + itemHeight < getY() || top > getY() + height) continue;
            boolean hovering = isMouseOver(mouseX, mouseY) && mouseX >= rowLeft() && mouseX < rowLeft() + getRowWidth()
                    && mouseY >= top && mouseY < top + itemHeight;
            if (hovering) g.fill(rowLeft(), top - 2, rowLeft() + getRowWidth(), top + itemHeight - 2, 0xFF303040);
            children.get(i).render(g, i, top, rowLeft(), getRowWidth(), itemHeight - 4, mouseX, mouseY, hovering, partialTick);
        }
        int content = children.size() * itemHeight + 4;
        if (content > height) {
            int bar = getScrollbarPosition();
            int thumb = Math.max(16, height * height / content);
            int thumbTop = getY() + (int) (scrollAmount * (height - thumb) / (content - height));
            g.fill(bar, getY(), bar + 6, getY() + height, 0xFF000000);
            g.fill(bar, thumbTop, bar + 6, thumbTop + thumb, 0xFF808080);
        }
        g.disableScissor();
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (!isMouseOver(mouseX, mouseY) || mouseX < rowLeft() || mouseX >= rowLeft() + getRowWidth()) return false;
        int index = (int) Math.floor((mouseY - getY() - 4 + scrollAmount) / itemHeight);
        // A click is only passed to the row under the mouse; Minecraft's list also makes that row
        // its selected entry, which this stub does not track.
        return index >= 0 && index < children.size() && children.get(index).mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        setScrollAmount(scrollAmount - scrollY * itemHeight / 2.0);
        return true;
    }

    public abstract static class Entry<E extends Entry<E>> {
        public abstract void render(GuiGraphics g, int index, int top, int left, int width, int height,
                                    int mouseX, int mouseY, boolean hovering, float partialTick);

        public boolean mouseClicked(double mouseX, double mouseY, int button) {
            return false;
        }

        public abstract Component getNarration();
    }
}
