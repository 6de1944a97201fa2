// Stand-in for NeoForge's ModConfigSpec, for running the mod without the game.
package net.neoforged.neoforge.common;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.function.Supplier;
import net.neoforged.fml.config.IConfigSpec;

/** Values keyed by dotted path; each answers its default until set. No file behind it. */
public class ModConfigSpec implements IConfigSpec {
    private final Map<String, ConfigValue<?>> values;
    private final Map<String, String> comments;

    private ModConfigSpec(Map<String, ConfigValue<?>> values, Map<String, String> comments) {
        this.values = Collections.unmodifiableMap(values);
        this.comments = Collections.unmodifiableMap(comments);
    }

    /** Stand-in: every value by dotted path, in definition order. */
    public Map<String, ConfigValue<?>> values() {
        return values;
    }

    public static class Builder {
        private final List<String> path = new ArrayList<>();
        private final Map<String, ConfigValue<?>> values = new LinkedHashMap<>();
        private final Map<String, String> comments = new LinkedHashMap<>();
        private String pendingComment;

        public Builder comment(String... lines) {
            pendingComment = String.join("\n", lines);
            return this;
        }

        public Builder push(String name) {
            String key = key(name);
            path.addAll(List.of(name.split("\\.")));
            takeComment(key);
            return this;
        }

        public Builder pop() {
            if (path.isEmpty()) throw new IllegalStateException("pop() without a matching push()");
            path.remove(path.size() - 1);
            return this;
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return add(new BooleanValue(key(name), defaultValue));
        }

        public <T> ConfigValue<T> define(String name, T defaultValue) {
            // Accepts only a value of exactly the default's class, so a subclass is refused;
            // NeoForge's define accepts any value whose class is assignable to the default's
            // class.
            return add(new ConfigValue<>(key(name), defaultValue, v -> v != null && v.getClass() == defaultValue.getClass()));
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return add(new IntValue(key(name), defaultValue, min, max));
        }

        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) {
            return add(new DoubleValue(key(name), defaultValue, min, max));
        }

        public <V extends Enum<V>> EnumValue<V> defineEnum(String name, V defaultValue) {
            return add(new EnumValue<>(key(name), defaultValue));
        }

        public <T> ConfigValue<List<? extends T>> defineList(String name, List<? extends T> defaultValue, Predicate<Object> elementValidator) {
            return add(new ConfigValue<>(key(name), List.copyOf(defaultValue), listCheck(elementValidator)));
        }

        public ModConfigSpec build() {
            if (!path.isEmpty()) throw new IllegalStateException("push() without pop(): " + String.join(".", path));
            return new ModConfigSpec(new LinkedHashMap<>(values), new LinkedHashMap<>(comments));
        }

        private static Predicate<Object> listCheck(Predicate<Object> elementValidator) {
            return v -> v instanceof List<?> list && list.stream().allMatch(elementValidator);
        }

        private String key(String name) {
            return path.isEmpty() ? name : String.join(".", path) + "." + name;
        }

        private void takeComment(String key) {
            if (pendingComment != null) comments.put(key, pendingComment);
            pendingComment = null;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            if (values.containsKey(value.getPath())) throw new IllegalStateException("Defined twice: " + value.getPath());
            values.put(value.getPath(), value);
            takeComment(value.getPath());
            return value;
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        private final String path;
        private final T defaultValue;
        private final Predicate<Object> validator;
        private T value;

        ConfigValue(String path, T defaultValue, Predicate<Object> validator) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.validator = validator;
        }

        @Override
        public T get() {
            // Answers the default until set() stores a value, and reset() brings the default back;
            // NeoForge's ConfigValue reads the value from the loaded config instead, and this stub
            // has no file behind it.
            return value != null ? value : defaultValue;
        }

        public T getDefault() {
            return defaultValue;
        }

        /** Dotted path, e.g. "guns.combat.max_shoot_range". */
        public String getPath() {
            return path;
        }

        /** Sets the value; a value that fails the range/element/type check is rejected. */
        public void set(T newValue) {
            // Throws on a value that fails the check; NeoForge's set writes the value without
            // running the validator, which is applied only when the config file is corrected.
            if (!validator.test(newValue)) throw new IllegalArgumentException("Invalid value for " + path + ": " + newValue);
            value = newValue;
        }

        /** Stand-in: back to the default, as if the key were missing from the file. */
        public void reset() {
            value = null;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(String path, boolean defaultValue) {
            super(path, defaultValue, v -> v instanceof Boolean);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(String path, int defaultValue, int min, int max) {
            super(path, defaultValue, v -> v instanceof Integer i && i >= min && i <= max);
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(String path, double defaultValue, double min, double max) {
            super(path, defaultValue, v -> v instanceof Double d && d >= min && d <= max);
        }
    }

    public static class EnumValue<T extends Enum<T>> extends ConfigValue<T> {
        EnumValue(String path, T defaultValue) {
            super(path, defaultValue, v -> defaultValue.getDeclaringClass().isInstance(v));
        }
    }
}
