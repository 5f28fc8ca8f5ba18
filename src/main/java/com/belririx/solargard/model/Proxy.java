package com.belririx.solargard.model;

/**
 * Base for proxies that take their name through the constructor.
 */
public class Proxy implements IProxy {

    private final String mProxyName;

    public Proxy(String proxyName) {
        mProxyName = proxyName;
    }

    @Override
    public String getProxyName() {
        return mProxyName;
    }
}
