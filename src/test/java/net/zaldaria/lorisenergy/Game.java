package net.zaldaria.lorisenergy;

import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.ContainerObjectSelectionList;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.zaldaria.lorisenergy.attachment.EnergyData;
import net.zaldaria.lorisenergy.attachment.ModAttachments;
import net.zaldaria.lorisenergy.config.ClientConfigManager;
import net.zaldaria.lorisenergy.config.ModConfig;
import net.zaldaria.lorisenergy.network.ClientEnergyData;

/**
 * The mod loaded once per test run on the stand-in, as the start loads it, in a temporary game
 * folder; each test opens a fresh singleplayer world with every setting at its default.
 */
public final class Game {
    public static final Path DIR;
    public static final ModContainer CONTAINER;

    static {
        try {
            DIR = Files.createTempDirectory("lorisenergy-test");
            Runtime.getRuntime().addShutdownHook(new Thread(Game::deleteDir));
            CONTAINER = ModLoader.load(LorisEnergy.class, Dist.CLIENT, DIR);
        } catch (IOException | ReflectiveOperationException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    private Game() {
    }

    private static void deleteDir() {
        try (Stream<Path> paths = Files.walk(DIR)) {
            paths.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
        } catch (IOException e) {
            System.err.println("Could not remove " + DIR + ": " + e.getMessage());
        }
    }

    public static Minecraft mc() {
        return Minecraft.getInstance();
    }

    public static ServerPlayer start() {
        ModConfig.resetDefaults();
        ClientConfigManager.resetDefaults();
        ClientEnergyData.set(20f, 20f, false);
        mc().setScreen(null);
        mc().options.hideGui = false;
        return mc().startSingleplayer();
    }

    public static EnergyData data(ServerPlayer player) {
        return player.getData(ModAttachments.ENERGY_DATA);
    }

    /**
     * Server ticks with the player moving along x at the given speed, sprinting or not.
     */
    public static void move(ServerPlayer player, int ticks, boolean sprint, double speed) {
        for (int i = 0; i < ticks; i++) {
            player.setSprinting(sprint);
            player.setDeltaMovement(speed, 0, 0);
            player.server.tickServer();
        }
    }

    public static void stand(ServerPlayer player, int ticks) {
        move(player, ticks, false, 0);
    }

    /**
     * Opens the config screen as the mods list does, through the registered factory.
     */
    public static Screen openConfigScreen() {
        mc().setScreen(CONTAINER.getCustomExtension(IConfigScreenFactory.class).orElseThrow().createScreen(mc(), null));
        return mc().screen;
    }

    /**
     * Every widget on the open screen, including those in list rows, placed as the last frame drew them.
     */
    public static List<AbstractWidget> widgets() {
        mc().renderFrame(0, 0);
        List<AbstractWidget> found = new ArrayList<>();
        collect(mc().screen.children(), found);
        return found;
    }

    private static void collect(List<? extends GuiEventListener> children, List<AbstractWidget> found) {
        for (GuiEventListener child : children) {
            if (child instanceof ContainerObjectSelectionList<?> list) {
                list.children().forEach(entry -> collect(entry.children(), found));
            } else if (child instanceof AbstractWidget widget) {
                found.add(widget);
            }
        }
    }

    public static Optional<AbstractWidget> widget(String message) {
        return widgets().stream().filter(w -> w.getMessage().getString().equals(message)).findFirst();
    }

    /**
     * The widget in the row whose label is drawn with this text.
     */
    public static AbstractWidget beside(String label) {
        List<AbstractWidget> widgets = widgets();
        int y = mc().renderFrame(0, 0).calls().stream().filter(c -> c.startsWith("text \"" + label + "\" "))
                .map(c -> Integer.parseInt(c.replaceAll(".*\" -?\\d+,(-?\\d+) .*", "$1")))
                .findFirst().orElseThrow(() -> new AssertionError("No label " + label));
        return widgets.stream().filter(w -> w.getY() <= y + 4 && y + 4 < w.getY() + w.getHeight()).findFirst().orElseThrow();
    }

    public static void click(String message) {
        click(widget(message).orElseThrow(() -> new AssertionError("No widget " + message)));
    }

    public static void click(AbstractWidget widget) {
        Screen screen = mc().screen;
        screen.mouseClicked(widget.getX() + widget.getWidth() / 2.0, widget.getY() + widget.getHeight() / 2.0, 0);
        screen.mouseReleased(widget.getX() + widget.getWidth() / 2.0, widget.getY() + widget.getHeight() / 2.0, 0);
    }

    public static ContainerObjectSelectionList<?> list() {
        return (ContainerObjectSelectionList<?>) mc().screen.children().stream()
                .filter(c -> c instanceof ContainerObjectSelectionList<?>).findFirst().orElseThrow();
    }

    public static List<String> blits(List<String> calls, String texture) {
        return calls.stream().filter(c -> c.startsWith("blit " + texture)).toList();
    }

    /**
     * A class loader of its own over the test classpath, recording every class it is asked for, so
     * a second copy of the mod and the stand-in can be loaded apart from this run's.
     */
    public static URLClassLoader isolatedLoader(List<String> requested) {
        URL[] urls = Stream.of(System.getProperty("java.class.path").split(java.io.File.pathSeparator))
                .map(entry -> {
                    try {
                        return Path.of(entry).toUri().toURL();
                    } catch (IOException e) {
                        throw new IllegalStateException(e);
                    }
                }).toArray(URL[]::new);
        return new URLClassLoader(urls, ClassLoader.getPlatformClassLoader()) {
            @Override
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                requested.add(name);
                return super.loadClass(name, resolve);
            }
        };
    }
}
