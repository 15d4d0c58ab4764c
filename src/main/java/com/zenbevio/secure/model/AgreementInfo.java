package com.zenbevio.secure.model;

/**
 * An agreement the user may read before paying.
 */
public class AgreementInfo {
    /**
     * Both fields start empty, never null.
     */
    public String title = "";
    public String url = "";
}
