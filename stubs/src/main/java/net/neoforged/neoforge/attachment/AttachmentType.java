// Stand-in for NeoForge's AttachmentType, for running the mod without the game.
package net.neoforged.neoforge.attachment;

import java.util.function.Supplier;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.common.util.INBTSerializable;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public final class AttachmentType<T> {
    private final Supplier<T> defaultValue;
    private final boolean serializable;

    private AttachmentType(Supplier<T> defaultValue, boolean serializable) {
        this.defaultValue = defaultValue;
        this.serializable = serializable;
    }

    public static <S extends INBTSerializable<?>> Builder<S> serializable(Supplier<S> defaultValue) {
        return new Builder<>(defaultValue, true);
    }

    /** Stand-in: a fresh default value for the given holder (an entity). */
    public T createDefault(Object holder) {
        return defaultValue.get();
    }

    /** Stand-in: whether entity saves write this attachment (its value is an INBTSerializable). */
    public boolean isSerializable() {
        return serializable;
    }

    /** Stand-in: the registry id ("sporesuite:cortex_data"), or null while unregistered. */
    public String id() {
        ResourceLocation key = NeoForgeRegistries.ATTACHMENT_TYPES.getKey(this);
        return key == null ? null : key.toString();
    }

    public static final class Builder<T> {
        private final Supplier<T> defaultValue;
        private final boolean serializable;

        private Builder(Supplier<T> defaultValue, boolean serializable) {
            this.defaultValue = defaultValue;
            this.serializable = serializable;
        }

        public AttachmentType<T> build() {
            return new AttachmentType<>(defaultValue, serializable);
        }
    }
}
