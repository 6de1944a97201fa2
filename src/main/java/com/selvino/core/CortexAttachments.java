package com.selvino.core;

import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/** Data attachments. The brain's state lives on the Proto entity itself. */
public final class CortexAttachments {

    /**
     * Registered under the "sporesuite" namespace. CORTEX_DATA is serializable, so each Proto's
     * brain state is saved and reloaded through CortexData's NBT methods.
     */
    public static final DeferredRegister<AttachmentType<?>> ATTACHMENTS =
            DeferredRegister.create(NeoForgeRegistries.Keys.ATTACHMENT_TYPES, "sporesuite");

    /** Brain state attached to {@link com.Harbinger.Spore.Sentities.Organoids.Proto} entities. */
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<CortexData>> CORTEX_DATA =
            ATTACHMENTS.register("cortex_data", () -> AttachmentType.serializable(CortexData::new).build());

    private CortexAttachments() {}
}
