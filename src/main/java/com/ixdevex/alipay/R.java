package com.ixdevex.alipay;

public final class R {
    public static final class string {
        public static final int app_name = 2131165264;
    }
}
