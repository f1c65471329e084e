/*
 * Single constant id, whose name() is exactly the lowercase text id.
 */
package com.ralterel.pfeoplayer.enums;

public enum EBetreiber {
    id
}
