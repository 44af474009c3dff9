// Stand-in for the JsBridge library: BridgeHandler, Java code a page's script can call by name.
package com.github.lzyzsd.jsbridge;

public interface BridgeHandler {

    void handler(String data, CallBackFunction function);
}
