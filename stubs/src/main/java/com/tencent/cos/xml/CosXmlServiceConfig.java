// Stand-in for the Tencent COS Android SDK's CosXmlServiceConfig (not served here): only the members this app calls.
package com.tencent.cos.xml;

public class CosXmlServiceConfig {
    private final String region;
    private final boolean https;

    private CosXmlServiceConfig(Builder b) { region = b.region; https = b.https; }

    public String getRegion() { return region; }

    public boolean isHttps() { return https; }

    public static class Builder {
        private String region;
        private boolean https;

        public Builder setRegion(String region) { this.region = region; return this; }

        public Builder isHttps(boolean https) { this.https = https; return this; }

        public CosXmlServiceConfig builder() { return new CosXmlServiceConfig(this); }
    }
}
