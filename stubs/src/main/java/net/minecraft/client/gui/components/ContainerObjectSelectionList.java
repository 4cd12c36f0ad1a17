package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.ContainerEventHandler;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

/**
 * Stand-in for the GUI's scrolling list of rows holding widgets. Rows are laid out from the list's
 * top by item height and scroll amount; only rows wholly inside the list are drawn and take input,
 * which goes to the row under the pointer.
 */
public abstract class ContainerObjectSelectionList<E extends ContainerObjectSelectionList.Entry<E>> extends AbstractWidget
        implements ContainerEventHandler {
    protected final int itemHeight;
    private final List<E> entries = new ArrayList<>();
    private double scrollAmount;
    private GuiEventListener dragging;

    protected ContainerObjectSelectionList(Minecraft minecraft, int width, int height, int y, int itemHeight) {
        super(0, y, width, height, Component.empty());
        this.itemHeight = itemHeight;
    }

    protected void clearEntries() {
        entries.clear();
    }

    protected int addEntry(E entry) {
        entries.add(entry);
        return entries.size() - 1;
    }

    public List<E> children() {
        return entries;
    }

    public int getRowWidth() {
        return 220;
    }

    public int getRowLeft() {
        return getX() + (width - getRowWidth()) / 2;
    }

    protected int getScrollbarPosition() {
        return getX() + width - 6;
    }

    public int getMaxScroll() {
        return Math.max(0, entries.size() * itemHeight + 8 - height);
    }

    public double getScrollAmount() {
        return Math.min(scrollAmount, getMaxScroll());
    }

    public void setScrollAmount(double scrollAmount) {
        this.scrollAmount = Mth.clamp(scrollAmount, 0, getMaxScroll());
    }

    private int getRowTop(int index) {
        return getY() + 4 - (int) getScrollAmount() + index * itemHeight;
    }

    /**
     * A row partly outside the list is neither drawn nor clickable here; the game draws such rows
     * clipped to the list.
     */
    private boolean isRowShown(int index) {
        int top = getRowTop(index);
        return top >= getY() && top + itemHeight - 4 <= getY() + height;
    }

    @Override
    protected void renderWidget(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        for (int i = 0; i < entries.size(); i++) {
            if (isRowShown(i)) {
                int top = getRowTop(i);
                boolean hovered = mouseY >= top && mouseY < top + itemHeight;
                entries.get(i).render(guiGraphics, i, top, getRowLeft(), getRowWidth(), itemHeight - 4, mouseX, mouseY,
                        hovered, partialTick);
            }
        }
        if (getMaxScroll() > 0) {
            int scrollbarX = getScrollbarPosition();
            // Drawn here as one black strip; the game draws a track with a handle sized to the
            // visible share of the list.
            guiGraphics.fill(scrollbarX, getY(), scrollbarX + 6, getY() + height, 0xFF000000);
        }
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (!visible || mouseX < getX() || mouseX >= getX() + width) {
            return false;
        }
        // Clicks on the scrollbar are not handled here; in the game they grab it for dragging.
        for (int i = 0; i < entries.size(); i++) {
            int top = getRowTop(i);
            if (isRowShown(i) && mouseY >= top && mouseY < top + itemHeight) {
                E entry = entries.get(i);
                if (entry.mouseClicked(mouseX, mouseY, button)) {
                    dragging = entry;
                    return true;
                }
                return false;
            }
        }
        return false;
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        return ContainerEventHandler.super.mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public GuiEventListener getDragging() {
        return dragging;
    }

    @Override
    public void setDragging(GuiEventListener dragging) {
        this.dragging = dragging;
    }

    /**
     * A row: its widgets get the row's input.
     */
    public abstract static class Entry<E extends Entry<E>> implements ContainerEventHandler {
        private GuiEventListener dragging;

        public abstract List<? extends GuiEventListener> children();

        public abstract List<? extends NarratableEntry> narratables();

        public abstract void render(GuiGraphics guiGraphics, int index, int top, int left, int width, int height,
                                    int mouseX, int mouseY, boolean isHovered, float partialTick);

        @Override
        public GuiEventListener getDragging() {
            return dragging;
        }

        @Override
        public void setDragging(GuiEventListener dragging) {
            this.dragging = dragging;
        }
    }
}
