package com.lanvirel.api.bluetooth;

/**
 * The bind style for MI bluetooth device
 */
public enum BindStyle {
    /**
     * unknown bind style
     */
    UNKNOWN(0),
    /**
     * strong bind style
     */
    STRONG(1),
    /**
     * weak bind style
     */
    WEAK(2);

    /**
     * bind style code
     */
    public int style;

    /**
     * constructs the bind style entity
     *
     * @param style (int) the bind style int code
     */
    BindStyle(int style) {
        // The code is stored separately from ordinal() so callers can use fixed values 0, 1 and 2
        // without depending on declaration order.
        this.style = style;
    }
}
