package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/**
 * Stand-in for the GUI renderer. It draws nothing: each call is kept as one line of text with its
 * texture or text and its screen position after the pose, so a run or a test can read the frame.
 * A blit of a texture that is not on the classpath is marked MISSING.
 */
public class GuiGraphics {
    private final PoseStack pose = new PoseStack();
    private final List<String> calls = new ArrayList<>();

    public PoseStack pose() {
        return pose;
    }

    public List<String> calls() {
        return calls;
    }

    public void setColor(float red, float green, float blue, float alpha) {
        calls.add(String.format("color %.1f %.1f %.1f %.1f", red, green, blue, alpha));
    }

    public void fill(int minX, int minY, int maxX, int maxY, int color) {
        calls.add(String.format("fill %s to %s #%08X", at(minX, minY), at(maxX, maxY), color));
    }

    public void renderOutline(int x, int y, int width, int height, int color) {
        calls.add(String.format("outline %s to %s #%08X", at(x, y), at(x + width, y + height), color));
    }

    public int drawString(Font font, String text, int x, int y, int color, boolean dropShadow) {
        // dropShadow is ignored here; the game draws a shadow under the text when it is true.
        calls.add(String.format("text \"%s\" %s #%06X", text, at(x, y), color & 0xFFFFFF));
        return x + font.width(text);
    }

    public int drawString(Font font, String text, int x, int y, int color) {
        return drawString(font, text, x, y, color, true);
    }

    public int drawString(Font font, Component text, int x, int y, int color) {
        return drawString(font, text.getString(), x, y, color, true);
    }

    public void drawCenteredString(Font font, String text, int x, int y, int color) {
        drawString(font, text, x - font.width(text) / 2, y, color);
    }

    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
        drawCenteredString(font, text.getString(), x, y, color);
    }

    public void blit(ResourceLocation texture, int x, int y, float uOffset, float vOffset, int width, int height,
                     int textureWidth, int textureHeight) {
        // Texture size is ignored here; the game uses it to map u and v.
        calls.add(String.format("%sblit %s %s uv %d,%d %dx%d", missing(texture), texture, at(x, y),
                (int) uOffset, (int) vOffset, width, height));
    }

    public void blit(ResourceLocation texture, int x, int y, int width, int height, float uOffset, float vOffset,
                     int uWidth, int vHeight, int textureWidth, int textureHeight) {
        // uWidth and vHeight are ignored here; the game stretches that texture region over width
        // by height.
        calls.add(String.format("%sblit %s %s uv %d,%d %dx%d", missing(texture), texture, at(x, y),
                (int) uOffset, (int) vOffset, width, height));
    }

    private String at(int x, int y) {
        return pose.screenX(x) + "," + pose.screenY(y);
    }

    private static String missing(ResourceLocation texture) {
        String path = "assets/" + texture.namespace() + "/" + texture.path();
        return GuiGraphics.class.getClassLoader().getResource(path) == null ? "MISSING " : "";
    }
}
