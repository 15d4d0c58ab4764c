package com.zenbevio.secure.util;

/**
 * Addresses of the pay server. The system property "secure.pay.server" (for example
 * http://127.0.0.1:18090) replaces the server for every address, so that runs and tests talk to a
 * server on this machine.
 */
public class ServerUrls {

    /**
     * Read once when the class loads; setting the property later changes nothing.
     */
    private static final String SERVER = System.getProperty("secure.pay.server", "");

    /**
     * With the property set, the test and production addresses of a kind become the same: the
     * server plus the path.
     */
    private static String url(String fixed, String path) {
        return SERVER.length() == 0 ? fixed : SERVER + path;
    }

    public static final String PAY_URL = url("https://sdk.payments.example/paysdk", "/paysdk");
    public static final String PAY_TEST_URL = url("https://test.payments.example/paysdk", "/paysdk");
    public static final String STANDARD_URL = url("https://sdk.payments.example/standard", "/standard");
    public static final String STANDARD_TEST_URL = url("https://test.payments.example/standard", "/standard");
    public static final String STANDARD_TEMPLATE_URL = url("https://sdk.payments.example/template", "/template");
    public static final String STANDARD_TEMPLATE_TEST_URL = url("https://test.payments.example/template", "/template");
    public static final String VERSION1_URL = url("https://sdk.payments.example/v1/gateway", "/v1/gateway");
    public static final String VERSION1_TEST_URL = url("https://test.payments.example/v1/gateway", "/v1/gateway");

    private ServerUrls() {
    }
}
