/*
 * Four constants with ordinals in declared order, neutral 0 through gespiegelt 3.
 */
package com.ralterel.pfeoplayer.enums;

public enum EScreenOrientation {
    neutral,
    rechts,
    links,
    gespiegelt
}
