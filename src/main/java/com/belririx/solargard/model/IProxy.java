package com.belririx.solargard.model;

/**
 * Anything Model can hold. The name is the key Model.getProxy looks it up by.
 */
public interface IProxy {

    String getProxyName();
}
