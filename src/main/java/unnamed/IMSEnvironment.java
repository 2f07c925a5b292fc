package unnamed;

/**
* The IMSEnvironment enum defines the various environments against which
* IMS service calls can be made.
*/
public enum IMSEnvironment {
    /// Represents an invalid IMSEnvironment value.
    AdobeAuthIdentityManagementServiceUndefined,
    
    // Represents the Test US environment.
    AdobeAuthIMSEnvironmentTestUS,
    
    // Represents the Test US environment with a different end point.
    AdobeAuthIMSEnvironmentTestUS2,
    
    // The Staging US environment.
    AdobeAuthIMSEnvironmentStageUS,
    
    // The Cloud Labs US environment.
    AdobeAuthIMSEnvironmentCloudLabsUS,
    
    // The Production US environment.
    AdobeAuthIMSEnvironmentProductionUS
}
