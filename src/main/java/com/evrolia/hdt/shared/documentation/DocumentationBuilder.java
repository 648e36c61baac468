/*
 * Base for builders that fill a DesignFileDocumentation from a parsed Xtext resource. Subclasses
 * implement build and use the protected helpers to copy a declaration's EMF URI as its UID, its
 * name, and its Markdown comment into documentation model elements. The comment comes from the
 * injected IEObjectDocumentationProvider. copyDeclaration runs all three helpers, in that order.
 */
package com.evrolia.hdt.shared.documentation;

import com.google.inject.Inject;
import com.evrolia.hdt.docgen.model.Comment;
import com.evrolia.hdt.docgen.model.DesignFileDocumentation;
import com.evrolia.hdt.docgen.model.DocumentationModelElement;
import com.evrolia.hdt.docgen.model.ModelFactory;
import com.evrolia.hdt.docgen.model.Named;
import com.evrolia.hdt.hdl.HdlDeclaration;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.xtext.EcoreUtil2;
import org.eclipse.xtext.documentation.IEObjectDocumentationProvider;
import org.eclipse.xtext.resource.XtextResource;

public abstract class DocumentationBuilder {

    /**
     * Model factory used by the documentation builders.
     */
    private static final ModelFactory modelFactory;

    protected static final ModelFactory docModel() {
        return modelFactory;
    }

    public static final String UNNAMED;

    // Decodes the UNNAMED constant
    static {
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 7) {
                case 0:
                    key = 64;
                    break;
                case 1:
                    key = 85;
                    break;
                case 2:
                    key = 4;
                    break;
                case 3:
                    key = 16;
                    break;
                case 4:
                    key = 36;
                    break;
                case 5:
                    key = 20;
                    break;
                default:
                    key = 10;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (7 ^ key));
            index++;
        } while (index < chars.length);
        UNNAMED = new String(chars).intern();
        // Assigned in the same initializer after UNNAMED, so docModel() returns
        // ModelFactory.eINSTANCE.
        modelFactory = ModelFactory.eINSTANCE;
    }

    /**
     * Guice field injection means documentationOf, and with it copyMarkdownComment and
     * copyDeclaration, need an injector-created instance. On a directly constructed instance this
     * field stays null.
     */
    @Inject
    private IEObjectDocumentationProvider documentationProvider;

    /**
     * Builds documentation of the resource by filling in the given document.
     */
    public abstract void build(XtextResource resource, DesignFileDocumentation document);

    private final String documentationOf(EObject object) {
        return documentationProvider.getDocumentation(object);
    }

    protected final void copyMarkdownComment(EObject source, Comment target) {
        target.setMarkdownComment(documentationOf(source));
    }

    protected static URI uid(EObject declaration) {
        // The UID is the object's full EMF URI, the resource URI plus a fragment, so it names the
        // declaration beyond its own file.
        return EcoreUtil2.getURI(declaration);
    }

    protected static void copyUid(EObject source, DocumentationModelElement target) {
        target.setUid(uid(source));
    }

    protected final void copyName(HdlDeclaration source, Named target) {
        copyName(source, target, null);
    }

    protected void copyName(EObject declaration, Named docModelElement, String defaultName) {
        // Only an HdlDeclaration supplies a name. For any other EObject, or for an HdlDeclaration
        // with a null name, defaultName is used, and it may itself be null. For example,
        // copyName(decl, target) passes null, so an unnamed declaration gets a null name.
        String name = null;
        if (declaration instanceof HdlDeclaration) {
            HdlDeclaration hdlDeclaration = (HdlDeclaration) declaration;
            name = hdlDeclaration.getName();
        }
        if (name == null) {
            name = defaultName;
        }
        docModelElement.setName(name);
    }

    /**
     * Copy all meta data about the declaration (UID, name, description)
     */
    protected final void copyDeclaration(EObject source, DocumentationModelElement target) {
        copyDeclaration(source, target, null);
    }

    protected final void copyDeclaration(EObject source, DocumentationModelElement target, String defaultName) {
        // The order is UID, name, then comment. Only the last step uses the injected provider.
        copyUid(source, target);
        copyName(source, target, defaultName);
        copyMarkdownComment(source, target);
    }

}
