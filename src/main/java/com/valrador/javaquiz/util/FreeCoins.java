package com.valrador.javaquiz.util;

/**
 * Why the reward video is being watched: "freecoins", "hint" or "continue".
 */
public class FreeCoins {
    public static String freeCoins = "";
}
