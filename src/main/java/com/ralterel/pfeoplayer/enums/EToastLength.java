/*
 * SHORT and LONG, plain constants that carry no duration values themselves.
 */
package com.ralterel.pfeoplayer.enums;

public enum EToastLength {
        SHORT,
        LONG
}
