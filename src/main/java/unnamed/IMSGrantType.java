package unnamed;

/**
* The IMSGrantType enum defines all the possible authorization grant types 
* (described in the OAuth specification) that can be accepted by IMS.
*/
public enum IMSGrantType {    
    
    // A device is sending a device access token request.
    AdobeAuthIMSGrantTypeDevice,
    
    //  A device is sending an authorization code.
    AdobeAuthIMSGrantTypeAuthorization,
    
    // A device is sending a refresh code.
    AdobeAuthIMSGrantTypeRefresh
}
