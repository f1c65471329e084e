/*
 * Two plain constants, START and STOP, with no fields or methods.
 */
package com.ralterel.pfeoplayer.enums;

public enum EActions {
    START,
    STOP
}
