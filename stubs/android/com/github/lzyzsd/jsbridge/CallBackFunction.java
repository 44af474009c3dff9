// Stand-in for the JsBridge library: CallBackFunction, the answer path of a bridge message.
package com.github.lzyzsd.jsbridge;

public interface CallBackFunction {

    void onCallBack(String data);
}
