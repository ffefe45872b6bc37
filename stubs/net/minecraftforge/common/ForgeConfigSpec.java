// Stand-in for Forge's ForgeConfigSpec: values defined under sections, kept in memory and, once a
// file is attached by registration, read from and saved to that TOML file through NightConfig.
package net.minecraftforge.common;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.toml.TomlFormat;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public class ForgeConfigSpec {
    private final List<ConfigValue<?>> values;
    private CommentedFileConfig file;

    private ForgeConfigSpec(List<ConfigValue<?>> values) {
        this.values = values;
    }

    /** Attaches the file and reads back what it holds; a value out of its range keeps the default. */
    public void load(Path path) {
        file = CommentedFileConfig.builder(path, TomlFormat.instance()).sync().build();
        if (Files.exists(path)) file.load();
        for (ConfigValue<?> value : values) value.read(file.get(value.path));
    }

    public void save() {
        if (file == null) return;
        for (ConfigValue<?> value : values) {
            file.set(value.path, value.get() instanceof Enum<?> e ? e.name() : value.get());
            if (value.comment != null) file.setComment(value.path, value.comment);
        }
        file.save();
    }

    public static class Builder {
        private final List<String> section = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private String comment;

        public Builder push(String name) {
            section.add(name);
            return this;
        }

        public Builder pop() {
            section.remove(section.size() - 1);
            return this;
        }

        public Builder comment(String comment) {
            this.comment = comment;
            return this;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            value.comment = comment;
            comment = null;
            values.add(value);
            return value;
        }

        private String path(String name) {
            return String.join(".", section) + (section.isEmpty() ? "" : ".") + name;
        }

        public DoubleValue defineInRange(String name, double def, double min, double max) {
            return add(new DoubleValue(path(name), def, o -> o instanceof Number n && n.doubleValue() >= min && n.doubleValue() <= max ? n.doubleValue() : null));
        }

        public BooleanValue define(String name, boolean def) {
            return add(new BooleanValue(path(name), def, o -> o instanceof Boolean b ? b : null));
        }

        public <E extends Enum<E>> EnumValue<E> defineEnum(String name, E def) {
            return add(new EnumValue<>(path(name), def, o -> {
                for (E e : def.getDeclaringClass().getEnumConstants()) if (e.name().equals(o)) return e;
                return null;
            }));
        }

        public ForgeConfigSpec build() {
            return new ForgeConfigSpec(values);
        }
    }

    public static class ConfigValue<T> {
        final String path;
        private final T defaultValue;
        private final Function<Object, T> parser;
        String comment;
        private volatile T value;

        ConfigValue(String path, T defaultValue, Function<Object, T> parser) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.parser = parser;
            this.value = defaultValue;
        }

        void read(Object stored) {
            T parsed = parser.apply(stored);
            value = parsed != null ? parsed : defaultValue;
        }

        /**
         * Before load this gives the default value; Forge's get throws IllegalStateException while
         * the config is not loaded.
         */
        public T get() {
            return value;
        }

        public void set(T value) {
            this.value = value;
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(String path, Double def, Function<Object, Double> parser) { super(path, def, parser); }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(String path, Boolean def, Function<Object, Boolean> parser) { super(path, def, parser); }
    }

    public static class EnumValue<E extends Enum<E>> extends ConfigValue<E> {
        EnumValue(String path, E def, Function<Object, E> parser) { super(path, def, parser); }
    }
}
