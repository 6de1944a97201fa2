/*
 * Holds the mod identifier and the shared logger that the armory classes write to.
 */
package com.fentator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class FentaTor {

    public static final String MOD_ID = "sporesuite";
    public static final Logger LOGGER = LoggerFactory.getLogger("SporeSuite");

    private FentaTor() {
    }
}
