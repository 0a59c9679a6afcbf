// Stand-in for the Tencent COS Android SDK's CosXmlResult (not served here).
package com.tencent.cos.xml.model;

public class CosXmlResult {
    /** Address of the stored object; here a file:// URL of the local copy (null for non-upload results). */
    public String accessUrl;
}
