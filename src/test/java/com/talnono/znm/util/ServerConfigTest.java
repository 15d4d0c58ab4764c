/*
 * Checks that ServerConfig.urlWithSuffix joins a path to the server address and appends the shared
 * ostype and appver parameters. It also checks that the znm.server system property, picked up by
 * updateServerAddress, replaces the default address, and the reserve-table page built from it,
 * only until cleared and re-read.
 */
package com.talnono.znm.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Joining API paths to the server, and the znm.server setting that points the app elsewhere. */
@RunWith(RobolectricTestRunner.class)
public class ServerConfigTest {

    /**
     * Runs after each test, so later tests get the default address back; the property is cleared
     * and then updateServerAddress is called, the same order the tests use to change it.
     */
    @After
    public void restore() {
        System.clearProperty("znm.server");
        ServerConfig.updateServerAddress();
    }

    @Test
    public void urlWithSuffixAddsTheSharedParametersAfterTheRightSeparator() {
        System.setProperty("znm.server", "http://localhost:8123/");
        ServerConfig.updateServerAddress();
        String plain = ServerConfig.urlWithSuffix("userapi/login");
        assertTrue(plain, plain.startsWith("http://localhost:8123/userapi/login?ostype=android&appver="));
        String withQuery = ServerConfig.urlWithSuffix("custom/hotPlace?type=2");
        assertTrue(withQuery, withQuery.startsWith("http://localhost:8123/custom/hotPlace?type=2&ostype=android&"));
        // Splitting on '?' must give exactly two parts: an existing query is extended with '&',
        // not a second '?'.
        assertEquals(1, withQuery.split("\\?").length - 1);
    }

    @Test
    public void theServerSettingPointsApiAndPagesElsewhereAndOnlyWhileSet() {
        System.setProperty("znm.server", "http://localhost:8123/");
        ServerConfig.updateServerAddress();
        assertEquals("http://localhost:8123/", ServerConfig.getServerAddress());
        // The reserve-table page is built on the same address, so it follows the override too.
        assertEquals("http://localhost:8123/booking-info-collect?orderId=5", ServerConfig.getReserveTableUrl("5"));

        System.clearProperty("znm.server");
        ServerConfig.updateServerAddress();
        assertEquals("https://api.tripdesign.example/v3/", ServerConfig.getServerAddress());
        assertTrue(ServerConfig.getReserveTableUrl("5").endsWith("tripdesign.example/booking-info-collect?orderId=5"));
    }
}
