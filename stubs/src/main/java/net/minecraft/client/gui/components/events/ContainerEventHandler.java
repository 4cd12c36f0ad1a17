package net.minecraft.client.gui.components.events;

import java.util.List;

/**
 * Stand-in for a GUI element holding other listeners: a press goes to the first child that takes
 * it, and the drag and the release after it go to that child.
 */
public interface ContainerEventHandler extends GuiEventListener {
    List<? extends GuiEventListener> children();

    GuiEventListener getDragging();

    void setDragging(GuiEventListener dragging);

    @Override
    default boolean mouseClicked(double mouseX, double mouseY, int button) {
        for (GuiEventListener child : List.copyOf(children())) {
            if (child.mouseClicked(mouseX, mouseY, button)) {
                setDragging(child);
                return true;
            }
        }
        return false;
    }

    @Override
    default boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        return getDragging() != null && getDragging().mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    default boolean mouseReleased(double mouseX, double mouseY, int button) {
        GuiEventListener released = getDragging();
        setDragging(null);
        return released != null && released.mouseReleased(mouseX, mouseY, button);
    }
}
