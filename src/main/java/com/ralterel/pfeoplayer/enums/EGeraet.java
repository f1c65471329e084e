/*
 * Eleven constants whose name() returns each spelling exactly, underscores and lower case
 * included.
 */
package com.ralterel.pfeoplayer.enums;

public enum EGeraet {
    id,
    standort_id_fs,
    geraet_id,
    bezeichnung,
    playlist,
    zyklen,
    ausrichtung,
    werbebildschirm,
    version,
    erstellt_am,
    geaendert_am
 }
