package com.fenvitix.vivoguiadamamae.model;

/**
 * The feed sections; name() is sent as "section".
 */
public enum SectionEnum {
    MAMAE,
    PAPAI,
    BEBE
}
