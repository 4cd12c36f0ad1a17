package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.file.FileNotFoundAction;
import com.electronwill.nightconfig.core.io.ParsingException;
import com.electronwill.nightconfig.core.io.WritingMode;
import com.electronwill.nightconfig.toml.TomlFormat;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for NeoForge's config spec: sections and values with comments, defaults and ranges,
 * read from and written to a TOML file with night-config.
 */
public class ModConfigSpec {
    private final List<ConfigValue<?>> values;
    private final Map<List<String>, String> sectionComments;
    private Path file;

    private ModConfigSpec(List<ConfigValue<?>> values, Map<List<String>, String> sectionComments) {
        this.values = values;
        this.sectionComments = sectionComments;
    }

    public boolean isLoaded() {
        return file != null;
    }

    /**
     * Reads the file (a missing or unreadable one counts as empty), takes each value that has the
     * right type, holds it to its range, falls back to the default otherwise, and writes the file
     * back.
     */
    public void load(Path file) {
        // NeoForge's spec has no such method; there the config tracker opens, corrects and saves
        // the file when the mod's configs load.
        CommentedConfig read = TomlFormat.newConfig();
        if (Files.exists(file)) {
            try {
                read = TomlFormat.instance().createParser().parse(file, FileNotFoundAction.READ_NOTHING);
            } catch (ParsingException e) {
                System.err.println("[ModConfigSpec] Unreadable config " + file + ", using defaults: " + e.getMessage());
            }
        }
        for (ConfigValue<?> value : values) {
            value.read(read.get(value.path));
        }
        this.file = file;
        save();
    }

    public void save() {
        CommentedConfig out = TomlFormat.newConfig();
        for (ConfigValue<?> value : values) {
            out.set(value.path, value.value);
            out.setComment(value.path, value.comment);
        }
        sectionComments.forEach(out::setComment);
        try {
            Files.createDirectories(file.getParent());
            TomlFormat.instance().createWriter().write(out, file, WritingMode.REPLACE);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final Map<List<String>, String> sectionComments = new LinkedHashMap<>();
        private final List<String> currentPath = new ArrayList<>();
        private String comment;

        public Builder comment(String comment) {
            this.comment = comment;
            return this;
        }

        /**
         * The key serves NeoForge's own config screen, which the stand-in does not have.
         */
        public Builder translation(String translationKey) {
            return this;
        }

        public Builder push(String section) {
            currentPath.add(section);
            sectionComments.put(List.copyOf(currentPath), comment);
            comment = null;
            return this;
        }

        public Builder pop() {
            // Popping with no open section throws IndexOutOfBoundsException here, where NeoForge
            // throws IllegalArgumentException.
            currentPath.remove(currentPath.size() - 1);
            return this;
        }

        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) {
            // Nothing checks that min is at most max, which NeoForge rejects with
            // IllegalArgumentException; with min 5 and max 1, any read value such as 3 becomes
            // max(5, min(1, 3)) = 5.
            return add(new DoubleValue(path(name), defaultValue, min, max), " Range: " + min + " ~ " + max);
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            // The same missing min-to-max check as the double version.
            return add(new IntValue(path(name), defaultValue, min, max), " Range: " + min + " ~ " + max);
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return add(new BooleanValue(path(name), defaultValue), "");
        }

        public ModConfigSpec build() {
            return new ModConfigSpec(values, sectionComments);
        }

        private List<String> path(String name) {
            List<String> path = new ArrayList<>(currentPath);
            path.add(name);
            return path;
        }

        private <V extends ConfigValue<?>> V add(V value, String rangeComment) {
            value.comment = (comment == null ? "" : " " + comment) + (rangeComment.isEmpty() ? "" : "\n" + rangeComment);
            comment = null;
            values.add(value);
            return value;
        }
    }

    public abstract static class ConfigValue<T> {
        final List<String> path;
        final T defaultValue;
        String comment;
        T value;

        ConfigValue(List<String> path, T defaultValue) {
            this.path = path;
            this.defaultValue = defaultValue;
        }

        public T get() {
            if (value == null) {
                throw new IllegalStateException("Config value " + String.join(".", path) + " read before its config was loaded");
            }
            return value;
        }

        public void set(T value) {
            this.value = value;
        }

        void read(Object raw) {
            value = correct(raw);
        }

        /**
         * The value the file holds, held to this value's type and range; the default otherwise.
         */
        abstract T correct(Object raw);
    }

    public static class DoubleValue extends ConfigValue<Double> {
        private final double min;
        private final double max;

        DoubleValue(List<String> path, double defaultValue, double min, double max) {
            super(path, defaultValue);
            this.min = min;
            this.max = max;
        }

        @Override
        Double correct(Object raw) {
            return raw instanceof Number number ? Math.max(min, Math.min(max, number.doubleValue())) : defaultValue;
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        private final int min;
        private final int max;

        IntValue(List<String> path, int defaultValue, int min, int max) {
            super(path, defaultValue);
            this.min = min;
            this.max = max;
        }

        @Override
        Integer correct(Object raw) {
            return raw instanceof Number number ? (int) Math.max(min, Math.min(max, number.longValue())) : defaultValue;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, boolean defaultValue) {
            super(path, defaultValue);
        }

        @Override
        Boolean correct(Object raw) {
            return raw instanceof Boolean bool ? bool : defaultValue;
        }
    }
}
