/*
 * Two constants, STARTED and STOPPED, with ordinals 0 and 1.
 */
package com.ralterel.pfeoplayer.enums;

public enum EServiceState {STARTED,
    STOPPED
}
