/*
 * Returns a new random UUID in its standard string form on each call.
 */
package com.belririx.solargard.utils;

import java.util.UUID;

public class UuidProvider {

    public static String provide() {

        return UUID.randomUUID().toString();
    }
}
