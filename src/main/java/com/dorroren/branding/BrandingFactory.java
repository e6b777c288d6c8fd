package com.dorroren.branding;

/**
 * Supplies the product name used in messages. Singleton.
 */
public class BrandingFactory {

    private static final BrandingFactory instance = new BrandingFactory();

    private BrandingFactory() {
    }

    public static BrandingFactory getInstance() {
        return instance;
    }

    public String getProductName() {
        return "Back end";
    }
}
