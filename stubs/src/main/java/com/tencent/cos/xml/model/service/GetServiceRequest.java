// Stand-in for the Tencent COS Android SDK's GetServiceRequest (not served here).
package com.tencent.cos.xml.model.service;

import com.tencent.cos.xml.model.CosXmlRequest;

public class GetServiceRequest extends CosXmlRequest {
}
