package com.evbezo.callphone.model;

import org.litepal.crud.LitePalSupport;

/**
 * Credits cached locally for a purchase token.
 */
public class BuyACacheInfoBean extends LitePalSupport {
    private String token;
    private String buyCredits;

    public String getBuyCredits() {
        return buyCredits;
    }
}
