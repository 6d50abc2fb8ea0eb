package com.galtero.ic.resources;

public final class R {
    private R() {}

    public static final class xml {
        public static final int network_security_config = 0x7f0e0000;

        private xml() {}
    }
}
