package unnamed;

/**
 * Ordinal order matters if values are stored or passed by position.
 */
public enum InteractionType {

    // Never request UI in authentication screen
    AdobeAuthInteractionHeadless,
    
    // Always request UI in authentication screen
    AdobeAuthInteractionInteractive
}
