// Stand-in for the Tencent COS Android SDK's CosXmlRequest (not served here).
package com.tencent.cos.xml.model;

public class CosXmlRequest {
}
