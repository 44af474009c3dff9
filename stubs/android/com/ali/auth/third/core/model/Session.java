// Stand-in for the Alibaba auth SDK: Session, the signed-in Taobao user. Empty here.
package com.ali.auth.third.core.model;

public class Session {
    public String openId;
}
