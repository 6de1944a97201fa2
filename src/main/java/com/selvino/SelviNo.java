package com.selvino;

/** Shared constants for the SporeSuite feature modules. */
public final class SelviNo {
    /**
     * Private constructor keeps this constants holder from being instantiated.
     */
    public static final String MODID = "sporesuite";

    private SelviNo() {
    }
}
