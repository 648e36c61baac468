package com.evrolia.hdt.shared.linking;

import org.eclipse.emf.ecore.EObject;

/**
 * When called ({@link #accept(EObject, LinkingDescriptionBuilder)}), a LinkingDescriber is given the root
 * {@link EObject} of the current resource and the current {@link LinkingDescriptionBuilder}, with which it describes
 * how to link the resource.
 */
public interface LinkingDescriber {

    void accept( EObject parsedFile, LinkingDescriptionBuilder builder );

    default LinkingDescription process( ResourceLinkingInfo info ) {
        return LinkingDescriptionBuilder.build( info, builder -> accept( info.resource().getContents().get( 0 ), builder ) );
    }

}
