// Stand-in for the Tencent COS Android SDK's CosXmlServiceException (not served here).
package com.tencent.cos.xml.exception;

public class CosXmlServiceException extends Exception {
    public CosXmlServiceException(String message) { super(message); }
}
